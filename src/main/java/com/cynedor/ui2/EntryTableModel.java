/*
 * Adapts a Vector of Contributor records to a sortable table, with one row per record and sixteen
 * columns of their fields. setEntries swaps in the list, caches its size as rowCount, clears the
 * sort column and notifies listeners. Reads and edits then use that cached count and the column
 * switches. Header texts, log prefixes and settings keys are all looked up by index in the STRINGS
 * table filled by the static block. Editing is gated by the global AppContext flag, and column
 * titles are gated by a setting.
 */
package com.cynedor.ui2;

import java.util.Comparator;
import java.util.Vector;

import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;
import com.cynedor.ui.SortableTableModel;
import com.cynedor.ui.SortedTableModel;

public class EntryTableModel extends SortableTableModel{
    /**
     * Starts null, so the constructor's init call passes null to setEntries and the model begins
     * empty.
     */
    protected Vector<Contributor> entries=null;
    /**
     * Cached by setEntries; elements added to or removed from the Vector later are not seen by
     * getRowCount or getValueAt until setEntries is called again.
     */
    protected int rowCount;
    /**
     * Set to 15, one less than getColumnCount, so the last column (15, which getValueAt fills with
     * "") can be left hidden by callers that honour this value.
     */
    protected int visibleColumns;
    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        // Holds the 20 entries that later code reads by fixed index: STRINGS[0..18] except 15 and
        // 16 as header and log text, and 15, 16 and 19 as a settings key, log prefix and
        // column-name key prefix.
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 9;
        int pos = -1;
        int key = 79;
        boolean lastBlock = false;
        while (true) {
            pos++;
            if (pos >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                // Each character is XORed with the block key combined with a mask that cycles
                // through seven values by position within the chunk.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\n';
            pos = -1;
            key = 4;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    public EntryTableModel(){
        init();
    }

    private void init(){
        this.visibleColumns=15;
        setEntries(entries);
    }

    /**
     * Resetting the sort column to -1 drops any sort that was based on the old list before
     * listeners repaint.
     */
    @SuppressWarnings("unchecked")
    public void setEntries(Vector<Contributor> entries) {
        this.entries = entries;
        rowCount = 0;
        if (this.entries != null) {
        	rowCount = this.entries.size();
        }
        this.setSortColumn(-1);
        this.fireTableDataChanged();
    }
    public Vector<Contributor> getEntries(){
        return entries;
    }

    public int getVisibleColumns(){
        return this.visibleColumns;
    }

    @Override
    public int getColumnCount() {
        return 16;
    }

    @Override
    public int getRowCount() {
    	// A null list reports zero rows even if rowCount was never reset.
    	if (this.entries == null) {
    		return 0;
    	} else {
    	    return this.rowCount;
    	}
    }

    @Override
    public Object getRowValue(int row) {
        return entries.elementAt(row).getIdString();
    }

    /**
     * Unlike getRowValue, an out-of-range row, negative or too large, is logged and yields null
     * instead of throwing.
     */
    public Contributor getEntry(int row){
    	try{
            return this.entries.elementAt(row);
    	}catch (ArrayIndexOutOfBoundsException e){
            LogConfig.debugLogger.debug(e,e);
			LogConfig.debugLogger.debug(STRINGS[6]+row);
			return null;
    	}
    }


	/**
	 * Maps each of the sixteen columns to a fixed STRINGS entry; any other column is logged and
	 * returns null.
	 */
	public String getHeaderText(int column){
		try{
    		switch (column){
                case 0:
                    return STRINGS[2];
    			case 1:
    				return STRINGS[7];
    			case 2:
    				return STRINGS[18];
    			case 3:
    				return STRINGS[1];
    			case 4:
    				return STRINGS[12];
    			case 5:
    				return STRINGS[14];
    			case 6:
    				return STRINGS[13];
    			case 7:
    				return STRINGS[9];
    			case 8:
    				return STRINGS[10];
    			case 9:
    				return STRINGS[17];
    			case 10:
    				return STRINGS[5];
    			case 11:
    				return STRINGS[0];
    			case 12:
    				return STRINGS[3];
    			case 13:
    				return STRINGS[4];
    			case 14:
    				return STRINGS[11];
    			case 15:
    				return STRINGS[8];
    			default:
    				LogConfig.debugLogger.debug(STRINGS[16]+column);
    				return null;
    		}
    	}catch (ArrayIndexOutOfBoundsException e){
			throw e;
    	}
    }


    /** if row is out of range this method returns null
    */
	public Object getCell(int row, int column) {
		try{
			if (row>=rowCount){
				return null;
			}
			Contributor e=(entries.elementAt(row));
			String retString="";
			switch(column){
				default:
					return getValueAt(row, column);
			}
		}catch (ArrayIndexOutOfBoundsException e){
			throw e;
    	}
	}

    @Override
    public Object getValueAt(int row, int column) {
        try {
            if (row >= rowCount) {
                return null;
            }
            Contributor e = (entries.elementAt(row));
            String retString = "";
            switch (column) {
                case 0: // id
                    return e.getIdString();
                case 1: // fname
                    return e.getFirstName();
                case 2: // lname
                    return e.getLastName();
                case 3: // middle_name
                    return e.getMiddleName();
                case 4: //title ex. Dr. Mr. Mrs
                    return e.getTitle();
                case 5: //honorific ex. CPA, Phd, Esq...
                    return e.getHonorific();
                case 6: //suffix ex. Junior, II, IV
                    return e.getSuffix();
                case 7: //organization
                    return e.getOrganization();
                case 8: //address
                    return e.getAddress();
                case 9: //phone
                    return e.getPhone();
                case 10: //email
                    return e.getEmail();
                case 11: //website
                    return e.getWebsite();
                case 12: //role_cd
                    return e.getRole();
                case 13: //role_txt
                    return e.getRoleLabel();
                case 14: //notes
                    return e.getNote();
                default:
                    return retString;
            }
        }catch (ArrayIndexOutOfBoundsException e){      
            throw e;
        }
    }
    
	/**
	 * An unreachable row is printed and ignored without changing anything. value must be non-null
	 * because toString is called on it.
	 */
	public void setValueAt(Object value, int row, int column){
		try{
			Contributor e=null;
			try{
				e=(entries.elementAt(row));
			}catch (Exception ex){
				ex.printStackTrace();
				return;
			}
			String input=value.toString();
			switch(column){
                case 1:
                    e.setFirstName(input);
                    break;
                case 2:
                    e.setLastName(input);
                    break;
                case 3:
                    e.setMiddleName(input);
                    break;
                case 4:
                    e.setTitle(input);
                    break;
                case 5:
                    e.setHonorific(input);
                    break;
                case 6:
                    e.setSuffix(input);
                    break;
                case 7:
                    e.setOrganization(input);
                    break;
                case 8:
                    e.setAddress(input);
                    break;
                case 9:
                    e.setPhone(input);
                    break;
                case 10:
                    e.setEmail(input);
                    break;
                case 11:
                    e.setWebsite(input);
                    break;
                // Both the role code column and the role label column set the role by name, so
                // typing into either one changes the same field.
                case 12:
                    e.setRoleByName(input);
                    break;
                case 13:
                    e.setRoleByName(input);
                    break;
                case 14:
                    e.setNote(input);
                    break;
				default:
			}
			// Runs after every edit, including columns 0 and 15 that change nothing, so the edited
			// row becomes selected.
			setRowSelected(row, true);
		}catch (ArrayIndexOutOfBoundsException e){
			throw e;
    	}
	}



    /** Returns the column name if the setting is enabled, otherwise null.
     */
    @Override
    public String getColumnTitle(int column){
    	if (Settings.getInstance().getBoolean(STRINGS[15],true)){
    		return getColumnName(column);
    	}
    	return null;
    }

    @Override
    public int getColumnType(int column) {
        switch (column){
            case 1:
                return 100;
            case 2:
                return 100;
            case 3:
                return 32;
            case 4:
                return 100;
            case 5:
            case 6:
            case 7:
                return 32;
            case 8:
                return 100;
            case 9:
            case 10:
                return 100;
            case 11:
                return 100;
            case 12:
                return 32;
        }
        return -1;
    }

    @Override
    public boolean isCellEditable(int row, int col){
    	// When the application-wide flag is off, no cell can be edited; otherwise every column
    	// except the id column 0 is editable.
    	if (!AppContext.isEditable()){
    		return false;
    	}
        switch (col){
            case 0:
                return false;
            default:
                return true;
        }
    }

    /**
     * Builds the settings key from the prefix in STRINGS[19] followed by the column number, so
     * column 3 reads the key that ends in "3". The sort-off value -1 maps to "" without a lookup.
     */
    public static String columnName(int column){
        if (column==-1){
            return "";
        }
        return Settings.getInstance().getString(STRINGS[19]+column);
    }

    @Override
    public String getColumnName(int column){
		return EntryTableModel.columnName(column);
    }

    @Override
    protected Comparator getComparator(int column) {
        switch(column){
            case 0:
                return SortedTableModel.stringComparator;
        }
        return SortedTableModel.defaultComparator;
    }

}
