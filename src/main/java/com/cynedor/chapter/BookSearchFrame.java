package com.cynedor.chapter;

import com.cynedor.ui2.BaseEditorPanel;
import com.cynedor.ui2.SetEditorFrame;

/**
 * The window of the saved searches of the book program: its rows are search bars of the books
 * (FieldEditorPanel rows).
 */
public class BookSearchFrame extends SetEditorFrame {

	public BookSearchFrame(MainFrame main) {
		super(main);
	}

	@Override
	public BaseEditorPanel createRow() {
		return new FieldEditorPanel(session, 4);
	}
}
