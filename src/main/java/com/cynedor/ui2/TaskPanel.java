package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A wizard page which runs a task and shows its progress.
 */
class TaskPanel extends WizardPage implements

ActionListener, PopupListener {

  private CancelableTask task;

  final AppSettings owner;

  /*
   * ===========================================================
   * Constructors
   * ===========================================================
   */

  /**
   * Ctor
   */
  public TaskPanel(final AppSettings owner) {
    super(Settings.getInstance().getString(strings[16]), Settings.getInstance().getString(strings[7]));
    this.owner = owner;

    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout(0, 10));

    owner.progress = new ProgressPanel(0, 100);
    panel.add(owner.progress);

    add(panel);
    nextAllowed = false;
    finishAllowed = false;

    AppSettings.contentOf(owner).getKeyValueStore().bindKeyValue(strings[9], strings[2]);
  }

  /*
   * ===========================================================
   * WizardComponent interface
   * ===========================================================
   */

  /**
   * Starts the task unless the store already holds a value for it
   */
  @Override
  public void onShow() {
    if (getStore().lookup(strings[8]) != null)
      return;

    task = new InstallTask(this);
    task.setData(this);
    task.start();
  }

  /**
   * Returns the page's help topic tag
   */
  @Override
  public String helpTopic() {
    return strings[11];
  }

  /**
   * Always allows leaving the page
   */
  @Override
  public boolean canLeave(final boolean movingForward) {
    return true;
  }

  /*
   * ===========================================================
   * PopupListener interface
   * ===========================================================
   */

  /**
   * Called when a progress item is added; the update runs on the event thread.
   *
   * @param item the PrintProgress
   */
  @Override
  public void onItemAdded(final PrintProgress item) {
    Runnable runnable = new ItemAddedRunnable(this, item);
    try {
      SwingUtilities.invokeAndWait(runnable);
    } catch (Exception ignore) {
    }
  }

  /**
   * Called when a progress item is removed. Shows an error dialog if the item failed, otherwise a
   * message dialog.
   *
   * @param item the PrintProgress
   */
  @Override
  public void onItemRemoved(final PrintProgress item) {
    int status = AppContext.getStatus();
    final String title = strings[5] + AppContext.getDatabase().getTitle() + strings[6]
        + getStore().lookup(strings[14]) + strings[12];

    if (item.getError() != null) {
      LogConfig.debugLogger.debug(item.getError(), item.getError());
      String message = item.getError().getMessage();
      shown: {
        if (DateUtil.isBlank(message) == false
            && message.indexOf(strings[13]) != -1) {
          Dialogs.showInfo(owner, null, title
              + Settings.getInstance().getString(strings[15]), Settings.getInstance().getString(strings[3]));
          if (status == 0)
            break shown;
        }
        ErrorDialog.showErrorDialogFor(owner, title + item.getMessage(), item
            .getError());
      }
      if (status == 0)
        return;
    }
    Dialogs.showInfo(owner, null, title + item.getMessage(),
        Settings.getInstance().getString(strings[10]));
  }

  /**
   * Returns the owner window for popups
   */
  @Override
  public Component getListenerComponent() {
    return owner;
  }

  /*
   * ===========================================================
   * ActionListener
   * ===========================================================
   */

  /**
   * Action event handler
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    Component source = (Component) event.getSource();
  }

  /*
   * ===========================================================
   * TaskPanel implementation
   * ===========================================================
   */

  /**
   * Called when the wizard is canceled; cancels a running task.
   *
   * @return true always
   */
  @Override
  public boolean canCancel() {
    owner.progress.setMessage(strings[1]);
    owner.progress.increment();
    if (task != null) {
      task.cancel();
    }
    return true;
  }

  static boolean setFinished(TaskPanel page, boolean finished) {
    return page.finishAllowed = finished;
  }

  private static final String[] strings;

  // Decodes the string table: each part is XORed with a seed and a key cycling every seven characters
  static {
    String[] decoded = new String[17];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '\u0005';
    int offset = -1;
    parts: while (true) {
      int seed = 43;
      offset++;
      if (offset >= data.length()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break parts; }
      String part = data.substring(offset, offset + partLength);
      int stage = -1;
      while (true) {
        char[] chars = part.toCharArray();
        int pos = 0;
        do {
          int key;
          switch (pos % 7) {
            case 0:
              key = 80;
              break;
            case 1:
              key = 124;
              break;
            case 2:
              key = 76;
              break;
            case 3:
              key = 15;
              break;
            case 4:
              key = 126;
              break;
            case 5:
              key = 36;
              break;
            default:
              key = 28;
              break;
          }
          chars[pos] = (char) (chars[pos] ^ (seed ^ key));
          pos++;
        } while (pos < chars.length);
        decoded[count++] = new String(chars).intern();
        offset += partLength;
        if (stage == 0) {
          if (offset < dataLength) {
            partLength = data.charAt(offset);
          } else {
            strings = decoded;
            break parts;
          }
        } else {
          if (offset < dataLength) {
            partLength = data.charAt(offset);
            continue parts;
          }
          data = "";
          dataLength = "".length();
          partLength = '\u0011';
          offset = -1;
        }
        seed = 57;
        offset++;
        part = data.substring(offset, offset + partLength);
        stage = 0;
      }
    }
  }
}
