package com.cynedor.ui2;

import com.cynedor.combo.EntryComboBox;
import com.cynedor.combo.Item;
import com.cynedor.combo.ItemLookup;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

public class LocationComboBox extends EntryComboBox implements ActionListener
{
  private PathComboEditor editor = null;
  
  protected AppContext owner;



  public LocationComboBox ( AppContext owner, ItemLookup cache ) {
    super ( cache );

    this.owner = owner;
    init ( );
  }

  private void init ( ) {
    editor = new PathComboEditor ( this, super.getTextField ( ) );

    control.setEnabled (false);
    setEditor (editor);

    setEditable (true);
    editor.getButton( ).addActionListener ( this );
  }


  public long resolveId ( String property ) {
    String itemLocation = (String) getEditor( ).getItem( );
    if( DateUtil.isBlank ( itemLocation ) ) {  // blank is not allowed
      return -1;
    }

    if( itemLocation.equals (strings[0])) {
      return -1;
    }

    Item match = cache.findByName (itemLocation);
    if ( match != null ) {
      return match.getId( );
    }

    // use NameTable class operation
    long newId = ((NameTable)super.cache).insertName (itemLocation,property);
    selectById (newId);
    return newId;
  }

   @Override
   public ClipboardTextField getTextField () {
     if (editor == null) {
       return super.getTextField ( );
     }
     return ((PathComboEditor)getEditor( )).getTextField( );
   }

  public void showChooser ( ) {
    LocationChooser dlg = new LocationChooser ( owner );
    int flag = AppContext.getStateFlag ();
    long editLocation = getIdFromText ();
    do {
      if( editLocation != -1L ) {
        LogConfig.debugLogger.debug (strings[2] + getIdFromText ());
        dlg.selectId (editLocation);
        if ( flag == 0 ) break;
      }
      LogConfig.debugLogger.debug (strings[1] + getEditor( ).getItem( ));
      dlg.selectName ((String)getEditor( ).getItem( ));
    } while ( false );

    dlg.setVisible (true);
    if( dlg.isAccepted () ) {
      Contributor contributor = dlg.getSelection ();
      if( contributor != null ) {
        selectById (contributor.getId ());
        fireItemStateChanged (
          new ItemEvent (LocationComboBox.this,ItemEvent.ITEM_STATE_CHANGED,null,ItemEvent.SELECTED));
        getTextField( ).requestFocus( );
        if ( flag != 0 ) {
          getTextField( ).setText ("");
          getTextField( ).requestFocus ( );
        }
      } else {
        // no selection in editor case
        getTextField( ).setText ("");
        getTextField( ).requestFocus( );
      }
      if ( flag == 0 ) {
        return;
      }
    }

    getTextField( ).requestFocus( );
  }

  public void selectByName ( String location ) {

    if( DateUtil.isBlank ( location ) ) {
      return;
    }

    Contributor c = Contributor.loadByName ( AppContext.getActiveDatabase(), location);
    if( c == null ) {       // test for valid name
      return;
    }

    selectById (c.getId ());
  }


  @Override
  public void setFont ( Font font ) {
    super.setFont (font);

    ClipboardTextField editField = getTextField();
    if( editField != null ) {
      editField.setFont (font);
    }
  }

  /**
   *  The locationComboBox includes a chooser button, so the preferred width is decreased by the width of the
   *  chooser button.
   */
  @Override
  public Dimension getPreferredSize ( ) {
    Dimension preferredSize = super.getPreferredSize ();
    preferredSize.width -= editor.getButton( ).getPreferredSize( ).width;
    return preferredSize;
  }

  @Override
  public void actionPerformed ( ActionEvent ae ) {
    final int flag = AppContext.getControlFlag ();

    if( !( ae.getSource( ) instanceof Component ) ) {
      return;
    }

    if( ( Component ) ae.getSource( ) == ( ( PathComboEditor ) getEditor( ) ).getButton( ) ) {
      showChooser ();
      if ( flag != 0 ) {
        return;
      }
    }

    super.actionPerformed (ae);
  }

  static {
    String[] decoded = new String[3];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // the first chunk has a fixed length, every later one is preceded by its length
    int chunkLength = '\u0004';
    final int seed = 25;
    int pos = -1;
    while ( true ) {
      pos++;
      if (pos >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
      char[] chars = data.substring( pos, pos + chunkLength ).toCharArray();
      for ( int idx = 0; idx < chars.length; idx++ ) {
        char ch = chars[idx];
        switch ( idx % 7 ) {
          case 0:
            ch = (char) (ch ^ (seed ^ 0x12));
            break;

          case 1:
            ch = (char) (ch ^ (seed ^ 9));
            break;

          case 2:
            ch = (char) (ch ^ (seed ^ 1));
            break;

          case 3:
            ch = (char) (ch ^ (seed ^ 0x17));
            break;

          case 4:
            ch = (char) (ch ^ (seed ^ 0x0c));
            break;

          case 5:
            ch = (char) (ch ^ (seed ^ 4));
            break;

          default:
            ch = (char) (ch ^ (seed ^ 0x6a));
            break;
        }
        chars[idx] = ch;
      }
      decoded[count++] = new String( chars ).intern();
      if ( (pos += chunkLength) >= dataLength ) {
        break;
      }
      chunkLength = data.charAt( pos );
    }
    strings = decoded;
  }

  
  static Settings getSettings() { return settings; }
  static Settings getDefaultSettings() { return settings; }

  private static final String strings[];

}
