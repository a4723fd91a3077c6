package com.cynedor.database.video;

import com.cynedor.combo.EntryComboBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui2.BaseEditorPanel;
import com.cynedor.ui2.MediaObject;

/**
 * The search bar of the video catalog and the rows of the saved searches: a field of the videos
 * (any field, the title or the key) and the text searched in it.
 */
public class ActionButton extends BaseEditorPanel {

	/** Code of the title field. */
	static final int TITLE_FIELD = 52;

	/** The video whose properties name the columns searched. */
	private static final VideoObject COLUMNS = new VideoObject();

	/** The input of the title. */
	private final ClipboardTextField titleField = new ClipboardTextField(20);

	public ActionButton(MainFrame context, int field) {
		super(context, field);
		titleField.addActionListener(this);
		addComponent(titleField);
		addField(ANY_FIELD, "");
		addField(TITLE_FIELD, "");
		addField(KEY_FIELD, "");
		selectField(TITLE_FIELD);
	}

	/** Shows the input of the field. */
	@Override
	public void selectField(int code) {
		if (code == TITLE_FIELD) {
			selectedComponent = titleField;
			selectedKind = MODE_INPUT;
		} else if (code == KEY_FIELD) {
			selectedComponent = copyField;
			selectedKind = MODE_CHOICE;
		} else {
			selectedComponent = lookupField;
			selectedKind = MODE_LOOKUP;
		}
		super.selectField(code);
	}

	/** The condition of the field: its column (any field: the title and the key) holds the text. */
	@Override
	protected String formatValue(int kind, String value, EntryComboBox combo) {
		String title = COLUMNS.getPropertyColumn(MediaObject.TITLE);
		String key = COLUMNS.getPropertyColumn(MediaObject.USER_NUMBER);
		if (kind == TITLE_FIELD)
			return formatText(value, title);
		if (kind == KEY_FIELD)
			return formatText(value, key);
		return formatText(value, new String[] { title, key });
	}
}
