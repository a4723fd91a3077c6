/*
 * A Swing date picker built on JXDatePicker that tracks whether its editor text has changed since
 * the last save. Construction sets editability, enables zooming of the month view, applies the
 * locale's medium and short formats, limits the selectable range and starts on the current date.
 * The static block fills the shared format table used by useShortFormats and useDefaultFormat, and
 * caches the Settings instance that setValidationTip reads. A caller snapshots the text with
 * saveCommitted and later asks isChanged whether the editor differs from that snapshot.
 */
package com.cynedor.ui;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.jdesktop.swingx.JXDatePicker;

import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

public class DateField extends JXDatePicker {
    /**
     * Shared Settings instance, assigned at the end of the static block; setValidationTip reads
     * tooltip text and on/off flags from it.
     */
    protected static Settings settings;
    /**
     * Snapshot that isChanged compares with the live editor text; it is set in initialize and
     * replaced by saveCommitted.
     */
    private String committedText;
    
    /**
     * Format patterns: entries 0 and 1 feed useShortFormats and entry 2 feeds useDefaultFormat.
     */
    private static final String[] labels;
    
    
    // Decodes the format table
    static {
        // Reads the data as segments: the first is 8 characters long, and the character after each
        // segment gives the next segment's length. Each character is XORed with 45 combined with a
        // mask that cycles every 7 positions. Once the position passes the end, the remaining
        // slots are filled with empty strings, so labels never holds null.
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = '\b';
        int pos = -1;
        while (true) {
            pos++;
            if (pos >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 78;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (45 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            break;
        }
        labels = decoded;
        settings = Settings.getInstance();
    }
    /** Construct a DateField that is not editable by the user */
    public DateField() {
        this.setEditable(false);
        this.initialize();
    }
    /** Construct a DateField that is (optionally) editable by the user */
    public DateField(boolean editable) {
        this.setEditable(editable);
        this.initialize();
    }
    /** Initializes a Date Field */
    private void initialize() {
        // Allow zooming the month view
        this.getMonthView().setZoomable(true);
        
        // bound the date range from the Gregorian change date to the upper calendar date
        this.useStandardFormats();
        // Months are zero-based and the calendar is lenient by default, so month 12 rolls over and
        // the upper bound becomes 31 January 3001; the lower bound is this calendar's Gregorian
        // change date.
        GregorianCalendar lowerCal = new GregorianCalendar(3000, 12, 31);
        this.getMonthView().setLowerBound(lowerCal.getGregorianChange());
        this.getMonthView().setUpperBound(lowerCal.getTime());
        
        // set committed text to the empty string
        committedText = "";
        // set the date value to the present date
        this.setDate(new Date());
    }
    
    public void setValidationTip(String substitute, String defaultOn){
        String tooltip = null;
        // A tooltip is shown only when the key is not blank and the boolean setting named by
        // defaultOn is true, with true as its default. The text is looked up under the key,
        // falling back to the key itself; otherwise null clears any tooltip.
        if (!DateUtil.isBlank(substitute) && settings.getBoolean(defaultOn, true)){
            tooltip = settings.getString(substitute, substitute);
            
        }
        setToolTipText(tooltip);
    }
    
    public boolean isChanged(){
        return !(committedText.equals(getEditorText()));
    }
    
    public void saveCommitted(boolean isBase64Encoded){
        // With the flag set and a non-null tag, the snapshot keeps the suffix "true", so isChanged
        // stays true until a later save without the flag; in every other case the plain editor
        // text is stored.
        String mode = Environment.getTag();
        if(isBase64Encoded){
            this.committedText = getEditorText() + isBase64Encoded;
            if(mode!=null)return;
        }
        this.committedText=getEditorText();
    }
    
    public void setEnabledAndEditable(boolean value){
        super.setEnabled(value);
        this.setEnabled(value);
        this.setEditable(value);
    }
    
    public boolean commitIfValid(boolean force) {
        String editorText = this.getEditorText();
        // Blank text counts as success and leaves the date unchanged; invalid text returns false
        // so the caller can refuse the edit.
        if (DateUtil.isBlank(editorText)) return true;
        boolean validEdit = this.isEditValid();
        if (!validEdit) return false;
        
        try {
            this.commitEdit();
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return true;
    }
    
    public void focusEditor() {
        this.requestFocus();
    }
    
    public String getEditorText(){
        return this.getEditor().getText();
    }
    
    public String getDisplayedText(){
        return this.getEditor().getText();
    }
    
    public void applyDate(Date date){
        this.setDate(date);
    }
    
    public void setDateFromText(String text){
        // Parsing uses the locale's default date style, not the formats set on the picker, so text
        // that the picker accepts may fail here; on failure the date is unchanged.
        DateFormat displayFormat = DateFormat.getDateInstance();
        Date date = null;
        try{
            date = displayFormat.parse(text);
            setDate(date);
        } catch(ParseException pe){
            pe.printStackTrace();
        }
    }
    
    public Date getDateValue(){
        return this.getDate();
    }
    
    public void useShortFormats(){
        this.setFormats(new String[]{labels[0],labels[1]});
    }
    public void useDefaultFormat(){
        this.setFormats(new String[]{labels[2]});
    }
    
    /** Sets the date formats to the locale's medium and short date formats */
    public void useStandardFormats(){
        DateFormat mediumFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        DateFormat shortFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        // JXDatePicker displays dates with the first format and also accepts the others when
        // parsing, so a medium-style date is shown and short input still parses.
        this.setFormats(new DateFormat[]{mediumFormat, shortFormat});
    }
}
