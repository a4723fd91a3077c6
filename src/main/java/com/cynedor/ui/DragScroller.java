package com.cynedor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import com.cynedor.event.LifecycleEvent;

/**
 * Manages scrolling in response to drag ("pan") actions with the mouse on a component
 * contained within a scroll pane. Fires LifecycleEvent objects on drags.
 * 
 */

/*
 * NOTE on naming: this class assumes that the viewport is dragged around a larger view, so the
 * verbs "scroll" and "drag" are opposite one another (scrolling "up" moves the view down, for example).
 * This is opposite of scrolling a scrollbar: scrolling down moves the view down.
 */
public class DragScroller implements MouseListener,MouseMotionListener {
	
	/** Creates a DragScroller instance, assuming that no motion will be listened to on the pane itself
     * (just on a subcomponent of the pane). */
	public DragScroller(final ObservableScrollPane queue,final Component component) {
		super();
		this.queue = queue;
		sampleCount = 10;
		friction = 0.05;
		timerDelay = 20;
		inertiaTimer = null;
		lastDragTime = 0L;
		lastPoint = null;
		scrollPane = null;
		samples = new ArrayList<>();
		this.component = component;
		component.addPropertyChangeListener(new ModelChangeListener(this,queue));
		updateScrollPane();
	}
	
	void updateScrollPane() {
		Component scrollViewport = findAncestorScrollPane(component);
		if (scrollViewport != null) {
            scrollPane = (JScrollPane)scrollViewport;
        } else {
            scrollPane = null;
        }
	}

    /**
     * Sets which axes scrolling should be enabled on: 1 = horizontal, 2 = vertical;
     * sum values as flags to enable both
     */
	public void setScrollAxes(final int axes) {
		scrollAxes = axes;
	}
	
	/**
	 * Sets the friction of the scrolling pane. The default is 0.05. Should be a purely fractional
     * number (such as 0.3, which is a rather high friction since the inertia will be reduced 30%
     * in each time step).
	 */
    public void setFriction(final double value) {
    	friction = value;
    }
	
	/** Implements MouseListener. */
	public void mouseEntered(final MouseEvent e) {
	}
	/** Implements MouseListener. */
	public void mouseExited(final MouseEvent e) {
	}

	/** Implements MouseListener. Deactivates any running inertia on mouse down.
	 */
	public void mousePressed(final MouseEvent e) {
		if (inertiaTimer != null && inertiaTimer.isRunning()) {
			inertiaTimer.stop();
		}
		samples.clear();
		lastPoint = e.getPoint();
	}
	
	/** Implements MouseListener. If the view was dragged prior to the mouse-up event, camera inertia
     * will be initiated, with implied easing. */
	public void mouseReleased(final MouseEvent e) {
		if (scrollPane == null) {
			return;
		}
		if (System.currentTimeMillis() - lastDragTime > 20) {
			return;
		}
        // use the last five samples to figure out an average inertia
		velocityX = 0.0;
		velocityY = 0.0;
		int samplesConsidered = 0;
		for (int i = samples.size()-1; i >= 0 && i > samples.size() - 6; i--) {
			velocityX += samples.get(i).x;
			velocityY += samples.get(i).y;
			samplesConsidered++;
		}
		velocityX /= -samplesConsidered;
		velocityY /= -samplesConsidered;
        // check that the average inertia is > 0; if it is, rock and roll
		if (Math.abs(velocityX) > 0 || Math.abs(velocityY) > 0) {
			inertiaTimer = new Timer(timerDelay,new ScrollAnimationListener());
			inertiaTimer.start();
		}
	}
    /** Implements MouseListener. */
	public void mouseClicked(final MouseEvent e) {
    }
    
	/** Implements MouseMotionListener. Determines whether the view needs to be scrolled due to user interaction,
     * and scrolls it if so. */
    public void mouseDragged(final MouseEvent e) {
		if (scrollPane == null) {
			return;
		}
        // compute viewer motion relative to scrollerview (the amount to move viewer)
    	Point relativeOldOuterPoint = e.getPoint();
		int deltaX = relativeOldOuterPoint.x - lastPoint.x;
		int deltaY = relativeOldOuterPoint.y - lastPoint.y;
    	lastPoint = e.getPoint();
    
    	// compute changes to viewer's center position
    	if ((scrollAxes & 0x01) != 0) { // horiz
        	int newHorizontalValue = horizontalBar().getValue() - deltaX;
			horizontalBar().setValue(newHorizontalValue);
    	}
    	lastPoint.x -= deltaX;
		if ((scrollAxes & 0x02) != 0) { // vert
        	int newVerticalValue = verticalBar().getValue() - deltaY;
			verticalBar().setValue(newVerticalValue);
		}
		lastPoint.y -= deltaY;
		samples.add(new Point2D.Double((double)(e.getPoint().x-lastPoint.x),
			(double)(e.getPoint().y-lastPoint.y)));
		lastDragTime = System.currentTimeMillis();
		queue.notifyPageListeners(new LifecycleEvent(this, 1));
    }
	
    JScrollBar horizontalBar() {
    	return scrollPane.getHorizontalScrollBar();
    }
    JScrollBar verticalBar() {
    	return scrollPane.getVerticalScrollBar();
    }

    private Component findAncestorScrollPane(final Component component) {
		Container parent = component.getParent();
		if (parent != null && parent instanceof Component) {
			if (parent instanceof JScrollPane) {
				return (Component)parent;
			} else {
				return findAncestorScrollPane((Component)parent);
			}
		}
		return null;
	}

	/** Implements MouseMotionListener. Does nothing. */
    public void mouseMoved(final MouseEvent e) {
	}
	
    private final class ScrollAnimationListener implements ActionListener {
		/** Implements ActionListener to produce inertia motion. */
		public void actionPerformed(final ActionEvent ae) {
    		if ((scrollAxes & 0x01) != 0)
    			horizontalBar().setValue((int)(horizontalBar().getValue()+velocityX));
    		velocityX -= friction*velocityX;
    		if ((scrollAxes & 0x02) != 0)
    			verticalBar().setValue((int)(verticalBar().getValue()+velocityY));
    		velocityY -= friction*velocityY;
    		if ((int) velocityX == 0 && (int) velocityY == 0) {
    			inertiaTimer.stop();
    			return;
    		}
    	}
	}

    private final static class ModelChangeListener implements PropertyChangeListener {
      private final ObservableScrollPane target;
      private final DragScroller owner;
      public ModelChangeListener(final DragScroller owner,final ObservableScrollPane target) {
        super();
        this.owner = owner;
        this.target = target;
      }
      public void propertyChange(final PropertyChangeEvent evt) {
        owner.updateScrollPane();
      }
    }
	
    private JScrollPane scrollPane;

    // allow scrolling on both axes
    int scrollAxes = 3;

	private List<Point2D.Double> samples;
	private long lastDragTime;
	private final Component component;
	private Point lastPoint;
	double velocityX;
	double velocityY;
	Timer inertiaTimer;
	int timerDelay;
	double friction;
	private int sampleCount;
  private final ObservableScrollPane queue;
  }
