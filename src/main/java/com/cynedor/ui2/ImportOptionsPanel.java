/*
 * Builds a settings panel that reads numbered field records from the settings, parses each as a
 * semicolon-delimited label, numeric id and boolean flag, and shows the results in a sortable list
 * above a check box. The catalog's label for an id replaces the stored label when it is not blank,
 * and ids 27 through 36 take their label from a second numbered settings series instead. save()
 * first runs validateInput(), then rewrites list entries that contain a marker text, and stores
 * the list and the check box state back into the settings. Every key and display text comes from a
 * static strings table filled once when the class loads.
 */
package com.cynedor.ui2;

import com.csvreader.CsvReader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SortableListPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.DateUtil;

/**
 * Panel listing the fields stored in the preference set, with an additional
 * check box option.
 * <p/>
 * Each field entry is a semicolon delimited record of label, field id and flag.
 */
public class ImportOptionsPanel extends BasePanel {

   // settings
   //
   private BaseEditorPanel     catalog;

   // components
   //
   private ResettableCheckBox  checkBox;
   /**
    * Holds the entries built in the constructor; save() reads the same entry texts back through
    * getLabels(), so both places must agree on the entry format.
    */
   private SortableListPanel   checkList;

   /**
    * Settings keys and display texts, read by index throughout the class; the static block below
    * assigns the array once.
    */
   private static final String strings[];

   // decodes the string table
   static {
      // Each pass takes a run of n characters from b and combines every character with the key and
      // a mask picked by position modulo 7, then interns the result; the character after a run
      // gives the next run's length. When the first source is used up the loop switches once to a
      // second source with its own run length and key. If a run would start past the end of its
      // source, every slot is set to the empty string and the loop stops.
      String[] s = new String[13];
      int i = 0;
      String b = "";
      int k = b.length();
      int n = 19;
      int a = -1;
      int key = 19;
      boolean second = false;
      for (;;) {
         a++;
         if (a >= b.length()) { java.util.Arrays.fill(s, ""); break; }
         char[] c = b.substring(a, a + n).toCharArray();
         int t = 0;
         do {
            int mask;
            switch (t % 7) {
               case 0:
                  mask = 103;
                  break;
               case 1:
                  mask = 86;
                  break;
               case 2:
                  mask = 88;
                  break;
               case 3:
                  mask = 93;
                  break;
               case 4:
                  mask = 30;
                  break;
               case 5:
                  mask = 34;
                  break;
               default:
                  mask = 12;
                  break;
            }
            c[t] = (char) (c[t] ^ (key ^ mask));
            t++;
         } while (t < c.length);
         s[i++] = new String(c).intern();
         a += n;
         if (a < k) {
            n = b.charAt(a);
            continue;
         }
         if (second) {
            break;
         }
         b = "";
         k = b.length();
         n = 13;
         a = -1;
         key = 73;
         second = true;
      }
      strings = s;
   }

   /**
    * Constructs the panel.
    * @param reader reader panel supplying field labels.
    */
   public ImportOptionsPanel( BaseEditorPanel reader ){
      super( strings[5], strings[8] );
      this.catalog              = reader;
      
      // When T is 0 the loop reads entries 0, 1, 2 and so on until the first missing key; any
      // other value ends the loop after a single pass.
      int T=AppContext.getLoopMode();
      JPanel panel              = new JPanel();
      GridBagLayout layout      = new GridBagLayout();
      GridBagConstraints gbc    = new GridBagConstraints();
      panel.setLayout( layout );
      int j                     = 0;
      int h                     = 0;
      
      Vector rows               = new Vector();
      for( int i=0;; i++ ){
         // Keys are a fixed prefix followed by the index, so entries must be numbered without
         // gaps: with T at 0, a missing index ends the loop and no later entry is read.
         String row             = settings.getString( strings[2] + i );
         if( row==null && T==0 ){
            break;
         }
         String label           = null;
         int id;
         boolean neverImport    = false;
         // A parse failure such as a non-numeric id is printed and that entry is left out of the
         // list, but the loop goes on with the next index.
         try{
            CsvReader csv       = CsvReader.parse(row);
            csv.setDelimiter(';');
            csv.readRecord();
            label               = csv.get( 0 );
            id                  = Integer.parseInt( csv.get( 1 ));
            neverImport         = Boolean.parseBoolean(csv.get( 2 ));
            csv.close();
            // The catalog's label for the id takes precedence over the stored label unless it is
            // blank.
            String s            = catalog.getLabel(id);
            if( !DateUtil.isBlank( s )){
               label=s;
            }
            // Ids 27 to 36 map to indexes 0 to 9 of the second key series, e.g. id 30 reads index
            // 3; this overrides any label chosen above.
            if( id>=27&&id<=36 ){
               String sub=settings.getString( strings[6] + (id-27) );
               label=sub;
            }
            // The entry joins label, id and flag in that order, and save() later rewrites these
            // texts.
            rows.addElement( label + "" + id + "" + neverImport );
         }
         catch( Exception e ) {
            e.printStackTrace();
         }
         if( T!=0 )break;}

      checkList                 = new SortableListPanel( strings[9], rows );
      checkList.setActive(false);
      // First grid row: the list, anchored top left and stretched only vertically.
      gbc.anchor                = GridBagConstraints.NORTHWEST;
      gbc.gridx                 = h;
      gbc.gridy                 = j;
      gbc.gridwidth             = 1;
      gbc.gridheight            = 1;
      gbc.fill                  = GridBagConstraints.VERTICAL;
      gbc.weightx               = 0.0;
      gbc.weighty               = 0.0;
      gbc.insets                = new Insets( 5, 20, 0, 0 );
      layout.setConstraints(checkList, gbc);
      panel.add(checkList);

      // Second grid row: the check box spans the remaining columns and stretches horizontally.
      checkBox                  = new ResettableCheckBox( strings[10], strings[0] );
      j++;
      h=0;
      gbc.anchor                = GridBagConstraints.NORTHWEST;
      gbc.gridx                 = h;
      gbc.gridy                 = j;
      gbc.gridwidth             = GridBagConstraints.REMAINDER;
      gbc.gridheight            = 1;
      gbc.fill                  = GridBagConstraints.HORIZONTAL;
      gbc.weightx               = 0.0;
      gbc.weighty               = 0.0;
      gbc.insets                = new Insets( 10, 20, 5, 10 );
      layout.setConstraints(checkBox, gbc);
      panel.add(checkBox);

      j++;
      h=0;
      // Last grid row: an empty TextLabel takes the remaining width and height and is the only
      // component with nonzero weights, so it absorbs the extra space and keeps the list and check
      // box at the top left.
      TextLabel tl              = new TextLabel();
      gbc.anchor                = GridBagConstraints.NORTHWEST;
      gbc.gridx                 = h;
      gbc.gridy                 = j;
      gbc.gridwidth             = GridBagConstraints.REMAINDER;
      gbc.gridheight            = GridBagConstraints.REMAINDER;
      gbc.fill                  = GridBagConstraints.BOTH;
      gbc.weightx               = 0.1;
      gbc.weighty               = 0.1;
      gbc.insets                = new Insets( 0, 0, 0, 0 );
      layout.setConstraints(tl, gbc);
      panel.add(tl);

      super.add( panel, strings[12] );
      }

   /**
    * Returns panel title.
    * @return panel title.
    */
   @Override
   public String getTitle() {
      return strings[11];
      }

   /**
    * Saves the field list and the check box state to the settings.
    * @return <code>true</code> if the modifications are saved.
    */
   @Override
   public boolean save() {
      // T plays the same role as in the constructor: at 0 the loop below walks the whole list.
      int T=AppContext.getControlFlag();
      // Nothing is written when validation fails, so the settings keep their previous values.
      if( !validateInput()){
         return false;
         }
      Vector list=checkList.getLabels();
      int n=list.size();
      for( int i=0;i<n; i++ ){
         String row=(String)list.elementAt(i);
         // For a matching entry, the text from index k onward is replaced with another table
         // entry, and the result is put back at the same position in the vector that is stored
         // below.
         if( row.indexOf(strings[7])!=-1 ){
            int k=row.lastIndexOf("");
            if( k==-1 ){
               break;
               }
            String s           = row.substring( 0, k ) + strings[3];
            list.setElementAt( s, i );
            // With T at 0, only the first matching entry is rewritten; with any other value, the
            // outer check ends the loop after the first element.
            if( T==0 )break;
            }
         if( T!=0 )break;
         }
      // The whole list is stored under a single key, unlike the numbered keys the constructor
      // reads, together with the check box state.
      settings.setList(strings[4],list);
      settings.setBoolean(strings[1],checkBox.isSelected());
      return true;
      }
   }
