package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

/**
 * A UI component that displays controls for choosing a font.  Selections made
 * are reflected in the FontPreviewLabel.
 *
 * @see FontPreviewLabel
 */
public class FontPanel extends JPanel implements ItemListener {
  /** Source of the localized strings used by this class. */
  protected static Settings messages;

  private String[] fontFamilies;
  private JPanel choosers;
  private TitledBorder titledBorder;
  private ComboBoxField familyBox;
  private ComboBoxField styleBox;
  private ComboBoxField sizeBox;
  private FontPreviewLabel preview;

  /**
   * Constructs a new FontPanel with the specified border title.
   *
   * @param header the title for the panel's TitledBorder.
   */
  public FontPanel (String header) {
    titledBorder = new TitledBorder(messages.getString(header));
    setBorder(titledBorder);
    buildLayout();
  }

  private void buildLayout() {
    setLayout(new BorderLayout());

    fontFamilies = null;
    try {
      fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().
          getAvailableFontFamilyNames();
    }
    catch (Exception e) {
      e.printStackTrace();
      fontFamilies = new String[0];
    }

    familyBox = new ComboBoxField(fontFamilies);
    familyBox.addItemListener(this);
    styleBox = new ComboBoxField(messages.getList(labels[4]));
    styleBox.addItemListener(this);

    sizeBox = new ComboBoxField(messages.getList(labels[2]));
    sizeBox.setEditable(true);
    sizeBox.addItemListener(this);

    choosers = new JPanel();
    choosers.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
    choosers.add(familyBox);
    choosers.add(styleBox);
    choosers.add(sizeBox);

    add(choosers);
    preview = new FontPreviewLabel(labels[3]);
    preview.setBackground(this.getBackground());
    add(preview);

    updatePreview();
  }

  /**
   *  Gets the font selected by the choosers.
   *
   * @return The font selected in the choosers.
   */
  public Font getSelectedFont() {
    String familyName = (String) familyBox.getSelectedItem();
    int style = styleBox.getSelectedIndex();
    int size;
    try {
      size = Integer.parseInt(sizeBox.getSelectedItem().toString());
    }
    catch (Exception e) {
      size = 11;
    }
    Font font = new Font(familyName, style, size);
    return font;
  }

  /**
   * Selects the specified font in the panel's choosers.
   *
   * @param font the font to select in the choosers.
   */
  public void selectFont(Font font) {
    LogConfig.debugLogger.debug(labels[0] +
                                font.getFamily() + "" + font.getStyle() + "" + font.getSize());
    String af;
    String f = font.getFamily();
    OK:for (int i=0; i<fontFamilies.length;i++) {
      af = fontFamilies[i];
      if (af.equalsIgnoreCase(f)) {
        familyBox.setSelectedIndex(i);
        break OK;
      }
    }
    if (font.getStyle() < styleBox.getItemCount()) styleBox.setSelectedIndex(font.getStyle());
    sizeBox.setSelectedItem(font.getSize()+"");
  }

  /**
   *  Sets the title of the panel's border for localization.
   *
   * @param theTitle the new border title.
   */
  public void setBorderTitle(String theTitle) {
    titledBorder.setTitle(messages.getString(theTitle));
    this.repaint();
  }

  private void updatePreview() {
    if (preview != null)
      preview.setFont(getSelectedFont());
  }

  /**
   * For internal use only.
   *
   * @param e the item event.
   */
  public void itemStateChanged(ItemEvent e) {
    Component item_control = (Component) e.getSource();
    if (item_control == familyBox)
      updatePreview();
    else if (item_control == styleBox)
      updatePreview();
    else if (item_control == sizeBox)
      updatePreview();
  }

  private final static String[] labels;
  // Decode the string table used by this class.
  static {
    String[] temp = new String[6];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char pieceLength = '\u000e';
    int pos = -1;
    int base = 102;
    boolean lastPart = false;
    while (true) {
      pos++;
      if (pos >= data.length()) { java.util.Arrays.fill(temp, count, temp.length, ""); break; }
      char[] ac = data.substring(pos, pos + pieceLength).toCharArray();
      int j = 0;
      do {
        int key;
        switch (j % 7) {
          case 0:
            key = 62;
            break;
          case 1:
            key = 65;
            break;
          case 2:
            key = 109;
            break;
          case 3:
            key = 107;
            break;
          case 4:
            key = 126;
            break;
          case 5:
            key = 5;
            break;
          default:
            key = 126;
            break;
        }
        ac[j] = (char) (ac[j] ^ (base ^ key));
        j++;
      } while (j < ac.length);
      temp[count++] = new String(ac).intern();
      if ((pos += pieceLength) < dataLength) {
        pieceLength = data.charAt(pos);
        continue;
      }
      if (lastPart)
        break;
      data = "";
      dataLength = "".length();
      pieceLength = '\u000b';
      pos = -1;
      base = 11;
      lastPart = true;
    }
    labels = temp;
    messages = Settings.getInstance();
  }
}
