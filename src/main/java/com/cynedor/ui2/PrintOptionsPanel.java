/*
 * Builds a settings page for printed output and moves its values between Swing controls and the
 * inherited settings store. The constructor lays out two check boxes, three rows that each pair a
 * column chooser with a sort-order chooser, a grid of six number spinners and a scrollable footer
 * text area, and seeds each control from settings. save() runs validateInput() first, and only if
 * that passes does it write each control's value back, turning chosen column names into indices
 * through the column model. The panel is its own ActionListener and handles the reset button, the
 * clear button and the custom-footer check box.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.EditTextArea;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.DateUtil;
import com.cynedor.ui.MainFrame;

/**
 * Registered as the action listener of exactly three controls, resetButton, customFooterCheck and
 * clearButton, so actionPerformed only has to tell those sources apart.
 */
public class PrintOptionsPanel extends SettingsBase2 implements ActionListener {

	/**
	 * Maps between the column names shown in the combo boxes and the integer column indices kept
	 * in settings. The constructor turns stored indices into names, and save() turns selected
	 * names back into indices.
	 */
	private ColumnModel columnModel;
	private ResettableCheckBox headerCheck;
	private ResettableCheckBox footerCheck;
	/**
	 * Each sort level pairs a column box holding names with an order box holding two entries. Only
	 * the column boxes' values go through columnModel; the order boxes are stored by selected
	 * index.
	 */
	private ComboBoxField primaryColumnBox;
	private ComboBoxField primaryOrderBox;
	private ComboBoxField secondaryColumnBox;
	private ComboBoxField secondaryOrderBox;
	private ComboBoxField tertiaryColumnBox;
	private ComboBoxField tertiaryOrderBox;
	private SpinnerField leftMarginSpinner;
	private SpinnerField rightMarginSpinner;
	private SpinnerField topMarginSpinner;
	private SpinnerField bottomMarginSpinner;
	private SpinnerField headerSpacingSpinner;
	private SpinnerField footerSpacingSpinner;
	protected LocalizedButton resetButton;
	private ResettableCheckBox customFooterCheck;
	private EditTextArea footerText;
	protected LocalizedButton clearButton;
	/**
	 * Holds the 61 text entries this class reads by index, used as labels, titles and settings
	 * keys. It is assigned once in the static initializer, which finishes before any constructor
	 * runs.
	 */
	private static final String[] __STRING_TABLE;

	// Decodes the string table: two blocks of length-prefixed segments, each XOR-masked with its block key
	static {
		// Slots are filled in order through count. The table has 61 entries, and the highest index
		// read elsewhere in this class is 60.
		String[] table = new String[61];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// Only the first segment length and the block key are set directly. Each later segment
		// length is read from the character that follows the previous segment.
		int segmentLength = 19;
		int blockKey = 23;
		boolean lastBlock = false;
		// Starts at -1 because each pass increments pos before reading, so the first segment
		// begins at index 0.
		int pos = -1;
		while (true) {
			pos++;
			// If a segment would start at or beyond the end of the current block, every slot is
			// filled with an empty string and the loop ends, overwriting any entries already
			// produced.
			if (pos >= encoded.length()) { java.util.Arrays.fill(table, ""); break; }
			// Copies exactly segmentLength characters starting at pos. substring throws if fewer
			// remain, so each embedded length has to fit the block it sits in.
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The constant cycles by position within the segment with period seven, so the
				// character at index 8 uses the same constant as the one at index 1.
				switch (index % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 77;
					break;
				case 3:
					mask = 52;
					break;
				case 4:
					mask = 86;
					break;
				case 5:
					mask = 104;
					break;
				default:
					mask = 54;
					break;
				}
				// XOR with blockKey ^ mask is its own inverse. For example, in the first block the
				// character at index 0 is XORed with 23 ^ 34, which is 53.
				chars[index] = (char) (chars[index] ^ (blockKey ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes equal entries share one String instance.
			table[count++] = new String(chars).intern();
			// Moves past the segment, so pos now sits on the length character of the next segment;
			// the increment at the top of the loop steps over it.
			pos += segmentLength;
			if (pos < encodedLength) {
				// The numeric value of this character becomes the length of the next segment.
				segmentLength = encoded.charAt(pos);
				continue;
			}
			// Reaching the end of the first block switches to the second, with its own starting
			// length and key. Reaching the end of the second ends the loop.
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			segmentLength = 20;
			blockKey = 102;
			lastBlock = true;
			pos = -1;
		}
		__STRING_TABLE = table;
	}

	/**
	 * Reads this.settings right after the superclass constructor returns, so that field must
	 * already be set by then. Each control is seeded from a stored value before the panel is
	 * shown.
	 */
	public PrintOptionsPanel(ColumnModel columnModel) {
		super(__STRING_TABLE[36], null);
		this.columnModel = columnModel;
		JPanel rootPanel = new JPanel();
		GridBagLayout rootLayout = new GridBagLayout();
		// One constraints object is reused for every component, so each field is reassigned before
		// each add because it still holds the previous component's values.
		// GridBagLayout.setConstraints stores a copy, so later edits do not move components
		// already placed.
		GridBagConstraints rootConstraints = new GridBagConstraints();
		rootPanel.setLayout(rootLayout);
		// rootX and rootY track the next grid cell. Each new row resets rootX to 0 and increments
		// rootY.
		int rootX = 0, rootY = 0;
		int m = AppContext.getFlag();
		headerCheck = new ResettableCheckBox(__STRING_TABLE[29], __STRING_TABLE[60]);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = rootX;
		rootConstraints.gridy = rootY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.NONE;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(5, 0, 0, 0);
		rootLayout.setConstraints(headerCheck, rootConstraints);
		rootPanel.add(headerCheck);
		rootX++;
		footerCheck = new ResettableCheckBox(__STRING_TABLE[39], __STRING_TABLE[4]);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = rootX;
		rootConstraints.gridy = rootY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.NONE;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(5, 0, 0, 0);
		rootLayout.setConstraints(footerCheck, rootConstraints);
		rootPanel.add(footerCheck);
		rootY++;
		rootX = 0;
		TextLabel primaryColumnLabel = new TextLabel(__STRING_TABLE[46]);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = rootX;
		rootConstraints.gridy = rootY;
		// REMAINDER makes the label the last cell of its row, so the combo rows below start again
		// at column 0.
		rootConstraints.gridwidth = GridBagConstraints.REMAINDER;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.NONE;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(5, 5, 0, 0);
		rootLayout.setConstraints(primaryColumnLabel, rootConstraints);
		rootPanel.add(primaryColumnLabel);
		rootY++;
		rootX = 0;
		// The names are sorted for display, so a combo index does not match a column index. The
		// constructor and save() both resolve columns through columnModel by name instead.
		String[] visibleColumns = columnModel.getColumnNames();
		Arrays.sort(visibleColumns);
		primaryColumnBox = new ComboBoxField(visibleColumns);
		// The stored primary index is turned into a column name before it is selected in the box.
		int primaryColumnIndex = this.settings.getInt(__STRING_TABLE[26]);
		primaryColumnBox.setSelectedItem(columnModel.getColumnName(primaryColumnIndex));
		String[] sortOrders = {this.settings.getString(__STRING_TABLE[40]),
				this.settings.getString(__STRING_TABLE[57])};
		primaryOrderBox = new ComboBoxField(sortOrders);
		// A stored order index is applied only when it is below the item count, which is 2 here. A
		// value of 2 or more leaves the box's default selection.
		if (this.settings.getInt(__STRING_TABLE[7]) < primaryOrderBox.getItemCount()) primaryOrderBox.setSelectedIndex(this.settings.getInt(__STRING_TABLE[7]));
		// FlowLayout keeps the column box and its order box side by side with 5-pixel gaps, and
		// the pair fills one grid row.
		JPanel primaryColumnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		primaryColumnPanel.add(primaryColumnBox);
		primaryColumnPanel.add(primaryOrderBox);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = rootX;
		rootConstraints.gridy = rootY;
		rootConstraints.gridwidth = GridBagConstraints.REMAINDER;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(5, 5, 0, 0);
		rootLayout.setConstraints(primaryColumnPanel, rootConstraints);
		rootPanel.add(primaryColumnPanel);
		rootY++;
		rootX = 0;
		// Builds a list one entry longer than the visible columns, writes an extra entry into the
		// last slot and sorts again. This list feeds both the secondary and tertiary boxes, where
		// index 0 is the choice save() treats as no sort key.
		String[] groupVisibleColumns = DateUtil.truncateArray(visibleColumns, visibleColumns.length + 1);
		groupVisibleColumns[groupVisibleColumns.length - 1] = __STRING_TABLE[48];
		Arrays.sort(groupVisibleColumns);
		secondaryColumnBox = new ComboBoxField(groupVisibleColumns);
		// -1 is the default when no secondary index is stored; in that case index 0 is selected
		// instead of resolving a name.
		int secondaryColumnIndex = this.settings.getInt(__STRING_TABLE[15], -1);
		if (secondaryColumnIndex != -1) {
			secondaryColumnBox.setSelectedItem(columnModel.getColumnName(secondaryColumnIndex));
			if (m != 0) {
				MainFrame.setBusy(!MainFrame.isBusy());
				secondaryColumnBox.setSelectedIndex(0);
			}

		} else {
			secondaryColumnBox.setSelectedIndex(0);
		}
		// Reuses the same two sort-order strings as the primary row.
		secondaryOrderBox = new ComboBoxField(sortOrders);
		if (this.settings.getInt(__STRING_TABLE[54]) < secondaryOrderBox.getItemCount()) secondaryOrderBox.setSelectedIndex(this.settings.getInt(__STRING_TABLE[54]));
		JPanel secondaryColumnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		secondaryColumnPanel.add(secondaryColumnBox);
		secondaryColumnPanel.add(secondaryOrderBox);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = rootX;
		rootConstraints.gridy = rootY;
		rootConstraints.gridwidth = GridBagConstraints.REMAINDER;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(5, 5, 0, 0);
		rootLayout.setConstraints(secondaryColumnPanel, rootConstraints);
		rootPanel.add(secondaryColumnPanel);
		rootY++;
		rootX = 0;
		// Built the same way as the secondary row, with its own stored column and order keys, and
		// sharing the same list of names.
		tertiaryColumnBox = new ComboBoxField(groupVisibleColumns);
		int tertiaryColumnIndex = this.settings.getInt(__STRING_TABLE[37], -1);
		if (tertiaryColumnIndex != -1) {
			tertiaryColumnBox.setSelectedItem(columnModel.getColumnName(tertiaryColumnIndex));
			if (m != 0) {
				tertiaryColumnBox.setSelectedIndex(0);
			}

		} else {
			tertiaryColumnBox.setSelectedIndex(0);
		}
		tertiaryOrderBox = new ComboBoxField(sortOrders);
		if (this.settings.getInt(__STRING_TABLE[23]) < tertiaryOrderBox.getItemCount()) tertiaryOrderBox.setSelectedIndex(this.settings.getInt(__STRING_TABLE[23]));
		JPanel tertiaryColumnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		tertiaryColumnPanel.add(tertiaryColumnBox);
		tertiaryColumnPanel.add(tertiaryOrderBox);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = rootX;
		rootConstraints.gridy = rootY;
		rootConstraints.gridwidth = GridBagConstraints.REMAINDER;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(5, 5, 0, 0);
		rootLayout.setConstraints(tertiaryColumnPanel, rootConstraints);
		rootPanel.add(tertiaryColumnPanel);
		rootY++;
		rootX = 0;
		TextLabel marginLabel = new TextLabel(__STRING_TABLE[47]);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = rootX;
		rootConstraints.gridy = rootY;
		rootConstraints.gridwidth = GridBagConstraints.REMAINDER;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.NONE;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(10, 5, 0, 0);
		rootLayout.setConstraints(marginLabel, rootConstraints);
		rootPanel.add(marginLabel);
		rootX++;
		// Placed to the right of the margin label on the same row, with an EAST anchor. Turning
		// off default capability means it can never become the root pane's default button.
		resetButton = new LocalizedButton(__STRING_TABLE[52]);
		resetButton.setDefaultCapable(false);
		resetButton.addActionListener(this);
		rootConstraints.anchor = GridBagConstraints.EAST;
		rootConstraints.gridy = rootY;
		rootConstraints.gridx = rootX;
		rootConstraints.gridwidth = GridBagConstraints.REMAINDER;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.NONE;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 0, 0, 15);
		rootLayout.setConstraints(resetButton, rootConstraints);
		rootPanel.add(resetButton);
		// A nested grid for the spinners: a heading row of three labels, each two columns wide,
		// then a row of six small labels, then the six spinners. Its cell coordinates restart at 0
		// within this panel.
		JPanel sizePanel = new JPanel(rootLayout);
		int sizePanelX = 0, sizePanelY = 0;
		TextLabel marginSizeLabel = new TextLabel(__STRING_TABLE[6],
				SwingConstants.CENTER);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 2;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 0, 0, 0);
		rootLayout.setConstraints(marginSizeLabel, rootConstraints);
		sizePanel.add(marginSizeLabel);
		sizePanelX += 2;
		TextLabel headerSizeLabel = new TextLabel(__STRING_TABLE[11],
				SwingConstants.CENTER);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 2;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 10, 0, 0);
		rootLayout.setConstraints(headerSizeLabel, rootConstraints);
		sizePanel.add(headerSizeLabel);
		sizePanelX += 2;
		TextLabel footerSizeLabel = new TextLabel(__STRING_TABLE[21],
				SwingConstants.CENTER);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 2;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 10, 0, 0);
		rootLayout.setConstraints(footerSizeLabel, rootConstraints);
		sizePanel.add(footerSizeLabel);
		sizePanelX += 2;
		// An empty label spanning three rows at the right edge. Its weightx of 0.1 takes up the
		// spare width, so the label and spinner columns keep their natural size.
		TextLabel verticalFillerLabel = new TextLabel();
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = GridBagConstraints.REMAINDER;
		rootConstraints.gridheight = 3;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0.1;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 0, 0, 0);
		rootLayout.setConstraints(verticalFillerLabel, rootConstraints);
		sizePanel.add(verticalFillerLabel);
		sizePanelY++;
		sizePanelX = 0;
		TextLabel leftMarginSpinnerLabel = new TextLabel(__STRING_TABLE[30],
				SwingConstants.CENTER);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 0, 0, 0);
		rootLayout.setConstraints(leftMarginSpinnerLabel, rootConstraints);
		sizePanel.add(leftMarginSpinnerLabel);
		sizePanelX++;
		TextLabel topMarginSpinnerLabel = new TextLabel(__STRING_TABLE[9],
				SwingConstants.CENTER);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 5, 0, 0);
		rootLayout.setConstraints(topMarginSpinnerLabel, rootConstraints);
		sizePanel.add(topMarginSpinnerLabel);
		sizePanelX++;
		TextLabel topHeaderSpinnerLabel = new TextLabel(__STRING_TABLE[2],
				SwingConstants.CENTER);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 10, 0, 0);
		rootLayout.setConstraints(topHeaderSpinnerLabel, rootConstraints);
		sizePanel.add(topHeaderSpinnerLabel);
		sizePanelX++;
		TextLabel bottomFooterSpinnerLabel = new TextLabel(__STRING_TABLE[43],
				SwingConstants.CENTER);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 5, 0, 0);
		rootLayout.setConstraints(bottomFooterSpinnerLabel, rootConstraints);
		sizePanel.add(bottomFooterSpinnerLabel);
		sizePanelX++;
		TextLabel rightMarginSpinnerLabel = new TextLabel(__STRING_TABLE[2],
				SwingConstants.CENTER);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 10, 0, 0);
		rootLayout.setConstraints(rightMarginSpinnerLabel, rootConstraints);
		sizePanel.add(rightMarginSpinnerLabel);
		sizePanelX++;
		TextLabel bottomHeaderSpinnerLabel = new TextLabel(__STRING_TABLE[43],
				SwingConstants.CENTER);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 5, 0, 0);
		rootLayout.setConstraints(bottomHeaderSpinnerLabel, rootConstraints);
		sizePanel.add(bottomHeaderSpinnerLabel);
		sizePanelY++;
		sizePanelX = 0;
		// Each spinner accepts whole numbers from 0 to 999 in steps of 1. It starts at 0 and then
		// receives the stored value.
		leftMarginSpinner = new SpinnerField(
				new SpinnerNumberModel(0, 0, 999, 1));
		leftMarginSpinner.setEditorColumns(ThemeMetrics.padding());
		leftMarginSpinner.setValue(this.settings.getInt(__STRING_TABLE[32]));
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 0, 0, 0);
		rootLayout.setConstraints(leftMarginSpinner, rootConstraints);
		sizePanel.add(leftMarginSpinner);
		sizePanelX++;
		rightMarginSpinner = new SpinnerField(
				new SpinnerNumberModel(0, 0, 999, 1));
		rightMarginSpinner.setEditorColumns(ThemeMetrics.padding());
		rightMarginSpinner.setValue(this.settings.getInt(__STRING_TABLE[24]));
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 5, 0, 0);
		rootLayout.setConstraints(rightMarginSpinner, rootConstraints);
		sizePanel.add(rightMarginSpinner);
		sizePanelX++;
		topMarginSpinner = new SpinnerField(new SpinnerNumberModel(0, 0, 999, 1));
		topMarginSpinner.setEditorColumns(ThemeMetrics.padding());
		topMarginSpinner.setValue(this.settings.getInt(__STRING_TABLE[18]));
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 10, 0, 0);
		rootLayout.setConstraints(topMarginSpinner, rootConstraints);
		sizePanel.add(topMarginSpinner);
		sizePanelX++;
		bottomMarginSpinner = new SpinnerField(new SpinnerNumberModel(0, 0, 999,
				1));
		bottomMarginSpinner.setEditorColumns(ThemeMetrics.padding());
		bottomMarginSpinner.setValue(this.settings.getInt(__STRING_TABLE[25]));
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 5, 0, 0);
		rootLayout.setConstraints(bottomMarginSpinner, rootConstraints);
		sizePanel.add(bottomMarginSpinner);
		sizePanelX++;
		headerSpacingSpinner = new SpinnerField(new SpinnerNumberModel(0, 0,
				999, 1));
		headerSpacingSpinner.setEditorColumns(ThemeMetrics.padding());
		headerSpacingSpinner.setValue(this.settings.getInt(__STRING_TABLE[55]));
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 10, 0, 0);
		rootLayout.setConstraints(headerSpacingSpinner, rootConstraints);
		sizePanel.add(headerSpacingSpinner);
		sizePanelX++;
		footerSpacingSpinner = new SpinnerField(new SpinnerNumberModel(0, 0,
				999, 1));
		footerSpacingSpinner.setEditorColumns(ThemeMetrics.padding());
		footerSpacingSpinner.setValue(this.settings.getInt(__STRING_TABLE[50]));
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = sizePanelX;
		rootConstraints.gridy = sizePanelY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 5, 0, 0);
		rootLayout.setConstraints(footerSpacingSpinner, rootConstraints);
		sizePanel.add(footerSpacingSpinner);
		// The finished spinner grid goes into the root panel as one full-width row.
		rootY++;
		rootX = 0;
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = rootX;
		rootConstraints.gridy = rootY;
		rootConstraints.gridwidth = GridBagConstraints.REMAINDER;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.HORIZONTAL;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(5, 10, 0, 0);
		rootLayout.setConstraints(sizePanel, rootConstraints);
		rootPanel.add(sizePanel);
		rootY++;
		rootX = 0;
		// Toggling this box enables or disables the clear button and the footer text through
		// actionPerformed.
		customFooterCheck = new ResettableCheckBox(__STRING_TABLE[58], __STRING_TABLE[3]);
		customFooterCheck.addActionListener(this);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = rootX;
		rootConstraints.gridy = rootY;
		rootConstraints.gridwidth = 1;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.NONE;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(10, 0, 0, 0);
		rootLayout.setConstraints(customFooterCheck, rootConstraints);
		rootPanel.add(customFooterCheck);
		rootY++;
		rootX = 0;
		TextLabel customFooterLabel = new TextLabel(__STRING_TABLE[12]);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = rootX;
		rootConstraints.gridy = rootY;
		rootConstraints.gridwidth = GridBagConstraints.REMAINDER;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.NONE;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 5, 0, 0);
		rootLayout.setConstraints(customFooterLabel, rootConstraints);
		rootPanel.add(customFooterLabel);
		rootX++;
		clearButton = new LocalizedButton(__STRING_TABLE[27]);
		clearButton.setDefaultCapable(false);
		clearButton.addActionListener(this);
		rootConstraints.anchor = GridBagConstraints.EAST;
		rootConstraints.gridy = rootY;
		rootConstraints.gridx = rootX;
		rootConstraints.gridwidth = GridBagConstraints.REMAINDER;
		rootConstraints.gridheight = 1;
		rootConstraints.fill = GridBagConstraints.NONE;
		rootConstraints.weightx = 0;
		rootConstraints.weighty = 0;
		rootConstraints.insets = new Insets(0, 0, 0, 15);
		rootLayout.setConstraints(clearButton, rootConstraints);
		rootPanel.add(clearButton);
		rootY++;
		rootX = 0;
		// Line wrap is off and both scroll bars always show, so long footer lines scroll sideways
		// instead of wrapping.
		footerText = new EditTextArea();
		footerText.setLineWrap(false);
		JScrollPane footerScroll = new JScrollPane(footerText,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// null is passed as the default so a missing key reaches the blank check. When
		// DateUtil.isBlank reports the saved footer as blank, a second stored string is shown
		// instead.
		String footerString = this.settings.getString(__STRING_TABLE[10], null);
		if (DateUtil.isBlank(footerString)) {
			footerString = this.settings.getString(__STRING_TABLE[45]);
		}
		footerText.setText(footerString);
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.gridx = rootX;
		rootConstraints.gridy = rootY;
		rootConstraints.gridwidth = GridBagConstraints.REMAINDER;
		rootConstraints.gridheight = 3;
		rootConstraints.fill = GridBagConstraints.BOTH;
		// With both weights at 0.1 and BOTH fill, the footer area takes up the spare width and
		// height of the panel.
		rootConstraints.weightx = 0.1;
		rootConstraints.weighty = 0.1;
		rootConstraints.insets = new Insets(5, 10, 10, 15);
		rootLayout.setConstraints(footerScroll, rootConstraints);
		rootPanel.add(footerScroll);
		add(rootPanel, __STRING_TABLE[22]);
		// The initial enabled state follows the custom-footer box. When it is selected, the clear
		// button and the text area are enabled and the constructor returns when m is 0; in every
		// other case the lines below disable both.
		if (customFooterCheck.isSelected()) {
			clearButton.setEnabled(true);
			footerText.setEnabled(true);
			if (m == 0) {
				return;
			}
		}
		clearButton.setEnabled(false);
		footerText.setEnabled(false);
	}

	@Override
	public String getTitle(){
		return __STRING_TABLE[1];
	}

	/**
	 * Returns false and writes nothing when validateInput() fails. Otherwise it writes the check
	 * boxes, the sort rows, the six spinners and the footer, then returns true.
	 */
	@Override
	public boolean save(){
		int m = AppContext.getStateFlag();
		if (validateInput()) {
			this.settings.setBoolean(__STRING_TABLE[16],
					headerCheck.isSelected());
			this.settings.setBoolean(__STRING_TABLE[51],
					footerCheck.isSelected());
			// Converts the selected name back to a column index, because the alphabetical list
			// order means the combo index cannot be stored directly.
			this.settings.setInt(__STRING_TABLE[5],
					columnModel.indexOfColumn((String) primaryColumnBox.getSelectedItem()));
			this.settings.setInt(__STRING_TABLE[19],
					primaryOrderBox.getSelectedIndex());
			// Selecting index 0 removes both secondary keys. When m is nonzero, the block is then
			// left before those keys are written again.
			secondary: {
				if (secondaryColumnBox.getSelectedIndex() == 0) {
					this.settings.remove(__STRING_TABLE[8]);
					this.settings.remove(__STRING_TABLE[13]);
					if (m != 0) {
						break secondary;
					}
				}
				this.settings.setInt(__STRING_TABLE[8],
						columnModel.indexOfColumn((String) secondaryColumnBox
								.getSelectedItem()));
				this.settings.setInt(__STRING_TABLE[13],
						secondaryOrderBox.getSelectedIndex());
			}
			// Same handling as the secondary block, applied to the tertiary keys.
			tertiary: {
				if (tertiaryColumnBox.getSelectedIndex() == 0) {
					this.settings.remove(__STRING_TABLE[53]);
					this.settings.remove(__STRING_TABLE[44]);
					if (m != 0) {
						break tertiary;
					}
				}
				this.settings.setInt(__STRING_TABLE[53],
						columnModel.indexOfColumn((String) tertiaryColumnBox
								.getSelectedItem()));
				this.settings.setInt(__STRING_TABLE[44],
						tertiaryOrderBox.getSelectedIndex());
			}
			// The spinner models were created from int values and set from getInt results, so
			// their values come back as Integer objects for these casts.
			this.settings.setInt(__STRING_TABLE[33],
					(Integer) leftMarginSpinner.getValue());
			this.settings.setInt(__STRING_TABLE[41],
					(Integer) rightMarginSpinner.getValue());
			this.settings.setInt(__STRING_TABLE[38],
					(Integer) topMarginSpinner.getValue());
			this.settings.setInt(__STRING_TABLE[59],
					(Integer) bottomMarginSpinner.getValue());
			this.settings.setInt(__STRING_TABLE[49],
					(Integer) headerSpacingSpinner.getValue());
			this.settings.setInt(__STRING_TABLE[34],
					(Integer) footerSpacingSpinner.getValue());
			this.settings.setBoolean(__STRING_TABLE[20],
					customFooterCheck.isSelected());
			// A blank footer text neither writes nor removes anything, so any custom footer stored
			// earlier stays as it was.
			String customFooterString = footerText.getText();
			if (!(DateUtil.isBlank(customFooterString))) {
				customFooterString = customFooterString.trim();
				// The text is compared after trimming. A match with the stored fallback string
				// removes the custom-footer key. When m is nonzero, save then returns true at
				// once; otherwise the setString below still runs.
				if (customFooterString.equals(this.settings.getString(__STRING_TABLE[45]))) {
					this.settings.remove(__STRING_TABLE[56]);
					if (m != 0) {
						return true;
					}
				}
				this.settings.setString(__STRING_TABLE[56],
						customFooterString);
			}
			return true;
		}
		return false;
	}

	/**
	 * Each branch handles one of the three registered sources. The cast of getSource to Component
	 * holds because only those three components add this listener.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		int m = AppContext.getStateFlag();
		Component source = (Component) e.getSource();
		if (source == resetButton) {
			// Restores each spinner from its own stored value, then moves focus to the first
			// spinner.
			leftMarginSpinner.setValue(this.settings.getInt(__STRING_TABLE[31]));
			rightMarginSpinner.setValue(this.settings.getInt(__STRING_TABLE[28]));
			topMarginSpinner.setValue(this.settings.getInt(__STRING_TABLE[42]));
			bottomMarginSpinner.setValue(this.settings.getInt(__STRING_TABLE[17]));
			headerSpacingSpinner.setValue(this.settings.getInt(__STRING_TABLE[14]));
			footerSpacingSpinner.setValue(this.settings.getInt(__STRING_TABLE[35]));
			leftMarginSpinner.requestFocus();
			if (m != 0) {
				return;
			}
		}
		if (source == clearButton) {
			// Replaces the footer text with a stored string. Setting the caret to 0 brings the
			// view back to the start of the text.
			footerText.setText(this.settings.getString(__STRING_TABLE[0]));
			footerText.setCaretPosition(0);
			footerText.requestFocus();
			if (m != 0) {
				return;
			}
		}
		// While the box is selected, the clear button and text area are enabled. Unselecting it
		// disables both, which is the same rule the constructor uses for the initial state.
		if (source == customFooterCheck) {
			if (customFooterCheck.isSelected()) {
				clearButton.setEnabled(true);
				footerText.setEnabled(true);
				if (m != 0) {
					return;
				}
			}
			clearButton.setEnabled(false);
			footerText.setEnabled(false);
		}
	}

}
