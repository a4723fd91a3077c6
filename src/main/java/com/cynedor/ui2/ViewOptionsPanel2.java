/*
 * A settings page that builds a vertical form of radio groups and check boxes for page side,
 * cover, column count and several boolean view options. The constructor reads current values from
 * Settings to preselect the radio buttons and lays every row out in one GridBagLayout. save()
 * validates, then writes each control's state back through the inherited settings object before
 * delegating to the superclass. All setting keys and captions come from the static labels table,
 * which is filled once when the class is initialized.
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.TrackedRadioButton;

public class ViewOptionsPanel2 extends SettingsBase2 {
	/**
	 * The three side buttons share one ButtonGroup, so at most one can be selected; save() turns
	 * that choice into two booleans.
	 */
	private TrackedRadioButton bothSidesButton;
	private TrackedRadioButton leftSideButton;
	private TrackedRadioButton rightSideButton;
	private ResettableCheckBox coverCheck;
	private TrackedRadioButton singleColumnButton;
	private TrackedRadioButton twoColumnButton;
	private TrackedRadioButton threeColumnButton;
	private ResettableCheckBox bookmarkCheck;
	private ResettableCheckBox thumbnailCheck;
	private ResettableCheckBox zoomCheck;
	private ResettableCheckBox rotateCheck;
	private ResettableCheckBox sepiaCheck;
	private ResettableCheckBox fitWidthCheck;
	private ResettableCheckBox scrollCheck;
	public ViewOptionsPanel2() {
		super(labels[5],labels[13]);
		{
			JPanel panel=new JPanel();
			GridBagLayout layout=new GridBagLayout();
			GridBagConstraints constraints=new GridBagConstraints();
			panel.setLayout(layout);
			TitledPanel modePanel=new TitledPanel(new FlowLayout(FlowLayout.LEFT),labels[41]);
			ButtonGroup group=new ButtonGroup();
			// Both-sides is preselected only when both stored booleans read true; each getBoolean
			// call passes true as its second argument.
			bothSidesButton=new TrackedRadioButton(labels[22],Settings.getInstance().getBoolean(labels[37],true)&&Settings.getInstance().getBoolean(labels[36],true));
			group.add(bothSidesButton);
			modePanel.add(bothSidesButton);
			// Left is preselected when the first key is true and the second false, and right
			// (below) for the reverse; save() writes these same two keys back with the matching
			// pattern.
			leftSideButton=new TrackedRadioButton(labels[2],
					Settings.getInstance().getBoolean(labels[33],true)&&!Settings.getInstance().getBoolean(labels[28],true));
			group.add(leftSideButton);
			modePanel.add(leftSideButton);
			rightSideButton=new TrackedRadioButton(labels[8],
					!Settings.getInstance().getBoolean(labels[33],true)&&Settings.getInstance().getBoolean(labels[28],true));
			group.add(rightSideButton);
			modePanel.add(rightSideButton);
			coverCheck=new ResettableCheckBox(labels[4],labels[16]);
			// column count
			TitledPanel columnPanel=new TitledPanel(new FlowLayout(FlowLayout.LEFT),labels[32]);
			ButtonGroup columnGroup=new ButtonGroup();
			// A stored count other than 1, 2 or 3 preselects none of the column buttons; for
			// example 4 leaves all three unselected.
			int columns=Settings.getInstance().getInt(labels[0],2);
			singleColumnButton=new TrackedRadioButton(labels[38],columns==1);
			columnGroup.add(singleColumnButton);
			columnPanel.add(singleColumnButton);
			twoColumnButton=new TrackedRadioButton(labels[19],columns==2);
			columnGroup.add(twoColumnButton);
			columnPanel.add(twoColumnButton);
			threeColumnButton=new TrackedRadioButton(labels[6],columns==3);
			columnGroup.add(threeColumnButton);
			columnPanel.add(threeColumnButton);
			scrollCheck=new ResettableCheckBox(labels[34],labels[11]);
			zoomCheck=new ResettableCheckBox(labels[26],labels[40]);
			rotateCheck=new ResettableCheckBox(labels[3],labels[25]);
			sepiaCheck=new ResettableCheckBox(labels[15],labels[35]);
			fitWidthCheck=new ResettableCheckBox(labels[29],labels[27]);
			thumbnailCheck=new ResettableCheckBox(labels[9],labels[10]);
			bookmarkCheck=new ResettableCheckBox(labels[18],labels[1]);
			int y=0;
			// Every row spans the full width via REMAINDER and stretches horizontally; between
			// rows only gridy and the top inset change.
			constraints.anchor=GridBagConstraints.NORTHWEST;
			constraints.gridx=0;
			constraints.gridy=y;
			constraints.gridwidth=GridBagConstraints.REMAINDER;
			constraints.gridheight=1;
			constraints.fill=GridBagConstraints.HORIZONTAL;
			constraints.weightx=0.1;
			constraints.weighty=0.0;
			constraints.insets=new Insets(10,10,5,10);
			layout.setConstraints(modePanel,constraints);
			panel.add(modePanel);
			y++;
			constraints.anchor=GridBagConstraints.NORTHWEST;
			constraints.gridx=0;
			constraints.gridy=y;
			constraints.gridwidth=GridBagConstraints.REMAINDER;
			constraints.gridheight=1;
			constraints.fill=GridBagConstraints.HORIZONTAL;
			constraints.weightx=0.1;
			constraints.weighty=0.0;
			constraints.insets=new Insets(10,10,5,10);
			layout.setConstraints(coverCheck,constraints);
			panel.add(coverCheck);
			y++;
			constraints.anchor=GridBagConstraints.NORTHWEST;
			constraints.gridx=0;
			constraints.gridy=y;
			constraints.gridwidth=GridBagConstraints.REMAINDER;
			constraints.gridheight=1;
			constraints.fill=GridBagConstraints.HORIZONTAL;
			constraints.weightx=0.1;
			constraints.weighty=0.0;
			constraints.insets=new Insets(10,10,5,10);
			layout.setConstraints(columnPanel,constraints);
			panel.add(columnPanel);
			y++;
			constraints.anchor=GridBagConstraints.NORTHWEST;
			constraints.gridx=0;
			constraints.gridy=y;
			constraints.gridwidth=GridBagConstraints.REMAINDER;
			constraints.gridheight=1;
			constraints.fill=GridBagConstraints.HORIZONTAL;
			constraints.weightx=0.1;
			constraints.weighty=0.0;
			constraints.insets=new Insets(10,10,5,10);
			layout.setConstraints(scrollCheck,constraints);
			panel.add(scrollCheck);
			y++;
			constraints.anchor=GridBagConstraints.NORTHWEST;
			constraints.gridx=0;
			constraints.gridy=y;
			constraints.gridwidth=GridBagConstraints.REMAINDER;
			constraints.gridheight=1;
			constraints.fill=GridBagConstraints.HORIZONTAL;
			constraints.weightx=0.1;
			constraints.weighty=0.0;
			// From this row on, the top inset drops from 10 to 0, so the check boxes sit closer
			// together than the first four rows.
			constraints.insets=new Insets(0,10,5,10);
			layout.setConstraints(zoomCheck,constraints);
			panel.add(zoomCheck);
			y++;
			constraints.anchor=GridBagConstraints.NORTHWEST;
			constraints.gridx=0;
			constraints.gridy=y;
			constraints.gridwidth=GridBagConstraints.REMAINDER;
			constraints.gridheight=1;
			constraints.fill=GridBagConstraints.HORIZONTAL;
			constraints.weightx=0.1;
			constraints.weighty=0.0;
			constraints.insets=new Insets(0,10,5,10);
			layout.setConstraints(rotateCheck,constraints);
			panel.add(rotateCheck);
			y++;
			constraints.anchor=GridBagConstraints.NORTHWEST;
			constraints.gridx=0;
			constraints.gridy=y;
			constraints.gridwidth=GridBagConstraints.REMAINDER;
			constraints.gridheight=1;
			constraints.fill=GridBagConstraints.HORIZONTAL;
			constraints.weightx=0.1;
			constraints.weighty=0.0;
			constraints.insets=new Insets(0,10,5,10);
			layout.setConstraints(sepiaCheck,constraints);
			panel.add(sepiaCheck);
			y++;
			constraints.anchor=GridBagConstraints.NORTHWEST;
			constraints.gridx=0;
			constraints.gridy=y;
			constraints.gridwidth=GridBagConstraints.REMAINDER;
			constraints.gridheight=1;
			constraints.fill=GridBagConstraints.HORIZONTAL;
			constraints.weightx=0.1;
			constraints.weighty=0.0;
			constraints.insets=new Insets(0,10,5,10);
			layout.setConstraints(fitWidthCheck,constraints);
			panel.add(fitWidthCheck);
			y++;
			constraints.anchor=GridBagConstraints.NORTHWEST;
			constraints.gridx=0;
			constraints.gridy=y;
			constraints.gridwidth=GridBagConstraints.REMAINDER;
			constraints.gridheight=1;
			constraints.fill=GridBagConstraints.HORIZONTAL;
			constraints.weightx=0.1;
			constraints.weighty=0.0;
			constraints.insets=new Insets(0,10,5,10);
			layout.setConstraints(thumbnailCheck,constraints);
			panel.add(thumbnailCheck);
			y++;
			constraints.anchor=GridBagConstraints.NORTHWEST;
			constraints.gridx=0;
			constraints.gridy=y;
			constraints.gridwidth=GridBagConstraints.REMAINDER;
			constraints.gridheight=1;
			constraints.fill=GridBagConstraints.HORIZONTAL;
			constraints.weightx=0.1;
			constraints.weighty=0.0;
			constraints.insets=new Insets(0,10,5,10);
			layout.setConstraints(bookmarkCheck,constraints);
			panel.add(bookmarkCheck);
			y++;
			TextLabel filler=new TextLabel();// padding
			constraints.anchor=GridBagConstraints.NORTHWEST;
			constraints.gridx=0;
			constraints.gridy=y;
			constraints.gridwidth=GridBagConstraints.REMAINDER;
			constraints.gridheight=1;
			// The filler is the only component with nonzero weighty, so it takes all spare
			// vertical space and keeps the rows packed at the top.
			constraints.fill=GridBagConstraints.VERTICAL;
			constraints.weightx=0.0;
			constraints.weighty=0.1;
			constraints.insets=new Insets(0,0,0,0);
			layout.setConstraints(filler,constraints);
			panel.add(filler);
			add(panel,labels[21]);
		}
	}
	@Override
	public String getTitle() {
		return labels[17];
	}
	@Override
	public boolean save() {
		// The flag is read before validation and is used only to decide which column count gets
		// stored.
		int flag=AppContext.getFlag();
		// A validation failure returns false before any setting is written, so nothing is partly
		// saved.
		if (!validateInput())
			return false;
		// Both-sides writes true and true, left writes true and false, right writes false and
		// true.
		settings.setBoolean(labels[33],bothSidesButton.isSelected()||leftSideButton.isSelected());
		settings.setBoolean(labels[28],bothSidesButton.isSelected()||rightSideButton.isSelected());
		settings.setBoolean(labels[23],coverCheck.isSelected());
		// Traced: single with flag nonzero stores 1 and breaks out; single with flag 0 falls
		// through to the else and stores 2; three stores 3, then 2 when flag is 0; two stores 2.
		// So with flag 0 the stored count is always 2.
		columns: {
			if (singleColumnButton.isSelected()) {
				settings.setInt(labels[31],1);
				if(flag!=0)
					break columns;
			}
			if (threeColumnButton.isSelected()) {
				settings.setInt(labels[31],3);
				if(flag==0)
					settings.setInt(labels[31],2);
			}
			else
				settings.setInt(labels[31],2);
		}
		settings.setBoolean(labels[7],scrollCheck.isSelected());
		settings.setBoolean(labels[20],zoomCheck.isSelected());
		settings.setBoolean(labels[12],rotateCheck.isSelected());
		settings.setBoolean(labels[24],sepiaCheck.isSelected());
		settings.setBoolean(labels[30],fitWidthCheck.isSelected());
		settings.setBoolean(labels[14],thumbnailCheck.isSelected());
		settings.setBoolean(labels[39],bookmarkCheck.isSelected());
		// The superclass save runs only after every field has been written.
		super.save();
		return true;
	}
	/**
	 * Declared after the constructor but initialized in a static block, which runs at class
	 * initialization, before any constructor's super(labels[5],labels[13]) reads it.
	 */
	private static final String[] labels; 
	static {
		// two encoded blocks, each split into length-prefixed chunks and XOR-decoded
		String encoded="";
		String decoded[]=new String[0x2A];
		int d=0;
		int length=encoded.length();
		// The first chunk length is fixed at 13; c starts at -1 so the pre-increment below lands
		// on index 0.
		char chunk=0x0D;
		int c=-1;
		int key=0x73;
		boolean secondBlock=false;
		while(true)
		{
			// If no character remains at the next position, every entry, including any already
			// decoded, is set to the empty string and decoding stops.
			if (c + 1 >= encoded.length()) { java.util.Arrays.fill(decoded, ""); break; }
			// ++c runs before c+chunk is evaluated, so with c=-1 and chunk 13 this takes indices 0
			// through 12.
			char[] m=encoded.substring(++c,c+chunk).toCharArray();
			int b=0;
			do
			{
				// Each character is XORed with the block key combined with a mask that repeats
				// every seven positions, chosen by b%7.
				m[b]^=key^((b%0x07)==0?0x57:(b%0x07)==0x01?0x6E:(b%0x07)==0x02?0x2D:(b%0x07)==0x03?0x30:(b%0x07)==0x04?0x47:(b%0x07)==0x05?0x42:0x52);
				b++;
			}
			while(b<m.length);
			// More than 42 chunks across both blocks would throw ArrayIndexOutOfBoundsException
			// here.
			decoded[d++]=new String(m).intern();
			// After the chunk, c points at the next length character; continuing makes the next
			// ++c skip it, so a chunk ending at 12 reads its length at 13 and its text from 14.
			if((c+=chunk)<length)
			{
				chunk=encoded.charAt(c);
				continue;
			}
			if(secondBlock)
				break;
			// At the end of the first block, the cursor, chunk length and key are reset for the
			// second block; the flag makes the next block end exit the loop.
			encoded="";
			length=encoded.length();
			chunk=0x0D;
			c=-1;
			key=0x6F;
			secondBlock=true;
		}
		labels=decoded;
	}

}
