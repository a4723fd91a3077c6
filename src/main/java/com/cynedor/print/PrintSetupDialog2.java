package com.cynedor.print;

import com.cynedor.help.Help;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FontPanel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ResettableCheckBox;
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
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The basic Printing Setup dialog.
 */
public class PrintSetupDialog2 extends BaseDialog implements ActionListener, ChangeListener {

  /**
   * The PrinterJob instance to use
   */
  protected PrinterJob printerJob;
  /**
   * The main panel.
   */
  private JPanel mainPanel;
  /**
   * panel for selecting printer
   */
  private TitledPanel printerPanel;
  /**
   * The list of available printers
   */
  private ComboBoxField printerList;
  /**
   * Push button for invoking the PrinterJob.printDialog() method
   */
  private LocalizedButton propertiesButton;
  /**
   * Panel for orientation radio buttons
   */
  private TitledPanel orientationPanel;
  /**
   * Radio button for portrait orientation
   */
  private TrackedRadioButton portraitButton;
  /**
   * Radio button for landscape orientation
   */
  private TrackedRadioButton landscapeButton;
  /**
   * Panel for font selection
   */
  private FontPanel fontPicker;
  /**
   * panel for scaling buttons
   */
  private TitledPanel scalePanel;
  /**
   * Button to check to use fit method for scaling image
   */
  private TrackedRadioButton scaleFitButton;
  /**
   * Button to check to use actual (non-scaling) method for scaling image
   */
  private TrackedRadioButton scaleActualButton;
  /**
   * Panel for entering margins
   */
  private TitledPanel marginPanel;
  /**
   * The text field containing the top margin
   */
  private ClipboardTextField topMarginField;
  /**
   * The text field containing the bottom margin
   */
  private ClipboardTextField bottomMarginField;
  /**
   * The text field containing the left margin
   */
  private ClipboardTextField leftMarginField;
  /**
   * The text field containing the right margin
   */
  private ClipboardTextField rightMarginField;
  /**
   * The panel containing various print options.
   */
  private TitledPanel optionsPanel;
  /**
   * The check box to scale to fit to one page
   */
  private ResettableCheckBox fitToPageCheck;
  /**
   * The check box to print to a file
   */
  private ResettableCheckBox printToFileCheck;
  /**
   * The check box to print pages in reversed order
   */
  private ResettableCheckBox reverseOrderCheck;
  /**
   * The slider for adusting the number of copies
   */
  private JSlider copiesSlider;
  /**
   * The panel containing decoration options.
   */
  private TitledPanel decorationPanel;
  /**
   * The check box to print with header
   */
  private ResettableCheckBox headerCheck;
  /**
   * The check box to print with footer
   */
  private ResettableCheckBox footerCheck;
  /**
   * The check box to print with border
   */
  private ResettableCheckBox borderCheck;
  /**
   * The button to use the settings.
   */
  private LocalizedButton okButton;
  /**
   * The button to print to a file using the current settings.
   */
  private LocalizedButton fileButton;
  /**
   * The margins
   */
  private double topMargin, bottomMargin, leftMargin, rightMargin;
  /**
   * Will be true if user hit OK
   */
  private boolean accepted;
  /**
   * Will be true once the settings were saved from the dialog
   */
  private boolean modified;
  private static final String[] strings;

  static {
    // Unpack the encoded string table, stored in two segments
    String[] decoded = new String[61];
    int count = 0;
    count = decodeSegment("", '\u0014', 55, decoded, count);
    decodeSegment("", '\u0016', 115, decoded, count);
    strings = decoded;
  }

  /**
   * Decodes one segment of length-prefixed entries into the table.
   */
  private static int decodeSegment(String data, int firstLength, int key, String[] table, int count) {
    int length = firstLength;
    int position = -1;
    while (true) {
      position++;
      if (position >= data.length()) { java.util.Arrays.fill(table, count, table.length, ""); return count; }
      table[count++] = decodeEntry(data.substring(position, position + length), key);
      position += length;
      if (position >= data.length()) {
        return count;
      }
      length = data.charAt(position);
    }
  }

  private static String decodeEntry(String part, int key) {
    char[] chars = part.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 75;
          break;
        case 1:
          mask = 105;
          break;
        case 2:
          mask = 32;
          break;
        case 3:
          mask = 75;
          break;
        case 4:
          mask = 42;
          break;
        case 5:
          mask = 38;
          break;
        default:
          mask = 116;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  /**
   * Constructs a basic dialog in which a user can setup printing options.
   *
   * @param owner      the parent <code>MainFrame</code> of this
   *                   <code>Dialog</code>
   * @param printerJob the printer job to configure
   * @param title      the dialog title
   */
  public PrintSetupDialog2(MainFrame owner, PrinterJob printerJob, String title) {

    super(owner, title, true);
    this.printerJob = printerJob;

    // Start adding components to the main panel and main dialog
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    mainPanel = new JPanel(gridbag);

    // Add the printer panel with selection options
    c.gridy = 0;
    c.gridx = 0;
    printerPanel = new TitledPanel(strings[37]);
    printerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
    printerList = new ComboBoxField(PrinterJob.lookupPrintServices());
    printerList.setRenderer(new PrintServiceCellRenderer(this));
    printerList.setSelectedItem(printerJob.getPrintService());
    printerList.addActionListener(this);
    printerPanel.add(printerList);
    propertiesButton = new LocalizedButton(strings[30]);
    propertiesButton.setDefaultCapable(false);
    propertiesButton.addActionListener(this);
    printerPanel.add(propertiesButton);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridheight = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0;
    c.insets = new Insets(5, 10, 0, 10);
    gridbag.setConstraints(printerPanel, c);
    mainPanel.add(printerPanel);

    // Add the orientation button group panel
    c.gridy++;
    c.gridx = 0;
    orientationPanel = new TitledPanel(strings[20]);
    orientationPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
    portraitButton = new TrackedRadioButton(strings[11], settings.getBoolean(strings[50]));
    landscapeButton = new TrackedRadioButton(strings[8], !settings.getBoolean(strings[50]));
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(portraitButton);
    buttonGroup.add(landscapeButton);
    orientationPanel.add(portraitButton);
    orientationPanel.add(landscapeButton);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridheight = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0;
    c.insets = new Insets(5, 10, 0, 10);
    gridbag.setConstraints(orientationPanel, c);
    mainPanel.add(orientationPanel);

    // Add the font panel with font picker
    c.gridy++;
    c.gridx = 0;
    fontPicker = new FontPanel(strings[2]);
    fontPicker.selectFont(settings.getFont(strings[48]));
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridheight = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0;
    c.insets = new Insets(5, 10, 0, 10);
    gridbag.setConstraints(fontPicker, c);
    mainPanel.add(fontPicker);

    // Add the scaling button group panel
    c.gridy++;
    c.gridx = 0;
    scalePanel = new TitledPanel(strings[9]);
    scalePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
    scaleFitButton = new TrackedRadioButton(strings[27], settings.getBoolean(strings[6]));
    scaleActualButton = new TrackedRadioButton(strings[28], !settings.getBoolean(strings[6]));
    ButtonGroup scaleGroup = new ButtonGroup();
    scaleGroup.add(scaleFitButton);
    scaleGroup.add(scaleActualButton);
    scalePanel.add(scaleFitButton);
    scalePanel.add(scaleActualButton);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridheight = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0;
    c.weightx = 0.1;
    c.insets = new Insets(5, 10, 0, 10);
    gridbag.setConstraints(scalePanel, c);
    mainPanel.add(scalePanel);

    // Add the margin panel with text fields for margin values
    c.gridy++;
    c.gridx = 0;
    marginPanel = new TitledPanel(strings[49]);
    marginPanel.setLayout(new GridLayout(2, 4));
    topMarginField = new ClipboardTextField(5);
    topMarginField.setText(settings.getString(strings[36]) + "");
    marginPanel.add(new TextLabel(strings[35], SwingConstants.CENTER));
    marginPanel.add(topMarginField);
    bottomMarginField = new ClipboardTextField(5);
    bottomMarginField.setText(settings.getString(strings[40]) + "");
    marginPanel.add(new TextLabel(strings[1], SwingConstants.CENTER));
    marginPanel.add(bottomMarginField);

    leftMarginField = new ClipboardTextField(5);
    leftMarginField.setText(settings.getString(strings[53]) + "");
    marginPanel.add(new TextLabel(strings[52], SwingConstants.CENTER));
    marginPanel.add(leftMarginField);

    rightMarginField = new ClipboardTextField(5);
    rightMarginField.setText(settings.getString(strings[45]) + "");
    marginPanel.add(new TextLabel(strings[51], SwingConstants.CENTER));
    marginPanel.add(rightMarginField);

    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridheight = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weighty = 0.1;
    c.weightx = 0;
    c.insets = new Insets(5, 10, 0, 10);
    gridbag.setConstraints(marginPanel, c);
    mainPanel.add(marginPanel);

    // Add the options panel with various button selections
    c.gridy++;
    c.gridx = 0;
    optionsPanel = new TitledPanel(strings[12]);
    optionsPanel.setLayout(new GridLayout(2, 1, 0, 0));
    JPanel buttonPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    fitToPageCheck = new ResettableCheckBox(strings[18], strings[24]);
    buttonPanel1.add(fitToPageCheck);
    printToFileCheck = new ResettableCheckBox(strings[38], strings[17]);
    printToFileCheck.addChangeListener(this);
    buttonPanel1.add(printToFileCheck);
    reverseOrderCheck = new ResettableCheckBox(strings[34], strings[42]);
    buttonPanel1.add(reverseOrderCheck);
    JPanel buttonPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    buttonPanel2.add(new TextLabel(strings[59]));
    copiesSlider = new JSlider(0, 1, 6, settings.getInt(strings[47], 1));
    copiesSlider.setMajorTickSpacing(1);
    copiesSlider.setPaintTicks(false);
    copiesSlider.setPaintLabels(true);
    copiesSlider.setSnapToTicks(true);
    buttonPanel2.add(copiesSlider);
    optionsPanel.add(buttonPanel1);
    optionsPanel.add(buttonPanel2);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridheight = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weighty = 0;
    c.weightx = 0.1;
    c.insets = new Insets(5, 10, 0, 10);
    gridbag.setConstraints(optionsPanel, c);
    mainPanel.add(optionsPanel);

    // Add the decoration panel with option check boxes
    c.gridy++;
    c.gridx = 0;
    decorationPanel = new TitledPanel(strings[10]);
    decorationPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
    headerCheck = new ResettableCheckBox(strings[14], strings[4]);
    decorationPanel.add(headerCheck);
    footerCheck = new ResettableCheckBox(strings[31], strings[19]);
    decorationPanel.add(footerCheck);
    borderCheck = new ResettableCheckBox(strings[15], strings[33]);
    decorationPanel.add(borderCheck);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridheight = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weighty = 0;
    c.weightx = 0.1;
    c.insets = new Insets(5, 10, 0, 10);
    gridbag.setConstraints(decorationPanel, c);
    mainPanel.add(decorationPanel);

    // Add elements to the dialog contents
    getContentPane().add(mainPanel);

    // Add appropriate button listeners

    // Start adding the buttons to the button panel
    okButton = super.okButton;
    okButton.addActionListener(this);
    okButton.setLocalizedText(strings[32]);
    fileButton = addButton(strings[29]);
    fileButton.addActionListener(this);
    if (printToFileCheck.isSelected()) {

      // If print to file is selected set OK button label to Continue
      okButton.setLocalizedText(strings[23]);
      fileButton.setEnabled(true);
    } else {
      okButton.setLocalizedText(strings[32]);
      fileButton.setEnabled(false);
    }
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
  } // end constructor

  /**
   * Sets the visibility of the dialog. If this dialog is being shown, refresh and lay out the dialog before it appears.
   *
   * @param visible if <code>true</code>, this dialog will become visible,
   * otherwise, this dialog will be hidden
   */
  public void setVisible(boolean visible) {

    if (visible == true) {

      // Refresh and layout the dialog before actually showing it
      pack();
      recenter();
    }
    super.setVisible(visible);
  }

  /**
   * Returns the selected font.
   */
  public Font getPrintFont() {

    return fontPicker.getSelectedFont();
  }

  /**
   * Returns whether this dialog was accepted by the user or not. Acceptance of the dialog means the OK button was
   * clicked otherwise it is considered not accepted. If this check is done before this dialog is shown, then false
   * will be returned.
   */
  public boolean isAccepted() {

    return (settings.getBoolean(strings[21]) ? accepted : false);
  }

  /**
   * Revert to previous settings.
   */
  public void revertSettings() {

    // copy settings to UI elements
    modified = false;
    fontPicker.selectFont(settings.getFont(strings[55]));
    portraitButton.setSelected(settings.getBoolean(strings[16]));
    landscapeButton.setSelected(!settings.getBoolean(strings[50]));
    scaleFitButton.setSelected(settings.getBoolean(strings[43]));
    scaleActualButton.setSelected(!settings.getBoolean(strings[6]));
    topMarginField.setText(settings.getString(strings[60]) + "");
    bottomMarginField.setText(settings.getString(strings[22]) + "");
    leftMarginField.setText(settings.getString(strings[58]) + "");
    rightMarginField.setText(settings.getString(strings[25]) + "");
    fitToPageCheck.setSelected(settings.getBoolean(strings[46]));
    printToFileCheck.setSelected(settings.getBoolean(strings[17]));
    reverseOrderCheck.setSelected(settings.getBoolean(strings[44]));
    copiesSlider.setValue(settings.getInt(strings[54]));
    headerCheck.setSelected(settings.getBoolean(strings[7]));
    footerCheck.setSelected(settings.getBoolean(strings[56]));
    borderCheck.setSelected(settings.getBoolean(strings[39]));
    dispose();
  }

  /**
   * Main actionPerformed if our buttons are selected.
   */
  public void actionPerformed(ActionEvent event) {

    Component source = (Component) event.getSource();

    // Start with the OK button and FileButton
    if (source == okButton || source == fileButton) {
      try {

        // Check for valid margin values
        topMargin = Double.valueOf(topMarginField.getText()).doubleValue();
        bottomMargin = Double.valueOf(bottomMarginField.getText()).doubleValue();
        leftMargin = Double.valueOf(leftMarginField.getText()).doubleValue();
        rightMargin = Double.valueOf(rightMarginField.getText()).doubleValue();

      } catch (Exception e) {

        // for error during float/double conversion
        Dialogs.showError(null, null, settings.getString(strings[0]), settings.getString(strings[3]));
        return;
      }

      // Save settings
      modified = true;
      settings.putFont(strings[48], getPrintFont());
      settings.setString(strings[36], topMarginField.getText());
      settings.setString(strings[40], bottomMarginField.getText());
      settings.setString(strings[53], leftMarginField.getText());
      settings.setString(strings[45], rightMarginField.getText());
      settings.setBoolean(strings[24], fitToPageCheck.isSelected());
      settings.setBoolean(strings[17], printToFileCheck.isSelected());
      settings.setBoolean(strings[42], reverseOrderCheck.isSelected());
      settings.setInt(strings[47], copiesSlider.getValue());
      settings.setBoolean(strings[4], headerCheck.isSelected());
      settings.setBoolean(strings[19], footerCheck.isSelected());
      settings.setBoolean(strings[33], borderCheck.isSelected());
      settings.setBoolean(strings[50], portraitButton.isSelected());
      settings.setBoolean(strings[6], scaleFitButton.isSelected());

      // Dispose or Continue from dialog
      if (source == okButton) {
        accepted = true;
      } else {
        accepted = false;
      }

      dispose();
    } else if (source == printerList) {

      // select a printer
      if (!printerJob.getPrintService().equals((PrintService) printerList.getSelectedItem())) {
        LogConfig.debugLogger.debug(strings[26] + (PrintService) printerList.getSelectedItem());
        try {
          printerJob.setPrintService((PrintService) printerList.getSelectedItem());
        } catch (PrinterException e) {
          e.printStackTrace();
        }
      }
    } else if (source == propertiesButton) {

      // show properties dialog
      printerJob.printDialog();
      printerList.setSelectedItem(printerJob.getPrintService());
    } else if (source == cancelButton) {

      // revert to previous settings
      revertSettings();
    } else if (source == helpButton) {

      // show help
      Help.showHelp(this, strings[57]);
    }
  }

  /**
   * State Changed if check boxes are selected with appropriate changes.
   */
  public void stateChanged(ChangeEvent event) {

    Component source = (Component) event.getSource();

    // If file check box is selected, change OK button label
    if (source == printToFileCheck) {
      if (printToFileCheck.isSelected()) {
        okButton.setLocalizedText(strings[13]);
        fileButton.setEnabled(true);
      } else {
        okButton.setLocalizedText(strings[41]);
        fileButton.setEnabled(false);
      }
    }
  }
}
// end class
