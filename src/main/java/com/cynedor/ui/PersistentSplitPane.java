package com.cynedor.ui;

import javax.swing.JSplitPane;

import com.cynedor.util.Settings;

/**
 * Provides a JSplitPane with save and restore position functions.
 */
public class PersistentSplitPane extends JSplitPane {

    /**
     * Creates a horizontal oriented split pane
     */
    public PersistentSplitPane() {
        super(HORIZONTAL_SPLIT);
        configure();

    }

    /**
     * Creates a split pane with the specified orientation
     */
    public PersistentSplitPane(int orientation) {
        super(orientation);
        configure();
    } 
    
    private void configure(){
        this.setOneTouchExpandable(true);
        setContinuousLayout(true);
    }
    
    public String getLayoutKey() {
        return layoutKey;
    }
    
    public void setLayoutKey(String layoutKey) {
        this.layoutKey = layoutKey;
    }
 
    /**
     * Saves the divider location under the layout key.
     */
    public void saveDividerLocation(){
        if(layoutKey != null)
            this.resources.saveDivider(layoutKey, this);
    }
    
    /**
     * Restores the position saved by a previous call to saveDividerLocation()
     */
    
    public void restoreDividerLocation(){
        if(layoutKey != null)
            this.resources.restoreDivider(layoutKey, this);
    }
    
    
    protected String layoutKey;
    protected static Settings resources = Settings.getInstance();
    
}
