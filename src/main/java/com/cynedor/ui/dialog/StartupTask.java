/*
 * Drives application startup in two stages: compute checks the data stores and initializes them,
 * and onStart builds and shows the main window, then walks through the registration, unlock,
 * settings, navigator and browser steps. Both stages read the session flag from MainFrame. A
 * nonzero flag lets compute continue past the disabled-stores check, and makes onStart call
 * completeStartup even when the settings dialog is shown. compute always returns null, so onStart
 * works from frame state rather than from a result.
 */
package com.cynedor.ui.dialog;

import com.cynedor.util.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PageNavigatorDialog;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

import java.io.IOException;

import javax.swing.JButton;

class StartupTask extends CancelableTask {
    final MainFrame frame;
    /**
     * Built once in the constructor and posted to the event queue during compute.
     */
    final Runnable initializer;

    StartupTask(MainFrame frame) {
        this.frame = frame;
        initializer = new ShowMessageTask(this);
    }

	@Override
	public Object compute() {
      int inUse = MainFrame.getSessionFlag();
      try {
          // The message is shown before the store checks, and the initializer is posted right
          // after it.
          frame.showMessage(Settings.getInstance().getString(stringTable[9]), Settings.getInstance().getString(stringTable[10]));
          java.awt.EventQueue.invokeLater(initializer);
          // A closed primary store shows an error; initStores is reached only if the next check
          // finds the store open.
          if (!MainFrame.primaryStore.isOpen()) {
                Dialogs.showError(frame, null, Settings.getInstance().getString(stringTable[5]), Settings.getInstance().getString(stringTable[12]));
                if (inUse == 0) return null;
          }
          if (!MainFrame.primaryStore.isOpen()) return null;
          // Errors only when all three stores are disabled; with a nonzero session flag, startup
          // still proceeds to initStores.
          if (!MainFrame.primaryStore.isEnabled() && !MainFrame.secondaryStore.isEnabled() && !MainFrame.tertiaryStore.isEnabled()) {
              Dialogs.showError(frame, null, Settings.getInstance().getString(stringTable[0]), Settings.getInstance().getString(stringTable[13]));
              if (inUse == 0) return null;
          }
          frame.initStores();
      } catch (Exception x) {
          LogConfig.debugLogger.debug(x, x);
      }
      return null;
    }

    @Override
    public void onStart() {
        int inUse = MainFrame.getSessionFlag();
        // The wait cursor stays on until the window is visible and the splash screen is closed.
        frame.setWaitCursor(true);
        frame.restoreBounds("");
        // Splash progress goes to 90 here and to 100 once the frame is visible, and then the
        // splash closes.
        frame.splash.loadPage(90, stringTable[3]);
        // A fresh default-capable button is assigned to the frame on every startup.
        frame.defaultButton = new JButton();
        frame.defaultButton.setDefaultCapable(true);
        // With the database enabled, the editor is shown with -1 and input is enabled; the status
        // text is set there only for a nonzero flag, but always when the database is disabled.
        if (AppContext.getDatabase().isEnabled()) {
            frame.showEditor(-1, false);
            frame.setInputEnabled(true);
            if (inUse != 0) frame.getStatusPanel().setText(stringTable[6]);
        }
        else {
            frame.getStatusPanel().setText(stringTable[6]);
        }
        frame.setVisible(true);
        frame.splash.loadPage(100, stringTable[4]);
        frame.splash.close();
        frame.setWaitCursor(false);
        // An unregistered copy shows a confirm dialog; confirming enables input and returns,
        // skipping the unlock, settings, navigator, browser and focus steps.
        if (!Settings.getInstance().isRegistered()) {
            ConfirmDialog dialog = new ConfirmDialog(frame);
            dialog.setVisible(true);
            if (dialog.isConfirmed()) {
                frame.setInputEnabled(true);
                return;
            }
        }
        // Input is enabled here only when waitForUnlock returns false.
        if (!frame.waitForUnlock(stringTable[1])) {
            frame.setInputEnabled(true);
        }
        // When the database is disabled, the settings dialog opens and completeStartup runs only
        // for a nonzero session flag.
        if (!AppContext.getDatabase().isEnabled()) {
            frame.showSettingsDialog(false);
            if (inUse != 0) frame.completeStartup();
        }
        else {
            frame.completeStartup();
        }
        // The navigator dialog is shown unless the setting is stored as false, so it defaults to
        // on.
        if (Settings.getInstance().getBoolean(stringTable[2], true)) {
          (new PageNavigatorDialog(frame)).setVisible(true);
        }
        // A browser page opens while this setting is false, which is its default; an IOException
        // from the launch is ignored, so the setting below is still written.
        if (!Settings.getInstance().getBoolean(stringTable[11], false)) {
          try {
              BrowserLauncher.open(Settings.getInstance().getString(stringTable[7]));
          }
          catch (IOException x) {}
          Settings.getInstance().setBoolean(stringTable[8], true);
        }
        // Focus goes to the editor panel last, after all dialogs, when one exists.
        if (frame.editorPanel != null) {
            frame.editorPanel.requestFocus();
        }
    }

    private static final String[] stringTable;

	// Decodes the string table: each part is xor-masked with a key, and every part after the first is preceded by its length.
	static {
		// Fourteen slots, padded with empty strings when the packed text runs out.
		String[] temp = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// First-part length for this block; each later part length is the char right after the
		// previous part.
		int partLength = 16;
		int position = -1;
		int key = 100;
		boolean lastBlock = false;
		while (true) {
			if (position + 1 >= packed.length()) { java.util.Arrays.fill(temp, count, temp.length, ""); break; }
			char[] chars = packed.substring(++position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// Seven-value position mask, XORed with the block key.
				switch (index % 7) {
				case 0:
					mask = 19;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 48;
					break;
				case 3:
					mask = 85;
					break;
				case 4:
					mask = 25;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 47;
					break;
				}
				chars[index] ^= key ^ mask;
				index++;
			} while (index < chars.length);
			// Interned so that equal strings share one instance.
			temp[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// Second block: reset the cursor and use the block's own first length and key.
			lastBlock = true;
			packed = "";
			packedLength = packed.length();
			partLength = 17;
			position = -1;
			key = 60;
		}
		stringTable = temp;
	}
}
