package com.cynedor.album;

import com.cynedor.help.Help;
import com.cynedor.ui2.TextFileFrame;

import java.awt.event.ActionEvent;

/**
 * The reports window of the album program: the template selected in the window, written out for
 * the albums of the catalog (the template once an album, with its values and its number), with the
 * date and the sum of the albums' values.
 */
public class AlbumTextFrame extends TextFileFrame {

	public AlbumTextFrame(MainWindow owner) {
		super(owner);
	}

	/** The report of the selected template over the albums of the catalog. */
	@Override
	public void viewFile(boolean reflow) {
		refreshSelection();
		showReport(buildReport(), reflow);
	}

	/** Each button and menu item reaches its own action; the commands are blank. */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == openButton || source == exportItem) {
			saveSettings();
			viewFile(true);
		} else if (source == saveItem) {
			saveSettings();
			saveWithImages();
		} else if (source == insertItem) {
			importFile();
		} else if (source == deleteButton) {
			deleteSelectedFile();
		} else if (source == copyItem) {
			textArea.copy();
		} else if (source == selectAllItem) {
			textArea.requestFocus();
			textArea.selectAll();
		} else if (source == helpButton) {
			Help.showHelp(this, e.getActionCommand());
		}
	}
}
