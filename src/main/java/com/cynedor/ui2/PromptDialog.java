package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A modal question with a check box that keeps the answer for the questions that follow.
 */
public class PromptDialog extends JDialog implements ActionListener {

	/** Kinds of the question. */
	public static final int DEFAULT_TYPE = 0;
	public static final int CONFIRM = 1;
	public static final int YES_NO = 2;

	/** Answers. */
	public static final int UNANSWERED = -1;
	public static final int DEFAULT = 0;
	public static final int NO = 1;
	public static final int SKIP = 2;
	public static final int CANCEL = 3;

	private final JCheckBox applyToAll = new JCheckBox();
	private final JButton yesButton = new JButton();
	private final JButton noButton = new JButton();
	private final JButton skipButton = new JButton();
	private final JButton cancelButton = new JButton();
	private final int type;
	private int option = UNANSWERED;

	/** A question whose answers are: go on, skip, cancel. */
	public PromptDialog(Window owner, String title, String message) {
		this(owner, title, message, DEFAULT_TYPE);
	}

	/**
	 * @param type DEFAULT_TYPE (go on, skip, cancel), CONFIRM (go on, cancel) or YES_NO
	 */
	public PromptDialog(Window owner, String title, String message, int type) {
		super(owner, title, ModalityType.APPLICATION_MODAL);
		this.type = type;
		JTextArea text = new JTextArea(message);
		text.setEditable(false);
		text.setOpaque(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setColumns(40);
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(yesButton);
		if (type == YES_NO)
			buttons.add(noButton);
		if (type == DEFAULT_TYPE)
			buttons.add(skipButton);
		if (type != YES_NO)
			buttons.add(cancelButton);
		yesButton.addActionListener(this);
		noButton.addActionListener(this);
		skipButton.addActionListener(this);
		cancelButton.addActionListener(this);

		JPanel south = new JPanel(new BorderLayout());
		south.add(applyToAll, BorderLayout.WEST);
		south.add(buttons, BorderLayout.EAST);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(yesButton);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == yesButton)
			option = DEFAULT;
		else if (source == noButton)
			option = NO;
		else if (source == skipButton)
			option = SKIP;
		else
			option = CANCEL;
		setVisible(false);
	}

	/** The answer: DEFAULT, NO, SKIP or CANCEL; closing the dialog answers NO or CANCEL. */
	public int getOption() {
		if (option == UNANSWERED)
			return type == YES_NO ? NO : CANCEL;
		return option;
	}

	/** Whether the answer applies to the questions that follow. */
	public boolean isApplyToAll() {
		return applyToAll.isSelected();
	}
}
