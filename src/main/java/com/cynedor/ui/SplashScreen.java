package com.cynedor.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

/**
 * The splash screen displays while the software is loading.
 */
public class SplashScreen {

  /**
   * Caches a reference the Settings.
   */
  protected static Settings localizer;

  /**
   * The Swing component to represent the window.
   */
  private JWindow window;

  private MainFrame mainFrame;

  private JLabel imageLabel;

  private int progressX;

  private int progressY;

  private int progressWidth;

  private int progressHeight;

  private JProgressBar progressBar;

  private int statusX;

  private int statusY;

  private int statusWidth;

  private int statusHeight;

  private JLabel statusLabel;

  private int messageX;

  private int messageY;

  private int messageWidth;

  private int messageHeight;

  private JLabel messageLabel;

  private int detailX;

  private int detailY;

  private int detailWidth;

  private int detailHeight;

  private JLabel detailLabel;

  /**
   * Creates the splash screen for the given main window.
   * 
   * @param mainFrame the reference to the main window associated with this
   *          splash screen
   */
  public SplashScreen(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
    localizer = Settings.getInstance();
    window = new JWindow();
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    ImageIcon icon = localizer.getIcon(decodedStrings[9]);
    imageLabel = new JLabel(icon);
    imageLabel.setLayout(null);
    panel.add(imageLabel);
    window.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    window.getContentPane().add(panel);
    Rectangle screenRect =
        GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
    Dimension labelSize = imageLabel.getPreferredSize();
    window.setBounds(screenRect.x + (screenRect.width - labelSize.width) / 2, screenRect.y + (screenRect.height - labelSize.height) / 2,
        labelSize.width, labelSize.height);

    // progress bar
    progressBar = new JProgressBar(0, 100);
    progressBar.setBorderPainted(false);
    progressBar.setOpaque(false);
    imageLabel.add(progressBar);

    // status line
    statusLabel = new JLabel();
    statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
    statusLabel.setOpaque(false);
    statusLabel.setForeground(Color.darkGray);
    String token = Environment.getTag();
    statusLabel.setFont(new Font(decodedStrings[6], Font.PLAIN, 12));
    imageLabel.add(statusLabel);

    // message line
    messageLabel = new JLabel();
    messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    messageLabel.setOpaque(false);
    messageLabel.setForeground(Color.black);
    messageLabel.setFont(new Font(decodedStrings[5], Font.PLAIN, 14));
    imageLabel.add(messageLabel);

    // detail line
    detailLabel = new JLabel();
    detailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    detailLabel.setOpaque(false);
    detailLabel.setForeground(Color.black);
    detailLabel.setFont(new Font(decodedStrings[5], Font.PLAIN, 14));
    imageLabel.add(detailLabel);
    if (token == null) {
      MainFrame.setBusy(!MainFrame.isBusy());
    }
  }

  /**
   * Sets the visibility of the splash screen.
   * 
   * @param visible true to show the splash screen, false to hide it
   */
  public void setVisibleState(boolean visible) {
    window.setVisible(visible);
    if (visible) {
      imageLabel.paint(imageLabel.getGraphics());
      window.toFront();
    }
  }

  /**
   * Updates the progress indicator.
   * 
   * @param percentComplete percent complete
   */
  public void loadPage(int percentComplete, String message) {
    messageLabel.setText(localizer.getString(message));
    progressBar.setValue(percentComplete);
  }

  /**
   * Closes the splash screen.
   */
  public void close() {
    loadPage(100, decodedStrings[8]);
    window.setVisible(false);
    mainFrame.toFront();
    mainFrame.requestFocus();
  }

  /**
   * Repaints the splash image.
   */
  public void repaintSplash() {
    imageLabel.update(imageLabel.getGraphics());
  }

  /**
   * Defines the layout of the progress bar.
   * 
   * @param x the x dimension of the progress bar, in pixels
   * @param y the y dimension of the progress bar, in pixels
   * @param width the width of the progress bar, in pixels
   * @param height the height of the progress bar, in pixels
   */
  public void layoutProgress(int x, int y, int width, int height) {
    String token = Environment.getTag();
    progressX = x;
    progressY = y;
    progressWidth = width;
    progressHeight = height;
    adjust: {
      if (localizer.getPlatform() == 3) {

        // without a token each adjustment falls through to the following ones
        switch (localizer.getLevel()) {
        case 2:
          progressY += 3;
          if (token != null) {
            break adjust;
          }
        case 4:
          if (token != null) {
            break adjust;
          }
        case 5:
          --progressY;
          if (token != null) {
            break adjust;
          }
        case 6:
          --progressY;
          if (token != null) {
            break adjust;
          }
        case 7:
          --progressY;
          if (token != null) {
            break adjust;
          }
        default:
          ++progressY;
          if (token != null) {
            break adjust;
          }
        }
      }

      // adjust for the look and feel
      String lookAndFeel = UIManager.getLookAndFeel().getClass().getName();
      LogConfig.debugLogger.debug(decodedStrings[7] + lookAndFeel);
      if (lookAndFeel.equals(decodedStrings[10])) {
        --progressY;
        --progressX;
        if (token != null) {
          break adjust;
        }
      }
      if (lookAndFeel.equals(decodedStrings[3])) {
        --progressY;
        --progressX;
        if (token != null) {
          break adjust;
        }
      }
      if (lookAndFeel.equals(decodedStrings[0])) {
        --progressY;
        --progressX;
        if (token != null) {
          break adjust;
        }
      }
      if (lookAndFeel.equals(decodedStrings[4])) {
        --progressY;
        --progressX;
        if (token != null) {
          break adjust;
        }
      }
      if (lookAndFeel.equals(decodedStrings[1])) {
        --progressY;
        --progressX;
        if (token != null) {
          break adjust;
        }
      }
      if (lookAndFeel.equals(decodedStrings[2])) {
        --progressX;
      }
    }
    progressBar.setBounds(progressX, progressY, progressWidth, progressHeight);
  }

  /**
   * Defines the display of the midway status line.
   * 
   * @param x the x dimension of the status line, in pixels
   * @param y the y dimension of the status line, in pixels
   * @param width the width of the status line, in pixels
   * @param height the height of the status line, in pixels
   */
  public void layoutStatus(int x, int y, int width, int height) {
    statusX = x;
    statusY = y;
    statusWidth = width;
    statusHeight = height;
    statusLabel.setBounds(statusX, statusY, statusWidth, statusHeight);
  }

  /**
   * Updates the status text.
   * 
   * @param statusLine the status text to display
   */
  public void setStatus(String statusLine) {
    statusLabel.setText(statusLine);
  }

  /**
   * Defines the display of the message line.
   * 
   * @param x the x dimension of the message line, in pixels
   * @param y the y dimension of the message line, in pixels
   * @param width the width of the message line, in pixels
   * @param height the height of the message line, in pixels
   */
  public void layoutMessage(int x, int y, int width, int height) {
    messageX = x;
    messageY = y;
    messageWidth = width;
    messageHeight = height;
    messageLabel.setBounds(messageX, messageY, messageWidth, messageHeight);
  }

  /**
   * Defines the display of the detailed status line.
   * 
   * @param x the x dimension of the detail line, in pixels
   * @param y the y dimension of the detail line, in pixels
   * @param width the width of the detail line, in pixels
   * @param height the height of the detail line, in pixels
   */
  public void layoutDetail(int x, int y, int width, int height) {
    detailX = x;
    detailY = y;
    detailWidth = width;
    detailHeight = height;
    detailLabel.setBounds(detailX, detailY, detailWidth, detailHeight);
  }

  /**
   * Updates the detailed status text.
   * 
   * @param detailLine the detailed status text to display
   */
  public void setDetail(String detailLine) {
    detailLabel.setText(detailLine);
    repaintSplash();
  }
  private static final String[] decodedStrings;

  static {
    String _str = ""; //$NON-NLS-1$
    String[] _res = new String[11];
    int _index = 0;
    int _pos = -1;
    int _max = _str.length();
    int _key = '0';
    int _xor = 33;
    boolean _last = false;
    while (true) {
      if (_pos + 1 >= _str.length()) { java.util.Arrays.fill(_res, _index, _res.length, ""); break; }
      char[] _sub = _str.substring(++_pos, _pos + _key).toCharArray();
      int _i = 0;
      do {
        int _mask;
        switch (_i % 7) {
        case 0:
          _mask = 67;
          break;
        case 1:
          _mask = 57;
          break;
        case 2:
          _mask = 102;
          break;
        case 3:
          _mask = 105;
          break;
        case 4:
          _mask = 9;
          break;
        case 5:
          _mask = 15;
          break;
        default:
          _mask = 43;
          break;
        }
        _sub[_i] = (char) (_sub[_i] ^ (_xor ^ _mask));
        _i++;
      } while (_i < _sub.length);
      _res[_index++] = new String(_sub).intern();
      if ((_pos += _key) < _max) {
        _key = _str.charAt(_pos);
        continue;
      }
      if (_last) {
        break;
      }

      // second block of strings
      _last = true;
      _str = ""; //$NON-NLS-1$
      _max = _str.length();
      _key = '\r';
      _pos = -1;
      _xor = 71;
    }
    decodedStrings = _res;
  }
}
