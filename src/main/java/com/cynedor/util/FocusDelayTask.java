package com.cynedor.util;

import com.cynedor.ui.MainFrame;

/**
 * Waits briefly in the background, then moves focus to a field of the main
 * window chosen by the selected index.
 */
class FocusDelayTask extends CancelableTask {

	FocusDelayTask(MainWindow mainwindow) {
		form = mainwindow;
	}

	@Override
	public Object compute() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException interruptedexception) {
		}
		return null;
	}

	@Override
	public void onStart() {
		MainFrame frames[] = Settings.getMainFrames();
		if (form.modeBox.getSelectedIndex() <= 3) {
			form.textArea.requestFocus();
			return;
		}
		form.portBox.requestFocus();
	}

	final MainWindow form;
}
