/*
 * Sets the owner's view model rows twice, first to firstRows and then to secondRows.
 */
package com.cynedor.ui2;

class RefreshTask6 implements Runnable
{
     RefreshTask6(RefreshOwner owner)
    {
        this.owner = owner;
    }
    final RefreshOwner owner;
    public void run()
    {
        owner.view.model.setRows(owner.firstRows);
        owner.view.model.setRows(owner.secondRows);
    }
}
