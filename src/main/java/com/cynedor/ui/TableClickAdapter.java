/*
 * Mouse listener base that holds the main window it serves.
 */
package com.cynedor.ui;

import java.awt.event.MouseAdapter;

class TableClickAdapter extends MouseAdapter {
    final MainFrame mainWindow;

    TableClickAdapter(MainFrame mainwindow2) {
        super();
        mainWindow = mainwindow2;
    }
}
