/*
 * compute asks the owner's entry for a lookup tied to the owner's window. onStart then saves the
 * entry and the view's current selection through that lookup, unless it is null.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

class SaveTask extends CancelableTask {
    final BaseEditorPanel owner;

    SaveTask(BaseEditorPanel baseEditorPanel) {
        this.owner = baseEditorPanel;
    }

    @Override
    public Object compute() {
        return owner.entry.createLookup(owner.getWindow(), owner.entry);
    }

    @Override
    public void onStart() {
        ReaderTask mediaLookup = (ReaderTask) getResult();
        if (mediaLookup != null) {
            mediaLookup.save(owner.entry, owner.view.getSelection());
        }
    }
}
