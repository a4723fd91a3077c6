package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SortableListPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;

/**
 * An options panel with two fields, a selection from the stored entries
 * and a check box.
 */
public class StartupOptionsPanel extends BasePanel {

	/** The first field */
	private SortableListPanel nameField;
	
	/** The second field */
	private SortableListPanel pathField;
	
	/** The combo box of stored entries. */
	private ComboBoxField itemCombo;
	
	/** The check box. */
	private ResettableCheckBox checkBox;

	private static final String[] strings;

	static {
		String[] decoded=new String[17];
		int count=decode("",'\u0010',53,decoded,0);
		decode("",'\u0005',120,decoded,count);
		strings=decoded;
	}

	/**
	 * Decodes a sequence of length-prefixed encoded chunks into the array,
	 * starting at the given position.
	 * @return the next free position in the array
	 */
	private static int decode(String encoded,int firstLength,int seed,String[] out,int count) {
		int length=encoded.length();
		int chunkLength=firstLength;
		int pos=-1;
		while (true) {
			pos++;
			if (pos >= encoded.length()) { java.util.Arrays.fill(out, count, out.length, ""); return count; }
			char[] chars=encoded.substring(pos,pos+chunkLength).toCharArray();
			int index=0;
			do {
				int key;
				switch (index%7) {
					case 0: key=53; break;
					case 1: key=118; break;
					case 2: key=102; break;
					case 3: key=127; break;
					case 4: key=76; break;
					case 5: key=67; break;
					default: key=4; break;
				}
				chars[index]=(char)(chars[index]^(seed^key));
				index++;
			} while (index<chars.length);
			out[count++]=new String(chars).intern();
			if ((pos+=chunkLength)>=length) return count;
			chunkLength=encoded.charAt(pos);
		}
	}

	/**
	 * Construct the panel.
	 */
	public StartupOptionsPanel() {
		super(strings[12],strings[0]);
		JPanel panel=new JPanel();
		int i=AppContext.getPanelFlag();
		GridBagLayout layout=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		panel.setLayout(layout);
		nameField=new SortableListPanel(strings[4],strings[6]);
		gbc.gridx=0;
		gbc.gridy=0;
        gbc.gridwidth=0;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.gridheight=1;
        gbc.insets=new Insets(0,10,5,10);
        layout.setConstraints(nameField,gbc);
        panel.add(nameField);  
        pathField=new SortableListPanel(strings[14],strings[13]);
		gbc.gridx=0;
		gbc.gridy=1;
        gbc.gridwidth=0;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.gridheight=1;
        gbc.insets=new Insets(0,10,5,10);
        layout.setConstraints(pathField,gbc); 
        panel.add(pathField);  
		TitledPanel p1=new TitledPanel(new GridLayout(2,1),strings[3]);
		Vector categories=new Vector();
		int k2=0;
		do	{
			String s1=settings.getString(strings[6]+k2);
			if (s1==null) break;
			int index=s1.indexOf("");
			if (index!=-1)
				s1=s1.substring(0,index);
			categories.addElement(s1);
			k2++;
		} while (true);
		itemCombo=new ComboBoxField(categories);
		int j=settings.getInt(strings[16],0);
		if (j<itemCombo.getItemCount()) {
			itemCombo.setSelectedIndex(j);
			if (i==0) itemCombo.setSelectedIndex(0);
		}
		else if (itemCombo.getItemCount()>0)
			itemCombo.setSelectedIndex(0);
		p1.add(itemCombo);
		checkBox=new ResettableCheckBox(strings[10],settings.getBoolean(strings[5],true));
		p1.add(checkBox);
		gbc.gridx=0;
		gbc.gridy=2;
        gbc.gridwidth=0;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.gridheight=1;
        gbc.insets=new Insets(2,10,5,10);
        layout.setConstraints(p1,gbc); 
        panel.add(p1);  
        TextLabel textLabel=new TextLabel();
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.gridx=0;
		gbc.gridy=3;
        gbc.gridwidth=0;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.weightx=0;
        gbc.weighty=0.1;
        gbc.insets=new Insets(0,0,0,0);
        layout.setConstraints(textLabel,gbc); 
        panel.add(textLabel);  
		add(panel,strings[11]);
	}
	
	/**
	 * Return the preference name.
	 */
	@Override
	public String getTitle() {
		return strings[9];
	}
	
	/**
	 * Save updated preferences.
	 */
	@Override
	public boolean save() {
		int i=AppContext.getSaveFlag();
		if (!validateInput())
			return false;
		settings.setList(strings[1],nameField.getLabels());
		settings.setList(strings[2],pathField.getLabels());
		String category=String.valueOf(itemCombo.getSelectedItem());
		int tempIndex=0,defaultIndex=0; String tempCategory=null;
		do {
			String s0=settings.getString(strings[6]+tempIndex);
			if (s0==null && i==0) break;
			boolean bool=s0.endsWith(strings[15]);
			int index=s0.indexOf("");
			if (index!=-1) s0=s0.substring(0,index);
			tempCategory=s0;
			if (category.equals(tempCategory)) {
				if (!bool) break;
				defaultIndex=tempIndex;
				if (i==0) break;
			}
			tempIndex++;
		} while (i==0);
		settings.setInt(strings[7],defaultIndex);
		settings.setBoolean(strings[8],checkBox.isSelected());
		return true;
	}
}
