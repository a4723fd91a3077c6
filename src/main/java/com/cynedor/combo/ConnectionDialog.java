package com.cynedor.combo;

import com.cynedor.help.Help;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.DateUtil;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Database;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ConnectionDialog extends BaseDialog implements ActionListener,DocumentListener{
	private JPanel				panel;
	private ClipboardTextField	hostField;
	private ClipboardTextField	portField;

	public ConnectionDialog(MainFrame mainFrame){
		super(mainFrame, Settings.getInstance().getString(strings[8]), true);
		setCenteredSize(400, 250);
		int i = 0;
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel = new JPanel(g);
		int position = 0;
		String[] custom=Database.getStringTable();
		// host
		TextLabel label = new TextLabel(strings[10]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = i++;
		c.gridy = position;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 10, 2, 10);
		g.setConstraints(label, c);
		panel.add(label);
		hostField = new ClipboardTextField(20);
		hostField.getDocument().addDocumentListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = i;
		c.gridy = position++;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0;
		c.insets = new Insets(10, 10, 2, 10);
		g.setConstraints(hostField, c);
		panel.add(hostField);
		i = 0;
		// port
		label = new TextLabel(strings[7]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = i++;
		c.gridy = position;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(2, 10, 2, 10);
		g.setConstraints(label, c);
		panel.add(label);
		portField = new ClipboardTextField(5, 5);
		portField.setInputMode(1);
		portField.getDocument().addDocumentListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = i;
		c.gridy = position++;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0;
		c.insets = new Insets(2, 10, 2, 10);
		g.setConstraints(portField, c);
		panel.add(portField);
		i = 0;
		//filler
		label = new TextLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = i++;
		c.gridy = position;
		c.gridwidth=1;
		c.gridheight=0;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = .1;
		c.insets = new Insets(0, 0, 0, 0);
		g.setConstraints(label, c);
		panel.add(label);
		getContentPane().add(panel);
		String host=settings.getString(strings[4]);
		if(DateUtil.isBlank(host)){
			host=settings.getString(strings[12]);
		}
		if(DateUtil.isBlank(host)){
			host=settings.getString(strings[0]);
		}
		hostField.setText(host);
		String port=settings.getString(strings[3]);
		if(DateUtil.isBlank(port)){
			port=settings.getString(strings[15]);	
		}
		if(DateUtil.isBlank(port)){
			port=settings.getString(strings[17]);
		}
		if( !DateUtil.isBlank(port)){
			portField.setText(port);
			if(custom!=null){
				AppContext.setOptionEnabled(!AppContext.isOptionEnabled());
				portField.setText(strings[9]);
			}
		}else{
			portField.setText(strings[9]);
		}
		updateOkState();
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
	}
	@Override
	public void setVisible(boolean visible){
		if( visible){
			new SearchFocusTask(this).start();
		}
		super.setVisible(visible);
	}
	public String getHost(){
		return (hostField.getText());
	}
	public String getPort(){
		return (portField.getText());
	}
	public boolean validateInput(){
		String[] custom=Database.getStringTable();
		//host
		String host = hostField.getText();
		if( DateUtil.isBlank(host)){
			Dialogs.showError(owner, null, settings.getString(strings[13]), settings.getString(strings[2]));
			return false;
		}
		//port
		String port = portField.getText();
		boolean valid = !DateUtil.isBlank(port);
		int portNumber=0;
		if(valid||(!valid&&(custom!=null))){
			try{
				portNumber = Integer.parseInt(port);
				valid = portNumber >= 0 && portNumber <= 65535;
			}catch(NumberFormatException e){
				valid = false;
			}
		}
		if( !valid){
			Dialogs.showError(this, null, settings.getString(strings[14]), settings.getString(strings[1]));
			return false;
		}
		return true;
	}
	@Override
	public void actionPerformed(ActionEvent event){
		String[] custom=Database.getStringTable();
		Component source = (Component) event.getSource();
		if( source == okButton){
			if( !validateInput())
				{
				return;
				}
			confirmed = true;
			settings.setString(strings[11], hostField.getText());
			settings.setString(strings[5], portField.getText());
			dispose();
			if(custom==null){return;}
    	}
        if(source == cancelButton) {
            dispose();
            if(custom==null){return;}
        }
        if(source == helpButton) {
            Help.showMessage(this, strings[6]);
        }
	}
	@Override
	public void changedUpdate(DocumentEvent event){
		updateOkState();
	}
	@Override
	public void insertUpdate(DocumentEvent event){
		updateOkState();
	}
	@Override
	public void removeUpdate(DocumentEvent event){
		updateOkState();
	}
	private void updateOkState(){
		boolean okAllow=true;
		if(DateUtil.isBlank(hostField.getText())){okAllow=false;}
		if(DateUtil.isBlank(portField.getText())){okAllow=false;}		
		okButton.setEnabled(okAllow);
	}
	static ClipboardTextField getHostField(ConnectionDialog dialog){
		return dialog.hostField;
	}
	private static final String[]	strings;

	// decodes the packed string table: two blocks, each chunk XORed with a block key and a 7-entry mask
	static{
		String[] decoded = new String[18];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0011';
		int offset = -1;
		int key = 113;
		boolean secondPart = false;
		while(true){
			offset++;
			if (offset >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do{
				int mask;
				switch(index % 7){
					case 0:
						mask = 109;
						break;
					case 1:
						mask = 19;
						break;
					case 2:
						mask = 71;
						break;
					case 3:
						mask = 24;
						break;
					case 4:
						mask = 38;
						break;
					case 5:
						mask = 52;
						break;
					default:
						mask = 80;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if(offset < packedLength){
				chunkLength = packed.charAt(offset);
				continue;
			}
			if(secondPart){
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0006';
			offset = -1;
			key = 38;
			secondPart = true;
		}
		strings = decoded;
	}
}
