package com.cynedor.ui;

import java.awt.event.MouseMotionAdapter;

/** Mouse motion adapter registered on the main frame's glass pane
 */

class GlassMotionAdapter extends MouseMotionAdapter {
	final MainFrame frame;

	GlassMotionAdapter(MainFrame frame) {
		this.frame = frame;
	}
}
