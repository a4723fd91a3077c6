package com.cynedor.ui2;

import com.cynedor.ui2.Database;
import com.cynedor.combo.Item;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

public class RecordStore extends DatabaseLookup
{
   /** the string table, decoded from packed sources when the class loads */
   private static final String[] STRINGS;

   static
   {//static
      String[] table = new String[40];
      int count = 0;
      // first packed source
      String packed = "";
      int length = "".length();
      int chunkLength = 8;
      int pos = 0;
      while(true)
      {//block 1
         if (pos >= packed.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
         table[count++] = decode(packed.substring(pos, pos + chunkLength), 21);
         pos += chunkLength;
         if(pos >= length)
         {//block 2
            break;
         }//block 2
         chunkLength = packed.charAt(pos);
         pos++;
      }//block 1
      // second packed source
      packed = "";
      length = "".length();
      chunkLength = 5;
      pos = 0;
      while(true)
      {//block 3
         if (pos >= packed.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
         table[count++] = decode(packed.substring(pos, pos + chunkLength), 79);
         pos += chunkLength;
         if(pos >= length)
         {//block 4
            break;
         }//block 4
         chunkLength = packed.charAt(pos);
         pos++;
      }//block 3
      STRINGS = table;
   }//static


   /**
    * Decode one chunk of a packed source.
    * @param chunk the encoded characters
    * @param seed the value mixed into every character
    * @return the decoded, interned string
    */
   private static String decode(String chunk, int seed)
   {//decode
      char[] chars = chunk.toCharArray();
      int index = 0;
      do
      {//block 1
         int mask;
         switch(index % 7)
         {//block 2
            case 0:
               mask = 52;
               break;
            case 1:
               mask = 107;
               break;
            case 2:
               mask = 62;
               break;
            case 3:
               mask = 59;
               break;
            case 4:
               mask = 1;
               break;
            case 5:
               mask = 55;
               break;
            default:
               mask = 43;
               break;
         }//block 2
         chars[index] = (char)(chars[index] ^ (seed ^ mask));
         index++;
      }//block 1
      while(index < chars.length);
      return new String(chars).intern();
   }//decode


   public RecordStore()
   {//ctor 1
      super(
         STRINGS[29]
         ,
         128
         ,
         Settings.getInstance().getString(STRINGS[4])
      );
   }//ctor 1


   /** {@inheritDoc} */
   @Override
   public void load(Database helper)
   {//load
      this.helper = helper;
      String sql =
         STRINGS[33]
         + tableName
         ;
      try
      {//block 1
         Statement statement =
            this.helper.createStatement(
               ResultSet.TYPE_SCROLL_INSENSITIVE,
               ResultSet.CONCUR_READ_ONLY
            );
         ResultSet result =
            this.helper.executeQuery(statement, sql);
         items = readRows(result);
         statement.close();
      }//block 1
      catch(SQLException ex)
      {//block 2
         LogConfig.debugLogger.debug(ex, ex);
         return;
      }//block 2
      itemsById = indexItems(items);
      notifyListeners();
   }//load


   /** {@inheritDoc} */
   @Override
   public void reset()
   {//reset
      Database db = helper;
      usageCounts = db.getUsageCounts();
   }//reset


   /** {@inheritDoc} */
   @Override
   public void moveItem(long fromId, long toId)
   {//moveItem
      helper.replaceContributor(fromId, toId);
   }//moveItem


   /**
    * Insert a record for the specified name,
    * using the name as its sort key.
    *
    * @param name the name to store
    * @return the record id, or -1 if the
    * record could not be added
    */
   @Override
   public long idForName(String name)
   {//idForName
      return insertEntryWithUrl(name, name, -1, null);
   }//idForName


   /**
    * Store an entry in the store
    * @param displayName the name to display
    * @param sortKey the key for sorting the name
    * @param pageCount the number of pages in the book
    * @return the record id, or -1 if the
    * record could not be added
    */
   public long insertEntry(
      final String  displayName,
      final String  sortKey,
      final int     pageCount
   )
   {//insertEntry
      return insertEntryWithUrl(displayName, sortKey, pageCount, null);
   }//insertEntry

   /**
    * Store an entry in the store
    * @param displayName the name to display
    * @param sortKey the key for sorting the name
    * @param pageCount the number of pages in the book
    * @param URL the URL to store, may be null
    * @return the record id, or -1 if the
    * record could not be added
    */
   public long insertEntryWithUrl(
      String  displayName,
      String  sortKey,
      int     pageCount,
      String URL
   )
   {//insertEntryWithUrl
      try
      {//block 0
         if(DateUtil.isBlank(displayName))
         {//block 1
            return -1;
         }//block 1
         if(DateUtil.isBlank(sortKey))
         {//block 2
            sortKey = displayName;
         }//block 2
         if(displayName.length() > 128)
         {//block 3
            displayName = displayName.substring(0, 128).trim();
            LogConfig.debugLogger.debug(STRINGS[26] + tableName + STRINGS[10] + 128);
         }//block 3
         if(sortKey.length() > 128)
         {//block 4
            sortKey = sortKey.substring(0, 128).trim();
            LogConfig.debugLogger.debug(STRINGS[21] + tableName + STRINGS[38] + 128);
         }//block 4
         if(
            (!DateUtil.isBlank(URL)) &&
            (URL.length() > 255)
         )
         {//block 5
            URL = URL.substring(0, 255).trim();
            LogConfig.debugLogger.debug(STRINGS[5] + tableName + STRINGS[38] + 255);
         }//block 5
         Book book = new Book();
         book.setTitle(displayName);
         book.setSubtitle(sortKey);
         book.setPages(pageCount);
         book.setURL(URL);
         PreparedStatement stmt = book.buildInsertStatement();
         stmt.executeUpdate();
         long newId = this.helper.lastInsertId(stmt);
         SortName sn =
            new SortName(
               newId,
               displayName,
               sortKey
            );
         if(items == null)
         {//block 6
            items = new Vector();
         }//block 6
         items.addElement(sn);
         Collections.sort(items);
         itemsById = indexItems(items);
         notifyListeners();
         return newId;
      }//block 0
      catch(SQLException ex)
      {//block 7
         LogConfig.debugLogger.debug(ex, ex);
      }//block 7
      return -1;
   }//insertEntryWithUrl


   /**
    * Get a specified entry
    * @param name the name to look for
    * @param key the key to sort by
    * @param pageCount the pagecount to use if the
    * name is not found
    * @return the record id, or -1
    */
   public long findOrInsert(
      String name,
      String key,
      int    pageCount
   )
   {//findOrInsert
      return findOrInsertWithUrl(name, key, pageCount, null);
   }//findOrInsert


   /**
    * Get a specified entry
    * @param name the name to look for
    * @param key the key to sort by
    * @param pageCount the pagecount to use if the
    * name is not found
    * @param URL the URL to use if the name is not found
    * @return the record id, or -1
    */
   public long findOrInsertWithUrl(
      String name,
      String key,
      int    pageCount,
      String URL
   )
   {//findOrInsertWithUrl
      LogConfig.debugLogger.debug(STRINGS[18] + name + STRINGS[7] + key);
      if(DateUtil.isBlank(name))
      {//block 1
         return -1;
      }//block 1
      SortName found =
         (SortName)findInItems(name, items);
      if(found != null)
      {//block 2
         LogConfig.debugLogger.debug(STRINGS[30]);
         return found.getId();
      }//block 2
      if(DateUtil.isBlank(key))
      {//block 3
         key = toSortKey(name);
      }//block 3
      SortName existingKey =
         (SortName)findInItems(key, items);
      if(existingKey != null)
      {//block 4
         LogConfig.debugLogger.debug(STRINGS[35]);
         found = existingKey;
         if(found.getBaseName().equalsIgnoreCase(name))
         {//block 5
            LogConfig.debugLogger.debug(STRINGS[37]);
            return found.getId();
         }//block 5
         LogConfig.debugLogger.debug(STRINGS[36] + found.getBaseName());
      }//block 4
      LogConfig.debugLogger.debug(STRINGS[9]);
      return insertEntryWithUrl(name, key, pageCount, URL);
   }//findOrInsertWithUrl


   /** {@inheritDoc} */
   @Override
   public boolean remove(Item item)
   {//remove
      try
      {//block 0
         if(item == null)
         {//block 1
            return false;
         }//block 1
         String sql =
            STRINGS[14]
            +
            tableName +
            STRINGS[2]
            +
            STRINGS[13]
            +
            STRINGS[12]
            +
            Database.formatLong(item.getId())
            +
            ""
            ;
         Statement unused =
            helper.createStatement();
         helper.executeUpdate(unused, sql);
         load(helper);
         return true;
      }//block 0
      catch(SQLException ex)
      {//block 2
         LogConfig.debugLogger.debug(ex, ex);
      }//block 2
      return false;
   }//remove


   /**
    * Update the item with the specified id.
    * @param id the record id  to update
    * @param newDisplayName the new name to assign to the item
    * @return true, if the update was done, otherwise false.
    */
   @Override
   public boolean updateItem(
   long id, String newDisplayName
   )
   {//updateItem
      if(id == -1)
      {//block 0
         return false;
      }//block 0
      if(DateUtil.isBlank(newDisplayName))
      {//block 1
         return false;
      }//block 1
      try
      {//block 2
         Statement stmt =
            helper.createStatement();
         String checkSql =
            STRINGS[6]
            +
            tableName +
            STRINGS[2]
            +
            STRINGS[31]
            +
            STRINGS[12]
            +
            Database.quoteValue(newDisplayName)
            +
            STRINGS[3]
            +
            STRINGS[13]
            +
            STRINGS[11]
            +
            Database.formatLong(id)
            +
            ""
            ;
         ResultSet result =
            helper.executeQuery(stmt, checkSql);
         if(result.next())
         {//block 3
            return false;
         }//block 3
         String sql =
            STRINGS[0]
            +
            tableName +
            STRINGS[24]
            +
            STRINGS[31]
            +
            STRINGS[12]
            +
            Database.quoteValue(newDisplayName)
            +
            STRINGS[2]
            +
            STRINGS[13]
            +
            STRINGS[12]
            +
            Database.formatLong(id)
            +
            ""
            ;
         int updated =helper.executeUpdate(stmt, sql);
         if(updated == 0)
         {//block 4
            return false;
         }//block 4
         load(helper);
         return true;
      }//block 2
      catch(SQLException ex)
      {//block 5
         LogConfig.debugLogger.debug(ex, ex);
         return false;
      }//block 5

   }//updateItem


   /**
    * <p>Ensure that an entry exists, using
    * the specified information.</p>
    *
    * @param entry the entry to insert
    * @return true if the add was done,
    * otherwise false.
    */
   public boolean addEntryIfAbsent(
      SortName entry
   )
   {//addEntryIfAbsent
      long id = entry.getId();
      String displayName =
         entry.getName();
      String sortKey = entry.getSortKey();
      if(id == -1)
      {//block 1
         return false;
      }//block 1
      if(DateUtil.isBlank(displayName))
      {//block 2
         return false;
      }//block 2
      try
      {//block 3
         Statement stmt =
            helper.createStatement();
         String checkSql =
            STRINGS[8]
            +
            tableName +
            STRINGS[22]
            +
            STRINGS[23]
            +
            STRINGS[20]
            +
            Database.quoteValue(displayName)
            +
            STRINGS[28]
            +
            STRINGS[39]
            +
            STRINGS[1]
            +
            Database.formatLong(id)
            +
            ""
            ;
         ResultSet result =
            helper.executeQuery(stmt, checkSql);
         if(result.next())
         {//block 4
            return false;
         }//block 4
         String sql =
            STRINGS[34]
            +
            tableName +
            STRINGS[25]
            +
            STRINGS[31]
            +
            STRINGS[12]
            +
            Database.quoteValue(displayName)
            +
            STRINGS[16]
            +
            STRINGS[27]
            +
            STRINGS[12]
            +
            Database.quoteValue(sortKey)
            +
            STRINGS[2]
            +
            STRINGS[13]
            +
            STRINGS[12]
            +
            Database.formatLong(id)
            +
            ""
            ;
         int updated =helper.executeUpdate(stmt, sql);
         if(updated == 0)
         {//block 5
            return false;
         }//block 5
         load(helper);
         return true;
      }//block 3
      catch(SQLException ex)
      {//block 6
         LogConfig.debugLogger.debug(ex, ex);
         return false;
      }//block 6

   }//addEntryIfAbsent


   /** {@inheritDoc} */
   @Override
   public String getTableName()
   {//getTableName
      return STRINGS[31];
   }//getTableName


   /**
    * Read the rows of a result set
    * @param set the set to read from
    * @return the rows, or null if there are none
    */
   protected Vector readRows(ResultSet set)
   {//readRows
      int limit =
         AppContext.getRowLimit();
      Vector rows = new Vector();
      try
      {//block 0
         if(!set.next())
         {//block 1
            return null;
         }//block 1
         while(!set.isAfterLast())
         {//block 2
            rows.addElement(
               new SortName(
                  set.getLong(STRINGS[13]),
               set.getString(STRINGS[31]),
               set.getString(STRINGS[32])
               )
            );
            set.next();
            if(limit != 0)
            {//block 3
               break;
            }//block 3
         }//block 2
         Collections.sort(rows);
         LogConfig.debugLogger.debug(
            STRINGS[17] +
            rows.size()
         );
      }//block 0
      catch(SQLException ex)
      {//block 4
         LogConfig.debugLogger.debug(ex, ex);
      }//block 4
      catch(Exception ex)
      {//block 5
         LogConfig.debugLogger.debug(ex, ex);
      }//block 5
      return rows.size() == 0 ? null : rows;
   }//readRows


   /**
    * Convert the input to a sort key string,
    * by bringing the last word to the front.
    *
    * @param title the title to convert
    * @return the resulting key
    */
   public static String toSortKey(String title)
   {//toSortKey
      if(DateUtil.isBlank(title))
      {//block 1
         return "";
      }//block 1
      title = title.trim();
      if(DateUtil.isBlank(title))
      {//block 2
         return "";
      }//block 2
      if( title.indexOf("") != -1
         )
      {//block 3
         return title;
      }//block 3

      String suffix =
         "";

      int suffixPos =
         title.lastIndexOf(STRINGS[15]);

      if(suffixPos != -1)
      {//block 4
         suffix = " " + title.substring(suffixPos).trim();
         title = title.substring(0, suffixPos).trim();
      }//block 4

      int lastSpace =
         title.lastIndexOf(" ");
      // no space, nothing to do here
      if(lastSpace == -1)
      {//block 5
         return title + suffix;
      }//block 5
      // move the last word onto the front
      int afterLastSpace =
         lastSpace + 1;
      String trailingWord =
         title.substring(afterLastSpace).trim();
      String otherWords =
         title.substring(0, lastSpace).trim();
      String result =
         trailingWord +
         STRINGS[19] +
         otherWords +
         suffix;
      return result;
   }//toSortKey

}
