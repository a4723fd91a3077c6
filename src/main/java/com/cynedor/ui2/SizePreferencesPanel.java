package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;

public class SizePreferencesPanel extends BasePanel implements ActionListener,ItemListener
{
	private ResettableCheckBox defaultSizeToggle;
	private SpinnerField firstWidthSpinner;
	private SpinnerField firstHeightSpinner;
	private Dimension firstSize;
	protected LocalizedButton firstResetButton;
	
	private ResettableCheckBox secondarySizeToggle;
	private SpinnerField secondWidthSpinner;
	private SpinnerField secondHeightSpinner;
	private Dimension secondSize;
	protected LocalizedButton secondResetButton;

    private static final String[] labels;
	static {
		// each packed part starts with its length; its chars are XORed with a key and a mask picked by position
		String[] t=new String[24];
		int count=0;
		String s="";
		int len=s.length();
		int size='\u0011';
		int key=111;
		boolean lastPart=false;
		int o=-1;
		while (true)
		{
			o++;
			if (o >= s.length()) { java.util.Arrays.fill(t, ""); break; }
			char[] d=s.substring(o,o+size).toCharArray();
			int c=0;
			do
			{
				int mask;
				switch (c%7)
				{
				case 0:
					mask=12;
					break;
				case 1:
					mask=42;
					break;
				case 2:
					mask=39;
					break;
				case 3:
					mask=35;
					break;
				case 4:
					mask=54;
					break;
				case 5:
					mask=101;
					break;
				default:
					mask=50;
					break;
				}
				d[c]^=(char)(key^mask);
				c++;
			}
			while (c<d.length);
			t[count++]=new String(d).intern();
			o+=size;
			if (o<len)
			{
				size=s.charAt(o);
				continue;
			}
			if (lastPart)
				break;
			s="";
			len=s.length();
			size='\u0006';
			key=92;
			lastPart=true;
			o=-1;
		}
		labels=t;
	}
	public SizePreferencesPanel()
	{
		super(labels[8],labels[18]);
		int row=0;
		int col=0;

		JPanel content=new JPanel();

		GridBagLayout bag=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();
		content.setLayout(bag);

		// first size
		firstSize=settings.getDimension(labels[17]);
		row=0;
		col=0;
		TitledPanel first=new TitledPanel(bag,labels[2]);
		defaultSizeToggle=new ResettableCheckBox(labels[1],labels[21]);
		defaultSizeToggle.addItemListener(this);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(10,10,0,10);
		bag.setConstraints(defaultSizeToggle,c);
		first.add(defaultSizeToggle);
		row++;
		col=0;
		TextLabel widthLabel=new TextLabel(labels[13]);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.VERTICAL;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(0,30,10,0);
		bag.setConstraints(widthLabel,c);
		first.add(widthLabel);
		col++;
		firstWidthSpinner=new SpinnerField(new SpinnerNumberModel(0,0,750,1));
		firstWidthSpinner.setEditorColumns(ThemeMetrics.padding());
		firstWidthSpinner.setValue(firstSize.width);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(0,2,10,2);
		bag.setConstraints(firstWidthSpinner,c);
		first.add(firstWidthSpinner);
		col++;
		TextLabel heightLabel=new TextLabel(labels[19]);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.VERTICAL;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(0,30,10,0);
		bag.setConstraints(heightLabel,c);
		first.add(heightLabel);
		col++;
		firstHeightSpinner=new SpinnerField(new SpinnerNumberModel(0,0,750,1));
		firstHeightSpinner.setEditorColumns(ThemeMetrics.padding());
		firstHeightSpinner.setValue(firstSize.height);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(0,2,10,2);
		bag.setConstraints(firstHeightSpinner,c);
		first.add(firstHeightSpinner);
		col++;
		firstResetButton=new LocalizedButton(labels[4]);
		firstResetButton.setDefaultCapable(false);
		firstResetButton.addActionListener(this);
		c.anchor=GridBagConstraints.EAST;
		c.gridy=row;
		c.gridx=col;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(0,0,0,15);
		bag.setConstraints(firstResetButton,c);
		first.add(firstResetButton);
		TextLabel spacer1=new TextLabel();
		col++;
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=.1;
		c.weighty=0.0;
		c.insets=new Insets(0,0,0,0);
		bag.setConstraints(spacer1,c);
		first.add(spacer1);

		// secondary size
		secondSize=settings.getDimension(labels[14]);
		row=0;
		col=0;
		TitledPanel secondary=new TitledPanel(bag,labels[15]);
		secondarySizeToggle=new ResettableCheckBox(labels[6],labels[23]);
		secondarySizeToggle.addItemListener(this);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(10,10,0,10);
		bag.setConstraints(secondarySizeToggle,c);
		secondary.add(secondarySizeToggle);
		row++;
		col=0;
		TextLabel secondaryWidthLabel=new TextLabel(labels[7]);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.VERTICAL;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(0,30,10,0);
		bag.setConstraints(secondaryWidthLabel,c);
		secondary.add(secondaryWidthLabel);
		col++;
		secondWidthSpinner=new SpinnerField(new SpinnerNumberModel(0,0,2000,1));
		secondWidthSpinner.setEditorColumns(ThemeMetrics.padding());
		secondWidthSpinner.setValue(secondSize.width);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(0,2,10,2);
		bag.setConstraints(secondWidthSpinner,c);
		secondary.add(secondWidthSpinner);
		col++;
		TextLabel secondaryHeightLabel=new TextLabel(labels[20]);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.VERTICAL;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(0,30,10,0);
		bag.setConstraints(secondaryHeightLabel,c);
		secondary.add(secondaryHeightLabel);
		col++;
		secondHeightSpinner=new SpinnerField(new SpinnerNumberModel(0,0,2000,1));
		secondHeightSpinner.setEditorColumns(ThemeMetrics.padding());
		secondHeightSpinner.setValue(secondSize.height);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(0,2,10,2);
		bag.setConstraints(secondHeightSpinner,c);
		secondary.add(secondHeightSpinner);
		col++;
		secondResetButton=new LocalizedButton(labels[0]);
		secondResetButton.setDefaultCapable(false);
		secondResetButton.addActionListener(this);
		c.anchor=GridBagConstraints.EAST;
		c.gridy=row;
		c.gridx=col;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(0,0,0,15);
		bag.setConstraints(secondResetButton,c);
		secondary.add(secondResetButton);
		TextLabel spacer2=new TextLabel();
		col++;
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=.1;
		c.weighty=0.0;
		c.insets=new Insets(0,0,0,0);
		bag.setConstraints(spacer2,c);
		secondary.add(spacer2);

		row=0;
		col=0;
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=.1;
		c.weighty=0.0;
		c.insets=new Insets(10,10,10,10);
		bag.setConstraints(first,c);
		content.add(first);
		row++;
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=.1;
		c.weighty=0.0;
		c.insets=new Insets(10,10,10,10);
		bag.setConstraints(secondary,c);
		content.add(secondary);
		TextLabel spacer3=new TextLabel();
		row++;
		col=0;
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=1;
		c.gridheight=GridBagConstraints.REMAINDER;
		c.fill=GridBagConstraints.VERTICAL;
		c.weightx=0.0;
		c.weighty=0.1;
		c.insets=new Insets(0,0,0,0);
		bag.setConstraints(spacer3,c);
		content.add(spacer3);
		add(content,labels[22]);

		if (!defaultSizeToggle.isSelected())
		{
			firstWidthSpinner.setEnabled(false);
			firstHeightSpinner.setEnabled(false);
		}
		if(!secondarySizeToggle.isSelected())
		{
			secondWidthSpinner.setEnabled(false);
			secondHeightSpinner.setEnabled(false);
		}
	}
	@Override
	public String getTitle()
	{
		return labels[11];
	}
	@Override
	public boolean save()
	{
		if(!validateInput())
			return false;
		settings.setBoolean(labels[12],defaultSizeToggle.isSelected());
		firstSize.width=(Integer)firstWidthSpinner.getValue();
		firstSize.height=(Integer)firstHeightSpinner.getValue();
		settings.putDimension(labels[9],firstSize);
		settings.setBoolean(labels[16],secondarySizeToggle.isSelected());
		secondSize.width=(Integer)secondWidthSpinner.getValue();
		secondSize.height=(Integer)secondHeightSpinner.getValue();
		settings.putDimension(labels[10],secondSize);
		return true;
	}
    @Override
    public void itemStateChanged(ItemEvent e) 
    {
        int M = AppContext.getStateFlag();
        Component x = (Component)e.getSource();
        if (x==defaultSizeToggle)
        {
            if (defaultSizeToggle.isSelected())
            {
                firstWidthSpinner.setEnabled(true);
                firstHeightSpinner.setEnabled(true);
                if (M!=0)
                {
                    firstWidthSpinner.setEnabled(false);
                    firstHeightSpinner.setEnabled(false);
                }
            }
            else
            {
                firstWidthSpinner.setEnabled(false);
                firstHeightSpinner.setEnabled(false);
            }
        }
        if (x==secondarySizeToggle)
        {
            if (secondarySizeToggle.isSelected())
            {
                secondWidthSpinner.setEnabled(true);
                secondHeightSpinner.setEnabled(true);
                if (M==0)
                    return;
            }
            secondWidthSpinner.setEnabled(false);
            secondHeightSpinner.setEnabled(false);
        }
    }
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        int M = AppContext.getStateFlag();
        Component x = (Component)e.getSource();
        if (x==firstResetButton)
        {
            firstSize=settings.getDimension(labels[5]);
            firstWidthSpinner.setValue(firstSize.width);
            firstHeightSpinner.setValue(firstSize.height);
            firstWidthSpinner.requestFocus();
            if (M==0)
                return;
        }
        if (x==secondResetButton)
        {
            secondSize=settings.getDimension(labels[3]);
            secondWidthSpinner.setValue(secondSize.width);
            secondHeightSpinner.setValue(secondSize.height);
            secondWidthSpinner.requestFocus();
        }
    }
}
