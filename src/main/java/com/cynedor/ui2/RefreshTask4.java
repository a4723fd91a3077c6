/*
 * Runnable that asks the frame held by a menu action for its current view and refreshes that view
 * when one exists.
 */
package com.cynedor.ui2;

/**
 * Menu task to be run later.
 */
class RefreshTask4 implements Runnable
{
    final MenuCommandAction        holder;

    RefreshTask4(MenuCommandAction action)
    {
        holder = action;
    }

    @Override
    public void run()
    {
        ReaderView view = holder.frame.getCurrentView();
        if (view != null)
            view.refresh();
    }

}
