package com.cynedor.ui2;

import com.cynedor.ui.TrackedRadioButton;
import com.cynedor.util.Pair;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Editor of one column's value, for setting a column of several items at once. A row with a
 * radio button and the editor of the column's own values; rows the subclass adds; a last row with
 * a radio button and a list of alternative values (pairs of a lookup key and a value).
 */
public class ColumnHandler extends JPanel implements ActionListener {

	protected Settings settings = Settings.getInstance();
	protected GridBagLayout layout = new GridBagLayout();
	protected GridBagConstraints constraints = new GridBagConstraints();
	protected ButtonGroup buttonGroup = new ButtonGroup();
	protected int row;
	protected int column;

	/** editor of the column's own values and its radio button */
	protected JComponent editor;
	protected TrackedRadioButton editorRadio;
	/** alternative values and their radio button */
	protected JComboBox altField;
	protected TrackedRadioButton altRadio;

	public ColumnHandler() {
		setLayout(layout);
	}

	/** Makes the radio buttons and the list of alternatives. */
	protected void createRadios() {
		if (editorRadio != null) {
			return;
		}
		editorRadio = new TrackedRadioButton("", true);
		editorRadio.addActionListener(this);
		buttonGroup.add(editorRadio);
		altField = new JComboBox();
		altField.setEnabled(false);
		altRadio = new TrackedRadioButton("", false);
		altRadio.addActionListener(this);
		altRadio.setEnabled(altField.getItemCount() > 0);
		buttonGroup.add(altRadio);
	}

	/** Lays out the editor's row and the alternatives' row. */
	protected void addComponents() {
		startRow();
		row++;
		finishLayout();
	}

	/** Lays out the first row: the radio button and the editor. */
	protected void startRow() {
		createRadios();
		column = 0;
		place(editorRadio, 0);
		column++;
		if (editor != null) {
			place(editor, 0.1);
		}
	}

	/** Lays out the last row: the radio button and the alternatives. */
	protected void finishLayout() {
		row++;
		column = 0;
		place(altRadio, 0);
		column++;
		place(altField, 0.1);
	}

	private void place(JComponent component, double weight) {
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = weight == 0 ? 1 : GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 10);
		constraints.weightx = weight;
		constraints.weighty = 0;
		layout.setConstraints(component, constraints);
		add(component);
	}

	private Pair selectedPair() {
		if (altField == null || altRadio == null || !altRadio.isSelected()) {
			return null;
		}
		Object selected = altField.getSelectedItem();
		return selected instanceof Pair ? (Pair) selected : null;
	}

	/** The value to store: the chosen alternative's value. */
	public String getValue() {
		Pair pair = selectedPair();
		return pair == null ? null : (String) pair.getSecond();
	}

	/** The value as it is shown: the chosen alternative's value. */
	public String getText() {
		return getValue();
	}

	/** True if an alternative is chosen: its value is looked up per item by its key. */
	public boolean isLookup() {
		return selectedPair() != null;
	}

	public String getLookupKey() {
		Pair pair = selectedPair();
		return pair == null ? null : (String) pair.getFirst();
	}

	private boolean inGroup(Object source) {
		return Collections.list(buttonGroup.getElements()).contains(source);
	}

	/** Checks the value before it is stored. */
	public boolean validateInput() {
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (inGroup(source)) {
			boolean own = source != altRadio;
			if (editor != null) {
				editor.setEnabled(own);
			}
			altField.setEnabled(!own);
		}
	}
}
