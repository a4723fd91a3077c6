package com.cynedor.console;

import com.jniwrapper.win32.shell.ShellFolder;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Utility class to centralize loading and saving of settings to the file system
 * using the Java Properties format.
 */
public class AppSettings {
	protected static Settings settings;
	protected static String directory;
	protected static String fileName;

	public static void load() {
		fileName = strings[5];
		if(DateUtil.isBlank(fileName)) fileName = settings.getFile().getName();
		boolean isNipple = ServerDialog.getServerKey() != null;

		// Always start out with the built in default properties
		Properties props = new Properties();
		InputStream is = AppSettings.class.getResourceAsStream(fileName);
        if(is != null)
		try {
			props.load(is);
			is.close();
		} catch(FileNotFoundException ex) {
			LogConfig.debugLogger.debug(ex);
		} catch(IOException ex) {
			LogConfig.debugLogger.debug(ex, ex);
		}

		// The settings directory depends on the platform.  On platform 3, settings that
		// are only found in the old location are loaded from there and saved to the new one.
		boolean migrateSettings = false;
		try {
			directory = "";
			switch(settings.getPlatform()) {
				case 1:
					directory = ShellFolder.COMMON_APPDATA.getAbsolutePath() + settings.getString(strings[9]) + strings[12] + settings.getString(strings[4]);
					if(isNipple) {
						directory = settings.getDataDirectory();
						directory = settings.getDataDirectory();
					}
					break;

				case 2:
					directory = settings.getDataDirectory();
					break;

				case 3:
					directory = settings.getDataDirectory();
					if(isNipple) {
						directory = settings.getDataDirectory();
					}
					break;
			}

			// Try to load settings from the file system
			File dirFile = new File(directory);
			if(!dirFile.exists()) dirFile.mkdir();
			String settingsPath = directory + fileName;
			try {
				LogConfig.debugLogger.debug(strings[8] + settingsPath);
				props.load(new BufferedInputStream(new FileInputStream(settingsPath)));
				LogConfig.debugLogger.debug(settingsPath + strings[0]);
			} catch(FileNotFoundException ex) {
				if(settings.getPlatform() == 3) {
					// Look in the old location and save the settings in the new one afterwards
					settingsPath = strings[2] + settings.getString(strings[4]) + strings[10] +
							settings.getString(strings[4]) + fileName;
					try {
						LogConfig.debugLogger.debug(strings[14] + settingsPath);
						props.load(new BufferedInputStream(new FileInputStream(settingsPath)));
						LogConfig.debugLogger.debug(settingsPath + strings[11]);
						migrateSettings = true;
					} catch(FileNotFoundException ex2) {
						LogConfig.debugLogger.debug(fileName + strings[6] + settingsPath);
					} catch(IOException ex2) {
						LogConfig.debugLogger.debug(ex2, ex2);
						if(isNipple) {
							LogConfig.debugLogger.debug(fileName + strings[3] + settingsPath);
						}
					}

				} else {
					LogConfig.debugLogger.debug(fileName + strings[3] + settingsPath);
				}
			} catch(IOException ex3) {
				LogConfig.debugLogger.debug(ex3, ex3);
			}

			// Finally put all the properties into the settings singleton.
			Enumeration enumeration = props.propertyNames();
			while(enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				String value = (String) props.get(key);
				settings.setString(key, value);
				if(isNipple) break;
			}

			// Save the settings if they were migrated from old installations
			if(migrateSettings) AppSettings.save();

		} catch(RuntimeException ex) {
			throw rethrowUnchecked(ex);
		}
	}

	/**
	 * Save the settings to the file system in the Java Properties format
	 */
	public static void save() {
		try {
			File outputFile = new File(directory + fileName);
			FileOutputStream out = new FileOutputStream(outputFile);
			settings.getProperties().store(out, strings[13]);
			out.close();
			LogConfig.debugLogger.debug(strings[1] + outputFile.getCanonicalPath());
		} catch(Exception ex) {
			LogConfig.debugLogger.debug(ex, ex);
			ErrorDialog.showErrorDialog(strings[7] + directory + fileName, ex);
		}
	}

	public static int getIntProperty(Properties props, String key, int defaultVal) {
		String value = props.getProperty(key);
		if(value == null) return defaultVal;
		try {
			return Integer.parseInt(value);
		} catch(NumberFormatException e) {
			return defaultVal;
		}
	}

	public static boolean getBooleanProperty(Properties props, String key, boolean defaultVal) {
		String value = props.getProperty(key);
		if(value == null) return defaultVal;
		return Boolean.parseBoolean(value);
	}

	/**
	 * Lets a checked exception leave a method that does not declare it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final String strings[];

	static {
		String as[] = new String[15];
		int count = decodeStrings("", '\n', 61, as, 0);
		decodeStrings("", '4', 98, as, count);
		strings = as;
		// Obtain the settings singleton
		settings = Settings.getInstance();
	}

	/**
	 * Decodes a run of length prefixed strings into the table; the length of the
	 * first string is passed in. Returns the next free index of the table.
	 */
	private static int decodeStrings(String data, int firstLength, int key, String[] table, int count) {
		int length = data.length();
		int pos = 0;
		int len = firstLength;
		while(true) {
			if (pos >= data.length()) { java.util.Arrays.fill(table, count, table.length, ""); return count; }
			char ac[] = data.substring(pos, pos + len).toCharArray();
			int i = 0;
			do {
				ac[i] = (char) (ac[i] ^ (key ^ keyByte(i)));
			} while(++i < ac.length);
			table[count++] = new String(ac).intern();
			pos += len;
			if(pos >= length) return count;
			len = data.charAt(pos++);
		}
	}

	private static int keyByte(int index) {
		switch(index % 7) {
			case 0:
				return 64;
			case 1:
				return 41;
			case 2:
				return 109;
			case 3:
				return 73;
			case 4:
				return 28;
			case 5:
				return 54;
			default:
				return 26;
		}
	}
}
