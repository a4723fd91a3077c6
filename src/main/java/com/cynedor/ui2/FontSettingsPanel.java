package com.cynedor.ui2;

import com.cynedor.util.Settings;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import com.cynedor.ui.ActionToolBar;
import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.FontDefaults;
import com.cynedor.ui.FontPanel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;

/**
 * Present font settings.
 */
public class FontSettingsPanel extends BasePanel implements ActionListener, ItemListener {

  protected ComboBoxField categoryChooser;
  protected String[] categoryNames;
  protected LocalizedButton resetButton;
  protected FontPanel previewLabel;

  protected Font headingFont = MediaListPanel.savedFont();
  protected Font subheadingFont = BrowsePane.currentFont();
  protected Font captionFont = TreeBrowsePanel.configuredFont();
  protected Font menuFont = ResultsPanel.savedFont();
  protected Font buttonFont = RecordEditorPanel.titleFont();
  protected Font footerFont = ActionToolBar.getConfiguredFont();
  protected static Font defaultFont;
  protected Font monospaceFont = FontDefaults.loadFont();

  private static final String[] TEXT;

  static {
    // decode the string table
    String[] decoded = new String[38];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char partLength = '\u0012';
    int position = -1;
    int key = 82;
    boolean lastBlock = false;
    while (true) {
      position++;
      if (position >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
      char[] chars = data.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 53;
            break;
          case 1:
            mask = 57;
            break;
          case 2:
            mask = 9;
            break;
          case 3:
            mask = 123;
            break;
          case 4:
            mask = 26;
            break;
          case 5:
            mask = 36;
            break;
          default:
            mask = 47;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += partLength;
      if (position < dataLength) {
        partLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // switch over to the second block
      data = "";
      dataLength = data.length();
      partLength = '\u0006';
      position = -1;
      key = 91;
      lastBlock = true;
    }
    TEXT = decoded;
  }

  /**
   * Create a new panel.
   */
  public FontSettingsPanel() {
    super(TEXT[35], TEXT[17]);
    JPanel root = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    root.setLayout(gbl);

    TextLabel label = new TextLabel(TEXT[32]);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(10, 10, 5, 10);
    gbl.setConstraints(label, gbc);
    root.add(label);
    // add list for selecting category of font
    categoryNames = new String[]{
        Settings.getInstance().getString(TEXT[25]),
        Settings.getInstance().getString(TEXT[30]),
        Settings.getInstance().getString(TEXT[19]),
        Settings.getInstance().getString(TEXT[26]),
        Settings.getInstance().getString(TEXT[8]),
        Settings.getInstance().getString(TEXT[20]),
        Settings.getInstance().getString(TEXT[13])
    };

    categoryChooser = new ComboBoxField(categoryNames);
    categoryChooser.addItemListener(this);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridy = 0;
    gbc.gridx = 1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(10, 0, 5, 10);
    gbl.setConstraints(categoryChooser, gbc);
    root.add(categoryChooser);
    // add reset button
    resetButton = new LocalizedButton(TEXT[11]);
    resetButton.setDefaultCapable(false);
    resetButton.addActionListener(this);
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.gridy = 0;
    gbc.gridx = 2;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(10, 0, 5, 10);
    gbl.setConstraints(resetButton, gbc);
    root.add(resetButton);
    // add preview selection panel
    previewLabel = new FontPanel(TEXT[24]);
    previewLabel.selectFont(this.headingFont);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridy = 1;
    gbc.gridx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 0.1;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(10, 30, 5, 10);
    gbl.setConstraints(previewLabel, gbc);
    root.add(previewLabel);
    // add note
    TitledPanel notePanel = new TitledPanel(TEXT[29]);
    notePanel.setLayout(new BorderLayout());
    TextLabel noteLabel = new TextLabel(TEXT[2]);
    noteLabel.setBorder(new EmptyBorder(10, 10, 10, 10));
    notePanel.add(noteLabel);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridy = 2;
    gbc.gridx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 0.1;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(10, 10, 5, 10);
    gbl.setConstraints(notePanel, gbc);
    root.add(notePanel);
    // add spacer panel to absorb excess space
    TextLabel spacerLabel = new TextLabel();
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridy = 3;
    gbc.gridx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 0.1;
    gbc.weighty = 0.1;
    gbc.insets = new Insets(10, 10, 5, 10);
    gbl.setConstraints(spacerLabel, gbc);
    root.add(spacerLabel);

    // add overall panel
    this.add(root, TEXT[36]);
    this.categoryChooser.setSelectedIndex(0);
  }

  public static void captureDefaults() {
    defaultFont = FontDefaults.menuFont();
  }

  @Override
  public String getTitle() {
    return TEXT[23];
  }

  /**
   * Restore the default fonts.
   */
  public void loadFonts() {
    // load defaults
    this.headingFont = MediaListPanel.defaultFont();
    this.subheadingFont = BrowsePane.defaultFont();
    this.captionFont = TreeBrowsePanel.defaultFont();
    this.menuFont = ResultsPanel.defaultFont();
    this.buttonFont = RecordEditorPanel.defaultFont();
    this.footerFont = ActionToolBar.getDefaultFont();
    this.monospaceFont = FontSettingsPanel.defaultFont;
    // select font
    switch (this.categoryChooser.getSelectedIndex()) {
      case 0:
        this.previewLabel.selectFont(this.headingFont);
        break;
      case 1:
        this.previewLabel.selectFont(this.subheadingFont);
        break;
      case 2:
        this.previewLabel.selectFont(this.captionFont);
        break;
      case 3:
        this.previewLabel.selectFont(this.menuFont);
        break;
      case 4:
        this.previewLabel.selectFont(this.buttonFont);
        break;
      case 5:
        this.previewLabel.selectFont(this.footerFont);
        break;
      case 6:
        this.previewLabel.selectFont(this.monospaceFont);
        break;
      default:
        break;
    }
  }

  /**
   * Called when panel should be saved.
   */
  @Override
  public boolean save() {
    if (!validateInput()) return false;
    // select which font
    switch (this.categoryChooser.getSelectedIndex()) {
      case 0:
        this.headingFont = this.previewLabel.getSelectedFont();
        break;
      case 1:
        this.subheadingFont = this.previewLabel.getSelectedFont();
        break;
      case 2:
        this.captionFont = this.previewLabel.getSelectedFont();
        break;
      case 3:
        this.menuFont = this.previewLabel.getSelectedFont();
        break;
      case 4:
        this.buttonFont = this.previewLabel.getSelectedFont();
        break;
      case 5:
        this.footerFont = this.previewLabel.getSelectedFont();
        break;
      case 6:
        this.monospaceFont = this.previewLabel.getSelectedFont();
        break;
      default:
        break;
    }
    // save heading font
    if (!this.headingFont.equals(MediaListPanel.defaultFont())) {
      Settings.getInstance().putFont(TEXT[27], this.headingFont);
    } else {
      Settings.getInstance().remove(TEXT[37]);
    }
    // save subheading font
    if (!this.subheadingFont.equals(BrowsePane.defaultFont())) {
      Settings.getInstance().putFont(TEXT[16], this.subheadingFont);
    } else {
      Settings.getInstance().remove(TEXT[6]);
    }
    // save caption font
    if (!this.captionFont.equals(TreeBrowsePanel.defaultFont())) {
      Settings.getInstance().putFont(TEXT[18], this.captionFont);
    } else {
      Settings.getInstance().remove(TEXT[0]);
    }
    // save menu font
    if (!this.menuFont.equals(ResultsPanel.defaultFont())) {
      Settings.getInstance().putFont(TEXT[12], this.menuFont);
    } else {
      Settings.getInstance().remove(TEXT[34]);
    }
    // save button font
    if (!this.buttonFont.equals(RecordEditorPanel.defaultFont())) {
      Settings.getInstance().putFont(TEXT[14], this.buttonFont);
    } else {
      Settings.getInstance().remove(TEXT[3]);
    }
    // save footer font
    if (!this.footerFont.equals(ActionToolBar.getDefaultFont())) {
      Settings.getInstance().putFont(TEXT[15], this.footerFont);
    } else {
      Settings.getInstance().remove(TEXT[21]);
    }
    // save monospace font
    if (!this.monospaceFont.equals(FontSettingsPanel.defaultFont)) {
      Settings.getInstance().putFont(TEXT[28], this.monospaceFont);
    } else {
      Settings.getInstance().remove(TEXT[22]);
    }

    return true;
  }

  /**
   * Called when changed.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    if ((Component) event.getSource() == this.resetButton) {
      loadFonts();
    }
  }

  /**
   * Called when changed.
   */
  @Override
  public void itemStateChanged(ItemEvent event) {
    // if not the combo box selection, bugger off
    int state = event.getStateChange();
    String text = (String) event.getItem();
    int found = -1;
    for (int i = 0; i < this.categoryNames.length; i++) {
      if (this.categoryNames[i].equals(text)) {
        found = i;
        break;
      }
    }
    if (found == -1) return;
    // handle state changes
    if (state == ItemEvent.SELECTED) {
      switch (found) {
        case 0:
          this.previewLabel.setBorderTitle(TEXT[9]);
          this.previewLabel.selectFont(this.headingFont);
          break;
        case 1:
          this.previewLabel.setBorderTitle(TEXT[5]);
          this.previewLabel.selectFont(this.subheadingFont);
          break;
        case 2:
          this.previewLabel.setBorderTitle(TEXT[33]);
          this.previewLabel.selectFont(this.captionFont);
          break;
        case 3:
          this.previewLabel.setBorderTitle(TEXT[31]);
          this.previewLabel.selectFont(this.menuFont);
          break;
        case 4:
          this.previewLabel.setBorderTitle(TEXT[7]);
          this.previewLabel.selectFont(this.buttonFont);
          break;
        case 5:
          this.previewLabel.setBorderTitle(TEXT[4]);
          this.previewLabel.selectFont(this.footerFont);
          break;
        case 6:
          this.previewLabel.setBorderTitle(TEXT[1]);
          this.previewLabel.selectFont(this.monospaceFont);
          break;
        default:
          break;
      }
    } else if (state == ItemEvent.DESELECTED) {
      switch (found) {
        case 0:
          this.headingFont = this.previewLabel.getSelectedFont();
          break;
        case 1:
          this.subheadingFont = this.previewLabel.getSelectedFont();
          break;
        case 2:
          this.captionFont = this.previewLabel.getSelectedFont();
          break;
        case 3:
          this.menuFont = this.previewLabel.getSelectedFont();
          break;
        case 4:
          this.buttonFont = this.previewLabel.getSelectedFont();
          break;
        case 5:
          this.footerFont = this.previewLabel.getSelectedFont();
          break;
        case 6:
          this.monospaceFont = this.previewLabel.getSelectedFont();
          break;
        default:
          break;
      }
    }
  }

}
