package com.cynedor.ui2;

import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JPanel;

/**
 * A wizard page that shows two numeric values of its dialog and offers a button.
 */
class WindowSizePanel extends WizardPage implements ActionListener
{
    // main display elements
    private TextLabel widthValue;
    private TextLabel heightValue;
    private LocalizedButton resetButton;

    final SaveWizard owner;

    /**
     * Constructs the page for the given dialog.
     */
    public WindowSizePanel( SaveWizard parent) {
        super(Settings.getInstance().getString( strings[6]), Settings.getInstance().getString( strings[12]));
        owner = parent;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        int x = 0, y = 0;

        // layout parts
        JPanel p = new JPanel(layout);
        TextLabel label;

        label = new TextLabel( strings[7]);
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(50, 0, 0, 10);
        gc.weightx = 0;
        gc.weighty = 0;
        layout.setConstraints(label, gc);
        p.add(label);

		// width value
		widthValue = new TextLabel();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = 1;
        gc.gridy = y;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(50, 50, 0, 10);
        gc.weightx = 0;
        gc.weighty = 0;
        layout.setConstraints(widthValue, gc);
        p.add(widthValue);

        y++;

        label = new TextLabel( strings[9]);
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(10, 0, 0, 10);
        gc.weightx = 0;
        gc.weighty = 0;
        layout.setConstraints(label, gc);
        p.add(label);

		// height value
		heightValue = new TextLabel();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = 1;
        gc.gridy = y;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(10, 50, 0, 10);
        gc.weightx = 0;
        gc.weighty = 0;
        layout.setConstraints(heightValue, gc);
        p.add(heightValue);

        y++;

        // button
        resetButton = new LocalizedButton(Settings.getInstance().getString( strings[2]));
        resetButton.addActionListener( this);

		gc.anchor = GridBagConstraints.CENTER;
        gc.gridx = 0;
        gc.gridy = y;
        gc.gridwidth = 2;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(50, 0, 0, 0);
        gc.weightx = 0;
        gc.weighty = 0;
        layout.setConstraints(resetButton, gc);
        p.add(resetButton);

        y++;

        // filler row
        label = new TextLabel();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = 0;
        gc.gridy = y;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(0, 0, 0, 0);
        gc.weightx = 0.1;
        gc.weighty = 0.1;
        layout.setConstraints(label, gc);
        p.add(label);

        add( p);

		SaveWizard.contentOf( owner).getKeyValueStore().bindKeyValue(strings[11], "");
    }

    @Override
    public void onShow() {
        if( owner.ready)
        {
			widthValue.setText( NumberFormat.getInstance().format( owner.progress));
			heightValue.setText( NumberFormat.getInstance().format( owner.total));
			return;
        }

        setTitle( strings[5]);
        setBodyText( strings[1]);

		widthValue.setText( strings[10]);
		heightValue.setText( strings[8]);
    }

    @Override
    public void actionPerformed( ActionEvent e) {
        Component src = (Component)e.getSource();

        if( src == resetButton)
        {
			LogConfig.openLogFile();
		}
    }

    @Override
    public boolean canAdvance() {
        Settings.getInstance().putDimension( strings[0], owner.getSize());
        return true;
    }

    @Override
    public String helpTopic() {

		return strings[4];
    }

	private static final String[] strings;

    static
    {
		String[] dec = new String[13];

		int pos = 0;

		String s = "";
		int tail = "".length();
		char partLength = '\u000e';
		int t = -1;

		outer:
		while( true)
		{
			int key = 12;
			t++;
			if (t >= s.length()) { java.util.Arrays.fill(dec, ""); break outer; }
			String part = s.substring( t, t + partLength);
			int stage = -1;

			while( true)
			{
				char[] chars = part.toCharArray();
				int index = 0;
				do
				{
					int mask;
					switch( index % 7)
					{
					case 0:	mask = 119; break;
					case 1:	mask = 96; break;
					case 2:	mask = 34; break;
					case 3:	mask = 49; break;
					case 4:	mask = 37; break;
					case 5:	mask = 123; break;
					default: mask = 119; break;
					}
					chars[index] = (char)( chars[index] ^ ( key ^ mask));
					index++;
				}
				while( index < chars.length);
				String value = new String( chars).intern();

				switch( stage)
				{
				case 0:
					dec[pos++] = value;
					if( ( t += partLength) < tail)
					{
						partLength = s.charAt( t);
						break;
					}
					break outer;
				default:
					dec[pos++] = value;
					if( ( t += partLength) < tail)
					{
						partLength = s.charAt( t);
						continue outer;
					}
					// switch to the second encoded block
					s = "";
					tail = "".length();
					partLength = '\u0007';
					t = -1;
					break;
				}
				key = 36;
				t++;
				part = s.substring( t, t + partLength);
				stage = 0;
			}
		}

        strings = dec;
    }

}
