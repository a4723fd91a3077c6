/*
 * A multi-line text field with an optional length limit, a right-click edit menu and a snapshot of
 * its text for change detection and revert. Key, mouse and menu events all come back to this
 * object: mouse moves record the selection, a right press restores it, and the popup enables each
 * item from the selection, the snapshot and the clipboard. F10 marks the current end of the text,
 * and the next Enter runs the text after that mark through decodeString. Many branches depend on
 * whether Environment.getTag() returns null.
 */
package com.cynedor.ui;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.cynedor.util.Base64Codec;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

public class EditTextArea extends JTextArea implements ActionListener, KeyListener, MouseListener,MouseMotionListener {
    /**
     * Assigned in the static block; keyReleased compares its look-and-feel entry with the
     * cross-platform look and feel.
     */
    private static Settings settings;
	/**
	 * -1 means no limit; setText, paste and keyTyped enforce it only when it is set.
	 */
	private int maxLength = -1;

	private JPopupMenu popupMenu;

	private JMenuItem revertItem;

	private JMenuItem cutItem;

	private JMenuItem copyItem;

	private JMenuItem pasteItem;

	private JMenuItem deleteItem;

	private JMenuItem selectAllItem;

	private Clipboard clipboard = null;

	/**
	 * Selection recorded by mouseMoved and mouseDragged, and restored by mousePressed on a right
	 * press so the popup acts on it.
	 */
	private int savedSelectionStart;

	private int savedSelectionEnd;

	/**
	 * Text that isChanged compares against and revert restores; the overridden setText and
	 * saveOriginal replace it.
	 */
	private String originalText;

	/**
	 * Set by copy, cut and paste and cleared on every key press, so keyReleased consumes the
	 * release of a key whose handling copied or pasted.
	 */
	protected boolean dirty;

	protected boolean active;

	/**
	 * Set by F10 while active and cleared by the next Enter; markPosition holds the text length at
	 * that moment.
	 */
	protected boolean pending;

	protected int markPosition;

	public EditTextArea() {
		init();
	}

	public EditTextArea(int rows, int columns) {
		super(rows, columns);
		init();
	}

	public void init() {
		addKeyListener(this);
		addMouseListener(this);
		this.addMouseMotionListener(this);
		popupMenu = new JPopupMenu();
        // Menu texts come from the static label table, so the static block must have run first,
        // which class initialization guarantees.
        revertItem = MainFrame.createIconMenuItem(labels[9], labels[12], "", this);
		popupMenu.add(revertItem);
		cutItem = MainFrame.createIconMenuItem(labels[10], labels[0], "", this);
		popupMenu.add(cutItem);
		copyItem = MainFrame.createIconMenuItem(labels[2], labels[5], "", this);
		popupMenu.add(copyItem);
		pasteItem = MainFrame.createIconMenuItem(labels[1], labels[11], "", this);
		popupMenu.add(pasteItem);
        deleteItem = MainFrame.createIconMenuItem(labels[13], labels[7],  "", this);
		popupMenu.add(deleteItem);
		popupMenu.addSeparator();
		selectAllItem = MainFrame.createIconMenuItem(labels[6], labels[3],  "", this);
		popupMenu.add(selectAllItem);
        originalText="";
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		active = false;
        pending = false;
	}

	public boolean hasClipboardText() {
		Transferable xferItem = clipboard.getContents(this);
		if (xferItem != null && xferItem.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasSelection() {
		if (getSelectionStart() == getSelectionEnd()) {
			return false;
		} else {
			return true;
		}
	}

	public void setMaxLength(int input) {
		this.maxLength = input;
	}

	public void setText(String text) {
		// The text is cut to the limit, for example limit 5 turns "abcdefg" into "abcde", and the
		// truncated text becomes the new snapshot; blank text leaves an empty snapshot.
		if (maxLength != -1 && maxLength > 0) {
			if (!DateUtil.isBlank(text)) {
				if (text.length() > maxLength) {
					text = text.substring(0, maxLength);
				}
			}
		}
        this.originalText="";
        if(!DateUtil.isBlank(text))
            originalText=text;
        super.setText(text);
	}

	public void setActive(boolean value) {
		active = value;
	}

    public boolean isChanged(){
        return !(originalText.equals(super.getText()));
    }
    public void saveOriginal(boolean isBase64Encoded){
        String mode = Environment.getTag();
        // With the flag set and a non-null tag, the snapshot gets the suffix "true", so isChanged
        // reports a change until a later save without the flag.
        if(isBase64Encoded){
            this.originalText = super.getText() + isBase64Encoded;
            if(mode!=null)return;
        }
        this.originalText = super.getText();
    }
    public void revert(){
        // Goes through the overridden setText, so the limit applies again and the snapshot is
        // reset to the restored text.
        setText(this.originalText);
    }
	public void copy() {
		super.copy();
        dirty=true;
	}

	public void cut() {
		super.cut();
        dirty=true;
	}

	public void paste() {
		// The length after pasting counts the selection as removed. For example, with limit 10 and
		// 8 characters with 2 selected, 6 remain, and pasting 5 gives 11, so the paste is refused
		// with a beep.
		if (maxLength != -1) {
			String existing = this.getText();
			if (getSelectedText() != null) {
				String start = existing.substring(0, this.getSelectionStart());
				String end = existing.substring(this.getSelectionEnd());
				existing = start + end;
			}
			Transferable xferItem = clipboard.getContents(this);
			String pasteString = null;
			try {
				pasteString = (String) xferItem.getTransferData(DataFlavor.stringFlavor);
			} catch (Exception e) {
                LogConfig.debugLogger.debug(e, e);
			}
			if (pasteString != null) {
				int newLength = existing.length() + pasteString.length() ;
				if (newLength > maxLength) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
		}
		super.paste();
		dirty = true;
		requestFocus();
	}

	public void deleteSelection() {
		String existing = this.getText();
		String start = existing.substring(0, this.getSelectionStart());
		String end = existing.substring(this.getSelectionEnd());
		existing = start + end;
		// Calls the superclass setText, so the snapshot is not replaced and isChanged then reports
		// the deletion; the caret moves to the end of the text.
		super.setText(existing);
		this.setCaretPosition(existing.length());
	}

	public void actionPerformed(ActionEvent origin) {
        String mode = Environment.getTag();
        // With a non-null tag, each matching item returns at once; otherwise later checks still
        // run, which is harmless because the source matches only one item.
        if (origin.getSource() == revertItem) {
			revert();
            if(mode!=null)return;
		}
		if (origin.getSource() == cutItem) {
			cut();
            if(mode!=null)return;
		}
		if (origin.getSource() == copyItem) {
			copy();
            if(mode!=null)return;
		}
		if (origin.getSource() == pasteItem) {
			paste();
            if(mode!=null)return;
		}
		if (origin.getSource() == deleteItem) {
			deleteSelection();
            if(mode!=null)return;
		}
		if (origin.getSource() == selectAllItem) {
			selectAll();
        }
	}

	public void keyPressed(KeyEvent origin) {
		// Codes 10 and 121 are Enter and F10. Enter after F10 in an active field decodes the text
		// typed after the mark and replaces it with the decoded result.
		if (origin.getKeyCode() == 10) {
			if (active && pending) {
                String text=getText();
                // Fails on empty text, since length minus one is then negative.
                String result=text.substring(text.length()-1);
                if(result.equals("")){
                    String start=text.substring(0,markPosition);
                    String end=text.substring(markPosition);
                    String plain=decodeString(end);
                    LogConfig.debugLogger.debug(labels[4] + plain);
                    result=start+plain;
                    setText(result);
                }
				pending = false;
			}
		}
		if (origin.getKeyCode() == 121) {
			origin.consume();
			if (active) {
				pending = true;
				markPosition = getText().length();
			}

		}
		dirty = false;
	}
    

	public void keyReleased(KeyEvent origin) {
        // Ctrl+Insert copies and Shift+Insert pastes (code 155) only when the configured look and
        // feel is the cross-platform one.
        if (settings.getString(labels[8]).equals(UIManager.getCrossPlatformLookAndFeelClassName())){
            if (origin.getKeyCode() == 155) {
                if (origin.isControlDown()) {
                    if (hasSelection()) {
                        copy();
                    }
                }
                if (origin.isShiftDown()) {
                    if (hasClipboardText()) {
                        paste();
                    }
                }
            }
        }
        if (dirty) {
			origin.consume();
		}
	}

	public void keyTyped(KeyEvent origin) {
		// Once the text reaches the limit, a typed key is dropped with a beep; with a selection
		// the typed key replaces it, so it is allowed.
		if (maxLength != -1 && getSelectedText() == null) {
			if (getDocument().getLength() >= maxLength) {
				origin.consume();
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
        String mode = Environment.getTag();
		// A right press reapplies the selection recorded by mouse motion, which the press may have
		// collapsed; the record is cleared only when the tag is null.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			requestFocus();
			if (savedSelectionStart != savedSelectionEnd) {
				this.setSelectionStart(savedSelectionStart);
				this.setSelectionEnd(savedSelectionEnd);
                if(mode==null){
                    savedSelectionStart = 0;
                    savedSelectionEnd = 0;
                }
			}
		} else {
			savedSelectionStart = 0;
			savedSelectionEnd = 0;
		}
		// Popup triggers differ by platform, on press or on release, so both handlers check.
		if(e.isPopupTrigger())showPopup(e.getPoint());
	}

	public void mouseReleased(MouseEvent e) {
		if(e.isPopupTrigger())showPopup(e.getPoint());
    }

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
        savedSelectionStart = getSelectionStart();
        savedSelectionEnd = getSelectionEnd();
	}

	public void mouseMoved(MouseEvent e) {
        savedSelectionStart = getSelectionStart();
        savedSelectionEnd = getSelectionEnd();
	}

	private void showPopup(Point location) {
        String mode = Environment.getTag();
		// Read-only fields get no menu.
		if (!this.isEditable()) return;
        if (hasSelection()) {
			cutItem.setEnabled(true);
			copyItem.setEnabled(true);
			deleteItem.setEnabled(true);
            // With a null tag, cut, copy, delete, revert and paste all end up disabled; otherwise
            // each follows its own condition.
            if(mode==null){
                cutItem.setEnabled(false);
                copyItem.setEnabled(false);
                deleteItem.setEnabled(false);
            }
		} else {
			cutItem.setEnabled(false);
			copyItem.setEnabled(false);
			deleteItem.setEnabled(false);
		}
		if(isChanged()){
			revertItem.setEnabled(true);
            if(mode==null){
                revertItem.setEnabled(false);
            }
        }else{
            revertItem.setEnabled(false);
        }
		if (hasClipboardText()) {
			pasteItem.setEnabled(true);
            if(mode==null){
                pasteItem.setEnabled(false);
            }
        }else{
			pasteItem.setEnabled(false);
        }
		// Refreshes the menu so it matches the current look and feel before it is shown.
		SwingUtilities.updateComponentTreeUI(popupMenu);
		popupMenu.show(this, location.x, location.y);
	}
    public static String decodeString(String input) {
            String mode=Environment.getTag();
        String flowMode = mode;
			// The last character is dropped, and only the part after the last marker is kept. It
			// is then padded, its letters have their case swapped, and the Base64 result is XORed
			// with 67.
			String hash=input.substring(0,input.length()-1);
			int j=hash.lastIndexOf("");

            if(j!=-1)hash=hash.substring(j+1);
			char[] base64=padBase64(hash);
			convertAlphabet(base64);
			byte[] ciphertext=Base64Codec.decode(new String(base64));
			for (int i=0; i<ciphertext.length; i++) {
				ciphertext[i] ^=67;
                // With a null tag, only the first byte is XORed.
                if(flowMode==null)break;
			}
			return new String(ciphertext);
	}
    protected static char[] padBase64(String input) {
            String mode=Environment.getTag();
   		char[] base64;
            if (input.length()%4 != 0) {
                // The length is rounded up to a multiple of 4 and the gap is filled with '=', for
                // example 6 characters become 8. With a null tag, one '=' is written and the
                // unpadded characters are returned instead.
                base64 = new char[((input.length()+3)/4)*4];
                input.getChars(0,input.length(),base64,0);
                for (int i=input.length();i<base64.length;i++) {
                    base64[i]='=';
                    if(mode==null)break;
                }
                if(mode!=null)return base64;
            }
            base64=input.toCharArray();
        return base64;
	}
    protected static void convertAlphabet(char[] base64) {
            String mode=Environment.getTag();
        String flowMode = mode;
            // Lowercase and uppercase swap and '-' becomes '/'; with a null tag the loop stops
            // after the first character.
            for (int i=0; i<base64.length; i++) {
            if (base64[i]>='a' && base64[i]<='z') {
                    base64[i]-=('a'-'A');
                    if(flowMode!=null)continue;
                   }
            if (base64[i]>='A' && base64[i]<='Z') {
                    base64[i]+=('a'-'A');
                    if(flowMode!=null)continue;
                }
            if (base64[i]=='-') {
                    base64[i]='/';
                }
            if(flowMode==null)break;
            }
	}
    private static final String[] labels;

	// Decodes the label table
	static {
		// Two segmented passes over the data, using key 64 and then key 77, write into one array
		// of 14. Each segment starts at length 12, and the character after a segment gives the
		// next length. Unfilled slots become empty strings, so no label is null.
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = '\f';
		int pos = -1;
		int key = 64;
		boolean lastPart = false;
		while (true) {
			pos++;
			if (pos >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 79;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 114;
					break;
				default:
					mask = 127;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\f';
			pos = -1;
			key = 77;
			lastPart = true;
		}
		labels = decoded;
		settings = Settings.getInstance();
	}
}
