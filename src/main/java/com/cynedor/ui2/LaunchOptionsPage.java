/*
 * Builds a settings page with two titled groups: three mutually exclusive launch choices as radio
 * buttons, then two check boxes, each group preceded by a text label. The constructor lays out the
 * widgets and picks the initial radio selection from two stored flags plus a state flag from
 * AppContext. save() turns the selected radio into a pair of boolean settings, stores both check
 * boxes, then defers to the superclass. Every label and settings key comes from the static strings
 * table, which is filled by XOR-decoding length-prefixed segments when the class loads.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.TrackedRadioButton;

public class LaunchOptionsPage
	extends SettingsBase2
{
	/**
	 * The three radios share one ButtonGroup, so selecting one clears the others; save() reads
	 * them to choose which pair of booleans to write.
	 */
	private TrackedRadioButton lastFileRadio;
	private TrackedRadioButton defaultRadio;
	private TrackedRadioButton blankRadio;
	private ResettableCheckBox autoOpenBox;
	private ResettableCheckBox showSplashBox;
	public LaunchOptionsPage()
	{
		super(strings[6],strings[3]);
		JPanel panel=new JPanel();
		GridBagLayout gbag=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		panel.setLayout(gbag);
		GridBagLayout atGridBag=new GridBagLayout();
		GridBagConstraints atBag=new GridBagConstraints();
		// Each row of this group uses gridwidth REMAINDER, so the label and each radio take a full
		// row; GridBagLayout.setConstraints stores a copy, which is why one constraints object can
		// be reused for every row.
		TitledPanel at=new TitledPanel(atGridBag,strings[17]);
		int y=0;
		int x=0;
		TextLabel lbl1=new TextLabel(strings[16]);
		atBag.anchor=GridBagConstraints.NORTHWEST;
		atBag.gridx=x;
		atBag.gridy=y;
		atBag.gridwidth=GridBagConstraints.REMAINDER;
		atBag.gridheight=1;
		atBag.fill=GridBagConstraints.HORIZONTAL;
		atBag.weightx=0.1;
		atBag.weighty=0;
		atBag.insets=new Insets(0,10,0,10);
		atGridBag.setConstraints(lbl1,atBag);
		at.add(lbl1);
		ButtonGroup bg=new ButtonGroup();
		settings.getString(strings[18]);
		lastFileRadio=new TrackedRadioButton(strings[12]);
		bg.add(lastFileRadio);
		y++;
		x=0;
		atBag.anchor=GridBagConstraints.NORTHWEST;
		atBag.gridx=x;
		atBag.gridy=y;
		atBag.gridwidth=GridBagConstraints.REMAINDER;
		atBag.gridheight=1;
		atBag.fill=GridBagConstraints.HORIZONTAL;
		atBag.weightx=0.1;
		atBag.weighty=0;
		atBag.insets=new Insets(10,15,0,15);
		atGridBag.setConstraints(lastFileRadio,atBag);
		// Read once here and used only by the selection logic at the end of the constructor.
		int lf=AppContext.getStateFlag();
		at.add(lastFileRadio);
		defaultRadio=new TrackedRadioButton(strings[4]);
		bg.add(defaultRadio);
		y++;
		x=0;
		atBag.anchor=GridBagConstraints.NORTHWEST;
		atBag.gridx=x;
		atBag.gridy=y;
		atBag.gridwidth=GridBagConstraints.REMAINDER;
		atBag.gridheight=1;
		atBag.fill=GridBagConstraints.HORIZONTAL;
		atBag.weightx=0.1;
		atBag.weighty=0;
		atBag.insets=new Insets(0,15,0,15);
		atGridBag.setConstraints(defaultRadio,atBag);
		at.add(defaultRadio);
		blankRadio=new TrackedRadioButton(strings[21]);
		bg.add(blankRadio);
		y++;
		x=0;
		atBag.anchor=GridBagConstraints.NORTHWEST;
		atBag.gridx=x;
		atBag.gridy=y;
		atBag.gridwidth=GridBagConstraints.REMAINDER;
		atBag.gridheight=1;
		atBag.fill=GridBagConstraints.HORIZONTAL;
		atBag.weightx=0.1;
		atBag.weighty=0;
		atBag.insets=new Insets(0,15,0,15);
		atGridBag.setConstraints(blankRadio,atBag);
		at.add(blankRadio);
		// Second group, laid out the same way: label, check box, label, check box, with a top
		// inset of 10 separating the rows.
		GridBagLayout accGridBag=new GridBagLayout();
		GridBagConstraints accBag=new GridBagConstraints();
		TitledPanel acc=new TitledPanel(accGridBag,strings[7]);
		y=0;
		x=0;
		TextLabel lbl2=new TextLabel(strings[8]);
		accBag.anchor=GridBagConstraints.NORTHWEST;
		accBag.gridx=x;
		accBag.gridy=y;
		accBag.gridwidth=GridBagConstraints.REMAINDER;
		accBag.gridheight=1;
		accBag.fill=GridBagConstraints.HORIZONTAL;
		accBag.weightx=0.1;
		accBag.weighty=0;
		accBag.insets=new Insets(0,10,0,10);
		accGridBag.setConstraints(lbl2,accBag);
		acc.add(lbl2);
		++y;
		x=0;
		autoOpenBox=new ResettableCheckBox(strings[10],strings[19]);
		accBag.anchor=GridBagConstraints.NORTHWEST;
		accBag.gridx=x;
		accBag.gridy=y;
		accBag.gridwidth=GridBagConstraints.REMAINDER;
		accBag.gridheight=1;
		accBag.fill=GridBagConstraints.HORIZONTAL;
		accBag.weightx=0.1;
		accBag.weighty=0;
		accBag.insets=new Insets(10,15,0,15);
		accGridBag.setConstraints(autoOpenBox,accBag);
		acc.add(autoOpenBox);
		++y;
		x=0;
		TextLabel lbl3=new TextLabel(strings[15]);
		accBag.anchor=GridBagConstraints.NORTHWEST;
		accBag.gridx=x;
		accBag.gridy=y;
		accBag.gridwidth=GridBagConstraints.REMAINDER;
		accBag.gridheight=1;
		accBag.fill=GridBagConstraints.HORIZONTAL;
		accBag.weightx=0.1;
		accBag.weighty=0;
		accBag.insets=new Insets(10,10,0,10);
		accGridBag.setConstraints(lbl3,accBag);
		acc.add(lbl3);
		++y;
		x=0;
		showSplashBox=new ResettableCheckBox(strings[1],strings[22]);
		accBag.anchor=GridBagConstraints.NORTHWEST;
		accBag.gridx=x;
		accBag.gridy=y;
		accBag.gridwidth=GridBagConstraints.REMAINDER;
		accBag.gridheight=1;
		accBag.fill=GridBagConstraints.HORIZONTAL;
		accBag.weightx=0.1;
		accBag.weighty=0;
		accBag.insets=new Insets(10,15,0,15);
		accGridBag.setConstraints(showSplashBox,accBag);
		acc.add(showSplashBox);
		y=0;
		x=0;
		// The outer panel stacks the two titled groups, both filling their cells.
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.gridx=x;
		gbc.gridy=y;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.gridheight=1;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.weightx=0.1;
		gbc.weighty=0;
		gbc.insets=new Insets(0,10,0,10);
		gbag.setConstraints(at,gbc);
		panel.add(at);
		++y;
		x=0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.gridx=x;
		gbc.gridy=y;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.gridheight=1;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.weightx=0.1;
		gbc.weighty=0;
		gbc.insets=new Insets(0,10,0,10);
		gbag.setConstraints(acc,gbc);
		panel.add(acc);
		++y;
		x=0;
		// An empty label given all the vertical weight absorbs extra height, so the groups stay at
		// the top.
		TextLabel filler=new TextLabel();
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.gridx=x;
		gbc.gridy=y;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.gridheight=1;
		gbc.fill=GridBagConstraints.VERTICAL;
		gbc.weightx=0;
		gbc.weighty=.1;
		gbc.insets=new Insets(0,0,0,0);
		gbag.setConstraints(filler,gbc);
		panel.add(filler);
		this.add(panel,strings[11]);
		// a nonzero state stops at the first selection made
		if(settings.getBoolean(strings[14],true))
		{
			// Selections overwrite each other through the ButtonGroup. With both flags true and lf
			// nonzero, blank stays selected; with only the first flag true and lf nonzero, last
			// file does; with lf zero, every branch falls through to the default radio.
			if(settings.getBoolean(strings[9],true))
			{
				blankRadio.setSelected(true);
				if(lf!=0)
					return;
			}
			lastFileRadio.setSelected(true);
			if(lf!=0)
				return;
		}
		defaultRadio.setSelected(true);
	}
	@Override
  public String getTitle()
	{
		return strings[5];
	}
	@Override
  public boolean save()
	{
		// When validation fails, nothing is written and the superclass save is skipped.
		if(!validateInput())
			return false;
		// Mapping of radio to the two booleans: last file gives true,false; default gives
		// false,true; blank gives true,true. The group lets at most one branch run, and if no
		// radio is selected neither key is written.
		if(lastFileRadio.isSelected())
		{
			settings.setBoolean(strings[2],true);
			settings.setBoolean(strings[20],false);
		}
		if(defaultRadio.isSelected())
		{
			settings.setBoolean(strings[2],false);
			settings.setBoolean(strings[20],true);
		}
		if(blankRadio.isSelected())
		{
			settings.setBoolean(strings[2],true);
			settings.setBoolean(strings[20],true);
		}
		settings.setBoolean(strings[13],autoOpenBox.isSelected());
		settings.setBoolean(strings[0],showSplashBox.isSelected());
		// Called only after all five values are set.
		super.save();
		return true;
	}
	private static final String[] strings;

	// decodes two blobs, each a run of length-prefixed segments
	static
	{
		// Holds 23 entries, filled in order across both blobs by the shared count.
		String[] decoded=new String[23];
		int count=0;
		String data="";
		int dataLength=data.length();
		// The first blob starts with segment length 17 and mask 17; the second uses 18 and 99.
		int segmentLength=17;
		int pos=-1;
		int mask=17;
		boolean lastBlob=false;
		while(true)
		{
			// The increment skips the length character. Trace: pos -1 becomes 0, chars 0 to 16 are
			// decoded, pos becomes 17, the char at 17 gives the next length, and the next pass
			// starts reading at 18.
			pos++;
			if (pos >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
			String segment=data.substring(pos,pos+segmentLength);
			decoded[count++]=decode(segment,mask);
			pos+=segmentLength;
			if(pos<dataLength)
			{
				segmentLength=data.charAt(pos);
				continue;
			}
			// The first time the end of data is reached, the second blob is loaded; the second
			// time, the loop ends.
			if(lastBlob)
				break;
			data="";
			dataLength=data.length();
			segmentLength=18;
			pos=-1;
			mask=99;
			lastBlob=true;
		}
		strings=decoded;
	}

	private static String decode(String segment,int mask)
	{
		// Each character at index k is XORed with mask XOR a key chosen by k mod 7, so the key
		// pattern repeats every seven characters.
		char[] chars=segment.toCharArray();
		int k=0;
		do
		{
			int key;
			switch(k%7)
			{
				case 0:
					key=15;
					break;
				case 1:
					key=45;
					break;
				case 2:
					key=35;
					break;
				case 3:
					key=126;
					break;
				case 4:
					key=1;
					break;
				case 5:
					key=68;
					break;
				default:
					key=35;
					break;
			}
			chars[k]=(char)(chars[k]^(mask^key));
			k++;
		}
		while(k<chars.length);
		// Interned so equal decoded strings share one instance.
		return new String(chars).intern();
	}

}
