/*
 * Runs on a thread and asks the owning frame to show the editor for its navigator's current mode.
 */
package com.cynedor.chapter;

class CacheFlushTask implements Runnable {
    final MainFrame owner;

     CacheFlushTask( MainFrame mainframe ) {
        owner = mainframe;
    }

    @Override
    public void run() {
        owner.showEditor( owner.getNavigator().getMode(), true );
    }

}
