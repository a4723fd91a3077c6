package com.cynedor.ui2;

import com.cynedor.ui.StatusBar;

/**
 * Task that shows the database's status text in a status panel.
 */
class CallbackTask implements Runnable
{
    final StatusBar              callback;
    final Database                 loader;

    CallbackTask(Database database, StatusBar panel)
    {
        loader = database;
        callback = panel;
    }

    @Override
    public void run()
    {
        callback.setText(Database.getStatusText(loader));
    }
}
