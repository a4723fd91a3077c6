/*
 * Runs one tick of inertial scrolling for a DragScroller. Each tick slows both velocities by the
 * friction factor, stops the timer once movement is slow or has reached an edge, and otherwise
 * moves the enabled scroll bars by velocity times the timer delay. All state lives on the pane, so
 * the tick only reads and updates its fields.
 */
package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScrollAnimationListener
    implements ActionListener {
    

    @Override
    public void actionPerformed(ActionEvent e) {
        
        // Velocity decays geometrically; with friction 0.1 a velocity of 2 becomes 1.8 on this
        // tick and 1.62 on the next.
        pane.velocityX -= pane.velocityX * pane.friction;
        pane.velocityY -= pane.velocityY * pane.friction;

        // Stop timer if we've slowed to a crawl
        if ((Math.abs(pane.velocityX) < 0.01) && 
           (Math.abs(pane.velocityY) < 0.01)) {
            pane.inertiaTimer.stop();
            return;
        }

        
        // The step is velocity times delay, truncated toward zero; for example value 100, velocity
        // 1.8 and delay 20 give 100 + 36 = 136.
        int scrollToX = pane.horizontalBar().getValue() + (int) (pane.velocityX * pane.timerDelay);
        int scrollToY = pane.verticalBar().getValue() + (int) (pane.velocityY * pane.timerDelay);

        // Clamp to the scroll bar range
        if (scrollToX <= 0){
            scrollToX = 0;
        }
        else if (scrollToX >= pane.horizontalBar().getMaximum()){
            scrollToX = pane.horizontalBar().getMaximum();
      } 
      if (scrollToY <= 0){ 
            scrollToY = 0; 
      }
      else if (scrollToY >= pane.verticalBar().getMaximum()){
            scrollToY = pane.verticalBar().getMaximum();
        }

        // Also kill if we hit a boundary and we're slow
        if ((scrollToX == 0 || 
             scrollToX == pane.horizontalBar().getMaximum()) && (Math.abs(pane.velocityY) < 1)){
            pane.inertiaTimer.stop();
            return; 
        }                 
        if ((scrollToY == 0 || scrollToY == pane.verticalBar().getMaximum()) && (Math.abs(pane.velocityX) < 1)){
            pane.inertiaTimer.stop();
            return;
        }
            
        // Otherwise, go ahead and scroll
        if ((pane.scrollAxes & 1) != 0){
            pane.horizontalBar().setValue(scrollToX);
        }
        if ((pane.scrollAxes & 2) != 0){
            pane.verticalBar().setValue(scrollToY);
        }
    }


   
    private ScrollAnimationListener(DragScroller pane) { 
        this.pane = pane; 
    }

    /**
     * Pane whose velocities, friction, timer, delay and scroll bars this listener reads and
     * updates.
     */
    final DragScroller pane;

    
}
