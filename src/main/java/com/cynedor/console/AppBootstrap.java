/*
 * Starts the console application and holds its shared state. The constructor logs the platform,
 * mode, settings, paths and arguments, registers a shutdown hook, tries to install the Mac
 * application menu and then calls startup. startup loads settings, starts a ConsoleConnection,
 * runs three registration and day-count checks, starts a DatabaseServerThread on the loopback
 * address and finally starts a ModuleLoader that gets this object as its SettingsSource. findItem
 * lazily builds one of three cached database views and publishes it through AppContext, reload
 * closes and clears them, and shutdown stops the server, the listener and the loader in that
 * order.
 */
package com.cynedor.console;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.MacApplicationMenu;
import com.cynedor.ui2.SettingsSource;
import com.cynedor.ui2.ModuleLoader;
import com.cynedor.util.Settings;
import com.cynedor.util.LogConfig;
import com.cynedor.chapter.BookDatabase;
import com.cynedor.album.AlbumTable;
import com.cynedor.database.video.VideoDatabase;

import java.net.InetAddress;
import java.util.Date;
import java.util.Properties;

public class AppBootstrap implements SettingsSource {
	private DatabaseServerThread timer;
	/**
	 * Static, so every instance shares the Settings singleton assigned in the constructor.
	 */
	public static Settings settings;
	protected boolean running;
	private boolean debugMode;
	protected boolean initialized;
	protected Properties properties;
	protected ModuleLoader moduleLoader;

	/**
	 * Views created on first matching findItem call and dropped by reload; each stays null until
	 * its settings flag is true.
	 */
	private BookDatabase pageView;
	private VideoDatabase searchView;
	private AlbumTable docView;
	private ConsoleConnection watcher;

	/**
	 * These are read and written here only through the static accessor pairs below; instanceId
	 * also names the views built in findItem.
	 */
	private boolean checked;
	private int instanceId;
	private boolean expired;
	private int trialDays;
	private String token;

	/**
	 * Holds the 76 entries built by the static initializer; every slot is non-null once class
	 * loading ends.
	 */
	private static final String[] strings;

	public AppBootstrap(String[] args) {
		settings = Settings.getInstance();
		String serverKey = ServerDialog.getServerKey();

		initialized = false;
		// The hook receives this instance and is registered before startup, so it is in place even
		// if startup fails partway.
		Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
		LogConfig.debugLogger.debug(settings.format(strings[27], new Object[] { strings[0] }));

		LogConfig.debugLogger.debug(strings[28] + settings.getPlatform() + strings[5] + 1 + strings[54] + 2 + strings[19] + 3 + "");

		LogConfig.debugLogger.debug(strings[20] + settings.getMode() + strings[10] + 1 + strings[45] + 2 + strings[29] + 3 + strings[6] + 4
				+ strings[75] + 5 + strings[30] + 6 + strings[36] + 7 + "");

		LogConfig.debugLogger.debug(strings[73] + settings.getString(strings[21]) + strings[40] + settings.getString(strings[11]) + strings[67]
				+ settings.getString(strings[42], strings[50]) + strings[17] + settings.getString(strings[12], strings[66])
				+ strings[70] + settings.getString(strings[22], strings[1]));
		LogConfig.debugLogger.debug(strings[18] + settings.getString(strings[14]));
		LogConfig.debugLogger.debug(strings[26] + Settings.getSystemInfo());
		LogConfig.debugLogger.debug(strings[56] + settings.getInstallDirectory());
		LogConfig.debugLogger.debug(strings[51] + settings.getUserPath());
		LogConfig.debugLogger.debug(strings[43] + settings.getDataDirectory());
		LogConfig.debugLogger.debug(strings[47] + Settings.getLogPath());
		LogConfig.debugLogger.debug(strings[60] + settings.getString(strings[68]));
		LogConfig.debugLogger.debug(strings[4] + settings.getString(strings[38]));
		// Logs each argument with its index; when a server key is present the loop stops after the
		// first argument.
		if (args.length > 0) {
			for (int p = 0; p < args.length; p++) {
				LogConfig.debugLogger.debug(strings[64] + p + strings[23] + args[p]);
				if (serverKey != null) {
					break;
				}
			}
		}

		// Where the menu's classes cannot be loaded the error is swallowed and startup goes on
		// without the menu.
		try {
			new MacApplicationMenu();
		} catch (NoClassDefFoundError loadError) {
		}

		// Both flags are set before startup is called, so startup runs from inside the
		// constructor.
		running = false;
		initialized = true;
		startup();
	}

	public void startup() {
		LogConfig.debugLogger.debug(strings[44]);
		int trialDaysLeft = -1;

		// AppSettings.load must run before properties is fetched, because the registration checks
		// below read their values from that object.
		AppSettings.load();
		properties = settings.getProperties();

		watcher = new ConsoleConnection(this);
		String serverKey = ServerDialog.getServerKey();
		watcher.start();

		settings.loadStrings(StringTable.strings);

		// When no start value is stored, the base defaults to now, or to a fixed millisecond value
		// from the table if another key is set, and that base is written back.
		String trialStartString = settings.getString(strings[39], null);
		Date beyondTrialPeriod = new Date();
		if (trialStartString == null) {
			if (settings.getString(strings[37], null) != null) {
				beyondTrialPeriod = new Date(Long.parseLong(strings[55]));
			}
			settings.setString(strings[7], "" + (beyondTrialPeriod.getTime()));
			settings.setString(strings[72], "");
		}
		// A stored value replaces the base only when Database.isValidId accepts it; otherwise the
		// base stays as chosen above.
		if ((trialStartString != null || serverKey != null) && Database.isValidId(trialStartString)) {
			beyondTrialPeriod = new Date(Long.parseLong(trialStartString));
		}
		Date now1 = new Date();
		// Integer division drops partial days, and one is added: a base 3.5 days old gives 3 + 1 =
		// 4, a base of now gives 1.
		trialDaysLeft = (int) ((now1.getTime() - beyondTrialPeriod.getTime()) / (1000 * 60 * 60 * 24));
		trialDaysLeft += 1;

		// Each of the three blocks uses a different pair of property values: if registered, it
		// logs that and, without a server key, skips the rest; otherwise it logs one message above
		// 40 days or the formatted count at 40 or below.
		trialCheck: {
			if (settings.isRegistered(properties.getProperty(strings[57]), properties.getProperty(strings[49]), false)) {
				LogConfig.debugLogger.debug(settings.getString(strings[71]));
				if (serverKey == null) {
					break trialCheck;
				}
			}
			if (trialDaysLeft > 40) {
				LogConfig.debugLogger.debug(settings.getString(strings[41]));
			} else {
				LogConfig.debugLogger.debug(settings.format(strings[35], new Object[] { Integer.valueOf(trialDaysLeft) }));
				if (serverKey != null) {
					LogConfig.debugLogger.debug(settings.getString(strings[41]));
				}
			}
		}
		trialCheck: {
			if (settings.isRegistered(properties.getProperty(strings[65]), properties.getProperty(strings[13]), false)) {
				LogConfig.debugLogger.debug(settings.getString(strings[8]));
				if (serverKey == null) {
					break trialCheck;
				}
			}
			if (trialDaysLeft > 40) {
				LogConfig.debugLogger.debug(settings.getString(strings[74]));
			} else {
				LogConfig.debugLogger.debug(settings.format(strings[24], new Object[] { Integer.valueOf(trialDaysLeft) }));
				if (serverKey != null) {
					LogConfig.debugLogger.debug(settings.getString(strings[74]));
				}
			}
		}
		trialCheck: {
			if (settings.isRegistered(properties.getProperty(strings[15]), properties.getProperty(strings[58]), false)) {
				LogConfig.debugLogger.debug(settings.getString(strings[59]));
				if (serverKey == null) {
					break trialCheck;
				}
			}
			if (trialDaysLeft > 40) {
				LogConfig.debugLogger.debug(settings.getString(strings[16]));
			} else {
				LogConfig.debugLogger.debug(settings.format(strings[3], new Object[] { Integer.valueOf(trialDaysLeft) }));
				if (serverKey != null) {
					LogConfig.debugLogger.debug(settings.getString(strings[16]));
				}
			}
		}

		// Database.setServer gets the loopback address and the port from the properties,
		// defaulting to 9001, before the thread starts.
		timer = new DatabaseServerThread(this);
		Database.setServer(InetAddress.getLoopbackAddress().getHostAddress(), AppSettings.getIntProperty(properties, DatabaseServerThread.messages[3], 9001));
		timer.start();

		LogConfig.debugLogger.debug(strings[63]);
		// The loader starts last, after the database server is already running.
		moduleLoader = new ModuleLoader();
		moduleLoader.start(settings.getString(strings[9]), this);
	}

	public void shutdown() {
		LogConfig.debugLogger.debug(strings[52]);
		LogConfig.debugLogger.debug(strings[46]);

		// The server stops before the listener closes; moduleLoader is checked for null because it
		// is created only at the end of startup.
		timer.stopServer();
		LogConfig.debugLogger.debug(strings[31]);
		watcher.closeListener();
		if (moduleLoader != null) {
			LogConfig.debugLogger.debug(strings[33]);
			moduleLoader.stop();
		}
		LogConfig.debugLogger.debug(strings[48]);
	}

	protected void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * vid must be non-null. When it matches a key and that view's flag is set, the view is built
	 * once and its count call gets vid parsed as a long, or 0 if isValidId rejects it. Without a
	 * server key the first match returns at once; with one, later keys are also tested. An
	 * unmatched vid returns whatever AppContext already holds.
	 */
	@Override
	public Database findItem(String vid) {
		String serverKey = ServerDialog.getServerKey();

		if (vid.equals(strings[34])) {
			if (settings.getBoolean(strings[69], false)) {
				if (pageView == null) {
					pageView = new BookDatabase(strings[62], "" + instanceId);
					pageView.createFieldDefs();
				}
				pageView.countRowsFor(Database.isValidId(vid) ? Long.parseLong(vid.trim()) : 0);
			}
			// If the flag is false and the view was never built, this publishes null.
			AppContext.setDatabase(pageView);
			if (serverKey == null) {
				return AppContext.getDatabase();
			}
		}
		if (vid.equals(strings[61])) {
			if (settings.getBoolean(strings[2], false)) {
				if (docView == null) {
					docView = new AlbumTable(strings[53], "" + instanceId);
					docView.createFieldDefs();
				}
				docView.countByKey(Database.isValidId(vid) ? Long.parseLong(vid.trim()) : 0);
			}
			AppContext.setDatabase(docView);
			if (serverKey == null) {
				return AppContext.getDatabase();
			}
		}
		if (vid.equals(strings[32])) {
			if (settings.getBoolean(strings[25], false)) {
				if (searchView == null) {
					searchView = new VideoDatabase(strings[53], "" + instanceId);
					searchView.createFieldDefs();
				}
				searchView.getCountForKey(Database.isValidId(vid) ? Long.parseLong(vid.trim()) : 0);
			}
			AppContext.setDatabase(searchView);
		}
		return AppContext.getDatabase();
	}

	@Override
	public Database getCurrent() {
		return AppContext.getDatabase();
	}

	@Override
	public void reload() {
		Database db = AppContext.getDatabase();
		if (db != null) {
			db.close();
		}
		AppContext.setDatabase((Database) null);
		pageView = null;
		docView = null;
		searchView = null;
	}

	/**
	 * Static accessors take the instance explicitly; each setter returns the value it assigned.
	 */
	static int setInstanceId(AppBootstrap x0, int x1) {
		return x0.instanceId = x1;
	}

	static int getInstanceId(AppBootstrap x0) {
		return x0.instanceId;
	}

	static boolean isDebugMode(AppBootstrap x0) {
		return x0.debugMode;
	}

	static boolean isChecked(AppBootstrap x0) {
		return x0.checked;
	}

	static boolean isExpired(AppBootstrap x0) {
		return x0.expired;
	}

	static String getToken(AppBootstrap x0) {
		return x0.token;
	}

	static DatabaseServerThread getTimer(AppBootstrap x0) {
		return x0.timer;
	}

	static boolean setDebugMode(AppBootstrap x0, boolean x1) {
		return x0.debugMode = x1;
	}

	static boolean setExpired(AppBootstrap x0, boolean x1) {
		return x0.expired = x1;
	}

	static boolean setChecked(AppBootstrap x0, boolean x1) {
		return x0.checked = x1;
	}

	static String setToken(AppBootstrap x0, String x1) {
		return x0.token = x1;
	}

	static int setTrialDays(AppBootstrap x0, int x1) {
		return x0.trialDays = x1;
	}

	static int getTrialDays(AppBootstrap x0) {
		return x0.trialDays;
	}

	static {
		// decode two encoded blocks; each is a run of chunks, every chunk after the first preceded by its length
		String[] decoded = new String[76];
		// Each chunk becomes one table entry, stored in order starting at index 0.
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 4;
		int xorKey = 96;
		int pos = -1;
		boolean secondBlock = false;
		while (true) {
			pos++;
			// Running past the text fills every unused slot with an empty string, so no entry is
			// left null.
			if (pos >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 121;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 123;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 109;
					break;
				}
				// Each character is XORed with the block key combined with a mask chosen by
				// position modulo 7: position 8 gives 8 % 7 = 1, mask 121, and in the first block
				// 96 ^ 121 = 25.
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// The character after a chunk is read as the next chunk's length; the pos++ at the
			// loop top then skips it. A 4-character chunk at 0 to 3 leaves pos 4, and the next
			// chunk starts at 5.
			if (pos < length) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// After the first block the loop switches to the second block with chunk length 12 and
			// key 6; secondBlock makes the loop stop when that block ends.
			encoded = "";
			length = encoded.length();
			chunkLength = 12;
			xorKey = 6;
			pos = -1;
			secondBlock = true;
		}
		strings = decoded;
	}
}
