/*
 * Shows a run's totals and its log text in two tabs. The constructor takes total and done counts,
 * derives pending from them, and lays out a summary tab of three read-only fields plus a
 * scrollable text tab holding the log read through LogConfig. Button actions route to a repeating
 * search over that log text, to dispose, or to help. All captions and action commands come from a
 * string table filled once at class load.
 */
package com.cynedor.ui2;

import com.cynedor.help.Help;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.EditTextArea;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ResultsDialog extends BaseDialog implements ActionListener, ChangeListener {

	/**
	 * Pending is total minus done, so 10 total and 4 done give 6 pending. No range check is made,
	 * so a done count above the total gives a negative pending count.
	 */
	public ResultsDialog( MainFrame owner, int total, int done) {
		super( owner, Settings.getInstance().getString(strings[16]),  true);
		totalCount = total;
		doneCount = done;
		pendingCount = totalCount - doneCount;
		// buildLayout writes all three counts into fields, so they must be set before it runs.
		buildLayout();
	}

	private void buildLayout() {
		// The buttons get their captions, commands and this dialog as listener before the tabs are
		// built.
		setCenteredSize( 400, 500);
		okButton.setLocalizedText( strings[13]);
		okButton.setActionCommand( strings[14]);
		okButton.addActionListener( this);
		cancelButton.setLocalizedText( strings[9]);
		cancelButton.setActionCommand( strings[10]);
		cancelButton.addActionListener( this);
		helpButton.setActionCommand( strings[8]);
		helpButton.addActionListener( this);
		tabs = new JTabbedPane();
		tabs.setTabLayoutPolicy( JTabbedPane.WRAP_TAB_LAYOUT);
		tabs.addChangeListener( this);
		// summary tab
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel( layout);
		int gridX = 0;
		int gridY = 0;
			// Each summary row places a label in column 0 with no horizontal weight and a
			// read-only field spanning the rest of the row with weightx 0.1. The fields therefore
			// take any extra width.
			TextLabel label = new TextLabel( strings[0]);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX++;
			constraints.gridy = gridY;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.insets = new Insets( 10, 10, 3, 3);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			layout.setConstraints( label, constraints);
			panel.add( label);
			totalField = new ClipboardTextField();
			totalField.setEditable( false);
			// flags is read here and used later when choosing the default button.
			int flags = AppContext.branchFlag();
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX;
			constraints.gridy = gridY;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets( 10, 0, 3, 10);
			constraints.weightx = 0.1;
			constraints.weighty = 0.0;
			layout.setConstraints( totalField, constraints);
			panel.add( totalField);
		gridX = 0;
		gridY++;
			label = new TextLabel( strings[12]);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX++;
			constraints.gridy = gridY;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.insets = new Insets( 10, 10, 3, 3);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			layout.setConstraints( label, constraints);
			panel.add( label);
			pendingField = new ClipboardTextField();
			pendingField.setEditable( false);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX;
			constraints.gridy = gridY;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets( 10, 0, 3, 10);
			constraints.weightx = 0.1;
			constraints.weighty = 0.0;
			layout.setConstraints( pendingField, constraints);
			panel.add( pendingField);
		gridX = 0;
		gridY++;
			label = new TextLabel( strings[18]);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX++;
			constraints.gridy = gridY;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.insets = new Insets( 10, 10, 3, 3);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			layout.setConstraints( label, constraints);
			panel.add( label);
			doneField = new ClipboardTextField();
			doneField.setEditable( false);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX;
			constraints.gridy = gridY;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets( 10, 0, 3, 10);
			constraints.weightx = 0.1;
			constraints.weighty = 0.0;
			layout.setConstraints( doneField, constraints);
			panel.add( doneField);
		gridX = 0;
		gridY++;
			// An empty label in a last row with weighty 0.1 takes up spare height, which keeps the
			// three rows packed at the top.
			label = new TextLabel();
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX++;
			constraints.gridy = gridY;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.insets = new Insets( 0, 0, 0, 0);
			constraints.weightx = 0.0;
			constraints.weighty = 0.1;
			layout.setConstraints( label, constraints);
			panel.add( label);
		tabs.addTab( settings.getString(strings[11]),  panel);
		// text tab
		panel = new JPanel( new BorderLayout());
		gridX = 0;
		gridY = 0;
		// Line wrap is off, so long log lines scroll sideways through the always-shown horizontal
		// scrollbar.
		textArea = new EditTextArea();
		textArea.setEditable( false);
		textArea.setLineWrap( false);
		textArea.setMargin( new Insets( 0, 5, 0, 5));
		JScrollPane scrollPane = new JScrollPane(
			textArea,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS
		);
		panel.add( scrollPane);
		tabs.addTab( settings.getString(strings[15]),  panel);
		totalField.setText( "" + totalCount);
		pendingField.setText( "" + pendingCount);
		doneField.setText( "" + doneCount);
		// text keeps the log contents for findNextMatch, and searchPos 0 starts the first search
		// at the beginning.
		text = LogConfig.readLogContents();
		searchPos = 0;
		textArea.setText( text);
		// With nothing done, OK starts disabled and Cancel is the default. When flags is nonzero,
		// OK is enabled again and made the default.
		if( doneCount == 0) {
			okButton.setEnabled( false);
			getRootPane().setDefaultButton( cancelButton);
			if( flags != 0) {
				okButton.setEnabled( true);
				getRootPane().setDefaultButton( okButton);
			}
		}
		else {
			okButton.setEnabled( true);
			getRootPane().setDefaultButton( okButton);
		}
		getContentPane().add( tabs);
	}

	/**
	 * Switches to the text tab (index 1) and searches for strings[1] from searchPos, falling back
	 * to strings[7] from the start. If neither is found, nothing changes. A match at 120 selects
	 * 120 to 129 in red, and the next search starts at 121, so repeated calls step through the
	 * occurrences.
	 */
	protected void findNextMatch() {
			if( tabs.getSelectedIndex() != 1)
				tabs.setSelectedIndex( 1);
			int index = text.indexOf( strings[1],  searchPos);
			if( index == -1)
				index = text.indexOf( strings[7]);
			if( index == -1)
				return;
			searchPos = index + 1;
			textArea.requestFocusInWindow();
			textArea.setSelectionColor( Color.red);
			textArea.setCaretPosition( index);
			// The selection always spans 9 chars from the match, whatever the matched text's
			// length.
			textArea.moveCaretPosition( index + 9);
	}

	@Override
	public void actionPerformed( ActionEvent event) {
		int flags = AppContext.branchFlag();
		// Commands are matched against strings[6] for find, strings[3] for close and strings[17]
		// for help. When flags is 0, each matched command returns at once; otherwise the later
		// checks still run.
		if( event.getActionCommand().equals( strings[6])) {
			findNextMatch();
			if( flags == 0)
				return;
		}
		if( event.getActionCommand().equals( strings[3])) {
			dispose();
			if( flags == 0)
				return;
		}
		if( event.getActionCommand().equals( strings[17]))
				Help.showHelp(
					this,
					strings[4]
				);
	}

	@Override
	public void stateChanged( ChangeEvent event) {
		int currentTab = tabs.getSelectedIndex();
	}

	// decodes one packed block of length-prefixed strings into out, starting at count
	private static int unpack( String packed,  int firstLength,  int key,  String out[],  int count) {
		// Returns the next free slot in out, so the following block continues there. A block that
		// runs out fills the remaining slots with empty strings.
		int pos = 0;
		int length = firstLength;
		while( true) {
			if (pos >= packed.length()) { java.util.Arrays.fill(out, count, out.length, ""); return count; }
			char chars[] = packed.substring( pos,  pos + length).toCharArray();
			for( int i = 0; i < chars.length; i++)
				chars[i] = (char)(chars[i] ^ (key ^ MASK[i % 7]));
			out[count++] = new String( chars).intern();
			pos += length;
			if( pos >= packed.length())
				return count;
			length = packed.charAt( pos);
			pos++;
		}
	}

	private JTabbedPane tabs;
	private ClipboardTextField totalField;
	private ClipboardTextField pendingField;
	private ClipboardTextField doneField;
	private EditTextArea textArea;
	private int totalCount;
	private int pendingCount;
	private int doneCount;
	/**
	 * The search state is shared with findNextMatch. searchPos is the offset one past the last
	 * match.
	 */
	protected String text;
	protected int searchPos;
	private static final int MASK[] = { 41,  119,  64,  79,  33,  126,  79 };
	private static final String strings[];

	static {
		String decoded[] = new String[19];
		// Two blocks with different keys and first lengths fill the 19 slots one after the other.
		int count = unpack( "",  12,  13,  decoded,  0);
		unpack( "",  4,  14,  decoded,  count);
		strings = decoded;
	}

}
