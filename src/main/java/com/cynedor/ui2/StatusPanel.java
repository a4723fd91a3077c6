package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Shows the status of an operation.
 */
class StatusPanel extends WizardPage{
	final AppSettings owner;
    private TextLabel iconLabel; // status icon

    public StatusPanel(final AppSettings owner){
    	super(Settings.getInstance().getString(strings[1]),Settings.getInstance().getString(strings[4]));
    	this.owner=owner;

        // layout panel
        GridBagLayout layout=new GridBagLayout();
        GridBagConstraints gbc=new GridBagConstraints();
        JPanel panel=new JPanel(layout);
        panel.setBorder(BorderFactory.createEmptyBorder(25,10,10,5));
        int row=0;

        // add status icon
        iconLabel=new TextLabel();
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=0;
        gbc.gridy=row;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(10,0,0,0);
        gbc.weightx=.1;
        gbc.weighty=0;
        layout.setConstraints(iconLabel,gbc);
        panel.add(iconLabel);
        iconLabel.setHorizontalAlignment(TextLabel.CENTER);
        iconLabel.setVerticalTextPosition(TextLabel.BOTTOM);
        iconLabel.setHorizontalTextPosition(TextLabel.CENTER);
        row++;

        // add unused space below all other components
        TextLabel filler=new TextLabel();
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=0;
        gbc.gridy=row;
        gbc.gridwidth=1;
        gbc.gridheight=GridBagConstraints.REMAINDER;
        gbc.fill=GridBagConstraints.VERTICAL;
        gbc.insets=new Insets(0,0,0,0);
        gbc.weightx=0;
        gbc.weighty=.1;
        layout.setConstraints(filler,gbc);
        panel.add(filler);

        // lay out main panel
        add(panel);

        AppSettings.contentOf(owner).getControls().putValue(strings[10],"");
    }

    @Override
	public String helpTopic(){
        return strings[6];
    }

    @Override
	public void onShow(){
    	int state=AppContext.getStateFlag();
    	AppContext.getDatabase().reloadLists();

        // set the body text while the stored flag is false
        if(!Boolean.TRUE.equals(getStore().lookup(strings[2]))){
        	setBodyText(strings[0]);
        	if(state!=0)
        		return;
        }

        // choose the icon
        Object outcome=getStore().lookup(strings[8]);
        switch(outcome instanceof Integer ? (Integer)outcome : -1){
            case 0:
            	iconLabel.setIcon(Settings.getInstance().getIcon(strings[7]));
            	break;
            case 1:
            	iconLabel.setIcon(Settings.getInstance().getIcon(strings[13]));
            	break;
            case 2:
            	iconLabel.setIcon(Settings.getInstance().getIcon(strings[12]));
                break;
        }

        // display textual message, truncated as necessary
        iconLabel.setText(SwingHelper.ellipsize(iconLabel,Settings.getInstance().format(strings[3],
        		new Object[]{getStore().lookup(strings[11])})));
    }

    @Override
	public boolean canAdvance(){
    	Settings.getInstance().putDimension(strings[5],owner.getSize());
    	return true;
    }
    
    private static final String[] strings;
    static{
        String[] decoded=new String[14];
        int index=0;
        String packed="";
        int packedLength="".length();
        char chunkLength='\u000f';
        int offset=-1;
        outer:
        while(true){
            int key=10;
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
                                    chunkLength='\u000e';
                                    offset=-1;
                                    break;
                            }
                            key=104;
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
                                salt=103;
                                break;
                            case 1:
                                salt=38;
                                break;
                            case 2:
                                salt=31;
                                break;
                            case 3:
                                salt=24;
                                break;
                            case 4:
                                salt=14;
                                break;
                            case 5:
                                salt=50;
                                break;
                            default:
                                salt=104;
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
