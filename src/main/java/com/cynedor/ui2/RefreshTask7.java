package com.cynedor.ui2;

/**
 * Runnable that refreshes the application's refresh target.
 */
class RefreshTask7 implements Runnable {
    final AppContext app;

    RefreshTask7(AppContext app) {
        this.app = app;
    }

    @Override
    public void run() {
        ReaderView view = app.getCurrentView();
        if (view != null)
            view.refresh();
    }

}
