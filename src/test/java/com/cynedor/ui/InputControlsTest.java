package com.cynedor.ui;

import static com.cynedor.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynedor.Screen;
import com.cynedor.util.MinuteSecondTime;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The shared controls of the windows: the choice box's change mark, the spinners' editors,
 * the progress panel's step, the drag scroller's coasting after a drag, the fitting of images and the
 * text area's menu.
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
      // a diagonal drag of a view that scrolls across only
      pane.setStep(1);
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
      assertTrue(pane.getHorizontalScrollBar().getValue() > 40);
      assertEquals(0, pane.getVerticalScrollBar().getValue());
   }

   /** An image as wide as the limit but taller is fitted to it. */
   @Test
   public void anImageTallerThanTheLimitIsFitted() throws Exception {
      BufferedImage tall = new BufferedImage(100, 300, BufferedImage.TYPE_INT_RGB);
      assertEquals(100, ImageUtils.limitImageSize(tall, new Dimension(100, 100), 1 << 20, true).getHeight());
   }

   /** The menu of a text area reverts the typed text to the text it was given. */
   @Test
   public void aTextAreaMenuRevertsTheEdits() throws Exception {
      EditTextArea area = new EditTextArea();
      JPopupMenu menu = field(area, "popupMenu");
      Object revert = field(area, "revertItem");
      edt(() -> {
         area.setText("given");
         area.append(" typed");
         for (java.awt.Component item : menu.getComponents())
            if (item == revert)
               ((JMenuItem) item).doClick();
      });
      assertEquals("given", area.getText());
   }

   private static MouseEvent mouse(JPanel view, int id, int x) {
      return new MouseEvent(view, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, x, 1, false,
            MouseEvent.BUTTON1);
   }
}
