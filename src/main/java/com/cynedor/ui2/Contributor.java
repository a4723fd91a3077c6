/*
 * Holds one contributor's name, role and contact fields, loads stored rows into it, and builds SQL
 * statements to save or find it. Query fragments, column labels, field keys and bundle keys all
 * come from the static strings table, which the static initializer fills before fetching bundle;
 * every later method indexes into it. The loaders pass one row to the full constructor, which
 * sends each string through the inherited setValue. Callers then edit through setters or setField
 * and execute what prepareSave returns. An id of -1 marks a contributor not yet stored, and two
 * AppContext flags change where setRoleByName, getFormalName and setField stop.
 */
package com.cynedor.ui2;

import com.idautomation.linear.BarCode;
import com.cynedor.ui2.Database;
import com.cynedor.combo.DatabaseObject;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Represents a contributor: a named person with a role.
 */
@SuppressWarnings("RawUseOfParameterizedType")
public class Contributor extends DatabaseObject implements Comparable {
    /**
     * Shared Settings used by getRoleLabel and setRoleByName to turn bundle keys into role labels;
     * assigned once at the end of the static initializer.
     */
    @SuppressWarnings({"StaticVariableMayNotBeInitialized", "NonFinalStaticVariableUsedInClassInitialization"})
    protected static Settings bundle;

    /**
     * Database identifier; -1, set by the no-argument constructor, means the contributor is
     * unsaved, and prepareSave tests for exactly that value.
     */
    protected long id;

    protected String firstName;

    protected String lastName;

    protected String middleName;

    /**
     * Role index; setRoleByName sets only 0, 1 or 2, and getRoleLabel looks it up as role + 1.
     */
    protected int role;

    protected String title;

    protected String suffix;

    protected String organization;

    protected String website;

    protected String email;

    protected String phone;

    protected String address;

    protected String honorific;

    protected String companyName;

    protected String note;
    /**
     * Table of 56 interned strings indexed by fixed positions throughout the class; it must be
     * filled before any method runs, which the static initializer ensures.
     */
    private static final String[] strings;

    static {
        // decrypt strings: two batches of length-prefixed chunks, each xor-ed with a batch key and a 7-entry mask
        String[] s = new String[56];
        // i is the next free slot in s; k is the read position in t, and n is the length of the
        // chunk read next.
        int i = 0;
        String t = "";
        int z = t.length();
        int n = 5;
        int k = -1;
        int key = 123;
        boolean secondBatch = false;
        // Each pass decodes one chunk of n characters starting just after k; the character that
        // follows a chunk gives the next chunk's length.
        while (true) {
            k++;
            // When the source text has no character at k, every slot is set to the same value and
            // decoding stops, so s never stays partly filled.
            if (k >= t.length()) { java.util.Arrays.fill(s, ""); break; }
            char[] c = t.substring(k, k + n).toCharArray();
            int l3 = 0;
            do {
                int mask;
                // The mask cycles with the character's position in the chunk: positions 0 to 6 use
                // the seven cases in order, so position 7 reuses the mask of position 0.
                switch (l3 % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                // Each character is XORed with the batch key combined with the position mask; the
                // key is 123 in the first batch and 87 in the second.
                c[l3] = (char) (c[l3] ^ (key ^ mask));
                l3++;
            } while (l3 < c.length);
            // Interning lets equal decoded strings share one instance.
            s[i++] = new String(c).intern();
            k += n;
            // While unread text remains, the next character is read as a length and the loop
            // decodes another chunk.
            if (k < z) {
                n = t.charAt(k);
                continue;
            }
            // After the second batch is exhausted, decoding ends; the first batch falls through to
            // the reset below.
            if (secondBatch) {
                break;
            }
            // Switches to the second batch, with its own source text, a first chunk length of 4
            // and key 87; k is reset to -1 because each pass increments it before reading.
            t = "";
            z = t.length();
            n = 4;
            k = -1;
            key = 87;
            secondBatch = true;
        }
        strings = s;
        // Fetched after strings is filled, so any code that runs from Settings.getInstance can
        // already use the table.
        bundle = Settings.getInstance();
    }

    /**
     * Assigns fields directly instead of through the setters, so these defaults skip setValue; id
     * -1 marks the object as unsaved.
     */
    public Contributor() {
        this.id = -1L;
        this.firstName = "";
        this.lastName = "";
        this.middleName = "";
        this.role = 0;
        this.title = "";
        this.suffix = "";
        this.organization = "";
        this.website = "";
        this.email = "";
        this.phone = "";
        this.address = "";
        this.honorific = "";
        this.companyName = "";
        this.note = "";
        initialize();
    }

    /**
     * Every string passes through its setter and therefore through setValue, so values loaded from
     * the database get the same handling as edits.
     */
    public Contributor(final long id, final String firstName, final String lastName, final String middleName, final int role, final String title, final String suffix, final String organization, final String website, final String email, final String phone, final String address, final String honorific, final String companyName, final String note) {
        setId(id);
        setFirstName(firstName);
        setLastName(lastName);
        setMiddleName(middleName);
        setRole(role);
        setTitle(title);
        setSuffix(suffix);
        setOrganization(organization);
        setWebsite(website);
        setEmail(email);
        setPhone(phone);
        setAddress(address);
        setHonorific(honorific);
        setCompanyName(companyName);
        setNote(note);
        initialize();
    }

    private void initialize() {
    }

    /**
     * get the unique identifier for this contributor
     *
     * @return contributor identifier
     */
    public long getId() {
        return id;
    }

    /**
     * Returns the id as decimal text; getField returns this form for the id key.
     */
    public String getIdString() {
        return id + "";
    }

    /**
     * set the unique identifier
     *
     * @param id
     */
    public void setId(long id) {
        this.id = id;
    }
    // first

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        // setValue gets 100 as its second argument here; each setter passes its own number, for
        // example 32 for the middle name.
        this.firstName = this.setValue(firstName, 100);
    }
    // last

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = this.setValue(lastName, 100);
    }

    /**
     * Return the name of this contributor with the last name first.
     *
     * @return the sort name
     */
    public String getSortName() {
        // Last name, separator strings[5], first name when both are nonblank; otherwise the last
        // name alone, falling back to the first name even when that is blank too.
        final String name;
        if (!DateUtil.isBlank(firstName) && !DateUtil.isBlank(lastName)) {
            name = lastName + strings[5] + firstName;
        } else if (!DateUtil.isBlank(lastName)) {
            name = lastName;
        } else {
            name = firstName;
        }
        return name;
    }

    /**
     * Return the first and last name of this contributor, followed by the middle name if there is one.
     *
     * @return the full name
     */
    public String getFullName() {
        // Example: first "Ann", last "Lee", middle "Q" gives "Ann Lee", then strings[26] and "Q"
        // appended.
        String name;
        if (!DateUtil.isBlank(firstName) && !DateUtil.isBlank(lastName)) {
            name = firstName + " " + lastName;
        } else if (!DateUtil.isBlank(lastName)) {
            name = lastName;
        } else {
            name = firstName;
        }
        // if there's a middle name, add it
        if (!DateUtil.isBlank(middleName)) {
            name += strings[26] + middleName + "";
        }
        return name;
    }
    // middle

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = this.setValue(middleName, 32);
    }

    public int getRole() {
        return role;
    }

    public String getRoleLabel() {
        // The bundle key is strings[23] plus role + 1, so role 0 reads the entry ending in "1".
        return bundle.getString(strings[23] + (role + 1));
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Matches name against three bundle labels. With the flag at zero it returns at the first
     * match; with the flag set it checks all three and a later match overrides an earlier one.
     * Unmatched names leave role 0, and name must not be null because equals is called on it.
     */
    public void setRoleByName(String name) {
        boolean isCfc = AppContext.getCfcFlag() != 0;
        role = 0;
        if (name.equals(bundle.getString(strings[28]))) {
            role = 0;
            if (!isCfc) return;
        }
        if (name.equals(bundle.getString(strings[30]))) {
            role = 1;
            if (!isCfc) return;
        }
        if (name.equals(bundle.getString(strings[50]))) {
            role = 2;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = this.setValue(title, 100);
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = this.setValue(suffix, 32);
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = this.setValue(organization, 32);
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = this.setValue(website, 32);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = this.setValue(email, 100);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = this.setValue(phone, 100);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = this.setValue(address, 100);
    }

    public String getHonorific() {
        return honorific;
    }

    public void setHonorific(String honorific) {
        this.honorific = this.setValue(honorific, 100);
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = this.setValue(companyName, 32);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = this.setValue(note, 32);
    }

    /**
     * Builds a name from honorific, company name and note, joining nonblank parts with spaces.
     * Example with flag zero: "Dr", "Acme", "X" gives "Dr Acme X". With the flag set, the company
     * name replaces the honorific, and a nonblank note replaces the whole result, so the same
     * input yields "X".
     */
    public String getFormalName() {
        boolean isCfc = AppContext.getCfcFlag() != 0;
        String formalName = "";
        // start with the honorific
        if (!DateUtil.isBlank(honorific)) {
            formalName = honorific;
        }
        // add company name if available
        if (!DateUtil.isBlank(companyName)) {
            if (!DateUtil.isBlank(formalName)) {
                formalName = formalName + " " + companyName;
                if (isCfc) {
                    formalName = companyName;
                }
            } else {
                formalName = companyName;
            }
        }
        // add note if available
        if (!DateUtil.isBlank(note)) {
            if (!DateUtil.isBlank(formalName)) {
                formalName = formalName + " " + note;
                if (!isCfc) return formalName;
            }
            // Reached when nothing came before the note, or when the flag is set; in both cases
            // the note alone is the result.
            formalName = note;
        }
        return formalName;
    }
    // misc field accessors

    public Object getField(String key) {
        if (key.equalsIgnoreCase(strings[51])) {
            return getIdString();
        }
        if (key.equalsIgnoreCase(strings[14])) {
            return getFirstName();
        }
        if (key.equalsIgnoreCase(strings[27])) {
            return getLastName();
        }
        if (key.equalsIgnoreCase(strings[37])) {
            return getMiddleName();
        }
        if (key.equalsIgnoreCase(strings[33])) {
            return getRoleLabel();
        }
        if (key.equalsIgnoreCase(strings[31])) {
            return getTitle();
        }
        if (key.equalsIgnoreCase(strings[38])) {
            return getSuffix();
        }
        if (key.equalsIgnoreCase(strings[40])) {
            return getOrganization();
        }
        if (key.equalsIgnoreCase(strings[17])) {
            return getWebsite();
        }
        if (key.equalsIgnoreCase(strings[25])) {
            return getEmail();
        }
        if (key.equalsIgnoreCase(strings[34])) {
            return getPhone();
        }
        if (key.equalsIgnoreCase(strings[3])) {
            return getAddress();
        }
        if (key.equalsIgnoreCase(strings[20])) {
            return getHonorific();
        }
        if (key.equalsIgnoreCase(strings[47])) {
            return getCompanyName();
        }
        if (key.equalsIgnoreCase(strings[11])) {
            return getNote();
        }
        return null;
    }

    /**
     * Casts value to String, so any other type throws ClassCastException, and role is set by label
     * through setRoleByName. With the test flag set it stops after the first matching key;
     * otherwise it compares every key, so every entry that matches applies.
     */
    public void setField(String key, Object value) {
        boolean isTest = AppContext.getTestFlag() != 0;
        if (key.equalsIgnoreCase(strings[6])) {
            setFirstName((String)value);
            if(isTest) return;
        }
        if (key.equalsIgnoreCase(strings[42])) {
            setLastName((String)value);
            if(isTest) return;
        }
        if (key.equalsIgnoreCase(strings[43])) {
            setMiddleName((String)value);
            if(isTest) return;
        }
        if (key.equalsIgnoreCase(strings[7])) {
            setRoleByName((String)value);
            if(isTest) return;
        }
        if (key.equalsIgnoreCase(strings[4])) {
            setTitle((String)value);
            if(isTest) return;
        }
        if (key.equalsIgnoreCase(strings[36])) {
            setSuffix((String)value);
            if(isTest) return;
        }
        if (key.equalsIgnoreCase(strings[44])) {
            setOrganization((String)value);
            if(isTest) return;
        }
        if (key.equalsIgnoreCase(strings[9])) {
            setWebsite((String)value);
            if(isTest) return;
        }
        if (key.equalsIgnoreCase(strings[16])) {
            setEmail((String)value);
            if(isTest) return;
        }
        if (key.equalsIgnoreCase(strings[53])) {
            setPhone((String)value);
            if(isTest) return;
        }
        if (key.equalsIgnoreCase(strings[41])) {
            setAddress((String)value);
            if(isTest) return;
        }
        if (key.equalsIgnoreCase(strings[19])) {
            setHonorific((String)value);
            if(isTest) return;
        }
        if (key.equalsIgnoreCase(strings[45])) {
            setCompanyName((String)value);
            if(isTest) return;
        }
        if (key.equalsIgnoreCase(strings[32])) {
            setNote((String)value);
        }
    }

    /**
     * Same lookup as getField.
     */
    public Object getValue(String key) {
        return getField(key);
    }

    /**
     * Encodes the middle name with symbology 13 and returns null when the data read back from the
     * code is blank, so callers must check for null.
     */
    public BarCode toBarCode() {
        BarCode code = new BarCode();
        code.setSymbologyID(13);
        String data = this.getMiddleName();
        code.setDataToEncode(data);
        if (!DateUtil.isBlank(code.getDataToEncode())) {
            return code;
        } else {
            return null;
        }
    }

    /**
     * Builds the query from strings[18] and the numeric id, then reads only the first row through
     * the full constructor, using column labels from strings. An SQLException is logged at debug
     * level and yields null, the same result as no matching row.
     */
    public static Contributor loadById(Database db, long id) {
        String q = strings[18] + id + "";
        Contributor p = null;
        try (Statement statement = db.createStatement()) {
            ResultSet rs = db.executeQuery(statement, q);
            if (rs.next()) {
                p = new Contributor(rs.getLong(strings[39]), rs.getString(strings[14]), rs.getString(strings[27]), rs.getString(strings[37]), rs.getInt(strings[33]), rs.getString(strings[31]), rs.getString(strings[38]), rs.getString(strings[40]), rs.getString(strings[17]), rs.getString(strings[25]), rs.getString(strings[34]), rs.getString(strings[3]), rs.getString(strings[20]), rs.getString(strings[47]), rs.getString(strings[11]));
            }
            // The result set is closed here; the statement is closed by try-with-resources even
            // when reading throws.
            rs.close();
        } catch (SQLException e) {
            LogConfig.debugLogger.debug(e, e);
            p = null;
        }
        return p;
    }

    public static Contributor loadByKey(Database db, String key) {
        // Doubles each single quote in the key, the SQL convention for embedding one inside a
        // quoted literal, before placing it between strings[2] and strings[46].
        String q = strings[2] + key.replace("'", "''") + strings[46];
        Contributor p = null;
        try (Statement statement = db.createStatement()) {
            ResultSet rs = db.executeQuery(statement, q);
            if (rs.next()) {
                p = new Contributor(rs.getLong(strings[39]), rs.getString(strings[14]), rs.getString(strings[27]), rs.getString(strings[37]), rs.getInt(strings[33]), rs.getString(strings[31]), rs.getString(strings[38]), rs.getString(strings[40]), rs.getString(strings[17]), rs.getString(strings[25]), rs.getString(strings[34]), rs.getString(strings[3]), rs.getString(strings[20]), rs.getString(strings[47]), rs.getString(strings[11]));
            }
            rs.close();
        } catch (SQLException e) {
            LogConfig.debugLogger.debug(e, e);
            p = null;
        }
        return p;
    }

    public static Contributor loadByName(Database db, String name) {
        // Delegates with the name used as the key.
        return loadByKey(db, name);
    }

    // return first Contributor having specified name and id
    public static Contributor loadByNameAndId(Database db, String name, long id) {
        // Name goes through Database.quoteValue and id through Database.formatLong; strings[39],
        // the same label used for the id column below, sits between the two conditions.
        String q = strings[8] + Database.quoteValue(name) + strings[0] + strings[39] + strings[54] + Database.formatLong(id) + "";
        Contributor p = null;
        try (Statement statement = db.createStatement()) {
            ResultSet rs = db.executeQuery(statement, q);
            if (rs.next()) {
                p = new Contributor(rs.getLong(strings[39]), rs.getString(strings[14]), rs.getString(strings[27]), rs.getString(strings[37]), rs.getInt(strings[33]), rs.getString(strings[31]), rs.getString(strings[38]), rs.getString(strings[40]), rs.getString(strings[17]), rs.getString(strings[25]), rs.getString(strings[34]), rs.getString(strings[3]), rs.getString(strings[20]), rs.getString(strings[47]), rs.getString(strings[11]));
            }
            rs.close();
        } catch (SQLException e) {
            LogConfig.debugLogger.debug(e, e);
            p = null;
        }
        return p;
    }

    /**
     * Inlines every value into the SQL text, so the returned statement has no parameters to bind.
     * It also marks the database modified before the caller executes anything. The caller owns the
     * statement and must execute and close it.
     */
    public PreparedStatement prepareSave() throws SQLException {
        Database db = AppContext.getDatabase();
        String q = strings[22];
        // An id other than -1 selects the modify form: an extra fragment here and the id appended
        // after the values below.
        if (id != -1) {
            // modify case
            q += strings[35];
        }
        q += strings[10];
        // Fields are joined with separator strings[29] in a fixed order: first, last, middle,
        // role, title, suffix, organization, website, email, phone, address, honorific, company,
        // note; this order must match the SQL fragments around it.
        q += strings[48] + Database.quoteValue(firstName) + strings[29] + Database.quoteValue(lastName) + strings[29] + Database.quoteValue(middleName) + strings[29] + Database.formatInt(role) + strings[29] + Database.quoteValue(title) + strings[29] + Database.quoteValue(suffix) + strings[29] + Database.quoteValue(organization) + strings[29] + Database.quoteValue(website) + strings[29] + Database.quoteValue(email) + strings[29] + Database.quoteValue(phone) + strings[29] + Database.quoteValue(address) + strings[29] + Database.quoteValue(honorific) + strings[29] + Database.quoteValue(companyName) + strings[29] + Database.quoteValue(note);
        if (id != -1) {
            // modify case
            q += strings[29] + Database.formatLong(id);
        }
        q += "";
        Database.setModified(true);
        LogConfig.debugLogger.debug(strings[49] + q);
        return db.prepareStatement(q);
    }

    public PreparedStatement prepareFind() throws SQLException {
        Database db = AppContext.getDatabase();
        // Compares every field, then the id joined by strings[13], so only a row equal in all
        // columns, id included, matches an unsaved object with id -1.
        String q = strings[52] + Database.quoteValue(firstName) + strings[29] + strings[27] + strings[21] + Database.quoteValue(lastName) + strings[29] + strings[37] + strings[1] + Database.quoteValue(middleName) + strings[29] + strings[33] + strings[1] + Database.formatInt(role) + strings[29] + strings[31] + strings[1] + Database.quoteValue(title) + strings[29] + strings[38] + strings[1] + Database.quoteValue(suffix) + strings[29] + strings[40] + strings[1] + Database.quoteValue(organization) + strings[29] + strings[17] + strings[1] + Database.quoteValue(website) + strings[29] + strings[25] + strings[1] + Database.quoteValue(email) + strings[29] + strings[34] + strings[1] + Database.quoteValue(phone) + strings[29] + strings[3] + strings[1] + Database.quoteValue(address) + strings[29] + strings[20] + strings[1] + Database.quoteValue(honorific) + strings[29] + strings[47] + strings[1] + Database.quoteValue(companyName) + strings[29] + strings[11] + strings[1] + Database.quoteValue(note) + strings[13] + strings[39] + strings[1] + Database.formatLong(id) + "";
        Database.setModified(true);
        LogConfig.debugLogger.debug(strings[12] + q);
        return db.prepareStatement(q);
    }

    //
    // Comparable implementation
    //

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException for a non-Contributor argument; orders by last name, then
        // first name, both ignoring case.
        Contributor p = (Contributor)o;
        final int cmp = getLastName().compareToIgnoreCase(p.getLastName());
        if (cmp != 0) {
            return cmp;
        }
        return getFirstName().compareToIgnoreCase(p.getFirstName());
    }

    @Override
    @SuppressWarnings({"StringBufferReplaceableByString"})
    public String toString() {
        // Shows only id, first and last name, with separators taken from strings.
        return strings[55] + id + strings[24] + firstName + strings[15] + lastName;
    }
}
