package com.cynedor.ui;

import com.cynedor.util.Settings;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This is a JPanel that pre-configures a titled border.
 */
public class TitledPanel extends JPanel {
	
	private static Settings bundle = Settings.getInstance();
	
	/** Creates a panel titled with the text for the given key. */
	public TitledPanel(String title) {
		super();
		this.setBorder(new TitledBorder(bundle.getString(title)));
		init();
	}
	
	/** Layout constructor. */
	public TitledPanel(LayoutManager layout, String title) {
		super(layout);
		this.setBorder(new TitledBorder(bundle.getString(title)));
		init();
	}
	
	/** Further initialization; currently does nothing. */
	private void init() {
	}
	
}
