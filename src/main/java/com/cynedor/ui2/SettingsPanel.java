/*
 * Shows a read-only grid of four labelled counts taken from the owning ProgressDialog, plus a
 * button that opens the log file. Each time the page appears, onShow first refreshes
 * owner.listCount from the listener's size and then displays it with the owner's item, matched and
 * error counts. On advancing, canAdvance writes the page's stored choices into Settings, along
 * with the parent dialog's directory when there is one and the dialog's current size.
 */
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

import javax.swing.JPanel;

/**
 * <p>Panel to display summary of settings for this run.</p>
 */
class SettingsPanel extends WizardPage
        implements ActionListener {
    /**
     * The value cells in the second grid column hold no text until onShow fills them.
     */
    private TextLabel sizeField;
    private TextLabel rowCountField;
    private TextLabel depthField;
    private TextLabel countField;
    /**
     * Opens the log file when pressed; see actionPerformed.
     */
    private LocalizedButton chooseButton;
    /**
     * Supplies the counts shown here and the parent dialog and dialog size saved when advancing.
     */
    final ProgressDialog owner;

    public SettingsPanel(ProgressDialog owner) {
        super(Settings.getInstance().getString(strings[0]),
              Settings.getInstance().getString(strings[6]));
        this.owner = owner;

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel(layout);
        // Grid row counter: each label and value pair shares row i before i moves down, so the
        // four pairs land on rows 0 to 3.
        int i = 0;

        TextLabel label = new TextLabel(strings[8]);
        // One GridBagConstraints object is reused for every cell; setConstraints keeps a copy, so
        // changing it afterwards does not affect cells already added.
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=0;
        constraints.gridy=i;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        // The right inset of 10 keeps a gap between the label and value columns.
        constraints.insets=new Insets(0, 0, 0, 10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(label, constraints);
        panel.add(label);

        this.sizeField = new TextLabel();
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=1;
        constraints.gridy=i;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        // The value column adds a left inset of 50, widening that gap further.
        constraints.insets=new Insets(0, 50, 0, 10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(this.sizeField, constraints);
        panel.add(this.sizeField);
        i++;

        label = new TextLabel(strings[7]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=0;
        constraints.gridy=i;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        // Rows after the first get a top inset of 5 to space them apart.
        constraints.insets=new Insets(5, 0, 0, 10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(label, constraints);
        panel.add(label);

        // Rows 1 to 3 repeat the label and value pattern with rowCountField, depthField and
        // countField.
        this.rowCountField = new TextLabel();
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=1;
        constraints.gridy=i;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.insets=new Insets(5, 50, 0, 10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(this.rowCountField, constraints);
        panel.add(this.rowCountField);
        i++;

        label = new TextLabel(strings[14]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=0;
        constraints.gridy=i;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.insets=new Insets(5, 0, 0, 10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(label, constraints);
        panel.add(label);

        this.depthField = new TextLabel();
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=1;
        constraints.gridy=i;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.insets=new Insets(5, 50, 0, 10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(this.depthField, constraints);
        panel.add(this.depthField);
        i++;

        label = new TextLabel(strings[15]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=0;
        constraints.gridy=i;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.insets=new Insets(5, 0, 0, 10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(label, constraints);
        panel.add(label);

        this.countField = new TextLabel();
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=1;
        constraints.gridy=i;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.insets=new Insets(5, 50, 0, 10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(this.countField, constraints);
        panel.add(this.countField);
        i++;

        // An empty label fills row 4 as a spacer. Its insets are not reset, so it keeps (5, 50, 0,
        // 10) from the previous cell.
        label = new TextLabel();
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=0;
        constraints.gridy=i;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(label, constraints);
        panel.add(label);
        i++;

        this.chooseButton = new LocalizedButton(Settings.getInstance().getString(strings[2]));
        this.chooseButton.addActionListener(this);
        // The button spans both columns (gridwidth 2), is centred on row 5, and sits 20 pixels
        // below the spacer.
        constraints.anchor=GridBagConstraints.CENTER;
        constraints.gridx=0;
        constraints.gridy=i;
        constraints.gridwidth=2;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.insets=new Insets(20, 0, 0, 0);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(this.chooseButton, constraints);
        panel.add(this.chooseButton);

        add(panel);

		ProgressDialog.contentOf(owner).getControls().putValue(strings[12], "");
	}

	@Override
	public void onShow() {

        // Read from the listener each time the page appears, so it counts the listener assigned
        // most recently, for example by ImportPanel2.onShow.
        this.owner.listCount = this.owner.listener.getModel().getSize();
        // Numbers become text by string concatenation, so a count of 12 shows as "12".
        this.sizeField.setText("" + this.owner.listCount);
        this.rowCountField.setText("" + this.owner.itemCount);
        this.depthField.setText("" + this.owner.matchedCount);
        this.countField.setText("" + this.owner.errorCount);
    }


    @Override
    public String helpTopic() {
        return strings[3];
    }

    @Override
    public boolean canAdvance() {

        // The stored value must be present: it is cast to Integer and unboxed, and a missing entry
        // makes this throw NullPointerException.
        Settings.getInstance().setInt(strings[10], (Integer) getStore().lookup(strings[5]));
        // The directory is saved only when a parent dialog exists.
        if (this.owner.parentDialog != null) {
            Settings.getInstance().setString(strings[1], owner.parentDialog.getDirectory().getPath());
        }

        // The flag is optional; when it is absent, the saved setting is left unchanged.
        Boolean b = (Boolean) getStore().lookup(strings[4]);
        if (b != null) {
            Settings.getInstance().setBoolean(strings[11], b);
        }

        // The dialog's current size is saved too, and advancing is never blocked.
        Settings.getInstance().putDimension(strings[13], owner.getDialog().getSize());
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Component c = (Component) event.getSource();
        if (c == this.chooseButton) {
            LogConfig.openLogFile();
        }
    }


	/**
	 * Text looked up by index throughout this class, built once by the static initializer below.
	 */
	private static final String[] strings;
    static {
        // two blocks of length-prefixed chunks, each block XOR-ed with its own key
        String[] decoded = new String[16];
        int index=-1,stringIndex=0;
        char c;
        char []cA;
        String sz = "";
        int length=sz.length();
        int chunkLength=13;
        int key=78;
        boolean lastBlock=false;
        while(true) {
            if (index + 1 >= sz.length()) { java.util.Arrays.fill(decoded, ""); break; }
            // Each pass XORs one chunk with a mask that repeats every seven characters, combined
            // with the current block key.
            cA=sz.substring(++index,index+chunkLength).toCharArray();
            int i=0;
            do {
                switch((i % 7)) {
                    case 0:
                        c=(char)21;
                        break;
                    case 1:
                        c=(char)112;
                        break;
                    case 2:
                        c=(char)93;
                        break;
                    case 3:
                        c=(char)122;
                        break;
                    case 4:
                        c=(char)95;
                        break;
                    case 5:
                        c=(char)35;
                        break;
                    default:
                        c=(char)51;
                        break;
                }
                cA[i]^=c^key;
            } while(++i<cA.length);
            decoded[stringIndex++]=new String(cA).intern();
            if((index+=chunkLength)<length) {
                // The character that follows a chunk gives the next chunk's length.
                chunkLength=sz.charAt(index);
                continue;
            }
            if(lastBlock) {
                break;
            }
            // When the first block ends, the second block starts over with chunk length 17 and key
            // 33; the loop stops after that block.
            lastBlock=true;
            sz="";
            length=sz.length();
            chunkLength=17;
            key=33;
            index=-1;
        }
        strings=decoded;
    }
}
