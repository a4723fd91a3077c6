package com.cynedor.ui;

import static com.cynedor.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynedor.Screen;
import com.cynedor.util.MinuteSecondTime;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The shared controls of the windows: the choice box's change mark, the spinners' editors,
 * the progress panel's step and the drag scroller's coasting after a drag.
 */
public class InputControlsTest {

   @ClassRule
   public static Screen.Home temp = new Screen.Home(1);

   @Test
   public void aChoiceBoxSeesAChangeFromNoSelection() {
      ComboBoxField empty = new ComboBoxField(new Vector());
      empty.setModified(false);
      // the first item added is selected by the list
      empty.addItem("a");
      assertTrue(empty.isChanged());
   }

   /** The caret stays where it was, within the shorter text of the new value. */
   @Test
   public void aSpinnerTakesAShorterValueWithTheCaretAtTheEnd() throws Exception {
      JSpinner[] spinners = { new SpinnerField(new DecimalSpinnerModel2(100.0, 0.0, 9999.0, 1.0)),
            new SpinnerField(new NumericSpinnerModel()) };
      Object[][] values = { { 100.0, 9.0 }, { new MinuteSecondTime(6000), new MinuteSecondTime(59) } };
      for (int i = 0; i < spinners.length; i++) {
         JSpinner spinner = spinners[i];
         Object[] value = values[i];
         edt(() -> {
            spinner.setValue(value[0]);
            JFormattedTextField text = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
            text.setCaretPosition(text.getDocument().getLength());
            spinner.setValue(value[1]);
         });
         assertEquals(value[1], spinner.getValue());
      }
   }

   @Test
   public void theProgressPanelStepsByOne() {
      ProgressPanel panel = new ProgressPanel(0, 10);
      panel.setValue(3);
      panel.increment();
      assertEquals(4, ((JProgressBar) field(panel, "progressBar")).getValue());
   }

   @Test
   public void aDraggedViewCoastsAndComesToRest() throws Exception {
      JPanel view = new JPanel();
      view.setPreferredSize(new Dimension(2000, 2000));
      ObservableScrollPane pane = new ObservableScrollPane(view);
      DragScroller scroller = pane.scrollHandler;
      edt(() -> {
         pane.setSize(200, 200);
         pane.doLayout();
         pane.getViewport().doLayout();
         view.dispatchEvent(mouse(view, MouseEvent.MOUSE_PRESSED, 100));
         for (int x = 90; x >= 50; x -= 10)
            view.dispatchEvent(mouse(view, MouseEvent.MOUSE_DRAGGED, x));
         view.dispatchEvent(mouse(view, MouseEvent.MOUSE_RELEASED, 50));
      });
      assertTrue(scroller.inertiaTimer.isRunning());
      waitFor(() -> !scroller.inertiaTimer.isRunning(), 10000);
   }

   private static MouseEvent mouse(JPanel view, int id, int x) {
      return new MouseEvent(view, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, x, 1, false,
            MouseEvent.BUTTON1);
   }
}
