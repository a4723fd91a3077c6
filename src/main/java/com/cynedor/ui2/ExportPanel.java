/*
 * A wizard page that shows a summary of a pending export in a two-column grid: each row has a
 * plain label on the left and a bold value label on the right, with a spacer row at the bottom.
 * The constructor builds the grid, makes the path value re-fit its text whenever an ancestor is
 * resized, and binds a key pair in the owning dialog's key-value store. Each time the page is
 * shown, onShow copies values from the dialog's profile store and the page's own store into the
 * shared Settings instance, then fills the four value labels from those stores and Settings.
 * helpTopic chooses a help key from the application edition.
 */
package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.ObservableStore;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Settings;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class ExportPanel extends WizardPage {

    /**
     * Text keys and label texts for the class, read by fixed index; the static initializer fills
     * the table once, before any instance exists.
     */
    private static final String[] strings;

    // decodes the string table of this class
    static {
        String[] decoded= new String[27];
        int count= 0;
        String data= "";
        int length= data.length();
        int chunkLength= 19;
        int position= -1;
        int key= 104;
        boolean lastPart= false;
        // The data is read as length-prefixed chunks: each chunk becomes one table entry, and two
        // data segments, each with its own chunk length and key, are handled in turn.
        while (true) {
            position++;
            // When the position runs past the end of the current segment, every slot is set to an
            // empty string and the loop stops.
            if (position >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars= data.substring(position, position + chunkLength).toCharArray();
            int index= 0;
            do {
                int mask;
                // The mask depends on the character index modulo 7, so characters 0, 7 and 14 of a
                // chunk share one mask.
                switch (index % 7) {
                    case 0: mask= 98; break;
                    case 1: mask= 93; break;
                    case 2: mask= 28; break;
                    case 3: mask= 65; break;
                    case 4: mask= 102; break;
                    case 5: mask= 22; break;
                    default: mask= 53; break;
                }
                // Each character is XORed with the segment key combined with the position mask.
                chars[index]= (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes each entry the JVM's pooled instance of that text.
            decoded[count++]= new String(chars).intern();
            // After a chunk, the character at the new position holds the next chunk's length; the
            // position++ at the top of the loop then steps past it.
            if ((position += chunkLength) < length) {
                chunkLength= data.charAt(position);
                continue;
            }
            // The first exhausted segment switches to the second one; running out of the second
            // ends decoding.
            if (lastPart) {
                break;
            }
            lastPart= true;
            data= "";
            length= data.length();
            chunkLength= 15;
            position= -1;
            key= 21;
        }
        strings= decoded;
    }

    /**
     * The layout and one shared constraints object serve every cell; each cell rewrites every
     * constraint field before setConstraints copies them, so no setting carries over from the
     * previous cell.
     */
    protected JPanel panel;
    protected GridBagLayout layout= new GridBagLayout();
    protected GridBagConstraints constraints= new GridBagConstraints();
    
    /**
     * Value labels, left empty by the constructor and filled by onShow.
     */
    private TextLabel fileNameValue;
    private TextLabel sizeValue;
    private TextLabel pathValue;
    private TextLabel formatValue;  
    /**
     * The dialog whose content pane, general tab, active flag and stores this page reads.
     */
    final SettingsDialog owner;

    /* Creates a new panel instance */
    public ExportPanel(SettingsDialog owner) {
      // Both superclass arguments are texts looked up in Settings by key.
      super(Settings.getInstance().getString(strings[9]), Settings.getInstance().getString(strings[19]));
      this.owner= owner;
      this.panel= new JPanel(this.layout);
      // Empty margins of 25 top, 10 left, 10 bottom and 5 right around the grid.
      panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

      // xCount is the column and yCount the row; each row resets xCount to 0 and advances yCount,
      // so rows 0 to 3 hold label and value pairs and row 4 the spacer.
      int xCount= 0, yCount= 0;
        
      // name label
      TextLabel nameLabel= new TextLabel(strings[14]);
      constraints.anchor= GridBagConstraints.NORTHWEST;
      constraints.gridx= xCount++;    
      constraints.gridy= yCount;   
      constraints.gridwidth= 1;
      constraints.gridheight= 1;
      constraints.fill= GridBagConstraints.NONE;
      // The right inset of 20 keeps the label column apart from the value column.
      constraints.insets= new Insets(0,0,3,20);
      constraints.weightx= 0.0;
      constraints.weighty= 0.0;
      layout.setConstraints(nameLabel, constraints);
      panel.add(nameLabel);    

      // name value
      this.fileNameValue= new TextLabel();
      Font boldFont= SwingHelper.boldFont(fileNameValue.getFont());
      fileNameValue.setFont(boldFont);
      constraints.anchor= GridBagConstraints.NORTHWEST;
      constraints.gridx= xCount++;     
      constraints.gridy= yCount;    
      // REMAINDER lets the value span the rest of the row, and since only value cells have a
      // non-zero weightx, all spare width goes to the value column.
      constraints.gridwidth= GridBagConstraints.REMAINDER;
      constraints.gridheight= 1;
      constraints.fill= GridBagConstraints.HORIZONTAL;
      constraints.insets= new Insets(0,0,3,0);
      constraints.weightx= 0.1;
      constraints.weighty= 0.0;
      layout.setConstraints(fileNameValue, constraints);
      panel.add(fileNameValue);    
      xCount= 0;
      yCount++;

      // path label
      TextLabel pathLabel= new TextLabel(strings[3]);
      constraints.anchor= GridBagConstraints.NORTHWEST;
      constraints.gridx= xCount++;    
      constraints.gridy= yCount;   
      constraints.gridwidth= 1;
      constraints.gridheight= 1;
      constraints.fill= GridBagConstraints.NONE;
      constraints.insets= new Insets(0,0,3,20);
      constraints.weightx= 0.0;
      constraints.weighty= 0.0;
      layout.setConstraints(pathLabel, constraints);
      panel.add(pathLabel);    

      // path value
      this.pathValue= new TextLabel();
      boldFont= SwingHelper.boldFont(pathValue.getFont());
      pathValue.setFont(boldFont);
      constraints.anchor= GridBagConstraints.NORTHWEST;
      constraints.gridx= xCount++;    
      constraints.gridy= yCount;         
      constraints.gridwidth= GridBagConstraints.REMAINDER;
      constraints.gridheight= 1;
      constraints.fill= GridBagConstraints.HORIZONTAL;
      constraints.insets= new Insets(0,0,3,0);
      constraints.weightx= 0.1;
      constraints.weighty= 0.0;
      layout.setConstraints(pathValue, constraints);
      panel.add(pathValue);   
      xCount= 0;
      yCount++;

      // file size label
      TextLabel fileSizeLabel= new TextLabel(strings[26]);
      constraints.anchor= GridBagConstraints.NORTHWEST;
      constraints.gridx= xCount++;    
      constraints.gridy= yCount;   
      constraints.gridwidth= 1;
      constraints.gridheight= 1;
      constraints.fill= GridBagConstraints.NONE;
      constraints.insets= new Insets(0,0,3,20);
      constraints.weightx= 0.0;
      constraints.weighty= 0.0;
      layout.setConstraints(fileSizeLabel, constraints);
      panel.add(fileSizeLabel);    

      // file size
      this.sizeValue= new TextLabel();
      boldFont= SwingHelper.boldFont(pathValue.getFont());
      sizeValue.setFont(boldFont);
      constraints.anchor= GridBagConstraints.NORTHWEST;
      constraints.gridx= xCount++;    
      constraints.gridy= yCount;         
      constraints.gridwidth= GridBagConstraints.REMAINDER;
      constraints.gridheight= 1;
      constraints.fill= GridBagConstraints.HORIZONTAL;
      constraints.insets= new Insets(0,0,3,0);
      constraints.weightx= 0.1;
      constraints.weighty= 0.0;
      layout.setConstraints(sizeValue, constraints);
      panel.add(sizeValue);   
      xCount= 0;
      yCount++;

      // file format label
      TextLabel fileFormatLabel= new TextLabel(strings[5]);
      constraints.anchor= GridBagConstraints.NORTHWEST;
      constraints.gridx= xCount++;    
      constraints.gridy= yCount;   
      constraints.gridwidth= 1;
      constraints.gridheight= 1;
      constraints.fill= GridBagConstraints.NONE;
      constraints.insets= new Insets(0,0,3,20);
      constraints.weightx= 0.0;
      constraints.weighty= 0.0;
      layout.setConstraints(fileFormatLabel, constraints);
      panel.add(fileFormatLabel);    

      // file format
      this.formatValue= new TextLabel();
      boldFont= SwingHelper.boldFont(pathValue.getFont());
      formatValue.setFont(boldFont);
      constraints.anchor= GridBagConstraints.NORTHWEST;
      constraints.gridx= xCount++;    
      constraints.gridy= yCount;         
      constraints.gridwidth= GridBagConstraints.REMAINDER;
      constraints.gridheight= 1;
      constraints.fill= GridBagConstraints.HORIZONTAL;
      constraints.insets= new Insets(0,0,3,0);
      constraints.weightx= 0.1;
      constraints.weighty= 0.0;
      layout.setConstraints(formatValue, constraints);
      panel.add(formatValue);   
      xCount= 0;
      yCount++;

      // spacer
      TextLabel spacerLabel= new TextLabel();        
      constraints.anchor= GridBagConstraints.NORTHWEST;
      constraints.gridx= xCount;    
      constraints.gridy= yCount;  
      constraints.gridwidth= 1;
      constraints.gridheight= 1;
      constraints.fill= GridBagConstraints.VERTICAL;
      constraints.insets= new Insets(0,0,0,0);
      constraints.weightx= 0.0;
      constraints.weighty= 0.1;
      layout.setConstraints(spacerLabel, constraints);
      panel.add(spacerLabel);        
        
      add(panel);    
        
      // path value update
      pathValue.addHierarchyBoundsListener(new HierarchyBoundsListener() {
            
        public void ancestorMoved(HierarchyEvent he) { 
           // ignore
        }
        
        public void ancestorResized(HierarchyEvent he) {
            Container parent= owner.getContentPane();   
            int maxWidth= parent.getBounds().width; 
            // When the content pane sits at y 0, one space is appended to the current text before
            // it is ellipsized.
            String value= parent.getLocation().y==0? 
                pathValue.getText()+" ": 
                pathValue.getText();
            pathValue.setText(SwingHelper.ellipsize(pathValue, value)); 
          }
      });
        
      // The page allows finishing, yet onShow turns the finish button off in the button bar.
      this.finishAllowed= true;
      SettingsDialog.contentOf(owner).getKeyValueStore().bindKeyValue(strings[8], strings[20]);
	}
    
    @Override
    public void onShow() {
       int mode= AppContext.getMode();
       // The finish button is turned off each time the page is shown.
       SettingsDialog.contentOf(owner).getButtonBar().setFinishAllowed(false);

       // obtain export file info via profile
       ObservableStore profileStore= SettingsDialog.contentOf(owner).getControls();
       Settings settings= Settings.getInstance();
       // Export values are copied from the profile store into Settings before the labels are
       // filled.
       settings.setInt(strings[24], 
            (Integer)profileStore.lookup(strings[18]));
       // The stored path is split into parent directory and file name, saved under separate keys;
       // File.getParent returns null when the path has no parent part.
       File file= new File((String)profileStore.lookup(strings[15])); 
       Settings.getInstance().setString(strings[25], file.getParent());
       Settings.getInstance().setString(strings[7], file.getName()); 
       Settings.getInstance().setInt(strings[12], 
            (Integer)this.getStore().lookup(strings[16]));
       Settings.getInstance().setBoolean(strings[1], 
            (Boolean)profileStore.lookup(strings[0]));

       // update name, path, size, and format labels
       this.fileNameValue.setText(
            (String)owner.generalTab.choice.getSelectedItem());
       pathValue.setText(SwingHelper.ellipsize(pathValue, 
            (String)profileStore.lookup(strings[13]))); 
       // Unboxing throws a NullPointerException if the store holds no value under this key.
       int bytes= (Integer)this.getStore().lookup(strings[16]);
       // The size text is looked up under a key formed by appending the byte count to a prefix
       // key, so 2048 bytes looks up the prefix followed by "2048".
       String formattedSize= Settings.getInstance().getString(
            strings[21]+bytes);
       sizeValue.setText(formattedSize);
       // With the owner active and mode 0, the format keeps the Settings text set here; in every
       // other case it is replaced below by one of two fixed texts chosen by a Settings boolean.
       if (owner.active) {
          formatValue.setText(Settings.getInstance().getString(strings[6]));
          // only a non-zero mode goes on to the settings-based format
          if (mode == 0) {
             return;
          }
       }
       settings= Settings.getInstance();
       formatValue.setText(settings.getBoolean(strings[0])? strings[10]:strings[4]);
    }
    
    
    /* (non-Javadoc)
     * @see com.cynedor.widgets.base.WizardPage#helpTopic()
     */
    @Override
    public String helpTopic() {
    
       // Editions 1, 2 and 3 each get their own help key; any other edition gets the default key.
       switch (AppContext.getEdition()) {
          case (1): return strings[11];
          case (2): return strings[2];
          case (3): return strings[17];
          default: return strings[22];
      }
    }
    
}
