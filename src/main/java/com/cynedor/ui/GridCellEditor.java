package com.cynedor.ui;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import com.cynedor.util.DateUtil;
import com.cynedor.util.MinuteSecondTime;

/**
 * <code>GridCellEditor</code>
 * An editor used by the EditableTable class
 */
class GridCellEditor extends CellEditorBase {
	
	/**
	 * The TextField for basic editable table cells
	 */
	protected ClipboardTextField textField;
	/**
	 * Combo box editor
	 */
	protected ComboBoxField comboBox;
	/**
	 * spinner for whole number entries
	 */
	protected SpinnerField spinner;
	/**
	 * date spinner 
	 */
	protected SpinnerField dateSpinner;
	/**
	 * currency value spinner
	 */
	protected SpinnerField currencySpinner;
	/**
	 * A spinner for arbitrary number entries
	 */
	protected SpinnerField numberSpinner;
	/**
	 * date fields used in editabletable cells
	 */
	protected DateField checkField,ratingField,starField;

	/**
	 * flags indicating the content of the current cell
	 */
	protected long flags;

	/**
	 * the table this editor was created for
	 */
	final ReaderTable parentTable;

	private static final String[] texts;

	public GridCellEditor(ReaderTable owner) {
		super();
		parentTable = owner;
		// textfield for simple cells
		textField = new ClipboardTextField();
		textField.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));

		// combobox for combo cells
		comboBox = new ComboBoxField(ReaderTable.getLabels(owner));

		// spinner for whole number cells
		spinner = new SpinnerField();

		// spinner for date editing
		dateSpinner = new SpinnerField(new DecimalSpinnerModel());
		dateSpinner.setEnabledAndEditable(true);

		// spinner for currency editing
		currencySpinner = new SpinnerField(new NumericSpinnerModel());
		currencySpinner.setEnabledAndEditable(true);
		
		// numberspinner for arbitrary numeric input
		numberSpinner = new SpinnerField(new DecimalSpinnerModel2(0.0,0.0,9999.0,1.0));
		numberSpinner.setEnabledAndEditable(true);

		checkField = new DateField(true);

		ratingField = new DateField(true);
		ratingField.useDefaultFormat();

		starField = new DateField(true);
		starField.useShortFormats();
		
		setClickCount(1);
	}

	/**
	 * return the component used for editing the provided row/column
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		String mode = Environment.getTag();
		owner = (ReaderTable)table;
		
		// get cellflags for this column from table
		flags = ((ReaderTable) table).getColumnFlag(column);

		if ((flags & 2L) != 0) {
			if (parentTable.cellFont != null)
				comboBox.setFont(parentTable.cellFont);
			if (value.equals("")||value.equals(texts[1])) {
				comboBox.setSelectedIndex(0);
				if (mode == null){
					comboBox.setSelectedIndex(1);
				}
			}else {
				comboBox.setSelectedIndex(1);
				
			}
			return comboBox;

		}else if ((flags & 0x100L) != 0) {
			if ((flags & 1L) != 0) {
				if (parentTable.cellFont != null)
					spinner.setFont(parentTable.cellFont);
				spinner.setValue(Long.valueOf((String) value));

				((SpinnerNumberModel) spinner.getModel()).setMinimum(Long.valueOf(0));

				spinner.setBorder(null);

				spinner.selectAllText();

				return spinner;

			}else if ((flags & 0x800L) != 0) {
				if (parentTable.cellFont != null)
					numberSpinner.setFont(parentTable.cellFont);

				// check for whether we have a decimal value
				if (((String) value).indexOf(ReaderTable.getDecimalSeparator(parentTable)) == -1) {
					// whole value
					numberSpinner.setValue(Long.valueOf((String) value));
					if (mode == null)
						numberSpinner.setValue(Double.valueOf((String) value));
				}else
					numberSpinner.setValue(Double.valueOf((String) value));

				((DecimalSpinnerModel2) numberSpinner.getModel()).setMinimum(Long.valueOf(0));

				numberSpinner.setBorder(null);

				numberSpinner.selectAllText();

				return numberSpinner;

			}else
				return null;

		}else if ((flags & 0x10L) != 0) {
			if (parentTable.cellFont != null)
				currencySpinner.setFont(parentTable.cellFont);
			currencySpinner.setValue(new MinuteSecondTime((String) value));
			currencySpinner.setBorder(null);

			currencySpinner.selectAllText();

			return currencySpinner;

		}else if ((flags & 8L) != 0) {
			if (parentTable.cellFont != null)
				dateSpinner.setFont(parentTable.cellFont);
			dateSpinner.setValue(value);
			dateSpinner.setBorder(null);

			dateSpinner.selectAllText();

			return dateSpinner;

		} else if ((flags & 0x20L) != 0) {
			if (parentTable.cellFont != null)
				checkField.setFont(parentTable.cellFont);
			checkField.applyDate(DateUtil.parseDate((String) value));
			return checkField;

		}else if ((flags & 0x200L) != 0) {
			if (parentTable.cellFont != null)
				ratingField.setFont(parentTable.cellFont);
			ratingField.applyDate(DateUtil.parseDate((String) value));
			return ratingField;

		}else if ((flags & 0x400L) != 0) {
			if (parentTable.cellFont != null)
				starField.setFont(parentTable.cellFont);
			starField.applyDate(DateUtil.parseDate((String) value));
			return starField;

		}else {

			textField.setMaxLength(-1);
			// default is left aligned
			textField.setHorizontalAlignment(JTextField.LEFT);
			textField.setInputMode(-1);

			if (DateUtil.isEmpty(value)) {
				textField.setText("");
				if (mode == null)
					textField.setText(value.toString());
			}else
				textField.setText(value.toString());

			if ((flags & 1L) != 0) {
				textField.setInputMode(1);
				textField.setHorizontalAlignment(JTextField.RIGHT);
			}
			if ((flags & 0x800L) != 0) {
				textField.setInputMode(3);
				textField.setHorizontalAlignment(JTextField.RIGHT);
			}

			if ((flags & 0x40L) != 0) {
				textField.setInputMode(1);
			}

			if ((flags & 8L) != 0) {
				textField.setInputMode(2);
				textField.setHorizontalAlignment(JTextField.RIGHT);
			}

			if (parentTable.cellFont != null)
				textField.setFont(parentTable.cellFont);

			// for generic editabletable cell editors, return basic ClipboardTextField
			return textField;
		}
	}

	/**
	 * return the value contained in the editor
	 */
	@Override
	public Object getCellEditorValue() {
		/**
		 * return all values as strings
		 */
		if ((flags & 2L) != 0)
			return (comboBox.getSelectedIndex() == 0) ? texts[0] : texts[2];
		else if ((flags & 0x100L) != 0) {
			/**
			 * spinner cells
			 */
			if ((flags & 1L) != 0)
				// numberonly cells
				return ""
						+ ((SpinnerNumberModel) spinner.getModel()).getNumber().longValue();

			else if ((flags & 0x800L) != 0) {
				Number number = ((DecimalSpinnerModel2) numberSpinner.getModel()).getNumber();
				if (number.intValue() == number.doubleValue())
					return "" + number.longValue();
				else
					return "" + number.doubleValue();
			}else
				return null;
		} else if ((flags & 0x10L) != 0)
			return ""
					+ ((NumericSpinnerModel) currencySpinner.getModel()).getValue();
		else if ((flags & 8L) != 0)
			return ""
					+ ((DecimalSpinnerModel) dateSpinner.getModel()).getValue();
		// date field cells
		else if ((flags & 0x20L) != 0)
			return checkField.getEditorText();
		else if ((flags & 0x200L) != 0)
			return ratingField.getEditorText();
		else if ((flags & 0x400L) != 0)
			return starField.getEditorText();
		else
			return textField.getText();
	}

	/**
	 * returns the editing component for the current cell flags
	 */
	@Override
	public JComponent getEditorComponent() {
		if ((flags & 2L) != 0)
			return comboBox;
		else if ((flags & 0x100L) != 0) {
			if ((flags & 1L) != 0)
				return spinner;
			else if ((flags & 0x800L) != 0)
				return numberSpinner;
			else
				return null;
		}else if ((flags & 0x10L) != 0)
			return currencySpinner;
		else if ((flags & 8L) != 0)
			return dateSpinner;
		else if ((flags & 0x20L) != 0)
			return textField;
		else if ((flags & 0x200L) != 0)
			return textField;
		else if ((flags & 0x400L) != 0)
			return textField;
		else
			return textField;
	}

	/**
	 * for spinners, we have to catch parseExceptions and let the user know the value isn't valid.
	 *
	 */
	@Override
	public boolean stopCellEditing() {
		if ((flags & 0x100L) != 0) {
			if ((flags & 1L) != 0) {
				try {
					spinner.commitEdit();
				} catch (java.text.ParseException e) {
					Toolkit.getDefaultToolkit().beep();
					spinner.requestFocus();
					return false;
				}
			}
			if ((flags & 0x800L) != 0) {
				try {
					numberSpinner.commitEdit();
				} catch (java.text.ParseException e) {
					Toolkit.getDefaultToolkit().beep();
					numberSpinner.requestFocus();
					return false;
				}
			}
		}else if ((flags & 0x10L) != 0) {
			try {
				currencySpinner.commitEdit();
			} catch (Exception e) {
				Toolkit.getDefaultToolkit().beep();
				currencySpinner.requestFocus();
				return false;
			}
		}else if ((flags & 8L) != 0) {
			try {
				dateSpinner.commitEdit();
			} catch (java.text.ParseException e) {
				Toolkit.getDefaultToolkit().beep();
				dateSpinner.requestFocus();
				return false;
			}
		}
		return super.stopCellEditing();
	}
	
	
	// decodes the obfuscated text table, split into length-prefixed chunks
	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		while (true) {
			position++;
			if (position >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); texts = decoded; break; }
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int key = 21;
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 7;
						break;
					case 1:
						mask = 4;
						break;
					case 2:
						mask = 91;
						break;
					case 3:
						mask = 127;
						break;
					case 4:
						mask = 68;
						break;
					case 5:
						mask = 11;
						break;
					default:
						mask = 121;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
			} else {
				texts = decoded;
				break;
			}
		}
	}
}
