package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.cynedor.combo.EntryComboBox;
import com.cynedor.combo.Item;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.DateField;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

/**
 * The search bar of a catalog and the rows of the saved searches: a selector of the fields of
 * the items, the input of the selected field and the button that applies it. A program adds the
 * inputs of its fields and turns the input into the condition of the search.
 */
public abstract class BaseEditorPanel extends JPanel implements ActionListener {

	/** Kinds of the inputs. */
	public static final int MODE_NONE = 0;
	public static final int MODE_TEXT = 1;
	public static final int MODE_INPUT = 2;
	public static final int MODE_CHOICE = 3;
	public static final int MODE_LIST = 4;
	public static final int MODE_LOOKUP = 5;
	public static final int MODE_CHECK = 6;

	/** Codes of the fields that the bar itself offers. */
	public static final int ANY_FIELD = 39;
	public static final int KEY_FIELD = 46;
	public static final int SORT_FIELD = 37;

	protected AppContext context;
	protected Settings settings = Settings.getInstance();

	/** The selector of the fields and the codes (String) of its entries. */
	protected JComboBox fieldSelector;
	protected Vector fieldCodes = new Vector();

	/** The input shown and the input of the selected field. */
	protected JComponent currentComponent;
	protected JComponent selectedComponent;
	protected int selectedKind;
	protected int currentIndex = -1;

	/** The input that had the focus last. */
	protected JComponent focusedField;

	/** Whether the lists may be edited. */
	protected boolean editable = true;

	protected JButton editButton;
	protected JButton refreshButton;

	/** Inputs of the fields that the bar offers: any field, the key and the sort order. */
	protected ClipboardTextField lookupField;
	protected ClipboardTextField copyField;
	protected ComboBoxField sortCombo;

	/** The label of a row of the saved searches. */
	protected JLabel label;

	private final JPanel inputPanel = new JPanel(new CardLayout());
	private final JLabel fieldLabel = new JLabel();
	private final Hashtable labels = new Hashtable();
	protected final Vector listeners = new Vector();
	private final Hashtable storedSettings = new Hashtable();
	private String filter = "";
	private int searchColumn = -1;
	private int searchIndex = -1;
	private String searchText;
	private boolean modified;
	private boolean registered;

	/**
	 * Creates the bar for the field of the code.
	 */
	public BaseEditorPanel(AppContext context, int field) {
		this.context = context;
		buildPanel();
		currentIndex = -1;
		searchColumn = field;
	}

	/**
	 * Creates the bar with the title key on its border.
	 */
	public BaseEditorPanel(AppContext context, String title) {
		this(context, -1);
		setBorder(BorderFactory.createTitledBorder(settings.getString(title)));
	}

	private void buildPanel() {
		setLayout(new BorderLayout());
		label = new JLabel();
		fieldSelector = new JComboBox();
		fieldSelector.addActionListener(this);
		editButton = new JButton();
		editButton.addActionListener(this);
		editButton.setEnabled(false);
		refreshButton = new JButton();
		refreshButton.addActionListener(this);
		lookupField = new ClipboardTextField(20);
		lookupField.addActionListener(this);
		copyField = new ClipboardTextField(20);
		copyField.addActionListener(this);
		sortCombo = new ComboBoxField();
		addComponent(lookupField);
		addComponent(copyField);
		addComponent(sortCombo);

		JPanel west = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		west.add(label);
		west.add(fieldSelector);
		west.add(fieldLabel);
		JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		east.add(editButton);
		east.add(refreshButton);
		add(west, BorderLayout.WEST);
		add(inputPanel, BorderLayout.CENTER);
		add(east, BorderLayout.EAST);
	}

	// ------------------------------------------------------------ fields of the bar

	/** Adds a field to the selector. */
	public void addField(int code, String labelKey) {
		fieldCodes.addElement(String.valueOf(code));
		fieldSelector.addItem(settings.getString(labelKey));
	}

	/** Adds the input of a field. */
	public void addComponent(JComponent component) {
		inputPanel.add(component, cardName(component));
	}

	/** Sets the label shown beside the input. */
	public void addLabel(String text, JComponent component) {
		labels.put(component, text == null ? "" : text);
	}

	/** Sets the tool tip of the input from the settings key. */
	public void bindLabel(JComponent component, String key) {
		component.setToolTipText(settings.getString(key));
	}

	/** Keeps track of the focus of the input. */
	public void focusComponent(JComponent component) {
		component.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				focusedField = (JComponent) e.getComponent();
			}
		});
	}

	/** Registers the inputs of the bar: tool tips and focus; a program adds its own. */
	public void registerComponents() {
		focusComponent(lookupField);
		focusComponent(copyField);
		focusComponent(sortCombo);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (!registered) {
			registered = true;
			registerComponents();
		}
	}

	private static String cardName(Component component) {
		return String.valueOf(System.identityHashCode(component));
	}

	/**
	 * Shows the input of the field; a program sets selectedComponent and selectedKind first.
	 */
	public void selectField(int code) {
		currentIndex = code;
		if (code == ANY_FIELD && selectedComponent == null) {
			selectedComponent = lookupField;
			selectedKind = MODE_LOOKUP;
		}
		if (selectedComponent != null) {
			currentComponent = selectedComponent;
			((CardLayout) inputPanel.getLayout()).show(inputPanel, cardName(currentComponent));
			Object text = labels.get(currentComponent);
			fieldLabel.setText(text == null ? "" : text.toString());
		}
		int pos = fieldCodes.indexOf(String.valueOf(code));
		if (pos != -1 && fieldSelector.getSelectedIndex() != pos)
			fieldSelector.setSelectedIndex(pos);
		refreshField();
	}

	/** The code of the selected field. */
	public int getMode() {
		return currentIndex;
	}

	/** Selects the field of the code. */
	public void setMode(int code) {
		selectField(code);
	}

	/** The label of the field of the code. */
	public String getLabel(int code) {
		return getDefaultLabel(code);
	}

	/** The label of the field in the selector. */
	public String getDefaultLabel(int code) {
		int pos = fieldCodes.indexOf(String.valueOf(code));
		if (pos == -1 || pos >= fieldSelector.getItemCount())
			return "";
		return String.valueOf(fieldSelector.getItemAt(pos));
	}

	// ------------------------------------------------------------ input

	/** The text of the input. */
	public String getInputText() {
		if (currentComponent instanceof ClipboardTextField)
			return ((ClipboardTextField) currentComponent).getText().trim();
		if (currentComponent instanceof EntryComboBox) {
			Object item = ((EntryComboBox) currentComponent).getSelectedItem();
			return item instanceof Item ? ((Item) item).getName() : item == null ? "" : item.toString();
		}
		if (currentComponent instanceof JComboBox) {
			Object item = ((JComboBox) currentComponent).getSelectedItem();
			return item instanceof Item ? ((Item) item).getName() : item == null ? "" : item.toString();
		}
		if (currentComponent instanceof DateField)
			return ((DateField) currentComponent).getDisplayedText();
		return "";
	}

	/** Sets the text of the input. */
	public void setInputText(String text) {
		if (currentComponent instanceof ClipboardTextField)
			((ClipboardTextField) currentComponent).setText(text);
		else if (currentComponent instanceof EntryComboBox)
			((EntryComboBox) currentComponent).selectByName(text);
		else if (currentComponent instanceof JComboBox)
			((JComboBox) currentComponent).setSelectedItem(text);
		else if (currentComponent instanceof DateField)
			((DateField) currentComponent).setDateFromText(text);
		textChanged(null);
	}

	/** Selects the entry of the list input. */
	public void setComboIndex(int index) {
		if (currentComponent instanceof JComboBox)
			((JComboBox) currentComponent).setSelectedIndex(index);
		else if (currentComponent instanceof EntryComboBox)
			((EntryComboBox) currentComponent).setSelectedIndex(index);
	}

	/** The input enables the button when it holds text; a changed field is read without selecting its text. */
	public void textChanged(ClipboardTextField field) {
		editButton.setEnabled(!DateUtil.isBlank(field == null ? getInputText() : field.getText()));
	}

	/** Shows the input again after a change of the field or of the lists. */
	public void refreshField() {
		editButton.setEnabled(selectedKind != MODE_NONE || !DateUtil.isBlank(getInputText()));
		revalidate();
		repaint();
	}

	/** The lists of the inputs may be edited unless the collection is read-only. */
	public void refreshEditable() {
		editable = context == null || !context.isReadOnly();
	}

	/** Reloads the inputs. */
	public void refresh() {
		refreshEditable();
		refreshField();
	}

	/** Clears the input and the filter. */
	public void clear() {
		if (currentComponent instanceof ClipboardTextField)
			((ClipboardTextField) currentComponent).setText("");
		else if (currentComponent instanceof JComboBox)
			((JComboBox) currentComponent).setSelectedIndex(-1);
		filter = "";
		refreshField();
	}

	// ------------------------------------------------------------ conditions

	/** The condition of the input. */
	public String getValue2() {
		return formatValue(currentIndex, getInputText());
	}

	/** The condition for the value of the field kind. */
	public String formatValue(int kind, String value) {
		return formatValue(kind, value, (EntryComboBox) null);
	}

	/**
	 * The condition for the value of the field kind; the bar has none of its own, a program builds
	 * the conditions of its fields.
	 */
	protected String formatValue(int kind, String value, EntryComboBox combo) {
		return "";
	}

	/** The condition: one of the columns holds the text. */
	public String formatText(String value, String[] columns) {
		StringBuffer condition = new StringBuffer();
		String pattern = Database.quoteValue("%" + (value == null ? "" : value.trim()) + "%");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0)
				condition.append(" OR ");
			condition.append(columns[i]).append(" LIKE ").append(pattern);
		}
		return columns.length > 1 ? "(" + condition + ")" : condition.toString();
	}

	/** The condition: the column holds the text. */
	public String formatText(String value, String column) {
		return formatText(value, new String[] { column });
	}

	/** The condition: one of the columns refers to the entry selected in the list. */
	public String describeField(EntryComboBox combo, String[] columns) {
		Object item = combo.getSelectedItem();
		long id = item instanceof Item ? ((Item) item).getId() : combo.getIdFromText();
		return idCondition(id, columns);
	}

	/** The condition: one of the columns refers to the entry of the list that has the name. */
	public String describeField(EntryComboBox combo, String name, String[] columns) {
		Item item = combo.getCache().findByName(name);
		return item == null ? "" : idCondition(item.getId(), columns);
	}

	/** The condition: the column holds the date of the input. */
	public String describeField(DateField field, String column) {
		Date date = field.getDateValue();
		if (date == null)
			return "";
		return column + " = " + Database.quoteValue(new SimpleDateFormat("yyyy-MM-dd").format(date));
	}

	private static String idCondition(long id, String[] columns) {
		StringBuffer condition = new StringBuffer();
		for (int i = 0; i < columns.length; i++) {
			if (i > 0)
				condition.append(" OR ");
			condition.append(columns[i]).append(" = ").append(id);
		}
		return columns.length > 1 ? "(" + condition + ")" : condition.toString();
	}

	// ------------------------------------------------------------ search

	/** The condition of the last search. */
	public String getFilter() {
		return filter;
	}

	/** Sets the condition of the search. */
	public void setFilter(String condition) {
		filter = condition == null ? "" : condition;
	}

	/** Adds a listener of the searches. */
	public void addSelectionListener(SelectionListener listener) {
		listeners.addElement(listener);
	}

	/** Applies the input: its condition becomes the filter and the listeners search. */
	public void applyChanges() {
		filter = getValue2();
		modified = false;
		BookEvent event = new BookEvent(this);
		event.setTitle(filter);
		for (int i = 0; i < listeners.size(); i++)
			((SelectionListener) listeners.elementAt(i)).onSelect(event);
	}

	/** Whether the field of the code can be searched. */
	public boolean canSearch(int code) {
		return fieldCodes.contains(String.valueOf(code));
	}

	/** The field of the next search. */
	public void setSearchColumn(int code) {
		searchColumn = code;
	}

	/** The entry of the list input for the next search. */
	public void setSearchIndex(int index) {
		searchIndex = index;
		searchText = null;
	}

	/** The text of the next search. */
	public void setSearchText(String text) {
		searchText = text;
		searchIndex = -1;
	}

	/** Searches the field set with setSearchColumn for the entry or text set before. */
	public void runSearch() {
		if (searchColumn != -1)
			selectField(searchColumn);
		if (searchText != null)
			setInputText(searchText);
		else if (searchIndex != -1)
			setComboIndex(searchIndex);
		applyChanges();
	}

	// ------------------------------------------------------------ rows of the saved searches

	/** The label of the row. */
	public String getLabelText() {
		return label.getText();
	}

	public void setLabelText(String text) {
		label.setText(text);
	}

	/** The field of the row. */
	public int getOptions() {
		return currentIndex;
	}

	public void setOptions(int code) {
		selectField(code);
	}

	/** The input of the row. */
	public String getValue() {
		return getInputText();
	}

	public void setValue(String value) {
		setInputText(value);
	}

	/** The condition of the row. */
	public String describe() {
		return getValue2();
	}

	/** The row as a preference: its field and its input. */
	public String toPreferenceString() {
		return currentIndex + "\t" + getInputText();
	}

	/** Restores the row from a preference. */
	public void loadPreference(String preference) {
		int tab = preference.indexOf('\t');
		if (tab == -1)
			return;
		try {
			selectField(Integer.parseInt(preference.substring(0, tab)));
		} catch (NumberFormatException e) {
			return;
		}
		int end = preference.indexOf('\t', tab + 1);
		setInputText(end == -1 ? preference.substring(tab + 1) : preference.substring(tab + 1, end));
	}

	/** Moves the focus to the input once the row is shown. */
	public void focusFirstField() {
		if (focusedField == null)
			focusedField = currentComponent;
		new FocusSelectTask(this).start();
	}

	/** The window of the bar. */
	public Window getWindow() {
		return SwingUtilities.getWindowAncestor(this);
	}

	/** Marks the input as changed since it was applied. */
	public void setModified(boolean changed) {
		modified = changed;
	}

	public boolean isModified() {
		return modified;
	}

	/** Reads the stored setting of the list. */
	public void loadSetting(int list) {
		storedSettings.put(Integer.valueOf(list), settings.getString(String.valueOf(list), ""));
	}

	/** The stored setting of the list, or the default when none is stored. */
	public String getSetting(int list, String defaultValue) {
		Object value = storedSettings.get(Integer.valueOf(list));
		return value == null || DateUtil.isBlank(value.toString()) ? defaultValue : value.toString();
	}

	// ------------------------------------------------------------ events

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == fieldSelector) {
			int pos = fieldSelector.getSelectedIndex();
			if (pos != -1 && pos < fieldCodes.size()) {
				int code = Integer.parseInt((String) fieldCodes.elementAt(pos));
				if (code != currentIndex)
					selectField(code);
			}
		} else if (source == refreshButton) {
			refresh();
		} else if (source == editButton || source == currentComponent) {
			applyChanges();
		} else {
			setModified(true);
		}
	}
}
