/*
 * When run, shows the stored DropButton's popup at the point given at construction.
 */
package com.cynedor.ui2;

import java.awt.Point;

class  ShowAtPointTask implements Runnable {    final DropButton target;    final Point point;    ShowAtPointTask( DropButton button, Point point ){
        target = button;
        this.point = point;    }    @Override
    public void run(){
        target.showPopup( point );    }
}
