/*
 * A modeless progress dialog that shows a ProgressPanel2 whose close button acts as OK. The
 * constructors attach a fixed-size panel, take the title from Settings under a key decoded at
 * class load, and register this object on the OK button and a WindowCloser. Callers update the
 * message, progress value and maximum, and pressing OK closes the dialog unless
 * setCloseOnAction(false) was called.
 */
package com.cynedor.ui;

import com.cynedor.util.Settings;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FormDialog extends Environment implements ActionListener{
	private WindowCloser windowListener;
	private boolean closeOnAction;
	private ProgressPanel2 panel;
	
	public FormDialog(MainFrame parent) {
		super(parent, false);
		// The no-range constructors pass 0 for both the maximum and the minimum, so a caller must
		// call setRows before progress means anything.
		initLayout(0, 0);
	}

	public FormDialog(Environment parent) {
		super(parent, false);
		initLayout(0, 0);
	}


	public FormDialog(MainFrame parent, int maximum, int minimum ) {
		super(parent, false);
		initLayout(maximum, minimum);
	}

	private void initLayout( int maximum, int minimum ) {
		panel = new ProgressPanel2( maximum, minimum);	
		setTitle(Settings.getInstance().getString(titleKey));
        setResizable(false);
		setSize(300, 200);
		getContentPane().add(panel);
		getOkButton().addActionListener(this);
		windowListener=new WindowCloser( this);
		addWindowListener(windowListener);
        closeOnAction=true;
	}

	public LocalizedButton getOkButton(){
		return panel.getCloseButton();
	}

	public void setCloseOnAction(boolean closeOnAction) {
		this.closeOnAction = closeOnAction;
	}
	public void setMessage( String message ) {
		panel.setMessage(message);
	}
	public void setMessageArgs( String message, Object[] args ) {
		this.panel.setFormattedMessage(message, args);
	}	
	public void setProgress( int value ) {
		panel.setValue(value);
	}
	public void setRows( int rows ) {
		panel.setMaximum(rows);
	}


	
	
	public void actionPerformed(ActionEvent origin) {
		// Closes only for the OK button, and only while closeOnAction is true; it defaults to true
		// in initLayout.
		if((Component) origin.getSource()==getOkButton() && closeOnAction ) {
			close();
		}
	}
	
	public void close() {	
		// The dialog is hidden, its window listener is detached and its resources are released;
		// after this the dialog should not be reused.
		setVisible(false);
		removeWindowListener(windowListener);
		dispose();
	}

	
	private static final String titleKey;

	// Decodes the title key
	static {
		// Each character is XORed with 14 combined with a mask that cycles every 7 positions; this
		// runs once when the class loads, before any constructor reads titleKey.
		char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0) do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 61;
				break;
			case 1:
				mask = 69;
				break;
			case 2:
				mask = 87;
				break;
			case 3:
				mask = 13;
				break;
			case 4:
				mask = 124;
				break;
			case 5:
				mask = 104;
				break;
			default:
				mask = 59;
				break;
			}
			chars[index] = (char) (chars[index] ^ (14 ^ mask));
			index++;
		} while (index < chars.length);
		titleKey = new String(chars).intern();
	}
}
