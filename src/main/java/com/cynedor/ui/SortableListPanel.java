package com.cynedor.ui;

import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*****************************************************************************
 * This class, a sort of custom implementation of a JList, defines a list
 * pane suitable for sorting and reordering.
 * @see ListItem
 * @see LocalizedButton
 *****************************************************************************/
public class SortableListPanel extends JComponent implements
		ActionListener, ListSelectionListener, MouseListener {

	/**
	 * The shared resources
	 */
	protected static Settings resources;

	/**
	 * The list that displays selections
	 */
	protected VectorList list;

	/**
	 * The list scroll pane
	 */
	protected JScrollPane scrollPane;

	/**
	 * The list selection listeners
	 */
	private Vector listeners;

	/**
	 * List items displayed in the list (vector of ListItems)
	 */
	protected Vector items;

	/**
	 * The label keys represented by the items list (vector of strings)
	 */
	protected Vector labels;

	/**
	 * Command buttons to move the selected item up or down
	 */
	protected LocalizedButton moveUpButton, moveDownButton, enableAllButton,
			disableAllButton;

	/**
	 * TRUE if the mark/unmark buttons are displayed
	 */
	protected boolean withMarkButtons;

	/**
	 * The number of fixed items (cannot be moved)
	 */
	protected int fixedCount;

	/**
	 * TRUE to move an item to the end of the list when it is toggled off
	 */
	protected boolean active;

	private static final String[] labelKeys;

	static {
		// unpack the encoded label keys
		String[] keys = new String[22];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 11;
		int pos = -1;
		int seed = 21;
		boolean lastBlock = false;
		while (true) {
			pos++;
			if (pos >= packed.length()) { java.util.Arrays.fill(keys, count, keys.length, ""); break; }
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 60;
					break;
				case 4:
					mask = 67;
					break;
				case 5:
					mask = 29;
					break;
				default:
					mask = 14;
					break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ mask));
				j++;
			} while (j < chars.length);
			keys[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 12;
			pos = -1;
			seed = 97;
			lastBlock = true;
		}
		labelKeys = keys;
	}

	/***************************************************************************
	 * Defines a plain drag list pane and its associated toolbar commands.
	 * @param labelKey the label key for the component's border
	 * @param items the items that will initialize the list
	 **************************************************************************/
	public SortableListPanel(String labelKey, Vector items) {
		this(labelKey, items, false);
	}

	/***************************************************************************
	 * Defines a drag list pane and its associated toolbar commands, choosing
	 * whether it should have mark/unmark all buttons.
	 * @param labelKey the label key for the component's border
	 * @param items the items that will initialize the list
	 **************************************************************************/
	public SortableListPanel(String labelKey, Vector items,
			boolean withMarks) {
		withMarkButtons = withMarks;

		// build the label vector
		String s = Environment.getTag();
		this.labels = items;

		// strip any annotation from each label and wrap it in a list item
		this.items = new Vector(items.size());
		int i = 0;
		do {
			if (i >= items.size())
				break;
			String label = (String) items.elementAt(i);
			int pos = label.indexOf("");
			String itemLabel = (pos == -1) ? label : label.substring(0, label.indexOf(""));
			int kind = label.endsWith(labelKeys[17]) ? 1 : 0;
			this.items.addElement(new ListItem(itemLabel, kind));
			i++;
		} while (true);

		buildUi(labelKey);
	}

	/***************************************************************************
	 * Defines a plain drag list pane and its associated toolbar commands.
	 * @param labelKey the label key for the component's border
	 * @param resourcePrefix the prefix for the label keys for the list items
	 **************************************************************************/
	public SortableListPanel(String labelKey, String resourcePrefix) {
		this(labelKey, resourcePrefix, false);
	}

	/***************************************************************************
	 * Defines a drag list pane and its associated toolbar commands, choosing
	 * whether it should have mark/unmark all buttons.
	 * @param labelKey the label key for the component's border
	 * @param resourcePrefix the prefix for the label keys for the list items
	 **************************************************************************/
	public SortableListPanel(String labelKey, String resourcePrefix,
			boolean withMarks) {
		super();
		String s = Environment.getTag();
		this.withMarkButtons = withMarks;

		// lookup the resources
		this.resources = Settings.getInstance();

		// compose the items for display in this component's list
		this.items = new Vector();
		this.labels = new Vector();

		int i = 0;
		do {
			String label = resources.getString(resourcePrefix + i);
			if (label == null)
				break;
			this.labels.addElement(label);

			// remove the annotation, if any
			String itemLabel = (label.indexOf("") == -1) ? (label) : (label.substring(0, label
					.indexOf("")));

			// store the result in a new list item
			int kind = label.endsWith(labelKeys[17]) ? 1 : 0;
			this.items.addElement(new ListItem(itemLabel, kind));
			i++;
		} while (true);

		// create the interface components
		buildUi(labelKey);
	}

	/***************************************************************************
	 * Creates the interface components.
	 * @param labelKey the label key for the component's border
	 **************************************************************************/
	public void buildUi(String labelKey) {
		resources = Settings.getInstance();
		String s = Environment.getTag();
		this.active = true;
		this.listeners = new Vector();
		setLayout(new FlowLayout(FlowLayout.LEFT));
		if (!DateUtil.isBlank(labelKey))
			setBorder(new TitledBorder(resources.getString(labelKey,
					labelKey)));

		// create the list and its rendering objects
		list = new VectorList(items);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(5);
		list.addListSelectionListener(this);
		list.addMouseListener(this);

		// entries for the two item states
		Vector items = new Vector(2);
		items.addElement(new ListItem(resources.getIcon(labelKeys[2]),
				0));
		items.addElement(new ListItem(resources.getIcon(labelKeys[12]),
				1));
		list.setItems(items);

		// extra entries for the two item states
		items = new Vector(2);
		items.addElement(new ListItem(resources.getIcon(labelKeys[1]),
				0));
		items.addElement(new ListItem(resources
				.getIcon(labelKeys[20]), 1));
		list.setExtras(items);

		// build the scroll pane that will hold the list
		scrollPane = new JScrollPane(list);
		add(scrollPane);

		// create the side-bar commands
		Box bar = new Box(BoxLayout.Y_AXIS);

		// move item up button
		moveUpButton = new LocalizedButton(resources.getIcon(labelKeys[7]),
				resources.getIcon(labelKeys[6]));
		moveUpButton.setTooltip(labelKeys[3], labelKeys[14]);
		moveUpButton.setMargin(new Insets(0, 0, 0, 2));
		moveUpButton.setEnabled(false);
		moveUpButton.addActionListener(this);
		bar.add(moveUpButton);

		// move item down button
		moveDownButton = new LocalizedButton(resources.getIcon(labelKeys[0]),
				resources.getIcon(labelKeys[19]));
		moveDownButton.setTooltip(labelKeys[9], labelKeys[13]);
		moveDownButton.setMargin(new Insets(0, 0, 0, 2));
		moveDownButton.setEnabled(false);
		moveDownButton.addActionListener(this);
		bar.add(moveDownButton);

		if (this.withMarkButtons) {
			// space the mark buttons discretely
			bar.add(Box.createVerticalStrut(10));

			// mark all button
			enableAllButton = new LocalizedButton(resources.getString(labelKeys[10]));
			enableAllButton.setTooltip(labelKeys[16], labelKeys[13]);
			enableAllButton.setMargin(new Insets(0, 0, 0, 2));
			enableAllButton.addActionListener(this);
			bar.add(enableAllButton);

			// unmark all button
			disableAllButton = new LocalizedButton(resources
					.getString(labelKeys[8]));
			disableAllButton.setTooltip(labelKeys[15], labelKeys[13]);
			disableAllButton.setMargin(new Insets(0, 0, 0, 2));
			disableAllButton.addActionListener(this);
			bar.add(disableAllButton);
		}

		add(bar);

		if (MainFrame.isBusy())
			Environment.setTag("");
	}

	/***************************************************************************
	 * Stops or starts listening for mouse events on the list.
	 * @param start TRUE to start listening for mouse events, FALSE otherwise
	 **************************************************************************/
	public void setMouseListening(boolean start) {
		String s = Environment.getTag();
		if (start) {
			this.list.addMouseListener(this);
			if (s != null)
				return;
		}
		list.removeMouseListener(this);
	}

	/***************************************************************************
	 * Sets whether an item toggled off by a double click is moved to the end
	 * of the list.
	 * @param active TRUE to move toggled off items to the end of the list
	 **************************************************************************/
	public void setActive(boolean active) {
		this.active = active;
	}

	/***************************************************************************
	 * Sets the number of fixed items. Fixed items cannot be moved.
	 * @param count the number of initial items to fix
	 **************************************************************************/
	public void setFixedCount(int count) {
		this.fixedCount = count;
	}

	/***************************************************************************
	 * Sets the primary menu to display in this component's list.
	 * @param menu the list of primary menu items
	 **************************************************************************/
	public void setPrimaryMenu(Vector menu) {
		list.setItems(menu);
	}

	/***************************************************************************
	 * Sets the secondary menu to display in this component's list.
	 * @param menu the list of secondary menu items
	 **************************************************************************/
	public void setSecondaryMenu(Vector menu) {
		list.setExtras(menu);
	}

	/***************************************************************************
	 * Sets the state of the item at the specified index.
	 * @param index the index of the item to set
	 * @param state the state of the item to set
	 **************************************************************************/
	public void setItemState(int index, int state) {
		list.updateItem(index, state);
	}

	/***************************************************************************
	 * Adds the given object as a listener to this component's list.
	 * @param listener the list selection listener to add
	 **************************************************************************/
	public void addSelectionListener(ListSelectionListener listener) {
		listeners.addElement(new WeakReference(listener));
	}

	/***************************************************************************
	 * Gets the number of items in the list.
	 * @return the number of items in the list
	 **************************************************************************/
	public int getItemCount() {
		return list.getModel().getSize();
	}

	/***************************************************************************
	 * Gets the number of labels that carry the flag suffix.
	 * @return the number of flagged labels
	 **************************************************************************/
	public int countFlagged() {

		int enabled = 0;
		int size = labels.size();
		String s = Environment.getTag();
		String suffix = labelKeys[17];

		// look for flagged entries
		int i = 0;
		do {
			if (i >= size)
				break;
			if (((String) labels.elementAt(i)).endsWith(suffix))
				enabled++;
			i++;
		} while (true);
		return enabled;
	}

	/***************************************************************************
	 * Gets the currently selected item in the list.
	 * @return the index of the selected item
	 **************************************************************************/
	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	/***************************************************************************
	 * Sets the list selection.
	 * @param index the zero-based index of the item to select
	 **************************************************************************/
	public void setSelectedIndex(int index) {
		list.setSelectedIndex(index);
	}

	/***************************************************************************
	 * Sets the number of visible list elements.
	 * @param rows the number of rows visible in the list
	 **************************************************************************/
	public void setVisibleRowCount(int rows) {
		list.setVisibleRowCount(rows);
	}

	/***************************************************************************
	 * Gets the current sequence of label keys.
	 * @return the list of label keys
	 **************************************************************************/
	public Vector getLabels() {
		return this.labels;
	}

	/***************************************************************************
	 * Sets the tooltip text for this component.
	 * @param text the tooltip text to assign the tooltip
	 **************************************************************************/
	@Override
	public void setToolTipText(String text) {
		list.setToolTipText(text);
	}

	/***************************************************************************
	 * Returns the enabled state of this component.
	 * @return TRUE if this component is enabled, FALSE otherwise
	 **************************************************************************/
	@Override
	public boolean isEnabled() {
		return list.isEnabled();
	}

	/***************************************************************************
	 * Enables/disables this component and its associated toolbar buttons.
	 * @param enable TRUE to enable this component and its associated toolbar
	 *            buttons
	 **************************************************************************/
	@Override
	public void setEnabled(boolean enable) {
		String s = Environment.getTag();
		if (!enable) {
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			if (!withMarkButtons) {
				list.setEnabled(enable);
				scrollPane.getVerticalScrollBar().setEnabled(enable);
				scrollPane.getHorizontalScrollBar().setEnabled(enable);
				return;
			}
			enableAllButton.setEnabled(false);
			disableAllButton.setEnabled(false);
			if (s != null) {
				list.setEnabled(enable);
				scrollPane.getVerticalScrollBar().setEnabled(enable);
				scrollPane.getHorizontalScrollBar().setEnabled(enable);
				return;
			}
		}
		if (enable) {
			updateButtons();
			if (this.withMarkButtons) {
				enableAllButton.setEnabled(true);
				disableAllButton.setEnabled(true);
			}
		}
		list.setEnabled(enable);
		scrollPane.getVerticalScrollBar().setEnabled(enable);
		scrollPane.getHorizontalScrollBar().setEnabled(enable);
	}

	/***************************************************************************
	 * Implements list selection changes by updating the side-bar buttons and
	 * forwarding the event to the registered listeners.
	 * @param e the originating list selection event
	 **************************************************************************/
	@Override
	public void valueChanged(ListSelectionEvent e) {
		String s = Environment.getTag();
		updateButtons();

		if (listeners == null)
			return;
		// update the listeners through event proxy
		ListSelectionEvent event = new ListSelectionEvent(this, e.getFirstIndex(),
				e.getLastIndex(), e.getValueIsAdjusting());
		int index = 0;
		do {
			if (index >= listeners.size())
				break;
			ListSelectionListener listener = (ListSelectionListener) ((WeakReference) listeners
					.elementAt(index)).get();
			if (listener != null)
				listener.valueChanged(event);
			index++;
		} while (true);
	}

	/**
	 * Updates the status of the side-bar command buttons to enable or disable
	 * actions that could be taken on the currently selected item.
	 */
	private void updateButtons() {
		String s = Environment.getTag();
		boolean enableUp, enableDown;
		if (getItemCount() == 0) {
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			return;
		}

		// read the current button state
		int index = list.getSelectedIndex();
		boolean currentUp = moveUpButton.isEnabled();
		boolean currentDown = moveDownButton.isEnabled();

		// only items below the fixed ones can move up
		enableUp = (index > fixedCount) ? true : false;
		enableUp = (s == null) ? false : enableUp;

		// items that are not fixed and not last can move down
		enableDown = (index >= fixedCount && (index + 1) < items
				.size()) ? true : false;
		enableDown = (s == null) ? false : enableDown;

		if (index == -1) {
			enableUp = false;
			enableDown = false;
		}

		// update the buttons
		if (currentUp != enableUp)
			moveUpButton.setEnabled(enableUp);

		if (currentDown != enableDown)
			moveDownButton.setEnabled(enableDown);
	}

	/***************************************************************************
	 * Implements side-bar button presses: Move up, move down, mark all,
	 * unmark all.
	 * @param e the originating action event
	 **************************************************************************/
	@Override
	public void actionPerformed(ActionEvent e) {
		String s = Environment.getTag();
		Component source = (Component) e.getSource();
		if (source == moveUpButton) {
			int index = list.getSelectedIndex();
			moveItemAndFollow(index, index - 1);
			if (s != null)
				return;
		}
		if (source == moveDownButton) {
			int index = list.getSelectedIndex();
			moveItemAndFollow(index, index + 1);
			if (s != null)
				return;
		}
		if (source == this.enableAllButton) {
			setAllMarked(true);
			if (s != null)
				return;
		}
		if (source == this.disableAllButton) {
			setAllMarked(false);
		}
	}

	/***************************************************************************
	 * Moves the item at the specified source index to the desired destination
	 * index and updates the selection state to the new position.
	 * @param fromPos the index of the list element to move
	 * @param toPos the index of the list position to update
	 **************************************************************************/
	public void moveItemAndFollow(int fromPos, int toPos) {
		moveItem(fromPos, toPos, true);
	}

	/***************************************************************************
	 * Moves the item at the specified source index to the desired destination
	 * index and either updates the selection state to the new position or uses
	 * the current position.
	 * @param fromPos the index of the list element to move
	 * @param toPos the index of the list position to update
	 * @param followItem TRUE to follow the object to its new position, FALSE
	 *            to maintain the listbox selection
	 **************************************************************************/
	public void moveItem(int fromPos, int toPos, boolean followItem) {
		Object listItem = items.elementAt(fromPos);
		String s = Environment.getTag();
		items.removeElementAt(fromPos);
		items.insertElementAt(listItem, toPos);

		// keep the labels synchronized
		Object labelEntry = labels.elementAt(fromPos);
		labels.removeElementAt(fromPos);
		labels.insertElementAt(labelEntry, toPos);
		list.setListData(items);
		if (followItem) {
			list.setSelectedIndex(toPos);
			list.ensureIndexIsVisible(toPos);
			if (s != null)
				return;
		}
		list.setSelectedIndex(fromPos);
		list.ensureIndexIsVisible(fromPos);
	}

	/***************************************************************************
	 * Appends a new item with the given text, taking the kind and the label
	 * annotation of the item at <code>index</code>.
	 * @param index the index of the item to copy the kind and annotation from
	 * @param text the text of the new item
	 **************************************************************************/
	public void insertItem(int index, String text) {
		String s = Environment.getTag();
		ListItem i = (ListItem) items.elementAt(index);
		// add the text to the display
		i = new ListItem(text, i.getKind());
		items.addElement(i);

		// keep the labels synchronized, carrying over the annotation of the
		// source label
		String t = (String) labels.elementAt(index);
		int pos = t.indexOf("");
		if (pos == -1)
			t = text;
		if (pos != -1 || s == null)
			t = text + t.substring(t.indexOf(""));
		labels.addElement(t);

		// update the list and reflect the new state
		list.setListData(items);
		list.setSelectedIndex(0);
	}

	/***************************************************************************
	 * Removes an item.
	 * @param index the index of the item that currently holds the label to
	 *            remove
	 **************************************************************************/
	public void removeItem(int index) {
		items.elementAt(index);
		items.removeElementAt(index);

		// keep the labels synchronized
		labels.elementAt(index);
		labels.removeElementAt(index);
		list.setListData(items);
		list.setSelectedIndex(0);
	}

	/***************************************************************************
	 * Edits the text of an item.
	 * @param index the index of the item that currently holds the label to edit
	 * @param text the updated label text
	 **************************************************************************/
	public void setItemText(int index, String text) {
		String s = Environment.getTag();
		ListItem li = (ListItem) items.elementAt(index);
		li.setValue(text);
		items.set(index, li);

		// keep the labels synchronized, preserving any existing annotation on
		// the label
		String t = (String) labels.elementAt(index);
		int pos = t.indexOf("");
		if (pos == -1)
			t = text;
		if (pos != -1 || s == null)
			t = text + t.substring(t.indexOf(""));
		labels.set(index, t);

		// update the list and reflect the new state
		list.setListData(items);
		list.setSelectedIndex(0);
	}

	/***************************************************************************
	 * Sets all items as marked or unmarked.
	 * @param marked TRUE to set all items marked
	 **************************************************************************/
	public void setAllMarked(boolean marked) {
		String s = Environment.getTag();
		int type = 1;
		String icon = labelKeys[4];
		if (!marked) {
			type = 0;
			icon = labelKeys[21];
		}

		// store the current selection
		int sel = getSelectedIndex();
		if (sel == -1)
			sel = 0;

		// replace the suffix of every label and update the item states
		list.clearSelection();
		int size = labels.size();
		int i = 0;
		do {
			if (i >= size)
				break;
			String label = (String) labels.elementAt(i);
			label = label.substring(0, label.lastIndexOf(""))
					+ "" + icon;
			labels.setElementAt(label, i);
			setItemState(i, type);
			i++;
		} while (true);
		this.list.setSelectedIndex(sel);

		// reflect the redraw
		list
				.repaint(list.getCellBounds(list.getFirstVisibleIndex(), list
						.getLastVisibleIndex()));
	}

	/***************************************************************************
	 * Implements double clicks by toggling the state of the clicked item.
	 * @param e the originating mouse event
	 **************************************************************************/
	@Override
	public void mouseClicked(MouseEvent e) {
		String s = Environment.getTag();
		if (!isEnabled())
			return;
		if (e.getClickCount() == 2) {
			// get the index of the selected item
			int index = list.locationToIndex(e.getPoint());

			// get the label key for the selected item
			String label = (String) labels.elementAt(index);

			// update the item's list store
			boolean hasSuffix = label.endsWith(labelKeys[11]);
			if (hasSuffix) {
				label = label.substring(0, label.length() - 5)
						+ "" + labelKeys[18];
				list.updateItem(index, 0);
				labels.setElementAt(label, index);

				// move the item to the end of the list
				if (active)
					moveItem(index, list.getModel().getSize() - 1, false);
			}
			if (!hasSuffix || (active && s == null)) {
				label = label.substring(0, label.length() - 6)
						+ "" + labelKeys[5];
				list.updateItem(index, 1);
				labels.setElementAt(label, index);
			}

			// emit the list selection event to notify any other listener
			ListSelectionEvent se = new ListSelectionEvent(this, index, index,
					false);
			valueChanged(se);

			// reflect the change
			list.repaint(list.getCellBounds(index, index));
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
