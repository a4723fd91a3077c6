/*
 * Modal print-setup dialog that lets the user pick a print service, open the platform print
 * dialog, choose a font, a page orientation and four margins, and store those choices in the
 * settings store when OK is pressed. Both constructors call build, which creates every field,
 * seeds it from settings and registers this dialog as the action listener. actionPerformed then
 * dispatches on the event source. OK parses all four margins before anything is written, and
 * Cancel reloads the fields from settings before disposing; the confirmed flag records which way
 * the dialog closed.
 */
package com.cynedor.print;

import com.cynedor.help.Help;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.Environment;
import com.cynedor.ui.FontPanel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.TrackedRadioButton;
import com.cynedor.util.LogConfig;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

// Print setup dialog
public class PrintSetupDialog extends BaseDialog implements ActionListener {
     /**
      * Job whose print service the combo box and setup button read and change; assigned once in
      * build before any control uses it.
      */
     protected PrinterJob printJob;
     // content panel
     private JPanel contentPanel;
     // printer panel
     private TitledPanel printerPanel;
     // printer selection combobox
     private ComboBoxField printerCombo;
     // setup button
     private LocalizedButton setupButton;
     // font field
     private FontPanel fontField;
     // orientation panel
     private TitledPanel orientationPanel;
     // portrait button
     private TrackedRadioButton portraitButton;
     // landscape button
     private TrackedRadioButton landscapeButton;
     // margin panel
     private TitledPanel marginPanel;
     // top margin
     private ClipboardTextField topField;
     // left margin
     private ClipboardTextField leftField;
     // bottom margin
     private ClipboardTextField bottomField;
     // right margin
     private ClipboardTextField rightField;
     // OK button
     private LocalizedButton okButton;
     // top margin
     private double topMargin;
     // left margin
     private double leftMargin;
     // bottom margin
     private double bottomMargin;
     // right margin
     private double rightMargin;
     // label strings
     private static final String[] labels;

     // decode the label strings once when the class is loaded
     static {
          // Table of 29 strings indexed throughout the dialog; any slot the decoding loop does not
          // reach is filled with an empty string, so no entry is ever null.
          String[] decoded = new String[29];
          int count = 0;
          String encoded = "";
          // The encoded text is a run of segments: the first segment's length is given by
          // segmentLength, and the char right after each segment gives the length of the next one.
          int encodedLength = "".length();
          char segmentLength = '\u0014';
          int position = -1;
          int key = 54;
          boolean lastPart = false;
          while (true) {
               position++;
               // Running past the end of the encoded text pads the rest of the table with empty
               // strings and ends decoding.
               if (position >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
               String segment = encoded.substring(position, position + segmentLength);
               char[] chars = segment.toCharArray();
               int index = 0;
               do {
                    int mask;
                    // Each char is XORed with the current key combined with one of seven masks
                    // chosen by its index modulo 7, so the mask pattern repeats every seven chars.
                    switch (index % 7) {
                    case 0:
                         mask = 118;
                         break;
                    case 1:
                         mask = 29;
                         break;
                    case 2:
                         mask = 93;
                         break;
                    case 3:
                         mask = 63;
                         break;
                    case 4:
                         mask = 92;
                         break;
                    case 5:
                         mask = 23;
                         break;
                    default:
                         mask = 82;
                         break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
               } while (index < chars.length);
               // Interning makes equal decoded strings share one instance.
               decoded[count++] = new String(chars).intern();
               // Step past the segment just decoded; if encoded text remains, the char found there
               // becomes the next segment length.
               if ((position += segmentLength) < encodedLength) {
                    segmentLength = encoded.charAt(position);
                    continue;
               }
               if (lastPart) {
                    break;
               }
               // continue with the second encoded part
               encoded = "";
               encodedLength = "".length();
               segmentLength = '\u0012';
               position = -1;
               key = 70;
               lastPart = true;
          }
          labels = decoded;
     }
          
/**
* Constructor.
*/
public PrintSetupDialog(MainFrame mainFrame, PrinterJob printJob, String title) {
     // construct
     super(mainFrame, title, true);
     // The shared build method fills in the dialog's content after the superclass has set up the
     // modal dialog.
     build(printJob);
}

/**
* Constructor for a dialog owned by another dialog.
*/
public PrintSetupDialog(Environment owner, PrinterJob printJob, String title) {
     super(owner, title, true);
     build(printJob);
}

// builds the content of the dialog for the printer job
private void build(PrinterJob printJob) {
     this.printJob = printJob;
     
     // construct layout
     GridBagLayout gb = new GridBagLayout();
     // One constraints object serves every row; setConstraints stores a copy, so each block below
     // can overwrite the fields for its own row.
     GridBagConstraints gc = new GridBagConstraints();
     
     // construct content panel
     contentPanel = new JPanel(gb);
     
     // construct printer panel
     printerPanel = new TitledPanel(labels[8]);
     printerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
     
     // construct printer combobox
     printerCombo = new ComboBoxField(PrinterJob.lookupPrintServices());
     printerCombo.setRenderer(new PrintServiceCellRenderer(this));
     // The current service is selected before this dialog is added as a listener, so this initial
     // selection never reaches actionPerformed.
     printerCombo.setSelectedItem(printJob.getPrintService());
     printerCombo.addActionListener(this);
     printerPanel.add(printerCombo);
     
     // construct setup button
     setupButton = new LocalizedButton(labels[0]);
     // Not default-capable, so pressing Enter does not open the print setup.
     setupButton.setDefaultCapable(false);
     setupButton.addActionListener(this);
     printerPanel.add(setupButton);
     
     // layout printer panel
     gc.anchor = GridBagConstraints.NORTHWEST;
     gc.gridx = 0;
     gc.gridy = 0;
     // Rows 0 to 3 stack the printer, font, orientation and margin panels, each spanning the full
     // width.
     gc.gridwidth = GridBagConstraints.REMAINDER;
     gc.gridheight = 1;
     gc.fill = GridBagConstraints.HORIZONTAL;
     gc.weighty = 0.0;
     gc.weightx = 0.1;
     gc.insets = new Insets(5, 10, 0, 10);
     gb.setConstraints(printerPanel, gc);
     contentPanel.add(printerPanel);
     
     // construct font field
     fontField = new FontPanel(labels[27]);
     fontField.selectFont(settings.getFont(labels[26]));
     
     // layout font field
     gc.anchor = GridBagConstraints.NORTHWEST;
     gc.gridx = 0;
     gc.gridy = 1;
     gc.gridwidth = GridBagConstraints.REMAINDER;
     gc.gridheight = 1;
     gc.fill = GridBagConstraints.HORIZONTAL;
     gc.weighty = 0.0;
     gc.weightx = 0.1;
     gc.insets = new Insets(5, 10, 0, 10);
     gb.setConstraints(fontField, gc);
     contentPanel.add(fontField);
     
     // construct orientation panel
     orientationPanel = new TitledPanel(labels[23]);
     orientationPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
     
     // construct portrait/landscape buttons
     portraitButton = new TrackedRadioButton(labels[7], settings.getBoolean(labels[28]));
     landscapeButton = new TrackedRadioButton(labels[19], !settings.getBoolean(labels[28]));
     ButtonGroup orientButtonGroup = new ButtonGroup();
     orientButtonGroup.add(portraitButton);
     orientButtonGroup.add(landscapeButton);
     orientationPanel.add(portraitButton);
     orientationPanel.add(landscapeButton);

     // layout orientation panel
     gc.anchor = GridBagConstraints.NORTHWEST;
     gc.gridx = 0;
     gc.gridy = 2;
     gc.gridwidth = GridBagConstraints.REMAINDER;
     gc.gridheight = 1;
     gc.fill = GridBagConstraints.HORIZONTAL;
     gc.weightx = 0.0;
     gc.weightx = 0.1;
     gc.insets = new Insets(5, 10, 0, 10);
     gb.setConstraints(orientationPanel, gc);
     contentPanel.add(orientationPanel);
     
     // construct margin panel
     marginPanel = new TitledPanel(labels[6]);
     // Two rows of label/field pairs: top and left on the first row, bottom and right on the
     // second.
     marginPanel.setLayout(new GridLayout(2, 4));
     
     // construct top margin text field
     topField = new ClipboardTextField(5);
     // Concatenating with "" gives Double.toString, so a stored 0.5 shows as "0.5", which
     // Double.valueOf reads back on OK.
     topField.setText("" + settings.getDouble(labels[21]));
     marginPanel.add(new TextLabel(labels[2], 0));
     marginPanel.add(topField);
     
     // construct left margin text field
     leftField = new ClipboardTextField(5);
     leftField.setText("" + settings.getDouble(labels[10]));
     marginPanel.add(new TextLabel(labels[15], 0));
     marginPanel.add(leftField);

     // construct bottom margin text field
     bottomField = new ClipboardTextField(5);
     bottomField.setText("" + settings.getDouble(labels[22]));
     marginPanel.add(new TextLabel(labels[12], 0));
     marginPanel.add(bottomField);
     
     // construct right margin text field
     rightField = new ClipboardTextField(5);
     rightField.setText("" + settings.getDouble(labels[18]));
     marginPanel.add(new TextLabel(labels[11], 0));
     marginPanel.add(rightField);

     // layout margin panel
     gc.anchor = GridBagConstraints.NORTHWEST;
     gc.gridx = 0;
     gc.gridy = 3;
     gc.gridwidth = GridBagConstraints.REMAINDER;
     gc.gridheight = 1;
     gc.fill = GridBagConstraints.HORIZONTAL;
     // Only the margin row has vertical weight, so extra height from resizing goes to it.
     gc.weighty = 0.1;
     gc.weightx = 0.0;
     gc.insets = new Insets(5, 10, 0, 10);
     gb.setConstraints(marginPanel, gc);
     contentPanel.add(marginPanel);
     
     // add content panel to frame
     getContentPane().add(contentPanel);
     
     // construct buttons
     okButton = super.okButton;
     okButton.addActionListener(this);
     okButton.setLabel(labels[5]);
     // Cancel and Help also report to this dialog, which tells them apart by source.
     cancelButton.addActionListener(this);
     helpButton.addActionListener(this);
}

/**
* Sets the visible state of the dialog and packs the dialog according to its layout.
* @param aFlag if true, this make the dialog visible; otherwise, it hides the dialog.
*/
@Override
public void setVisible(boolean aFlag) {
     if(aFlag) {
          // Packing first lets recenter use the final size of the dialog.
          pack();
          recenter();
     }
     super.setVisible(aFlag);
}

/**
* Called to return the selected font
* @return the font
*/
public Font selectedFont() {
     return fontField.getSelectedFont();
}

/**
* Called to reset dialog fields.
*/
public void resetFields() {
     // Clearing confirmed marks the dialog as cancelled, and the fields are reloaded from settings
     // so that any edits made before cancelling are not shown when it is reopened.
     confirmed = false;
     fontField.selectFont(settings.getFont(labels[26]));
     portraitButton.setSelected(settings.getBoolean(labels[28]));
     landscapeButton.setSelected(!settings.getBoolean(labels[28]));
     topField.setText("" + settings.getDouble(labels[21]));
     leftField.setText("" + settings.getDouble(labels[10]));
     bottomField.setText("" + settings.getDouble(labels[22]));
     rightField.setText("" + settings.getDouble(labels[18]));
     dispose();
}

/**
* Called when an action is performed.
*/
@Override
public void actionPerformed(ActionEvent ae) {
     String command = ae.getActionCommand();
     // The cast relies on every registered source being a Swing component, which holds for all
     // listeners added in build.
     Component component = (Component)ae.getSource();
     
     try {
          // check for OK button
          if(component == okButton) {
               // validate margin fields
               try {
                    // All four margins are parsed before any setting is written; the first bad
                    // value, such as "abc", throws and skips every write.
                    topMargin = Double.valueOf(topField.getText());
                    leftMargin = Double.valueOf(leftField.getText());
                    bottomMargin = Double.valueOf(bottomField.getText());
                    rightMargin = Double.valueOf(rightField.getText());
               } catch(Exception nfe) {
                    // error validating margins; show error and return
                    Dialogs.showError(null, null, settings.getString(labels[1]), settings.getString(labels[17]));
                    // Returning leaves the dialog open with confirmed unchanged, so the user can
                    // correct the field.
                    return;
               }
               
               // accept font, margin fields, and orientation fields
               confirmed = true;
               // Margins are saved as the typed text rather than the parsed number; Double.valueOf
               // trims whitespace, so " 1.5 " passes validation and is stored with its spaces.
               settings.putFont(labels[13], selectedFont());
               settings.setString(labels[24], topField.getText());
               settings.setString(labels[20], leftField.getText());
               settings.setString(labels[14], bottomField.getText());
               settings.setString(labels[16], rightField.getText());
               // Orientation is stored as the portrait flag alone; false stands for landscape.
               settings.setBoolean(labels[3], portraitButton.isSelected());

               // dispose the dialog
               dispose();      
          } else if(component == printerCombo) {
               // check printer combo
               if(printJob.getPrintService().equals((PrintService)printerCombo.getSelectedItem())) return;
               
               // update printer
               try {
               // Picking the job's current service returns early above. Otherwise the job switches
               // to the chosen service; a PrinterException is only printed, and the combo keeps
               // the new choice.
               LogConfig.debugLogger.debug(labels[25] + (PrintService)printerCombo.getSelectedItem());
               printJob.setPrintService((PrintService)printerCombo.getSelectedItem());
               } catch(PrinterException pe) {
                    pe.printStackTrace();
               }
          } else if(component == setupButton) {
               // show print setup
               printJob.printDialog();
               // The combo is resynced to whatever service the job holds after the platform
               // dialog, whether it was confirmed or cancelled; if this fires the combo's action
               // event, the equality check there returns early.
               printerCombo.setSelectedItem(printJob.getPrintService());
          } else if(component == cancelButton) {
               // reset fields
               resetFields();
          } else if(component == helpButton) {
               // Help is shown for a topic taken from the label table, with this dialog as its
               // parent.
               Help.showHelp(this, labels[4]);
          }
     } catch(Exception e) {
          throw e;
     }
}
}
