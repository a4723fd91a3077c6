package com.cynedor.ui2;

import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.ObservableStore;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Settings;

import javax.swing.JPanel;

class DisplayOptionsPanel extends WizardPage {

	protected ComboBoxField choice;
	final SettingsDialog owner;


	public DisplayOptionsPanel(SettingsDialog owner) {
		super(Settings.getInstance().getString(strings[4]),Settings.getInstance().getString(strings[0]));
		this.owner = owner;
		// create the panel content
		JPanel panel = new JPanel();

		// create the choice
		choice = new ComboBoxField(Settings.getInstance().getList(strings[14]));
		if (Settings.getInstance().getInt(strings[7]) < choice.getItemCount()) choice.setSelectedIndex(Settings.getInstance().getInt(strings[7]));

		
		panel.add(new TextLabel(strings[11]));
		panel.add(choice);
		

		// complete layout
		JPanel holder = new JPanel();
		holder.add(panel);
		add(holder);
		
		// only finishing is allowed on this page
		this.nextAllowed = false;
		this.finishAllowed = true;

	}


	@Override
	public String helpTopic(){
		switch( AppContext.getEdition() ){
		case 1:
			return strings[3];
		case 2:
			return strings[12];
		case 3:
			return strings[15];
		default:
			return strings[5];
		}
	}


	// set values on settings dialog
	@Override
	public boolean canLeave(boolean forward) {
		if (forward) {
			ObservableStore store = getStore();
			store.putValue(strings[9],Integer.valueOf(choice.getSelectedIndex()));
			owner.cacheTab.updateText();

		}
		return true;
	}


	// update settings dialog and its help topic
	@Override
	public void onShow() {
		int flag = AppContext.getFlag();
		SettingsDialog.contentOf(owner).getButtonBar().setFinishAllowed(false);
		if( owner.active ){
			ObservableStore store = SettingsDialog.contentOf(owner).getControls();
			store.putValue(strings[2],Boolean.TRUE);
			SettingsDialog.contentOf(owner).getKeyValueStore().bindKeyValue(strings[1], strings[13]);
			if (flag == 0) {
				return;
			}
		}
		ObservableStore store = SettingsDialog.contentOf(owner).getControls();
		store.putValue(strings[10],Boolean.FALSE);
		SettingsDialog.contentOf(owner).getKeyValueStore().bindKeyValue(strings[1], strings[8]);
	}

	// decoded string table
	private static final String[] strings;

	static {
		String[] decoded = new String[16];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000e';
		int position = -1;
		int key = 70;
		boolean lastPart = false;
		while (true) {
			position++;
			if (position >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 42;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 26;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 122;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 47;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// each following chunk starts with its length
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0010';
			position = -1;
			key = 61;
			lastPart = true;
		}
		strings = decoded;
	}
}
