package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.cynedor.ui.BaseDialog;

/**
 * Edits the contributor that a link of an item refers to.
 */
public class EditDialog extends BaseDialog implements ActionListener {

	private final ItemEditPanel panel;
	private boolean saved;

	/**
	 * @param owner the main window
	 * @param id the contributor, -1 for a new one
	 * @param tab the page to show; -1 for the first
	 */
	public EditDialog(AppContext owner, long id, int tab) {
		super(owner, true);
		panel = new ItemEditPanel(owner, this);
		if (id != -1)
			panel.loadRecord(id);
		getContentPane().add(panel, BorderLayout.CENTER);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			if (!panel.save())
				return;
			saved = true;
		}
		setVisible(false);
	}

	/** Whether the contributor was saved. */
	public boolean wasSaved() {
		return saved;
	}
}
