package com.cynedor.widgets.base;

/**
 * Interface used by WizardPages to control task flow
 */

public interface WizardNavigation
{
    boolean canFinish();   
    boolean canGoNext();
    boolean canGoBack();
    // Return true if the change to the previous or next page is allowed
    boolean canLeave(boolean forward);
}
