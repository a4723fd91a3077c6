package com.cynedor.ui.dialog;

import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui.video.VideoEditorPanel;
import com.cynedor.database.video.VideoObject;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.RecordEditorPanel;
import com.cynedor.ui2.ColumnModel;
import com.cynedor.ui2.MediaTableModel;
import com.cynedor.ui.book.BookEditorPanel;
import com.cynedor.chapter.BookObject;
import com.cynedor.ui2.EditController;
import com.cynedor.ui2.ReaderView;
import com.cynedor.ui.album.AlbumEditorPanel;
import com.cynedor.album.AlbumObject;
import com.cynedor.ui2.MediaListPanel;
import com.cynedor.session.AppSession;
import com.cynedor.session.ViewState;
import com.cynedor.event.ActionState;
import com.cynedor.event.Action2;
import com.cynedor.event.ActionTarget;
import com.cynedor.util.Settings;
import com.cynedor.ui.CellEditorBase;

import java.awt.Point;

import javax.swing.event.ListSelectionListener;

/**
 * Lists media records and shows the details of a selected record.
 */
public class BrowsePanel extends MediaListPanel implements ActionTarget, ListSelectionListener, ReaderView {
	
	/*
	 * Private data members
	 */
	
	private static Settings resources;

	/** A view of the current book. */
	private RecordEditorPanel bookView;
	
	/** A view of the current album. */
	private RecordEditorPanel albumView;
	
	/** A view of the current video. */
	private RecordEditorPanel videoView;

	/** Action ids, setting keys and layout constraints used by this panel. */
	private static final String[] keys2;

	static {
		String[] strs = new String[14];
		int j = 0;
		String packed = "";
		int packedLength = "".length();
		char cF = '\u0006';
		int i = -1;
		int key = 62;
		boolean lastPart = false;

		while (true) {
			i++;
			if (i >= packed.length()) { java.util.Arrays.fill(strs, j, strs.length, ""); break; }
			char ac[] = packed.substring(i, i + cF).toCharArray();

			int l = 0;
			do {
				ac[l] = (char) (ac[l] ^ ( key ^
					( l % 7 == 0 ?
						25 :
						l % 7 == 1 ?
							49 :
							l % 7 == 2 ?
								100 :
								l % 7 == 3 ?
									54 :
									l % 7 == 4 ?
										11 :
										l % 7 == 5 ?
											112 :
											22 )));
				l++;
			} while (l < ac.length);

			strs[j++] = new String(ac).intern();
			if ((i += cF) < packedLength) {

				// Each following chunk starts with its length
				cF = packed.charAt(i);
				continue;
			}
			if (lastPart) {
				break;
			}

			// The constants are packed in two parts, each with its own key
			lastPart = true;
			packed = "";
			packedLength = "".length();
			cF = '\u0006';
			i = -1;
			key = 59;
		}
		keys2 = strs;
		resources = Settings.getInstance();
	}
	
	/**
	 * Constructor
	 * 
	 * @param context application context.
	 * @param controller the controller that shows the views.
	 * @param columnModel specifies the columns that can be displayed.
	 * @param detailPanel the the panel to display the details of an individual item
	 * in the list.
	 */
	public BrowsePanel(AppContext context, EditController controller, ColumnModel columnModel,
		RecordEditorPanel detailPanel) {
		super(context, controller, columnModel, detailPanel);
		initViews();
	}
	
	/**
	 * Initialise the views.
	 */
	private void initViews() {

		// Prepare album view
		Database db =MainFrame.getSecondaryStore();
		if (db.isEnabled()) {
			resources.selectCollection(2);
			AppContext.setDatabase(db);
			albumView = new AlbumEditorPanel(frame);
		}

		// Prepare video view
		db = MainFrame.getTertiaryStore();
		if (db.isEnabled()) {
			resources.selectCollection(3);
			AppContext.setDatabase(db);
			videoView = new VideoEditorPanel(frame);
		}

		// Prepare book view
		db = MainFrame.getPrimaryStore();
		if (db.isEnabled()) {
			resources.selectCollection(1);
			AppContext.setDatabase(db);
			bookView = new BookEditorPanel(frame);
		}
	}

	/**
	 * Replace the list with the detail panel for the selected row.
	 */
	@Override
	public void close() {
		int mode = MainFrame.getMode();
		
		// Nothing to do if the detail panel is already shown
		if (isAncestorOf(detailPanel)) {
			return;
		}

		// Check that there is a selected row on which to execute the action
		// and then save any user changes to the current row
		if (table.getSelectedRowCount() <= 0) {
			return;
		}
		saveSelectedRows();
		int row = getRowCount2();
		MediaObject object = ((MediaTableModel) table.getModel()).getItem(row);

		// Get the current view state, set the scroll position and the selected row
		ViewState state = (ViewState) (frame.getDocumentModel().getCurrent());
		if (state != null) {
			state.viewPosition = scrollPane.getViewport().getViewPosition();
			state.selectedRow = row;
		}

		// Choose the correct detail panel
		if (object instanceof BookObject) {
			resources.selectCollection(1);
			AppContext.setDatabase(MainFrame.getPrimaryStore());
			detailPanel = bookView;
		} else if (object instanceof AlbumObject) {
			resources.selectCollection(2);
			AppContext.setDatabase(MainFrame.getSecondaryStore());
			detailPanel = albumView;
		} else if (object instanceof VideoObject) {
			resources.selectCollection(3);
			AppContext.setDatabase(MainFrame.getTertiaryStore());
			detailPanel = videoView;
		}
		detailPanel.resetForm();

		// Remove the list panel and add the detail panel
		remove(scrollPane);
		add(detailPanel);
		frame.validate();
		frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);

		// Load the item and update the frame
		detailPanel.showMedia(((MediaTableModel) table.getModel()).getItem(row));
		table.setActiveRow(row);
		frame.updateActions();
	}
	
	/**
	 * Show the list or the detail panel for the current view state.
	 */
	@Override
	public void reset() {
		int sessionFlag = MainFrame.getSessionFlag();
		
		// Apply the table display settings if there are items
		if (getIndex() > 0) {
			table.setGridVisible(resources.getBoolean(keys2[1]));
			table.setStriped(resources.getBoolean(keys2[4]));
			table.setRowHeaderEnabled(resources.getBoolean(keys2[10]));
			table.setColumnLinesVisible(resources.getBoolean(keys2[8]));
			table.refreshLayout();
		}

		// Choose the relevant view for the current state
		if (isAncestorOf(detailPanel)) {
			int row = -1;
			ViewState state = (ViewState) (frame.getDocumentModel().getCurrent());
			if (state != null) {
				row = state.selectedRow;

				// Attempt to find the current item in this session
				if (state.itemId != -1L) {
					int tempRow = ((MediaTableModel) table.getModel()).indexOf(state.itemId);
					if (tempRow != -1) {
						row = tempRow;

						// Record the new row
						state.selectedRow = row;
					}
				}
			}

			// Update the panel with the correct item
			if ((row != -1) && (row < getIndex())) {
				detailPanel.showMedia(getItemAt(row));
				table.setRowSelectionInterval(row, row);
			}

			if (sessionFlag == 0) {
				frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
				requestFocus();
				return;
			}
		}

		// Display the details of item 0 if only one item was returned
		if (!skipAutoOpen && (getIndex() == 1) && resources.getBoolean(keys2[13])) {
			if (!isAncestorOf(detailPanel)) {
				// opened as a chosen row is, so that the detail panel of the item's store shows it
				table.setRowSelectionInterval(0, 0);
				close();
				return;
			}
			detailPanel.showMedia(getItemAt(0));
			table.setActiveRow(0);
			frame.updateActions();
			return;
		} else {

			// Update the row headers and force them to paint
			rowHeader.revalidate();
			rowHeader.paintAll(rowHeader.getGraphics());

			// Scroll the table to the current view position
			ViewState state = (ViewState) (frame.getDocumentModel().getCurrent());
			if (state != null) {
				if (state.viewPosition == null) {
					state.viewPosition = new Point(0, 0);
				}
				scrollPane.getViewport().setViewPosition(state.viewPosition);

				// Highlight the current row if it exists
				int row = state.selectedRow;
				if (row == -1) {
					row = 0;
				}
				if (row < table.getRowCount()) {
					table.setRowSelectionInterval(row, row);
					table.scrollToRow(row, true);
				}

				if (sessionFlag == 0) {
					frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
					requestFocus();
					return;
				}
			}

			// Select the first row if one exists
			if (table.getRowCount() > 0) {
				table.setRowSelectionInterval(0, 0);
			}
			frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
			requestFocus();
		}
	}
	
	/**
	 * Handle the given action.
	 * Perform any required processing. Change the state if appropriate.
	 * 
	 * @param state the action state
	 * @return true if the event was handled, false otherwise.
	 */
	@Override
	public boolean applyCommand(ActionState state) {
		int sessionFlag = MainFrame.getSessionFlag();

		// Only handle the action while this panel is shown in the frame
		if (!frame.isAncestorOf(this)) {
			return false;
		}

		if (!isBusy()) {

			// Accept the action without processing it
			return true;
		}
		// the commands are blank: each item of the window is told by itself
		MainFrame items = (MainFrame) frame;
		Object id = state.getSource();

		// Get the session of the frame
		AppSession session = frame.getDocumentModel();

		// Reset the session if the action asks for it
		if (state.isRefresh()) {
			session.reset(true);
		}

		// Get current state and set the current item, so that it can be selected
		// after the action has been executed
		ViewState viewState = (ViewState) session.getCurrent();
		if (viewState == null) {

			// The action is not acceptable in any state
			return false;
		}
		viewState.itemId = state.getMediaId();

		if (id == items.reloadItem) {

			// Mark the view state and pass it to the controller
			viewState.needsReload = true;
			if (isAncestorOf(table)) {

				// Reselect the first row
				viewState.selectedRow = 0;
				viewState.setData(state.getSource());
			}
			controller.showView(viewState);
		}

		// Handle an action while the list is shown
		if (isAncestorOf(table)) {
			if (id == items.firstItem) {

				// Record the current scroll and selection
				if (viewState != null) {
					viewState.viewPosition = scrollPane.getViewport().getViewPosition();
					viewState.selectedRow = getRowCount2();
				}

				topRow: {

					// Replace the current view with the first view in the session
					if (session.getViewCount() != 1) {
						viewState = (ViewState) session.getFirst();
						viewState.viewPosition = new Point(0, 0);
						viewState.selectedRow = 0;
						controller.showView(viewState);
						if (sessionFlag == 0) {
							break topRow;
						}
					}

					// Show the marked view again from the top
					if (viewState.needsReload) {
						viewState.viewPosition = new Point(0, 0);
						viewState.selectedRow = 0;
						controller.showView(viewState);
						if (sessionFlag == 0) {
							break topRow;
						}
					}

					// Select top row
					viewState.viewPosition = new Point(0, 0);
					viewState.selectedRow = 0;
					if (table.getRowCount() > 0) {
						table.setRowSelectionInterval(viewState.selectedRow, viewState.selectedRow);
						scrollPane.getViewport().setViewPosition(viewState.viewPosition);
						requestFocus();
					}
				}
			}
			if (id == items.backItem) {

				// Record the current scroll and selection
				if (viewState != null) {
					viewState.viewPosition = scrollPane.getViewport().getViewPosition();
					viewState.selectedRow = getRowCount2();
				}

				// Show the previous view of the session
				controller.showView((ViewState) session.getPrevious());
			}
			if (id == items.forwardItem) {

				// Record the current scroll and selection
				if (viewState != null) {
					viewState.viewPosition = scrollPane.getViewport().getViewPosition();
					viewState.selectedRow = getRowCount2();
				}

				// Show the next view of the session
				controller.showView((ViewState) session.getNext());
			}
			return true;
		}

		// Handle an action while the detail panel is shown
		if (isAncestorOf(detailPanel)) {
			if (id == items.listItem) {

				// Clear the selection and stop a single result opening automatically
				clearSelection();
				skipAutoOpen = true;
				controller.showView(viewState);
			}
			if (id == items.previousItem) {
				int row = getRowCount2() - 1;
				viewState.selectedRow = row;
				detailPanel.showMedia(((MediaTableModel) table.getModel()).getItem(row));
				table.setActiveRow(row);
				table.setRowSelectionInterval(row, row);
				frame.updateActions();
			}
			if (id == items.nextItem) {
				int row = getRowCount2() + 1;
				viewState.selectedRow = row;
				detailPanel.showMedia(((MediaTableModel) table.getModel()).getItem(row));
				table.setActiveRow(row);
				table.setRowSelectionInterval(row, row);
				frame.updateActions();
			}
			return true;
		}
		return false;
	}

	
	/**
	 * Process an action generated by the table.
	 * 
	 * @param action the table action.
	 */
	@Override
	public void onAction(Action2 action) {
		int mode = MainFrame.getMode();
		int row = action.getRow();
		int currentMode = mode;
		int cmdId = action.getColumn();

		if (action.getSource() != rowHeader) {

			// Do not allow actions when in inline edit mode
			if (table.getEditingRow() != -1) {
				return;
			}

			// Record the current state so that it can be restored after the edit
			ViewState state = (ViewState) (frame.getDocumentModel().getCurrent());
			if (state != null) {
				state.viewPosition = scrollPane.getViewport().getViewPosition();
				state.selectedRow = row;
			}

			// Invoke the task via the controller
			controller.handleCommand(row, cmdId);
			return;
		}

		// Finish any edit that is in progress
		if (table.getEditingRow() != -1) {
			CellEditorBase editor = (CellEditorBase) table
				.getCellEditor(table.getEditingRow(), table.getEditingColumn());
			editor.stopCellEditing();
		}

		// Do not allow actions at header if still in edit mode
		if (table.getEditingRow() != -1) {
			return;
		}

		// Take available action depending on the command id
		switch (cmdId) {
		case 0:
			table.requestFocus();
			if (action.getClickCount() == 2) {
				this.frame.applyFilter((String) null);
				if (currentMode == 0) {
					break;
				}
			}
			return;
		case 1:
			break;
		default:
			return;
		}

		// Display the details view of the selected item
		saveSelectedRows();
		int selectedRow = getRowCount2();
		MediaObject item = ((MediaTableModel) table.getModel()).getItem(selectedRow);

		// Get the current view state, and set the scroll position and the selected row
		ViewState state = (ViewState) (this.frame.getDocumentModel().getCurrent());
		if (state != null) {
			state.viewPosition = scrollPane.getViewport().getViewPosition();
			state.selectedRow = row;
		}

		// Choose the correct detail panel
		if (!isAncestorOf(detailPanel)) {
			if (item instanceof BookObject) {
				resources.selectCollection(1);
				AppContext.setDatabase(MainFrame.getPrimaryStore());
				detailPanel = bookView;
			} else if (item instanceof AlbumObject) {
				resources.selectCollection(2);
				AppContext.setDatabase(MainFrame.getSecondaryStore());
				detailPanel = albumView;
			} else if (item instanceof VideoObject) {
				resources.selectCollection(3);
				AppContext.setDatabase(MainFrame.getTertiaryStore());
				detailPanel = videoView;
			}
			detailPanel.resetForm();

			// Add the detail panel and remove the list panel
			remove(scrollPane);
			add(detailPanel);
			this.frame.validate();
			this.frame.repaint(0, 0, this.frame.getSize().width, this.frame.getSize().height);
		}

		// Update the collection dialog control buttons
		detailPanel.showMedia(item); // this loads the item into the Editor panel
		table.setActiveRow(selectedRow);
		this.frame.updateActions();
	}
}
