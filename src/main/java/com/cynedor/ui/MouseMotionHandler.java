package com.cynedor.ui;

import java.awt.event.MouseMotionAdapter;

/**
* Mouse motion adapter tied to an Environment.
*/
class MouseMotionHandler extends MouseMotionAdapter {

    MouseMotionHandler(Environment gui) {
        this.owner = gui;
    }

    final Environment owner;
}
