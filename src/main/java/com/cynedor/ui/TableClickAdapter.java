package com.cynedor.ui;

import java.awt.event.MouseAdapter;

class TableClickAdapter extends MouseAdapter {
    final MainWindow2 mainWindow;

    TableClickAdapter(MainWindow2 mainwindow2) {
        super();
        mainWindow = mainwindow2;
    }
}
