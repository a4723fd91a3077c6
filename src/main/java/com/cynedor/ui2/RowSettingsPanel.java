package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;

public class RowSettingsPanel extends BasePanel {
  
  

  private ResettableCheckBox[] checkBoxes;
  private ClipboardTextField[] textFields;
  private ComboBoxField[] choiceBoxes;
  protected int rowCount;

  public RowSettingsPanel ( int rowCount ) {
    super(messages[2],messages[10]);
    this.rowCount = rowCount;
    JPanel panel = new JPanel();
    int flag = AppContext.getControlFlag ();

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints displayConstraints = new GridBagConstraints();
    panel.setLayout(layout);

    TextLabel unitLabel = new TextLabel(messages[15],SwingConstants.LEFT);
    displayConstraints.anchor = GridBagConstraints.NORTHWEST;
    displayConstraints.gridx = 0;
    displayConstraints.gridy = 0;
    displayConstraints.gridwidth = 1;
    displayConstraints.gridheight = 1;
    displayConstraints.fill = GridBagConstraints.NONE;
    displayConstraints.weightx = 0.0;
    displayConstraints.insets = new Insets(0,5,3,5);
    layout.setConstraints(unitLabel,displayConstraints);
    panel.add(unitLabel);

    TextLabel openLabel = new TextLabel(messages[4],SwingConstants.LEFT);
    displayConstraints.gridx = 1;
    displayConstraints.insets = new Insets(0,10,3,5);
    layout.setConstraints(openLabel,displayConstraints);
    panel.add(openLabel);

    TextLabel pathLabel = new TextLabel(messages[13],SwingConstants.CENTER);
    displayConstraints.gridx = 2;
    displayConstraints.weightx = .1;
    displayConstraints.fill = GridBagConstraints.HORIZONTAL;
    displayConstraints.insets = new Insets(0,5,3,5);
    layout.setConstraints(pathLabel,displayConstraints);
    panel.add(pathLabel);

    TextLabel browseLabel = new TextLabel(messages[5],SwingConstants.CENTER);
    displayConstraints.gridx = 3;
    displayConstraints.gridwidth = GridBagConstraints.REMAINDER;
    displayConstraints.weightx = .1;
    displayConstraints.insets = new Insets(0,5,3,10);
    layout.setConstraints(browseLabel,displayConstraints);
    panel.add(browseLabel);

    TextLabel[] rowNums = new TextLabel[rowCount];
    checkBoxes = new ResettableCheckBox[rowCount];
    textFields = new ClipboardTextField[rowCount];
    choiceBoxes = new ComboBoxField[rowCount];
    int row = 0;
    for ( int a = 0; a < rowCount; a++ ) {
      row++;
      int col = 0;
      rowNums[a] = new TextLabel (String.valueOf(settings.getString(messages[1]))+" "+(a+1)+"");
      displayConstraints.anchor = GridBagConstraints.NORTHWEST;
      displayConstraints.gridx = col;
      displayConstraints.gridy = row;
      displayConstraints.gridwidth = 1;
      displayConstraints.gridheight = 1;
      displayConstraints.fill = GridBagConstraints.VERTICAL;
      displayConstraints.weightx = 0.0;
      displayConstraints.insets = new Insets(0,5,0,5);
      layout.setConstraints(rowNums[a],displayConstraints);
      panel.add(rowNums[a]);

      col++;
      checkBoxes[a] = new ResettableCheckBox("",settings.getBoolean( messages[8]+a,false));

      displayConstraints.anchor = GridBagConstraints.NORTHWEST;
      displayConstraints.gridx = col;
      displayConstraints.gridy = row;
      displayConstraints.gridwidth = 1;
      displayConstraints.gridheight = 1;
      displayConstraints.fill = GridBagConstraints.VERTICAL;
      displayConstraints.weightx = 0.0;
      displayConstraints.insets = new Insets(0,10,0,5);
      layout.setConstraints(checkBoxes[a],displayConstraints);
      panel.add(checkBoxes[a]);

      col++;
      textFields[a] = new ClipboardTextField(settings.getString( messages[14]+a,""),20,32);

      displayConstraints.anchor = GridBagConstraints.NORTHWEST;
      displayConstraints.gridx = col;
      displayConstraints.gridy = row;
      displayConstraints.gridwidth = 1;
      displayConstraints.gridheight = 1;
      displayConstraints.fill = GridBagConstraints.HORIZONTAL;
      displayConstraints.weightx = 0.1;
      displayConstraints.insets = new Insets(0,5,0,5);
      layout.setConstraints(textFields[a],displayConstraints);
      panel.add(textFields[a]);

      col++;
      choiceBoxes[a] = new ComboBoxField(settings.getList( messages[6]));
      if (settings.getInt( messages[12]+a,0) < choiceBoxes[a].getItemCount()) choiceBoxes[a].setSelectedIndex(settings.getInt( messages[12]+a,0));

      displayConstraints.anchor = GridBagConstraints.NORTHWEST;
      displayConstraints.gridx = col;
      displayConstraints.gridy = row;
      displayConstraints.gridwidth = GridBagConstraints.REMAINDER;
      displayConstraints.gridheight = 1;
      displayConstraints.fill = GridBagConstraints.HORIZONTAL;
      displayConstraints.weightx = 0.1;
      displayConstraints.insets = new java.awt.Insets(0,5,0,10);
      layout.setConstraints(choiceBoxes[a],displayConstraints);
      panel.add(choiceBoxes[a]);
    }
    TextLabel fillerLabel = new TextLabel();
    row++;
    int col = 0;
    displayConstraints.anchor = GridBagConstraints.NORTHWEST;
    displayConstraints.gridx = col;
    displayConstraints.gridy = row;
    displayConstraints.gridwidth = GridBagConstraints.REMAINDER;
    displayConstraints.gridheight = 1;
    displayConstraints.fill = GridBagConstraints.VERTICAL;
    displayConstraints.weightx = 0.0;
    displayConstraints.weighty = .1;
    displayConstraints.insets = new java.awt.Insets(0,0,0,0);
    layout.setConstraints(fillerLabel,displayConstraints);
    panel.add(fillerLabel);

    add(panel,messages[0]);
  }

  @Override
  public String getTitle() {
    return messages[7];
  }

  @Override
  public boolean save () {
    int flag = AppContext.getControlFlag ();
    if( !validateInput() ) {
      return false;
    }
    for ( int a = 0; a < rowCount; a++ ) {
      settings.setBoolean( messages[3]+a,checkBoxes[a].isSelected());
      store: {
        if( !textFields[a].getText().trim().equals("") ) {
          settings.setString( messages[16]+a,textFields[a].getText());
          break store;
        }
        settings.setString( messages[16]+a, messages[11]+(a+1));
      }
      settings.setInt( messages[9]+a,choiceBoxes[a].getSelectedIndex());
    }
    return true;
  }

  static {
      String[] decoded = new String[17];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      // the first chunk of each block has a fixed length, every later one is preceded by its length
      int chunkLength = '\u0006';
      int seed = 51;
      int pos = -1;
      boolean lastBlock = false;
      while (true) {
          pos++;
          if (pos >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
          char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
          for (int i = 0; i < chars.length; i++) {
              char ch = chars[i];
              switch (i % 7) {
              case 0:
                  ch = (char) (ch ^ (seed ^ 0x5f));
                  break;

              case 1:
                  ch = (char) (ch ^ (seed ^ 0x30));
                  break;

              case 2:
                  ch = (char) (ch ^ (seed ^ 0x2d));
                  break;

              case 3:
                  ch = (char) (ch ^ (seed ^ 0x22));
                  break;

              case 4:
                  ch = (char) (ch ^ (seed ^ 0x4a));
                  break;

              case 5:
                  ch = (char) (ch ^ (seed ^ 0x78));
                  break;

              default:
                  ch = (char) (ch ^ (seed ^ 0x41));
                  break;
              }
              chars[i] = ch;
          }
          decoded[count++] = new String(chars).intern();
          if ((pos += chunkLength) < dataLength) {
              chunkLength = data.charAt(pos);
              continue;
          }
          if (lastBlock) {
              break;
          }
          // the remaining strings come from a second block with its own seed
          data = "";
          dataLength = "".length();
          chunkLength = '\u0010';
          seed = 85;
          pos = -1;
          lastBlock = true;
      }
      messages = decoded;
  }

  private static final String messages[];
}
