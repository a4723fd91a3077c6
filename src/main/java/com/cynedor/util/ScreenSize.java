/*
 * Computes the width and height of one rectangle that covers the bounds of every configuration of
 * every screen device, as the size of the whole desktop.
 */
package com.cynedor.util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;

import com.cynedor.ui.MainFrame;

public class ScreenSize {

	public static Dimension getCombinedScreenSize() {
		Rectangle allScreenArea = new Rectangle(Toolkit.getDefaultToolkit()
				.getScreenSize());
		MainFrame[] mainFrames = Settings.getMainFrames();

		// start from an empty rectangle at the origin so that the top-left pixel
		// (0,0) is in the combined bounds
		Rectangle combinedBounds = new Rectangle();
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment( );
		GraphicsDevice[] screens = environment.getScreenDevices( );
		for (int index = 0; index < screens.length; index++ ) {
			GraphicsConfiguration[] configs = screens[index].getConfigurations( );
			for (int index2 = 0; index2 < configs.length; index2++ ) {
				Rectangle graphicsConfigurationBounds = configs[index2].getBounds( );
				// For example, a 1920x1080 screen at (0,0) and a 1280x1024 screen at (1920,0)
				// union to x from 0 to 3200 and y from 0 to 1080, giving 3200x1080.
				combinedBounds = combinedBounds.union(graphicsConfigurationBounds);
			}
		}
		allScreenArea = combinedBounds;
		// Only the size is returned, so the union's x and y are dropped; they can be negative when
		// a screen lies left of or above the origin.
		Dimension result = new Dimension(allScreenArea.width, allScreenArea.height);
		return result;
	}
}
