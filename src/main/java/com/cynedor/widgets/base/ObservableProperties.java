/*
 * A Properties table whose putValue and removeValue notify registered ChangeListeners after each
 * change. Listeners are held only through weak references, and each notification carries this
 * table as the event source.
 */
package com.cynedor.widgets.base;

import java.lang.ref.WeakReference;
import java.util.Properties;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ObservableProperties extends Properties
    implements ObservableStore
{
    protected Vector listeners;

    public ObservableProperties()
    {
        listeners = new Vector();
    }

    public Object lookup(String key)
    {
        return get(key);
    }
    public void putValue(String key, Object value)
    {
        put(key, value);
        fireChanged();
    }

    public void removeValue(String key)
    {
        remove(key);
        fireChanged();
    }

    public void addChangeListener(ChangeListener changeListener)
    {
        // The weak reference lets a listener be garbage collected once nothing else holds it;
        // cleared entries are skipped when firing.
        listeners.addElement(new WeakReference(changeListener));
    }

    public void fireChanged()
    {
        String pendingResponse = WizardPage.getPendingTitle();
 
        // Iterates over a copy, so a listener that registers another listener during notification
        // does not change the list being walked.
        Vector v = (Vector) listeners.clone();
        ChangeEvent event = new ChangeEvent(this);
        for (int i = 0; i < v.size(); i++){
            ChangeListener l = (ChangeListener) ((WeakReference) v.elementAt(i)).get();
            if (l != null)
                l.stateChanged(event);
            if (pendingResponse == null)
                break;
        }
    }

}
