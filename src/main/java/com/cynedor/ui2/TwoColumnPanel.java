/*
 * Lays out a pair of components side by side in a GridBagLayout, the first at column 0 and the
 * second at column 1 with a 2-pixel left gap; setColumns decides which of the two gets spare
 * width.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TwoColumnPanel extends JPanel {
	final RecordEditorPanel owner;
	private GridBagLayout layout;
	private GridBagConstraints constraints;
	private int columns;

	/**
	 * The owner is stored before init builds the layout; init must run before addPair, which uses
	 * the layout and constraints it creates.
	 */
	public TwoColumnPanel( RecordEditorPanel owner ) { super(); 
		this.owner = owner;
		init();}

	private void init() {
		layout = new GridBagLayout();
		constraints = new GridBagConstraints();
		setLayout( layout );
		setBorder(null);
	}

	/**
	 * A value of 2 gives the first component weightx 0.1, a value of 4 gives it to the second, and
	 * any other value leaves both at 0.
	 */
	public void setColumns( int value ) { columns = value; }
	
	/**
	* Adds two components side by side in one row
	*/
	public void addPair( JComponent component1 , JComponent component2 ) {
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 0;
		// Every call places its components in row 0, and every constraint field is reset first so
		// nothing carries over from an earlier call.
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets( 0 , 0 , 0 , 0 );
		if( columns == 2 ) {
			constraints.fill = GridBagConstraints.BOTH;
			constraints.weightx = 0.1;
		}
		layout.setConstraints( component1, constraints );
		add( component1 );
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets( 0 , 2 , 0 , 0 );
		if( columns == 4 ) {
			constraints.fill = GridBagConstraints.BOTH;
			constraints.weightx = 0.1;
		}
		layout.setConstraints( component2 , constraints );
		add( component2 );
	}
}
