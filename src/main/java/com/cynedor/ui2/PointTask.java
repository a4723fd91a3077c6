/*
 * Defers a call to DropButton.showPopup at a stored point until something calls run.
 */
package com.cynedor.ui2;

import java.awt.Point;

class PointTask implements Runnable {
	final Point point;
	final DropButton target;

	PointTask(DropButton target, Point point) {
		this.target = target;
		this.point = point;
	}

	@Override
	public void run() {
		this.target.showPopup( this.point);
	}

}
