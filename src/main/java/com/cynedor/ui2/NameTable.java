/*
 * Keeps a sorted in-memory list of name entries read from a database table, and writes inserts,
 * deletes and renames back with SQL built from the strings array, the table name and quoted
 * values. load stores the helper in a static field, fills items through readRows, rebuilds
 * itemsById and notifies listeners. Each successful write calls load again, so the list follows
 * the table. findIdByName searches the loaded items first and inserts only on a miss. The write
 * methods use the static helper, so load must have run first.
 */
package com.cynedor.ui2;

import com.cynedor.ui2.Database;
import com.cynedor.combo.Item;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

/**
 * NameTable is a lookup table of names stored as two name parts plus an extra value
 */
public class NameTable extends DatabaseLookup {
	/**
	 * SQL fragments and column names, filled once by the static block; code reads indexes 0 to 25.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[26];
		// The second decode call starts writing at the count the first one returned.
		int count = decode(decoded, 0, "", 108);
		decode(decoded, count, "", 19);
		strings = decoded;
	}

	/* splits the packed text into length-prefixed parts and unmasks each part */
	private static int decode(String[] out, int count, String packed, int seed) {
		// Reads a chunk of size chars, which is 8 for the first chunk, then takes the next chunk's
		// length from the char after it. Slots left when input runs out become "".
		int length = packed.length();
		char size = '\b';
		int index = -1;
		while (true) {
			index++;
			if (index >= packed.length()) { java.util.Arrays.fill(out, count, out.length, ""); return count; }
			out[count++] = unmask(packed.substring(index, index + size), seed);
			if ((index += size) >= length)
				return count;
			size = packed.charAt(index);
		}
	}

	private static String unmask(String part, int seed) {
		char[] chars = part.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each char is XORed with seed ^ key, and key cycles through seven fixed values by
			// position mod 7.
			switch (i % 7) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 51;
					break;
				case 4:
					key = 103;
					break;
				case 5:
					key = 65;
					break;
				default:
					key = 48;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}

	public NameTable() {
		// 128 matches the length insertName truncates names to.
		super(strings[17], 128, Settings.getInstance().getString(strings[15]));
	}
	@Override
	public void load(final Database helper) {
		// Static, so all instances share the helper given to the latest load.
		NameTable.helper = helper;
		String query = strings[7] + tableName;
		try {
			Statement statement = NameTable.helper.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = NameTable.helper.executeQuery(statement, query);
			// readRows returns null when there are no rows, so items can be null.
			items = NameTable.readRows(rs);
			statement.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return;
		}
		itemsById = indexItems(items);
		notifyListeners();
	}
	@Override
	public long idForName(String name) {
		// Inserts without a lookup; findIdByName checks the loaded items first.
		return insertName(name, null);
	}
	public long insertName(String name, String extra) {
		// A nonzero flag forces the split on spaces and keeps the full name as lastName.
		int mode = AppContext.getFlag();
		if (DateUtil.isBlank(name))
			return -1L;
		// A 130-char name keeps its first 128 chars, then loses trailing spaces.
		if (name.length() > 128) {
			name = name.substring(0, 128).trim();
			LogConfig.debugLogger.debug(strings[20] + this.tableName + strings[14] + 128);
		}
		// convert to firstName, lastName
		String firstName = "";
		String lastName = "";
		String fullName = name.trim();
		int i = "".isEmpty() ? -1 : fullName.lastIndexOf("");
		if (i != -1) {
			firstName = fullName.substring(0, i).trim();
			lastName = fullName.substring(i + 1).trim();
		}
		// Splits at the rightmost space: "Alpha Beta Gamma" gives lastName "Alpha Beta" and
		// firstName "Gamma". With no space, lastName is the whole name and firstName stays "".
		if (i == -1 || mode != 0) {
			// find rightmost space
			i = fullName.lastIndexOf(" ");
			if (i != -1) {
				lastName = fullName.substring(0, i).trim();
				firstName = fullName.substring(i + 1).trim();
				if (mode != 0)
					lastName = fullName;
			} else
				lastName = fullName;
		}
		try {
			// extra may be null, since idForName passes null.
			String insert = strings[8] + this.tableName + strings[19] + strings[22] + "" + strings[12] + "" + strings[3] + strings[9] + Database.quoteValue(lastName) + "" + Database.quoteValue(firstName) + "" + Database.quoteValue(extra) + "";
			Statement s = helper.createStatement();
			helper.executeUpdate(s, insert);
			// The new id is read from the same statement before load replaces items.
			long newId = helper.lastInsertId(s);
			load(helper);
			return newId;
		} catch (SQLException exc) {
			LogConfig.debugLogger.debug(exc, exc);
		}
		return -1L;
	}
	/**
	 * return the id of the item with this name, adding the name if it is missing
	 */
	@Override
	public long findIdByName(String name) {
		if (DateUtil.isBlank(name))
			return -1L;

		// Search is only over the loaded items, so rows added elsewhere after the last load are
		// missed here.
		Item found = findInItems(name, items);
		if (found != null)
			return found.getId();

		return idForName(name);
	}
	/* remove an item from the collection */
	@Override
	public boolean remove(Item item) {
		if (item == null)
			return false;
		try {
			// Returns true whenever no SQLException occurs, even if no row matched the id.
			String delete = strings[11] + tableName + strings[24] + strings[5] + strings[18] + Database.formatLong(item.getId()) + "";
			Statement s = helper.createStatement();
			helper.executeUpdate(s, delete);
			load(helper);
			return true;
		} catch (SQLException exc) {
			LogConfig.debugLogger.debug(exc, exc);
		}
		return false;
	}
	/**
	 * update an existing item with a name if the name isn't already used by another item
	 */
	@Override
	public boolean updateItem(long aliasId, String name) {
		if (aliasId == -1L)
			return false;
		if (DateUtil.isBlank(name))
			return false;
		try {
			Statement s = helper.createStatement();
			String check = strings[16] + tableName + strings[10] + Database.quoteValue(name) + strings[1] + Database.formatLong(aliasId) + "";
			ResultSet rs = helper.executeQuery(s, check);
			// Any row from the check query stops the rename.
			if (rs.next())
				return false;

			String update = strings[0] + tableName + strings[13] + Database.quoteValue(name) + strings[2] + Database.formatLong(aliasId) + "";
			int u = helper.executeUpdate(s, update);
			// No row changed, so the method skips the reload and reports false.
			if (u == 0)
				return false;
			load(helper);
			return true;
		} catch (SQLException exc) {
			LogConfig.debugLogger.debug(exc, exc);
		}
		return false;
	}
	/**
	 * read rows from result set
	 */
	public static Vector readRows(ResultSet rs) {
		// A nonzero flag stops the loop after the first row.
		int mode = AppContext.getLoopFlag();
		Vector v = new Vector();
		try {
			while (rs.next()) {
				long id = rs.getLong(strings[23]);
				String middleName = rs.getString(strings[6]);
				String lastName = rs.getString(strings[21]);
				String firstName = rs.getString(strings[25]);
				String displayName;
				// With both parts present, the display name is lastName, a separator, then
				// middleName; otherwise it is whichever part is present.
				if ((!DateUtil.isBlank(middleName)) && (!DateUtil.isBlank(lastName)))
					displayName = lastName + strings[4] + middleName;
				else if (!DateUtil.isBlank(lastName))
					displayName = lastName;
				else
					displayName = middleName;
				NamedId list = new NamedId(id, displayName, firstName);
				v.addElement(list);
				if (mode != 0)
					break;
			}
			// Uses NamedId's natural ordering.
			Collections.sort(v);
		} catch (SQLException cnf) {
			LogConfig.debugLogger.debug(cnf, cnf);
		} catch (Exception exc) {
			LogConfig.debugLogger.debug(exc, exc);
		}
		// Gives null instead of an empty vector when nothing was read.
		if (v.size() == 0)
			return null;
		return v;
	}
	/**
	 * find item by name
	 */
	public NamedId findByName2(String name) {
		int mode = AppContext.getFlag();
		if (DateUtil.isBlank(name))
			return null;
		if (items == null)
			return null;
		for (int i = 0, j = items.size(); i < j; i++) {
			Object el = items.elementAt(i);
			NamedId object = (NamedId) el;
			String objectName = object.getName();
			// Exact, case-sensitive match; a nonzero flag means only the first element is checked.
			if ((!DateUtil.isBlank(objectName)) || (mode != 0))
				if (objectName.equals(name))
					return object;
			if (mode != 0)
				break;
		}
		return null;
	}
}
