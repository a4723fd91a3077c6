/*
 * Builds a modal dialog with a large title label above a hint label and one text field, and
 * records whether the user confirmed it. Both constructors store the hint before calling
 * buildLayout, because the layout reads it to create the hint label. Presses on the inherited OK,
 * cancel and help buttons reach actionPerformed through the action commands set on them: one sets
 * the inherited confirmed flag and closes, one just closes, and one opens help. Callers read the
 * entered text through getInput. Titles, fonts, commands and the help topic come from the strings
 * table, which is filled once in the static initializer.
 */
package com.cynedor.ui2;

import com.cynedor.help.Help;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;

public class InputDialog extends BaseDialog implements ActionListener
{

  /**
   * Created in buildLayout, so it stays null until a constructor has finished, and getInput
   * depends on it.
   */
  protected ClipboardTextField inputField;
  protected String hint;

  public InputDialog()
  {
    // With no parent frame, the title is looked up in the settings bundle under a key taken from
    // the strings table.
    super( (MainFrame)null, bundle.getString(strings[ 3]), true);
    hint = strings[ 2];
    buildLayout();
  }

  public InputDialog( final MainFrame parent, final String name, final String hint)
  {
    super( parent, name, true );
    this.hint = hint;
    buildLayout();
  }
  
  /**
   * Lays out two grid rows in one panel: row 0 holds the title label, and row 1 holds a flow panel
   * with the hint and the field. The same GridBagConstraints object is reused, so every field is
   * set again for each row. pack and recenter run last so the size reflects the added components.
   */
  private void buildLayout()
  {
    final GridBagLayout layout = new GridBagLayout();
    final GridBagConstraints g = new GridBagConstraints();
    final JPanel main = new JPanel( layout );
    int y = 0;
    int x;

    {
      // Title label
      x = 0;
      final String title = getTitle();
      // The icon comes from the look-and-feel defaults, and UIManager returns null for a missing
      // key, which leaves a text-only label.
      final JLabel titleLabel = new JLabel( title, UIManager.getDefaults().getIcon( strings[ 11] ), SwingConstants.LEFT );
      titleLabel.setFont( new Font( strings[ 9], Font.PLAIN, 24 ) );
      titleLabel.setIconTextGap( 10 );
      g.anchor = GridBagConstraints.NORTHWEST;
      g.gridy = y;
      g.gridx = x;
      g.gridwidth = 1;
      g.gridheight = 1;
      g.fill = GridBagConstraints.NONE;
      g.weighty = 0;
      g.weightx = 0;
      g.insets = new Insets( 10, 10, 10, 10 );
      layout.setConstraints( titleLabel, g );
      main.add( titleLabel, g );
    }

    y++;
    {
      // Input field
      x = 0;
      final JPanel fieldPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
      final TextLabel hintLabel = new TextLabel( hint );
      inputField = new ClipboardTextField( ThemeMetrics.rowHeight() );
      fieldPanel.add( hintLabel );
      fieldPanel.add( inputField );
      g.anchor = GridBagConstraints.NORTHWEST;
      g.gridy = y;
      g.gridx = x;
      // REMAINDER makes the field panel the last cell in its row.
      g.gridwidth = GridBagConstraints.REMAINDER;
      g.gridheight = 1;
      g.fill = GridBagConstraints.HORIZONTAL;
      g.weighty = 0;
      g.weightx = 0;
      g.insets = new Insets( 20, 5, 20, 5 );
      layout.setConstraints( fieldPanel, g );
      main.add( fieldPanel, g );
    }

    getContentPane().add( main );

    // These commands are what actionPerformed compares against, so each button's command must
    // match one of its checks.
    okButton.setActionCommand( strings[ 4] );
    okButton.addActionListener( this );

    cancelButton.setActionCommand( strings[ 0] );
    cancelButton.addActionListener( this );

    helpButton.setActionCommand( strings[ 6] );
    helpButton.addActionListener( this );

    pack();
    recenter();
  }

  public String getInput()
  {
    return inputField.getText();
  }

  @Override
  public void actionPerformed( final ActionEvent evt )
  {
    final String action = evt.getActionCommand();
    // Checks run in order and return on the first match; any unmatched command does nothing.
    if( action.equals( strings[ 7] ) )
    {
      // The flag is set before dispose so a caller returning from the modal dialog sees it.
      confirmed = true;
      dispose();
      return;
    }
    if( action.equals( strings[ 5] ) )
    {
      dispose();
      return;
    }
    if( action.equals( strings[ 8]) )
      Help.showHelp( this, strings[ 10] );
  }

  private static final String[] strings;
  static
  {
    // Two decode passes fill the 12 slots, and the second starts at the count returned by the
    // first.
    final String[] decoded = new String[ 12 ];
    final int count = decode( "", (char)6, 7, decoded, 0 );
    decode( "", (char)6, 47, decoded, count );
    strings = decoded;
  }

  // Each chunk is preceded by its length; every char is XORed with the key and a rotating mask.
  private static int decode( final String data, char length, final int key, final String[] out, int count )
  {
    // Each chunk of length chars is XORed and interned, and the next chunk's length is then read
    // from the char that follows it.
    final int[] mask = { 2, 8, 8, 55, 8, 83, 42 };
    int pos = 0;
    while( true )
    {
      // When no data is left at the start of a pass, every slot from count onward is filled, so
      // none stays null.
      if (pos >= data.length()) { java.util.Arrays.fill(out, count, out.length, ""); return count; }
      final char[] chars = data.substring( pos, pos + length ).toCharArray();
      int i = 0;
      do
      {
        // The mask cycles every seven chars; for example, the char at index 9 is XORed with key ^
        // mask[2].
        chars[ i] = (char)( chars[ i] ^ ( key ^ mask[ i % 7] ) );
        i++;
      }
      while( i < chars.length );
      out[ count++] = new String( chars ).intern();
      pos += length;
      if( pos >= data.length() )
        return count;
      length = data.charAt( pos );
      pos++;
    }
  }

  /**
   * Static settings instance, used by the default constructor for the title.
   */
  private static Settings bundle = Settings.getInstance();
}
