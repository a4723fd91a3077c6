/*
 * A wizard page that shows a profile's name, path and size as label and value rows in a two-column
 * grid, with a bold status line beneath them and a spacer row last. The constructor builds the
 * grid, makes the name, size and path values re-fit their text whenever an ancestor is resized,
 * and binds a key pair in the owning dialog's key-value store. Each time the page is shown, onShow
 * fills the three values from the page's own store, ellipsized to the label width, and sets the
 * status text only when the stored status equals a fixed value. Its help topic is a fixed key, and
 * cancelling is always allowed.
 */
package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class ProfilePanel extends WizardPage {

    /**
     * Text keys and label texts, read by fixed index and filled once by the static initializer
     * with the same chunked XOR scheme as in ExportPanel, using other keys and masks.
     */
    private static final String[] strings;

    // decodes the string table of this class
    static {
        String[] decoded= new String[15];
        int count= 0;
        String data= "";
        int length= data.length();
        int chunkLength= 13;
        int position= -1;
        int key= 100;
        boolean lastPart= false;
        // Each pass turns one length-prefixed chunk into a table entry; running out of the first
        // segment switches to the second, and running out of the second ends the loop.
        while (true) {
            position++;
            // Past the end of the current segment, every slot is set to an empty string and
            // decoding stops.
            if (position >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars= data.substring(position, position + chunkLength).toCharArray();
            int index= 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask= 50; break;
                    case 1: mask= 61; break;
                    case 2: mask= 4; break;
                    case 3: mask= 18; break;
                    case 4: mask= 26; break;
                    case 5: mask= 32; break;
                    default: mask= 93; break;
                }
                chars[index]= (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes each entry the JVM's pooled instance of that text.
            decoded[count++]= new String(chars).intern();
            if ((position += chunkLength) < length) {
                // The character after a chunk gives the next chunk's length; position++ at the top
                // of the loop steps past it.
                chunkLength= data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart= true;
            data= "";
            length= data.length();
            chunkLength= 13;
            position= -1;
            key= 113;
        }
        strings= decoded;
    }

    /** parent dialog */
    final ExtensionFilterDialog owner;
    
    private TextLabel nameValue;
    /**
     * Unlike nameValue and statusValue, these two labels have package access, so other classes in
     * the package can reach them.
     */
    TextLabel sizeValue;
    TextLabel pathValue;
    private TextLabel statusValue;  
 
    /** Creates a new panel instance */ 
    public ProfilePanel(ExtensionFilterDialog owner) {
        super(Settings.getInstance().getString(strings[1]), Settings.getInstance().getString(strings[3]));
        this.owner= owner;
        
        // Layout and constraints are local here; every cell still rewrites all constraint fields
        // before setConstraints copies them.
        GridBagLayout layout= new GridBagLayout();
        GridBagConstraints constraints= new GridBagConstraints();
        JPanel panel= new JPanel(layout);
        panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

        int xCount= 0, yCount= 0;
        
        // name label
        TextLabel nameLabel= new TextLabel(strings[0]);
        constraints.anchor= GridBagConstraints.NORTHWEST;
        constraints.gridx= xCount++;    
        constraints.gridy= yCount;   
        constraints.gridwidth= 1;
        constraints.gridheight= 1;
        // Label cells fill vertically and keep a 20-pixel right inset that separates them from the
        // value column.
        constraints.fill= GridBagConstraints.VERTICAL;
        constraints.insets= new Insets(0,0,3,20);
        constraints.weightx= 0.0;
        constraints.weighty= 0.0;
        layout.setConstraints(nameLabel, constraints);
        panel.add(nameLabel);    

        // name value
        this.nameValue= new TextLabel();
        constraints.anchor= GridBagConstraints.NORTHWEST;
        constraints.gridx= xCount++;     
        constraints.gridy= yCount;    
        constraints.gridwidth= GridBagConstraints.REMAINDER;
        constraints.gridheight= 1;
        constraints.fill= GridBagConstraints.HORIZONTAL;
        constraints.insets= new Insets(0,0,3,0);
        // Only value cells have a non-zero weightx, so all spare width goes to the value column.
        constraints.weightx= 0.1;
        constraints.weighty= 0.0;
        layout.setConstraints(nameValue, constraints);
        panel.add(nameValue);    
        xCount= 0;
        yCount++;

        // path label
        TextLabel pathLabel= new TextLabel(strings[12]);
        constraints.anchor= GridBagConstraints.NORTHWEST;
        constraints.gridx= xCount++;    
        constraints.gridy= yCount;   
        constraints.gridwidth= 1;
        constraints.gridheight= 1;
        constraints.fill= GridBagConstraints.VERTICAL;
        constraints.insets= new Insets(0,0,3,20);
        constraints.weightx= 0.0;
        constraints.weighty= 0.0;
        layout.setConstraints(pathLabel, constraints);
        panel.add(pathLabel);    

        // path value
        this.pathValue= new TextLabel();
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

        // size label
        TextLabel sizeLabel= new TextLabel(strings[13]);
        constraints.anchor= GridBagConstraints.NORTHWEST;
        constraints.gridx= xCount++;    
        constraints.gridy= yCount;   
        constraints.gridwidth= 1;
        constraints.gridheight= 1;
        constraints.fill= GridBagConstraints.VERTICAL;
        constraints.insets= new Insets(0,0,3,20);
        constraints.weightx= 0.0;
        constraints.weighty= 0.0;
        layout.setConstraints(sizeLabel, constraints);
        panel.add(sizeLabel);    

        // file size
        this.sizeValue= new TextLabel();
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
        // Column 1 puts the status value under the size value and leaves the label column of its
        // row empty.
        xCount= 1;
        yCount++;
        
        // status value
        this.statusValue= new TextLabel();
        // Only the status value is bold; the other value labels keep their default font.
        Font boldFont= SwingHelper.boldFont(statusValue.getFont());
        statusValue.setFont(boldFont);
        constraints.anchor= GridBagConstraints.NORTHWEST;
        constraints.gridx= xCount;    
        // The post-increment gives this cell the current row and leaves the next row for the
        // spacer.
        constraints.gridy= yCount++;         
        constraints.gridwidth= GridBagConstraints.REMAINDER;
        constraints.gridheight= 1;
        constraints.fill= GridBagConstraints.HORIZONTAL;
        constraints.insets= new Insets(0,0,3,0);
        constraints.weightx= 0.1;
        constraints.weighty= 0.0;
        layout.setConstraints(statusValue, constraints);
        panel.add(statusValue);
        xCount= 0;
        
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
        // As the only cell with a non-zero weighty, the spacer takes all spare height and keeps
        // the rows packed at the top.
        constraints.weighty= 0.1;
        layout.setConstraints(spacerLabel, constraints);
        panel.add(spacerLabel);        
        
        add(panel);    
        
        // name value update
        nameValue.addHierarchyBoundsListener(new HierarchyBoundsListener() {
            public void ancestorMoved(HierarchyEvent he) { 
                // ignore
            }
            public void ancestorResized(HierarchyEvent he) {
                Container parent= owner.getContentPane();
                int maxWidth= parent.getBounds().width;
                // When the content pane sits at y 0, one space is appended before ellipsizing; the
                // path listener appends three spaces.
                String value= parent.getLocation().y==0?
                        nameValue.getText()+" ":
                            nameValue.getText();
                nameValue.setText(
                    SwingHelper.ellipsize(nameValue, value)); 
            }
        });
        
        // size label update
        sizeValue.addHierarchyBoundsListener(new HierarchyBoundsListener() {
            public void ancestorMoved(HierarchyEvent he) { 
                // ignore
            }
            public void ancestorResized(HierarchyEvent he) {
                Container parent= owner.getContentPane();   
                int maxWidth= parent.getBounds().width;
                // The size text is re-fitted without any padding.
                sizeValue.setText(SwingHelper.ellipsize(sizeValue, sizeValue.getText())); 
            }
        });
           
        // path value update
        this.pathValue.addHierarchyBoundsListener(new HierarchyBoundsListener() {
            
            public void ancestorMoved(HierarchyEvent he) { 
                // ignore
            }
            public void ancestorResized(HierarchyEvent he) {
                Container parent= owner.getContentPane();
                int maxWidth= parent.getBounds().width;
                String value= parent.getLocation().y==0?
                        pathValue.getText()+"   ":
                            pathValue.getText();
                pathValue.setText(
                    SwingHelper.ellipsize(pathValue, value)); 
            }
        });
        
        // Finishing is allowed from this page.
        this.finishAllowed= true;
        ExtensionFilterDialog.contentOf(owner).getKeyValueStore().bindKeyValue(strings[11], strings[8]);
	}
    
    @Override
    public void onShow() {
        // update name, path, and size labels
        nameValue.setText(SwingHelper.ellipsize(nameValue, 
            (String)getStore().lookup(strings[6])));
        pathValue.setText(SwingHelper.ellipsize(pathValue, 
            (String)getStore().lookup(strings[10]))); 
        sizeValue.setText(SwingHelper.ellipsize(sizeValue, 
            (String)getStore().lookup(strings[9])));

        // update status
        String status= (String)getStore().lookup(strings[4]);
        // A blank or non-matching status leaves the status label as it was, and nothing else
        // clears it, so text set on an earlier show stays.
        if (!DateUtil.isBlank(status)) {
           if (status.equals(strings[7])) {
              statusValue.setText(Settings.getInstance().getString(strings[2]));
           }
        }
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.widgets.base.WizardPage#helpTopic()
     */
    @Override
    public String helpTopic() {
        // The same help key is returned in every case.
        return strings[14];
    }

    /* (non-Javadoc)
     * @see com.cynedor.widgets.base.WizardPage#canCancel()
     */
    @Override
    public boolean canCancel() {
        // Cancelling is always allowed on this page.
        return true;
    }
}
