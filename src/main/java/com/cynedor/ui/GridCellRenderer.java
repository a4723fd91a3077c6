package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer used by the ReaderTable component.  Cells are drawn with a
 * CellLabel that is configured for each value.
 *
 * @see ReaderTable
 * @see javax.swing.table.TableCellRenderer
 */
class GridCellRenderer extends DefaultTableCellRenderer {

  protected CellLabel label;
  private Color foreground;
  private Color stripeColor;

  final ReaderTable table;

  public GridCellRenderer(ReaderTable table) {
    super();
    this.table = table;
    initComponents();
  }

  private void initComponents() {
    label = new CellLabel(table);
    label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    foreground = label.getForeground();
    stripeColor= new Color(237,243,254);
  }

  public Component getTableCellRendererComponent(JTable table,
                                                 Object   value,
                                                 boolean  isSelected,
                                                 boolean  hasFocus,
                                                 int      row,
                                                 int      col) {

    label.setHorizontalAlignment(SwingConstants.LEFT);
    if (this.table.cellFont != null) label.setFont(this.table.cellFont);
    if (value != null) {
      String valueStr = value.toString();
      label.setText(valueStr);
    } else
      label.setText("");

    label.setForeground(foreground);
    label.setReadOnly(false);
    if (isSelected)
      label.setBackground(table.getSelectionBackground());
    else {
      if (this.table.useTableBackground)
        label.setBackground(table.getBackground());
      else
        label.setBackground(Color.white);
      if (this.table.striped) {
        if (row == 0)
          label.setBackground(stripeColor);
        else if (row%2 == 0)
          label.setBackground(stripeColor);
      }
    }
    // alignment depends on the column's flags
    long f = ((ReaderTable)table).getColumnFlag(col);
    if ((f & 1L) != 0
        || (f & 0x800L) != 0
        || (f & 8L) != 0
        || (f & 0x10L) != 0)
      label.setHorizontalAlignment(SwingConstants.RIGHT);
    else if ((f & 0x80L) != 0)
      label.setHorizontalAlignment(SwingConstants.CENTER);
    if (((f&2L)!=0)&&value!=null) {
      if (value.equals("")||((String)value).equalsIgnoreCase(nullMarkers[0])||((String)value).equalsIgnoreCase(nullMarkers[1]))
        label.setText(ReaderTable.getLabels(this.table)[0]);
      else
        label.setText(ReaderTable.getLabels(this.table)[1]);
    }
    if (this.table.markReadOnlyCells&&(f&4L) != 0&&
        !this.table.isCellEditable(row,col)) {
      label.setReadOnly(true);
      if (((BaseTable) table).isRowFlagged(row)) {
        label.setForeground(ReaderTable.getVisitedColor());
      } else
        label.setForeground(ReaderTable.getLinkColor());
    }
    return label;
  }
  
  private final static String[] nullMarkers;
  // Decode the string table used by this class.
  static {
    String[] temp = new String[2];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char pieceLength = '\u0003';
    int pos = -1;
    while (true) {
      pos++;
      if (pos >= data.length()) { java.util.Arrays.fill(temp, count, temp.length, ""); break; }
      char[] ac = data.substring(pos, pos + pieceLength).toCharArray();
      int j = 0;
      do {
        int key;
        switch (j % 7) {
          case 0:
            key = 97;
            break;
          case 1:
            key = 112;
            break;
          case 2:
            key = 40;
            break;
          case 3:
            key = 90;
            break;
          case 4:
            key = 30;
            break;
          case 5:
            key = 88;
            break;
          default:
            key = 52;
            break;
        }
        ac[j] = (char) (ac[j] ^ (41 ^ key));
        j++;
      } while (j < ac.length);
      temp[count++] = new String(ac).intern();
      if ((pos += pieceLength) >= dataLength)
        break;
      pieceLength = data.charAt(pos);
    }
    nullMarkers = temp;
  }
}
