/*
 * Shows a set of choices as a read-only text field with a toggle button. In multi-select mode,
 * which initComponents turns on and no shown method turns off, the button opens an owned window
 * under the field that holds a scrollable list. List selections are written into the text field
 * and forwarded as action events to listeners held through weak references. A combo box with the
 * same items serves the single-select branches. The updating flag mutes notifications while items
 * or selection are set in code, and the selection can be saved to and restored from Settings under
 * keys built from the component name.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;

//----------------------------------------------------------------
// Class

public class ListPopupField extends JComponent
implements ActionListener, FocusListener, ListSelectionListener
{

// ---------------------------------------------------------------
// Class Data

protected static Settings settings;

// ---------------------------------------------------------------
// Data Members

private JPanel panel;
/**
 * Created lazily on the first show and reused for every later show.
 */
private JWindow popup;
private JScrollPane scrollPane;
private DeletableList list;
private JTextField textField;
private LocalizedButton button;
private JComboBox combo;
/**
 * Holds WeakReference wrappers around ActionListeners; entries are never removed, and cleared
 * referents are skipped when events are forwarded.
 */
private Vector listeners;
/**
 * Cursor for selectNext in multi-select mode; -1 means the cursor sits before the first row.
 */
private int selectedIndex = -1;
private boolean multiSelect;
private boolean popupShown;
/**
 * focusLost hides the popup only while this is true; it is set through setPopupArmed and cleared
 * whenever the popup is hidden.
 */
private boolean popupArmed;
private boolean updating;
/**
 * Time in milliseconds when a focus loss last hid the popup; actionPerformed compares button
 * clicks against it.
 */
private long lastHideTime;


// ----------------------------------------------------------------
// Constructor

public ListPopupField()
{
	initComponents();
}

//----------------------------------------------------------------

//----------------------------------------------------------------
private static final String[] strings;
static {
	// Fills the ten-entry constant table used for icon names, a client property and settings key
	// parts; the second unpackStrings call appends at the count returned by the first.
	String[] result = new String[10];
	int count = unpackStrings("", 6, 71, result, 0);
	unpackStrings("", 8, 14, result, count);
	strings = result;
}

//----------------------------------------------------------------
// Splits a packed constant into length-prefixed parts and unmasks
// each part with the given key.
private static int unpackStrings(String packed, int firstLength, int key,
		String[] target, int count)
{
	// After the first part, each part is preceded by one char whose code gives its length. If the
	// input ends before a part starts, the rest of target is filled with empty strings.
	int partLength = firstLength;
	int pos = -1;
	while (true)
	{
		pos++;
		if (pos >= packed.length()) { java.util.Arrays.fill(target, count, target.length, ""); return count; }
		target[count++] = decode(packed.substring(pos, pos + partLength), key);
		pos += partLength;
		if (pos >= packed.length())
		{
			return count;
		}
		// The loop's pos++ then steps past this length char to the start of the part.
		partLength = packed.charAt(pos);
	}
}

//----------------------------------------------------------------
private static String decode(String masked, int key)
{
	char[] chars = masked.toCharArray();
	int pos = 0;
	do
	{
		int mask;
		switch (pos % 7)
		{
			case 0:
				mask = 51;
				break;
			case 1:
				mask = 35;
				break;
			case 2:
				mask = 56;
				break;
			case 3:
				mask = 78;
				break;
			case 4:
				mask = 77;
				break;
			case 5:
				mask = 54;
				break;
			default:
				mask = 79;
				break;
		}
		// Each char is XORed with the key combined with a mask that cycles with the position
		// modulo 7, so the same call applied twice restores the input.
		chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		pos++;
	}
	while (pos < chars.length);
	return new String(chars).intern();
}

//----------------------------------------------------------------
private void initComponents()
{
   // The static field is reassigned by every instance; it points to the same Settings instance
   // each time.
   settings = Settings.getInstance();
	this.multiSelect = true;
	this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

	textField = new JTextField();
	textField.setEditable(false);
	panel.add(textField);

	button = new LocalizedButton(settings.getIcon(strings[3]));
	button.putClientProperty(strings[7], strings[5]);
	button.setIconTextGap(0);
	button.setMargin(new Insets(0, 0, 0, 0));
	button.setFocusPainted(false);
	button.setDefaultCapable(false);
	button.addActionListener(this);
	panel.add(button);

	this.add(panel);

	this.list = new DeletableList();
	// Matching the text field's background lets the dropped list look like part of the field.
	list.setBackground(textField.getBackground());
	list.addListSelectionListener(this);
	scrollPane = new JScrollPane(list);

	popupShown = false;
	popupArmed = false;
	combo = new JComboBox();
	combo.addActionListener(this);
	list.setFont(combo.getFont());
	listeners = new Vector();
	updating = false;

	// The hierarchy bounds listener is told when an ancestor moves or resizes.
	this.addHierarchyBoundsListener(new AncestorBoundsListener(this));
}

// ---------------------------------------------------------------
public String getText()
{
	return textField.getText();
}

// ---------------------------------------------------------------
public int getCount()
{
	int result;

	if (multiSelect)
	{
		result = list.getModel().getSize();
	}
	else
	{
		result = combo.getItemCount();
	}
	return result;
}

// ---------------------------------------------------------------
public void setBounds(Rectangle newBounds)
{
	super.setBounds(newBounds);
}

// ---------------------------------------------------------------
public void setBounds(int x, int y, int width, int height)
{
	// The text field's preferred width is the total width minus the button's width, and its height
	// is one less than the button's; for example a 200-wide field with a 24x22 button gives the
	// text field 176x21.
	panel.setBounds(x, y, width, height);

	Dimension dim = button.getPreferredSize();
	Dimension tdim = new Dimension();
	tdim.width = width - dim.width;
	tdim.height = dim.height - 1;
	textField.setPreferredSize(tdim);

	// The combo gets the same bounds, so getPreferredSize reflects the current width.
	combo.setBounds(x, y, width, height);
	combo.setPreferredSize(new Dimension(width, height));

	super.setBounds(x, y, width, height);
}

// ---------------------------------------------------------------
public Dimension getPreferredSize()
{
	// Uses the combo's preferred size, raised to the button's height when the button is taller.
	Dimension dim = button.getPreferredSize();
	Dimension cdim = combo.getPreferredSize();
	if (dim.height > cdim.height)
	{
		cdim.height = dim.height;
	}
	return cdim;
}

// ---------------------------------------------------------------
public void setEditable(boolean newState)
{
	textField.setEditable(newState);
	combo.setEditable(newState);
}

// ---------------------------------------------------------------
public void setPopupShown(boolean visible)
{
	popupShown = visible;
	setPopupVisible(visible);
}

// ---------------------------------------------------------------
public boolean isPopupShown()
{
	return popupShown;
}

// ---------------------------------------------------------------
public void setToolTipText(String text)
{
	textField.setToolTipText(text);
	super.setToolTipText(text);
}

// ---------------------------------------------------------------
public void setItems(Vector list)
{
	// The same Vector feeds both the list and the combo, so they stay in step. The updating flag
	// blocks forwarding of the resulting events, but valueChanged still refreshes the text.
	updating = true;
	this.list.setListData(list);
	combo.setModel(new DefaultComboBoxModel(list));
	updating = false;
}

// ---------------------------------------------------------------
public void clearItems()
{
	updating = true;
	combo.removeAllItems();
	list.setModel(new DefaultListModel());
	updating = false;
}

// ---------------------------------------------------------------
public int getSelectionCount()
{
	if (multiSelect)
	{
		return list.getSelectedIndices().length;
	}
	else if (combo.getSelectedIndex() == -1)
	{
		return 0;
	}
	else
	{
		return 1;
	}
}

// ---------------------------------------------------------------
public int getSelectedIndex()
{
	int result;

	if (multiSelect)
	{
		// In multi-select mode this returns the selectNext cursor, not the list's own selection.
		result = selectedIndex;
	}
	else
	{
		result = combo.getSelectedIndex();
	}
	return result;
}

// ---------------------------------------------------------------
public void setSelectedIndex(int index)
{
	this.selectedIndex = index;
	if (!multiSelect)
	{
		updating = true;
		combo.setSelectedIndex(index);
		updating = false;
	}
}

// ---------------------------------------------------------------
public void setSelectedValue(Object value)
{
	// Selects the value without scrolling, then sets the cursor to the list's lowest selected
	// index, or -1 when the value is absent. The list selection change is forwarded to listeners
	// because updating is false here.
	list.setSelectedValue(value, false);
	setSelectedIndex(list.getSelectedIndex());
}

// ---------------------------------------------------------------
public void resetSelection()
{
	selectedIndex = -1;
}

// ---------------------------------------------------------------
public boolean selectNext()
{
	// Walks the cursor to the next selected row. With rows 1 and 4 selected, successive calls stop
	// at 1 and then at 4 and return true. The next call passes the max selection index, returns
	// false and resets the cursor to -1. Single-select mode yields the combo index once, then
	// false.
	boolean result = false;

	if (multiSelect)
	{
		selectedIndex++;
		while (selectedIndex <= list.getMaxSelectionIndex())
		{
			if (list.isSelectedIndex(selectedIndex))
			{
				result = true;
				break;
			}
			selectedIndex++;
		}

		// Back to base 0 for next time we're called
		if (!result)
		{
			selectedIndex = -1;
		}
	}
	else
	{
		if (selectedIndex == -1)
		{
			selectedIndex = combo.getSelectedIndex();
			result = true;
		}
		else
		{
			result = false;
			selectedIndex = -1;
		}
	}
	return result;
}

// ---------------------------------------------------------------
public void setPopupVisible(boolean visible)
{
	if (multiSelect)
	{
		if (visible)
		{
			if (popup == null)
			{
				// The popup is owned by the enclosing window, and the focus listener is attached
				// only on this first creation, so it is never registered twice.
				popup = new JWindow(MainFrame.findAncestorWindow(this));
				popup.getContentPane().setLayout(new BorderLayout());
				popup.getContentPane().add(scrollPane);
				list.addFocusListener(this);
			}

			// Set the size
			Point pos = textField.getLocation();
			// Converts the text field's location to screen coordinates. The popup is placed just
			// below this component, at its width and at the list's full preferred height.
			SwingUtilities.convertPointToScreen(pos, this);
			Rectangle bounds = this.getBounds();
			Rectangle popupBounds = new Rectangle(pos.x,
					pos.y + bounds.height, bounds.width,
					list.getPreferredSize().height);

			// Make sure it's vertically visible on the screen.
			Dimension screenSize = ScreenSize.getCombinedScreenSize();
			int end = popupBounds.y + popupBounds.height;
			// Trims the height so the popup ends at the bottom of the combined screen area.
			if (end > screenSize.height)
			{
				popupBounds.height -= (end - screenSize.height);
			}
			// Round down to nearest multiple of one line height to
			// avoid a partial line.
			if (list.getModel().getSize() > 0)
			{
				// Only runs when the list has rows, since a row's cell bounds are needed. For
				// example, a height of 100 with 16-pixel rows becomes 96.
				popupBounds.height = popupBounds.height
						/ list.getCellBounds(0, 0).height
						* list.getCellBounds(0, 0).height;
			}
			popup.setBounds(popupBounds);
			button.setIcon(settings
					.getIcon(strings[1]));
			popup.setVisible(true);
			popupShown = true;
			this.popup.requestFocus();

			// Queues FocusRunnable on the event thread, so it runs after the events already
			// pending.
			SwingUtilities.invokeLater(new FocusRunnable(this));
		}
		else
		{
			// Disarming here means later focus changes are ignored until the popup is armed again.
			popupArmed = false;
			popupShown = false;
			button.setIcon(settings
					.getIcon(strings[2]));
			if (popup != null)
			{
				popup.setVisible(false);
			}
		}
	}
	else
	{
		if (visible)
		{
			combo.showPopup();
		}
		else
		{
			combo.hidePopup();
		}
	}
}

// ---------------------------------------------------------------
public void restoreSelection()
{
	// Without a component name there is no key, so nothing is restored.
	if (getName() == null)
	{
		return;
	}
	int selectionIndex = settings
			.getInt(strings[8] + getName()
					+ strings[6], 0);

	// Fall back to the first item if the saved index is out of range.
	if (selectionIndex >= combo.getItemCount())
	{
		// A saved index past the end falls back to 0; for example, a saved index of 5 with 3 items
		// becomes 0.
		selectionIndex = 0;
	}
	if (combo.getItemCount() > 0)
	{
		// Selecting the combo while updating is true keeps this restore from reaching listeners.
		updating = true;
		combo.setSelectedIndex(selectionIndex);
		updating = false;
	}

	String text = settings.getString(strings[8] + getName());
	if ((text == null) || (text.equals("")))
	{
		if (list.getModel().getSize() > 0)
		{
			// When no text was saved, the first list item is used as the selection.
			text = (String) list.getModel().getElementAt(0);
		}
		else
		{
			text = "";
		}
	}

	// Update displayed text
	textField.setText("");

	// Count the separated values
	int count = 0;
	if (!text.equals(""))
	{
		count = 1;
		int index = 0;
		while (true)
		{
			index = text.indexOf("", index);
			if (index == -1)
			{
				break;
			}
			count++;
			index++;
		}
	}

	// Now convert the values to selection indices
	list.clearSelection();

	int[] indices = new int[count];
	for (int row = 0; row < count; row++)
	{
		int index = text.indexOf("");
		String value;
		if (index == -1)
		{
			value = text;
		}
		else
		{
			value = text.substring(0, index);
			text = text.substring(index + 1);
		}

		// Find the selection for this name
		for (int i = 0; i < this.getCount(); i++)
		{
			if (list.getModel().getElementAt(i).equals(value))
			{
				// A value with no match leaves its slot at 0, so that slot selects the first row.
				indices[row] = i;
				break;
			}
		}
	}

	// Setting the indices fires valueChanged, which rewrites the text field and notifies
	// listeners.
	list
			.setSelectedIndices(indices);
}

// ---------------------------------------------------------------
public void saveSelection()
{
	// No name = not allowed to remember our selection
	if (getName() == null)
	{
		return;
	}

	// Save the current text
	settings.setString(strings[4] + getName(),
			textField.getText());

	// Save the combo's selected index
	settings.setInt(strings[8] + getName()
			+ strings[9], combo
			.getSelectedIndex());
}

//---------------------------------------------------------------
public void selectAll()
{
	list.setSelectionInterval(0, getCount() - 1);
}

// ---------------------------------------------------------------
public void addActionListener(ActionListener listener)
{
	// Only a weak reference is kept, so a listener with no other strong reference can be collected
	// and then silently skipped.
	listeners.addElement(new WeakReference(listener));
}

// ---------------------------------------------------------------
// ActionListener Interface Implementation

// ---------------------------------------------------------------
public void actionPerformed(ActionEvent action)
{
	action.getActionCommand();
	Component source = (Component) action.getSource();
	if (source == button)
	{
		// Toggle the popup's state
		if (isPopupShown())
		{
			setPopupVisible(false);
		}
		else
		{
			// Don't reshow if it's just got closed
			Date now = new Date();
			// Ignores a click within 300 ms of a focus-driven hide. Pressing the button can take
			// focus from the popup and hide it, and without this guard the same click would reopen
			// it; for example, a hide at time t and a click at t+120 ms does nothing.
			if (now.getTime() - lastHideTime > 300)
			{
				setPopupVisible(true);
			}
		}
	}
	else if (source == combo)
	{
		// Forward this on, if it's from the combo
		if (!updating)
		{
			if (listeners.size() > 0)
			{
				// Re-issues the combo's event with this component as the source, the original
				// event id and an empty command.
				ActionEvent event = new ActionEvent(this, action.getID(), "");
				for (int i = 0; i < listeners.size(); i++)
				{
					WeakReference reference = (WeakReference) listeners
							.elementAt(i);
					ActionListener listener = (ActionListener) reference.get();
					if (listener != null)
					{
						listener.actionPerformed(event);
					}
				}
			}
		}
	}
}

// ---------------------------------------------------------------
protected void updateText()
{
	// Update the displayed text
	String text = "";
	if (list.getModel().getSize() > 0)
	{
		Object[] items = list.getSelectedItems();
		for (int i = 0; i < items.length; i++)
		{
			if (i > 0)
			{
				text += "";
			}
			text += items[i];
		}
	}
	textField.setText(text);
	// Resetting the caret and scroll offset keeps the start of a long joined text in view.
	textField.setCaretPosition(0);
	textField.setScrollOffset(0);
}

// ---------------------------------------------------------------
// FocusListener Interface Implementation

// ---------------------------------------------------------------
public void focusGained(FocusEvent event)
{
}

// ---------------------------------------------------------------
public void focusLost(FocusEvent event)
{
	// Only a temporary focus loss while armed and shown hides the popup, and the hide time
	// recorded here feeds the button's 300 ms guard.
	if (!popupArmed)
	{
		return;
	}

	// See if it's the popup that's lost focus
	if (event.isTemporary())
	{
		if (isPopupShown())
		{
			setPopupVisible(false);
			lastHideTime = (new Date()).getTime();
		}
	}
}

// ---------------------------------------------------------------
// ListSelectionListener Interface Implementation

// ---------------------------------------------------------------
public void valueChanged(ListSelectionEvent e)
{
	// The text is refreshed on every selection change, but listeners are told only when the change
	// did not come from code that set updating.
	updateText();

	// Forward this on to the listeners
	if (!updating)
	{
		if (listeners.size() > 0)
		{
			ActionEvent event = new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, "");
			for (int i = 0; i < listeners.size(); i++)
			{
				WeakReference reference = (WeakReference) listeners.elementAt(i);
				ActionListener listener = (ActionListener) reference.get();
				if (listener != null)
				{
					listener.actionPerformed(event);
				}
			}
		}
	}
}

// ---------------------------------------------------------------
static DeletableList getList(ListPopupField field)
{
	// Gives other code in the package access to the private list.
	return field.list;
}

// ---------------------------------------------------------------
static boolean setPopupArmed(ListPopupField field, boolean armed)
{
	// Returns its argument, so a call can be used inside an expression.
	field.popupArmed = armed;
	return armed;
}
}
