package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Pair;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Wizard page showing the item count and further details of the finished operation.
 */
class StatsPanel extends WizardPage{
	final ProgressDialog owner;

    // components
    private TextLabel countField;
    private TextLabel sizeField;
    private TextLabel dateField;
    private TextLabel notesArea;

    public StatsPanel(final ProgressDialog owner){
    	super(Settings.getInstance().getString(strings[15]),Settings.getInstance().getString(strings[5]));
    	this.owner=owner;

        // layout panel
        GridBagLayout layout=new GridBagLayout();
        GridBagConstraints gbc=new GridBagConstraints();
        JPanel panel=new JPanel(layout);
        panel.setBorder(BorderFactory.createEmptyBorder(25,10,10,5));
        int row=0;

        // caption for the count row
        TextLabel name=new TextLabel(strings[14]);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=0;
        gbc.gridy=row;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets=new Insets(0,0,3,20);
        gbc.weightx=0;
        gbc.weighty=0;
        layout.setConstraints(name,gbc);
        panel.add(name);

        // count text
        countField=new TextLabel();
        countField.setFont(SwingHelper.boldFont(countField.getFont()));
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=1;
        gbc.gridy=row;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(0,0,3,0);
        gbc.weightx=.1;
        gbc.weighty=0;
        layout.setConstraints(countField,gbc);
        panel.add(countField);
        row++;

        // caption for the size row
        TextLabel size=new TextLabel(strings[10]);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=0;
        gbc.gridy=row;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets=new Insets(0,0,3,20);
        gbc.weightx=0;
        gbc.weighty=0;
        layout.setConstraints(size,gbc);
        panel.add(size);

        // size value
        sizeField=new TextLabel();
        sizeField.setFont(SwingHelper.boldFont(sizeField.getFont()));
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=1;
        gbc.gridy=row;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(0,0,3,0);
        gbc.weightx=.1;
        gbc.weighty=0;
        layout.setConstraints(sizeField,gbc);
        panel.add(sizeField);
        row++;

        // caption for the date row
        TextLabel date=new TextLabel(strings[3]);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=0;
        gbc.gridy=row;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets=new Insets(0,0,3,20);
        gbc.weightx=0;
        gbc.weighty=0;
        layout.setConstraints(date,gbc);
        panel.add(date);

        // date value
        dateField=new TextLabel();
        dateField.setFont(SwingHelper.boldFont(dateField.getFont()));
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=1;
        gbc.gridy=row;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(0,0,3,0);
        gbc.weightx=.1;
        gbc.weighty=0;
        layout.setConstraints(dateField,gbc);
        panel.add(dateField);
        row++;

        // caption for the notes row
        TextLabel note=new TextLabel(strings[6]);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=0;
        gbc.gridy=row;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets=new Insets(0,0,3,20);
        gbc.weightx=0;
        gbc.weighty=0;
        layout.setConstraints(note,gbc);
        panel.add(note);

        // notes text
        notesArea=new TextLabel();
        notesArea.setFont(SwingHelper.boldFont(notesArea.getFont()));
	    notesArea.setVerticalAlignment(TextLabel.TOP);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=1;
        gbc.gridy=row;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.gridheight=0;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(0,0,3,0);
        gbc.weightx=.1;
        gbc.weighty=0;
        layout.setConstraints(notesArea,gbc);
        panel.add(notesArea);
        row++;

        // add unused space below all other components
        TextLabel filler=new TextLabel();
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=0;
        gbc.gridy=row;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.gridheight=GridBagConstraints.REMAINDER;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets=new Insets(0,0,0,0);
        gbc.weightx=1;
        gbc.weighty=1;
        layout.setConstraints(filler,gbc);
        panel.add(filler);

        // lay out main panel
        add(panel);

        finishAllowed=true;

        ProgressDialog.contentOf(owner).getControls().putValue(strings[13],strings[16]);
    }

    @Override
	public String helpTopic(){
        return strings[1];
    }
    
    @Override
	public boolean canCancel(){
    	return owner.isCancelAllowed();
    }

    @Override
	public void onShow(){
    	int state=AppContext.getStateFlag();
    	
        // store the count for the requested content and set its caption
        Object chosen=getStore().lookup(strings[12]);
        int content=chosen instanceof Integer ? (Integer)chosen : 0;
        switch(content){
            case 1:
            	getStore().putValue(strings[17],""+owner.totalCount);
            	countField.setMessage(strings[11]);
            	break;
            case 2:
            	getStore().putValue(strings[0],""+owner.listIndex);
            	countField.setMessage(strings[7]);
            	break;
            case 3:
            	getStore().putValue(strings[0],""+owner.listCount);
            	countField.setMessage(strings[2]);
            	break;
            case 4:
            	getStore().putValue(strings[0],""+owner.listener.getModel().getSize());
            	countField.setMessage(strings[4]);
                break;
        }

        Object size=getStore().lookup(strings[0]);
        if(size instanceof String)
            sizeField.setText((String)size);

        Object pair=getStore().lookup(strings[9]);
        if(pair instanceof Pair)
            dateField.setText((String)((Pair)pair).getFirst());
        if(owner.databaseInfo!=null)
            notesArea.setText((String)owner.databaseInfo.getFirst());
    }

    private static final String[] strings;
    static{
        String[] decoded=new String[18];
        int index=0;
        String packed="";
        int packedLength="".length();
        char chunkLength='\u0006';
        int offset=-1;
        outer:
        while(true){
            int key=124;
            offset++;
            if (offset >= packed.length()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break outer; }
            String chunk=packed.substring(offset,offset+chunkLength);
            int mode=-1;
            while(true){
                int currentMode=mode;
                int previousMode=mode;
                char[] chars=chunk.toCharArray();
                int charCount=chars.length;
                int position=0;
                int limit=charCount;
                char[] buffer=chars;
                int currentKey=key;
                int checking;
                if(charCount<=1){
                    checking=0;
                }else{
                    checking=1;
                }
                while(true){
                    if(checking!=0){
                        int limitCopy=limit;
                        char[] bufferCopy=buffer;
                        int keyCopy=currentKey;
                        limit=limitCopy;
                        if(limitCopy<=position){
                            String value=new String(buffer).intern();
                            int limitAlias=limit;
                            switch(currentMode){
                                case 0:
                                    decoded[index++]=value;
                                    if((offset+=chunkLength)<packedLength){
                                        chunkLength=packed.charAt(offset);
                                        break;
                                    }
                                    strings=decoded;
                                    break outer;
                                default:
                                    decoded[index++]=value;
                                    if((offset+=chunkLength)<packedLength){
                                        chunkLength=packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed="";
                                    packedLength="".length();
                                    chunkLength='\u0003';
                                    offset=-1;
                                    break;
                            }
                            key=116;
                            offset++;
                            chunk=packed.substring(offset,offset+chunkLength);
                            mode=0;
                            break;
                        }
                        checking=0;
                        continue;
                    }
                    int xorKey=currentKey;
                    char[] target=buffer;
                    int charIndex=position;
                    while(true){
                        char[] targetAlias=target;
                        int indexAlias=charIndex;
                        int keyAlias=xorKey;
                        char original=target[charIndex];
                        int salt;
                        switch(position%7){
                            case 0:
                                salt=87;
                                break;
                            case 1:
                                salt=45;
                                break;
                            case 2:
                                salt=25;
                                break;
                            case 3:
                                salt=111;
                                break;
                            case 4:
                                salt=41;
                                break;
                            case 5:
                                salt=26;
                                break;
                            default:
                                salt=101;
                                break;
                        }
                        targetAlias[indexAlias]=(char)(original^(keyAlias^salt));
                        position++;
                        if(currentKey!=0){
                            checking=1;
                            break;
                        }
                        xorKey=currentKey;
                        target=buffer;
                        charIndex=currentKey;
                    }
                }
            }
        }
    }
}
