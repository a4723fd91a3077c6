package com.cynedor.ui2;

import com.cynedor.event.DataEvent;
import com.cynedor.event.StateListener;
import com.cynedor.util.DateUtil;
import com.cynedor.combo.ChoiceDialog3;

/**
 * An application menu Loop
 */
class MenuLoop implements StateListener {
	final AppContext owner;

	/**
	 * Creates a new menu loop
	 *
	 * @param owner
	 */
	public MenuLoop(AppContext owner) {
		this.owner = owner;
		runMenu();
	}// Constructor

	/**
	 * Runs the menu
	 */
	public void runMenu() {
		int developer = AppContext.getDeveloperMode();
		while (!AppContext.session.isDone()) {
			ChoiceDialog3 cd = new ChoiceDialog3(owner);
			cd.setVisible(true);
			// close the document on cancel
			if (cd.isCancelled()) {
				owner.closeDocument();
				if (developer == 0)
					continue;
			}// if
			int request = cd.getSelectedIndex();
			if (request == 0) {
				String path = owner.getFilePath();
				if (DateUtil.isBlank(path) && developer == 0)
					continue;
				// open the document
				owner.openFile(path, false, this);
				if (developer == 0)
					return;
			}// if
			if (request == 1) {
				String directory = owner.getDirectoryPath();
				if (DateUtil.isBlank(directory) && developer == 0)
					continue;
				// open the document
				owner.openDirectory(directory, false, this);
				if (developer == 0)
					return;
			}// if
			if (request == 2) {
				if (!owner.canExport() && developer == 0)
					continue;
				owner.exportBooks(false, this);
				if (developer == 0)
					return;
			}// if
			if (request == 3) {
				if (!owner.canImport() && developer == 0)
					continue;
				owner.importBooks(false, this);
				if (developer == 0)
					return;
			}// if
			if (request == 4) {
				owner.showAbout(this);
				if (developer == 0)
					return;
			}// if
			if (developer != 0)
				break;
		}// while
	}

	// -------------------------------------------------------------------------
	// STATE LISTENER
	// -------------------------------------------------------------------------

	/* reruns the menu when the event index is negative */
	@Override
	public void onEvent(DataEvent event) {
		if (event.getIndex() < 0) {
			runMenu();
		}// if
	}

	@Override
	public void onStart() {
	}

	/* reruns the menu */
	@Override
	public void onFinish() {
		runMenu();
	}
}
