package com.cynedor.util;

import com.cynedor.core.Flag;
import com.cynedor.ui.MainFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

/**
 * The store that every program starts from: the user's properties, loaded from and saved to the settings folder,
 * over the defaults and string resources of the program, and the answers about the machine the program runs on.
 * <p>
 * The settings folder is the one given by the start option ({@link #setStartupOption(String)}), else the one that
 * the system property {@value #HOME_PROPERTY} names, else a folder under the user's home folder.
 */
public class Settings {

   /** System property that names the settings folder when no start option gives one. */
   public static final String HOME_PROPERTY = "cynedor.home";

   /** Folder under user.home used when neither the start option nor the system property names one. */
   private static final String HOME_FOLDER = ".cynedor";

   /** Base name of the properties file when the program gives none; the mode is appended. */
   private static final String DEFAULT_FILE = "settings";

   private static final String FILE_SUFFIX = ".properties";

   /** Separator of the values of a list stored under one key. */
   private static final String LIST_SEPARATOR = "\t";

   private static Settings instance;

   /** Settings folder given by the start option, or null. */
   private static String startupDirectory;

   /** Leftover obfuscation flags: null or 0 in a normal run. */
   private static MainFrame[] mainFrames;
   private static Flag[] flags;
   private static int lockLevel;
   private static int nextIndex;

   private final File folder;
   private final File file;
   private final Properties defaults = new Properties();
   private final Properties properties = new Properties(defaults);
   private final Properties resources = new Properties();
   private final Map<String, List<Component>> tables = new HashMap<String, List<Component>>();

   /** Collection whose settings are read: 1 book, 2 album, 3 video. */
   private int collection;
   private boolean localizedLabels;
   private boolean localizedMenus;
   private boolean confirmed;

   /**
    * @param mode 1 book, loan client and server; 2 album; 3 video
    * @param fileName name of the properties file (a file name of our own is used when it is blank)
    * @param resourceName name of the program's resources
    * @param productName name of the program's folder
    */
   public Settings(int mode, String fileName, String resourceName, String productName) {
      this.collection = mode;
      this.folder = settingsFolder();
      this.file = new File(folder, (DateUtil.isBlank(fileName) ? DEFAULT_FILE + mode : fileName) + FILE_SUFFIX);
      // the program's string resources: their keys and texts are blank
      resources.setProperty("", "");
      load();
      instance = this;
   }

   /**
    * @param fileNames names of the properties files; the first is read and written
    * @param resourceNames names of the program's resources
    */
   public Settings(int mode, String[] fileNames, String[] resourceNames, String productName) {
      this(mode, fileNames == null || fileNames.length == 0 ? null : fileNames[0],
            resourceNames == null || resourceNames.length == 0 ? null : resourceNames[0], productName);
   }

   /** The store built last. */
   public static Settings getInstance() {
      return instance;
   }

   /** The start option: the folder that stores built from now on load from and save to. */
   public static void setStartupOption(String directory) {
      startupDirectory = directory;
   }

   private static File settingsFolder() {
      if (!DateUtil.isBlank(startupDirectory))
         return new File(startupDirectory);
      String home = System.getProperty(HOME_PROPERTY);
      if (!DateUtil.isBlank(home))
         return new File(home);
      return new File(System.getProperty("user.home"), HOME_FOLDER);
   }

   private static File folder() {
      return instance != null ? instance.folder : settingsFolder();
   }

   private void load() {
      if (!file.isFile())
         return;
      try (InputStream in = new FileInputStream(file)) {
         properties.load(in);
      } catch (IOException e) {
         LogConfig.debugLogger.debug(e, e);
      }
   }

   /** Writes the properties to the settings folder. */
   public void save() {
      folder.mkdirs();
      try (OutputStream out = new FileOutputStream(file)) {
         properties.store(out, null);
      } catch (IOException e) {
         LogConfig.debugLogger.debug(e, e);
      }
   }

   /** The properties file that the store loads from and saves to. */
   public File getFile() {
      return file;
   }

   /** The user's properties (with the defaults under them). */
   public Properties getProperties() {
      return properties;
   }

   // ---- strings

   private String value(String key) {
      if (key == null)
         return null;
      String value = properties.getProperty(key);
      return value != null ? value : resources.getProperty(key);
   }

   /** The value or text stored under the key, or null when there is none. */
   public String getString(String key) {
      return getString(key, null);
   }

   /** The value or text stored under the key, or def when there is none. */
   public String getString(String key, String def) {
      String value = value(key);
      return value != null ? value : def;
   }

   public void setString(String key, String value) {
      if (key == null)
         return;
      if (value == null)
         properties.remove(key);
      else
         properties.setProperty(key, value);
   }

   /** Value used for the key while the user has stored none. */
   public void setDefault(String key, String value) {
      if (key != null && value != null)
         defaults.setProperty(key, value);
   }

   public boolean containsKey(String key) {
      return value(key) != null;
   }

   public void remove(String key) {
      if (key != null)
         properties.remove(key);
   }

   /** The text under the key with {0}, {1}... replaced by the arguments. */
   public String format(String key, Object[] args) {
      String pattern = getString(key);
      if (pattern == null)
         return null;
      try {
         return MessageFormat.format(pattern, args);
      } catch (IllegalArgumentException e) {
         return pattern;
      }
   }

   /** Adds a table of key/value pairs to the string resources. */
   public void loadStrings(String[] table) {
      if (table == null)
         return;
      for (int i = 0; i + 1 < table.length; i += 2) {
         if (table[i] != null && table[i + 1] != null)
            resources.setProperty(table[i], table[i + 1]);
      }
   }

   /** Reads the string resources of another store. */
   public void setResources(Settings source) {
      if (source != null && source != this)
         resources.putAll(source.resources);
   }

   public void setLocalizedLabels(boolean localized) {
      localizedLabels = localized;
   }

   public void setLocalizedMenus(boolean localized) {
      localizedMenus = localized;
   }

   // ---- typed values

   public boolean getBoolean(String key) {
      return getBoolean(key, false);
   }

   public boolean getBoolean(String key, boolean def) {
      String value = value(key);
      if (value == null)
         return def;
      value = value.trim();
      if (value.equalsIgnoreCase(Boolean.TRUE.toString()))
         return true;
      if (value.equalsIgnoreCase(Boolean.FALSE.toString()))
         return false;
      return def;
   }

   public void setBoolean(String key, boolean value) {
      setString(key, String.valueOf(value));
   }

   public int getInt(String key) {
      return getInt(key, 0);
   }

   public int getInt(String key, int def) {
      String value = value(key);
      if (value == null)
         return def;
      try {
         return Integer.parseInt(value.trim());
      } catch (NumberFormatException e) {
         return def;
      }
   }

   public void setInt(String key, int value) {
      setString(key, String.valueOf(value));
   }

   public double getDouble(String key) {
      return getDouble(key, 0);
   }

   public double getDouble(String key, double def) {
      String value = value(key);
      if (value == null)
         return def;
      try {
         return Double.parseDouble(value.trim());
      } catch (NumberFormatException e) {
         return def;
      }
   }

   /** The values stored under the key as one list. */
   public Vector<String> getList(String key) {
      Vector<String> list = new Vector<String>();
      Collections.addAll(list, getStringArray(key));
      return list;
   }

   public String[] getStringArray(String key) {
      String value = getString(key);
      return value == null || value.length() == 0 ? new String[0] : value.split(LIST_SEPARATOR, -1);
   }

   public void setList(String key, Vector<?> values) {
      StringBuilder joined = new StringBuilder();
      for (int i = 0; values != null && i < values.size(); i++) {
         if (i > 0)
            joined.append(LIST_SEPARATOR);
         joined.append(values.elementAt(i));
      }
      setString(key, joined.toString());
   }

   private List<String> sortedKeysWithPrefix(String prefix) {
      List<String> keys = new ArrayList<String>();
      for (String key : properties.stringPropertyNames()) {
         if (prefix == null || key.startsWith(prefix))
            keys.add(key);
      }
      Collections.sort(keys);
      return keys;
   }

   /** The keys that start with the prefix, in order. */
   public Enumeration<String> keysWithPrefix(String prefix) {
      return Collections.enumeration(sortedKeysWithPrefix(prefix));
   }

   /** The values of the keys that start with the prefix, in the order of the keys. */
   public Vector<String> valuesWithPrefix(String prefix) {
      Vector<String> values = new Vector<String>();
      for (String key : sortedKeysWithPrefix(prefix))
         values.addElement(properties.getProperty(key));
      return values;
   }

   // ---- icons, fonts, sizes

   /** The icon that the value under the key names (a resource or a file); an empty icon when there is none. */
   public ImageIcon getIcon(String key) {
      String name = getString(key);
      if (name != null && name.length() > 0) {
         URL url = Settings.class.getResource(name);
         if (url != null)
            return new ImageIcon(url);
         if (new File(name).isFile())
            return new ImageIcon(name);
      }
      return new ImageIcon();
   }

   /** The font stored under the key (in the form Font.decode reads), else the default font. */
   public Font getFont(String key) {
      String value = getString(key);
      return Font.decode(value == null || value.length() == 0 ? null : value);
   }

   public void putFont(String key, Font font) {
      if (font == null) {
         remove(key);
         return;
      }
      String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD") : (font.isItalic() ? "ITALIC" : "PLAIN");
      setString(key, font.getName() + "-" + style + "-" + font.getSize());
   }

   private int[] getNumbers(String key, int count) {
      String value = getString(key);
      if (value == null)
         return null;
      String[] parts = value.split(",");
      if (parts.length != count)
         return null;
      int[] numbers = new int[count];
      try {
         for (int i = 0; i < count; i++)
            numbers[i] = Integer.parseInt(parts[i].trim());
      } catch (NumberFormatException e) {
         return null;
      }
      return numbers;
   }

   public Dimension getDimension(String key) {
      return getDimension(key, new Dimension());
   }

   public Dimension getDimension(String key, Dimension def) {
      int[] n = getNumbers(key, 2);
      return n == null ? def : new Dimension(n[0], n[1]);
   }

   public void putDimension(String key, Dimension size) {
      setString(key, size.width + "," + size.height);
   }

   /** The window bounds stored under the key; empty when there are none. */
   public Rectangle getBounds(String key) {
      int[] n = getNumbers(key, 4);
      return n == null ? new Rectangle() : new Rectangle(n[0], n[1], n[2], n[3]);
   }

   public void setBounds(String key, Rectangle bounds) {
      setString(key, bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
   }

   public void saveDivider(String key, JSplitPane pane) {
      setInt(key, pane.getDividerLocation());
   }

   public void restoreDivider(String key, JSplitPane pane) {
      int location = getInt(key, -1);
      if (location >= 0)
         pane.setDividerLocation(location);
   }

   // ---- tables that share the column settings of one name

   public void register(String name, Component table) {
      List<Component> list = tables.get(name);
      if (list == null)
         tables.put(name, list = new ArrayList<Component>());
      if (!list.contains(table))
         list.add(table);
   }

   public void unregister(String name, Component table) {
      List<Component> list = tables.get(name);
      if (list != null)
         list.remove(table);
   }

   // ---- collections

   /** Reads the settings of another collection from now on: 1 book, 2 album, 3 video. */
   public void selectCollection(int collection) {
      this.collection = collection;
   }

   /** Suffix of the keys of the collection being read. */
   public String getKeySuffix() {
      return String.valueOf(collection);
   }

   // ---- paths

   /** The settings folder, where the programs keep their data and logs (ends with a separator). */
   public static String getDataDirectory() {
      return folder().getPath() + File.separator;
   }

   public static String getLogPath() {
      return getDataDirectory();
   }

   /** Default folder of the file choosers: the user's home folder. */
   public static String getDefaultDirectory() {
      return System.getProperty("user.home");
   }

   /** The folder the program runs from (ends with a separator). */
   public String getInstallDirectory() {
      File dir = new File(System.getProperty("user.dir"));
      try {
         File code = new File(Settings.class.getProtectionDomain().getCodeSource().getLocation().toURI());
         dir = code.isFile() ? code.getParentFile() : code;
      } catch (Exception e) {
         LogConfig.debugLogger.debug(e, e);
      }
      return dir.getPath() + File.separator;
   }

   public String getUserPath() {
      return System.getProperty("user.home") + File.separator;
   }

   /** Folder of the secondary download (ends with a separator). */
   public String getSecondaryDirectory() {
      return getDataDirectory();
   }

   /** Names and installed versions of the two downloads: none is given. */
   public String getPrimaryFileName() {
      return "";
   }

   public String getSecondaryFileName() {
      return "";
   }

   public String getPrimaryVersion() {
      return "";
   }

   public String getSecondaryVersion() {
      return "";
   }

   /** Unpacks the zip archive into the folder; false when it can't be read. */
   public boolean extractArchive(String archive, String directory) {
      File target = new File(directory);
      try (ZipInputStream in = new ZipInputStream(new FileInputStream(archive))) {
         boolean any = false;
         for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            File out = new File(target, entry.getName());
            if (!out.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator))
               continue;
            if (entry.isDirectory()) {
               out.mkdirs();
               continue;
            }
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
               in.transferTo(os);
            }
            any = true;
         }
         return any;
      } catch (IOException e) {
         LogConfig.debugLogger.debug(e, e);
         return false;
      }
   }

   /** Whether the settings can be written. */
   public boolean isWritable() {
      File f = folder;
      while (f != null && !f.exists())
         f = f.getParentFile();
      return f != null && f.canWrite();
   }

   // ---- the machine

   private static String osName() {
      return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
   }

   /** 1 Windows, 2 another system, 3 Mac OS. */
   public int getPlatform() {
      String os = osName();
      return os.startsWith("windows") ? 1 : os.startsWith("mac") ? 3 : 2;
   }

   /** 1 Windows, 2 Linux, 3 Mac OS, 4 another system. */
   public int getMode() {
      String os = osName();
      if (os.startsWith("windows"))
         return 1;
      if (os.startsWith("linux"))
         return 2;
      return os.startsWith("mac") ? 3 : 4;
   }

   /**
    * Version level of the system: the major version on Windows (5 XP, 6 Vista and later), the minor version of
    * Mac OS 10.x, 0 on other systems.
    */
   public int getLevel() {
      String[] parts = System.getProperty("os.version", "").split("\\.");
      int index = getPlatform() == 1 ? 0 : getPlatform() == 3 ? 1 : -1;
      if (index < 0 || index >= parts.length)
         return 0;
      try {
         return Integer.parseInt(parts[index].replaceAll("\\D.*", ""));
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   /** Whether the system asks for its own look and menu bar (Mac OS). */
   public boolean isNativePlatform() {
      return getPlatform() == 3;
   }

   /** Whether the look and feel is the system's and can't be chosen. */
   public boolean isLookAndFeelFixed() {
      return isNativePlatform();
   }

   /** Whether the look and feel in use is not the system's own. */
   public boolean isOverridden() {
      return !UIManager.getLookAndFeel().isNativeLookAndFeel();
   }

   public String getLanguage() {
      return Locale.getDefault().getLanguage();
   }

   public static String getSystemInfo() {
      return System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
            + System.getProperty("os.arch") + " " + System.getProperty("java.version");
   }

   // ---- registration and password

   /** The registration check: no key is accepted, so the copy is never registered. */
   public boolean isRegistered() {
      return false;
   }

   /** Checks a name and serial: none is accepted. */
   public boolean isRegistered(String name, String serial, boolean store) {
      return false;
   }

   /** Registers a name and serial: refused, as none is accepted. */
   public boolean register(String name, String serial, boolean store) {
      return isRegistered(name, serial, store);
   }

   /** The licence of a registered copy: none. */
   public String getLicense() {
      return "";
   }

   public boolean isConfirmed() {
      return confirmed;
   }

   public void setConfirmed(boolean confirmed) {
      this.confirmed = confirmed;
   }

   public static String hashPassword(String password) {
      if (password == null)
         return null;
      try {
         byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
         StringBuilder hex = new StringBuilder();
         for (byte b : digest)
            hex.append(String.format("%02x", b));
         return hex.toString();
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }

   // ---- leftover obfuscation flags (null or 0 in a normal run)

   public static MainFrame[] getMainFrames() {
      return mainFrames;
   }

   public static Flag[] getFlags() {
      return flags;
   }

   public static int getLockLevel() {
      return lockLevel;
   }

   public int nextIndex() {
      return nextIndex;
   }
}
