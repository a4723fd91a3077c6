/*
 * Opens web addresses and local files in an external browser or viewer, either by running platform
 * commands or through the desktop API. Command prefixes and setting keys come from a static string
 * table decoded at class load. Each entry point checks a setting, picks a route by platform code
 * or operating system, and may fall back to a command read from settings. commandLine turns a
 * prefix string plus one argument into the array passed to Runtime.exec.
 */
package com.cynedor.util;

import com.cynedor.ui2.MacApplicationMenu;
import com.cynedor.ui.MainFrame;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class BrowserLauncher {
	private static Settings settings;
	private static final String[] strings;

	static {
		// The string table is stored as two encoded chunks of length-prefixed segments.
		String[] decoded = new String[33];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = '\n';
		int position = -1;
		int key = 52;
		boolean lastChunk = false;
		while (true) {
			// Each segment's length is read from the character just after it. When position passes
			// the chunk end, the loop switches to the second chunk with its own key and starting
			// length. An early end fills the unused slots with empty strings.
			position++;
			if (position >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			decoded[count++] = decode(data.substring(position, position + segmentLength), key);
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastChunk) {
				break;
			}
			lastChunk = true;
			data = "";
			dataLength = "".length();
			segmentLength = '%';
			position = -1;
			key = 99;
		}
		strings = decoded;
		settings = Settings.getInstance();
	}

	/**
	 * XORs each character with the key combined with a mask picked by index modulo 7, so the mask
	 * pattern repeats every seven characters. The result is interned.
	 */
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 13;
				break;
			case 1:
				mask = 108;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 21;
				break;
			case 4:
				mask = 25;
				break;
			case 5:
				mask = 112;
				break;
			default:
				mask = 84;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Splits the prefix on whitespace. If the prefix does not end in whitespace, the argument is
	 * glued onto its last token. For example, "viewer -f " with "a.txt" gives [viewer, -f, a.txt],
	 * while "viewer --file=" gives [viewer, --file=a.txt].
	 */
	private static String[] commandLine(String prefix, String argument) {
		String delimiters = " \t\n\r\f";
		StringTokenizer tokenizer = new StringTokenizer(prefix, delimiters);
		List<String> cmd = new ArrayList<String>();
		while (tokenizer.hasMoreTokens()) {
			cmd.add(tokenizer.nextToken());
		}
		// The isEmpty check comes first, so a blank prefix never reaches charAt.
		if (!cmd.isEmpty() && delimiters.indexOf(prefix.charAt(prefix.length() - 1)) < 0) {
			argument = cmd.remove(cmd.size() - 1) + argument;
		}
		cmd.add(argument);
		return cmd.toArray(new String[cmd.size()]);
	}

	public static void open(final String url) throws IOException {
		// Platform code 3 hands the address to a LoggingThread and returns at once.
		if (settings.getPlatform() == 3) {
			Thread myThread = new LoggingThread(url);
			myThread.start();
		} else {
			boolean windows = isWindows();
			String errMsg = null;
			LogConfig.debugLogger.debug(strings[21] + url);
			// When the setting is absent, the configured command runs; the appended space keeps
			// the address a separate argument.
			if (!settings.containsKey(strings[9])) {
				try {
					String prefix = settings.getString(strings[19]) + " ";
					String cmdLine = prefix + url;
					LogConfig.debugLogger.debug(strings[22] + cmdLine);
					Runtime.getRuntime().exec(commandLine(prefix, url));
					return;
				} catch (IOException ioe) {
					throw ioe;
				}
			}

			try {
				if (windows) {
					String cmdLine = strings[31] + url;
					LogConfig.debugLogger.debug(strings[8] + cmdLine);
					Runtime.getRuntime().exec(commandLine(strings[31], url));
					return;
				}

				// Non-Windows systems try a chain of commands, each only when the one before
				// failed or, for the first, exited non-zero.
				String[] cmd;
				int exitCode;
				try {
					cmd = new String[3];
					cmd[0] = strings[27];
					cmd[1] = strings[6];
					cmd[2] = url;
					LogConfig.debugLogger.debug(strings[10] + cmd[0] + " " + cmd[1] + " " + cmd[2]);
					Process p = Runtime.getRuntime().exec(cmd);
					// Waiting for the exit code lets a non-zero result fall through to the next
					// command.
					exitCode = p.waitFor();
					if (exitCode != 0) {
						LogConfig.debugLogger.debug(strings[4] + exitCode);
					} else {
						return;
					}
				} catch (Exception ex) {
					LogConfig.debugLogger.debug(strings[7] + ex.getMessage());
				}

				try {
					cmd = new String[2];
					cmd[0] = strings[15];
					cmd[1] = url;
					LogConfig.debugLogger.debug(strings[24] + cmd[0] + " " + cmd[1]);
					Runtime.getRuntime().exec(cmd);
					return;
				} catch (Exception ex) {
					LogConfig.debugLogger.debug(strings[16] + ex.getMessage());
					LogConfig.debugLogger.debug(ex, ex);

					try {
						errMsg = strings[11] + url + "";
						LogConfig.debugLogger.debug(strings[2] + errMsg);
						Process p3 = Runtime.getRuntime().exec(commandLine(strings[11], url));
						exitCode = p3.waitFor();
						// A non-zero exit runs one more command without waiting for it.
						if (exitCode != 0) {
							errMsg = strings[32] + url;
							LogConfig.debugLogger.debug(strings[5] + errMsg);
							Runtime.getRuntime().exec(commandLine(strings[32], url));
						}
						return;
					} catch (InterruptedException ie) {
						LogConfig.debugLogger.debug(strings[3] + errMsg);
						return;
					}
				}
			} catch (IOException ioe) {
				LogConfig.debugLogger.debug(strings[16] + ioe.getMessage());
				throw ioe;
			}
		}
	}

	public static void openUrl(URL url) throws IOException {
		open(url.toExternalForm());
	}

	public static boolean isWindows() {
		// The property is looked up only when its table entry is non-empty.
		String os = strings[26].length() > 0 ? System.getProperty(strings[26]) : null;
		if (os != null && os.startsWith(strings[14])) {
			return true;
		}

		return false;
	}

	/**
	 * Returns null for a null file, or when conversion fails after printing the stack trace.
	 */
	public static URL toUrl(File file) {
		if (file != null) {
			try {
				return file.toURI().toURL();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * When the setting is on (default true), a value starting with neither table prefix is treated
	 * as a file path and converted. Platforms 3, 1 and 2 each open it their own way; any other
	 * platform returns without opening anything. When the setting is off, the configured command
	 * gets the raw url, not the converted one.
	 */
	public static void openInBrowser(String url) {
		MainFrame[] frames = Settings.getMainFrames();
		if (Settings.getInstance().getBoolean(strings[20], true)) {
			try {
				String myUrl = url;
				if (!TextUtil.startsWithIgnoreCase(url, strings[17]) && !TextUtil.startsWithIgnoreCase(url, strings[12])) {
					String fileUrl = toUrl(new File(url)).toExternalForm();
					// The first six characters of the file URL are dropped and replaced by a table
					// prefix.
					myUrl = strings[25] + fileUrl.substring(6);
				}

				if (Settings.getInstance().getPlatform() == 3) {
					MacApplicationMenu.openUrl(myUrl);
					return;
				}

				if (Settings.getInstance().getPlatform() == 1) {
					String cmdLine = strings[29] + myUrl;
					LogConfig.debugLogger.debug(strings[30] + cmdLine);
					Runtime.getRuntime().exec(commandLine(strings[29], myUrl));
					return;
				}

				if (Settings.getInstance().getPlatform() == 2) {
					if (Desktop.isDesktopSupported()) {
						// Runs only when the desktop API is supported; otherwise nothing opens.
						Desktop.getDesktop().browse(new URI(myUrl));
					}
				}
				return;
			} catch (Exception e) {
				// Without main frames a failure falls back to the configured command below.
				if (frames != null) {
					return;
				}
			}
		}

		try {
			String[] cmd = new String[]{Settings.getInstance().getString(strings[0]), url};
			LogConfig.debugLogger.debug(strings[30] + cmd[0]);
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the same route choice as openInBrowser, but every URL is converted, and any failure is
	 * printed and rethrown instead of falling back.
	 */
	public static void openLocalUrl(URL url) throws Exception {
		MainFrame[] frames = Settings.getMainFrames();
		if (Settings.getInstance().getBoolean(strings[18], true)) {
			try {
				String fileUrl = toUrl(new File(url.toURI())).toExternalForm();
				String scmd = strings[1] + fileUrl.substring(6);

				if (Settings.getInstance().getPlatform() == 3) {
					MacApplicationMenu.openUrl(scmd);
					return;
				}

				if (Settings.getInstance().getPlatform() == 1) {
					String cmdLine = strings[29] + scmd;
					LogConfig.debugLogger.debug(strings[30] + cmdLine);
					Runtime.getRuntime().exec(commandLine(strings[29], scmd));
					return;
				}

				if (Settings.getInstance().getPlatform() == 2) {
					if (Desktop.isDesktopSupported()) {
						Desktop.getDesktop().browse(new URI(scmd));
					}
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}

		try {
			File file = new File(url.toURI());
			// The fallback passes the canonical file path, not the URL, after a prefix built from
			// a setting and a table entry.
			String filePath = file.getCanonicalPath();
			String prefix = Settings.getInstance().getString(strings[28]) + strings[23];
			String cmdLine = prefix + filePath + "";
			LogConfig.debugLogger.debug(strings[13] + cmdLine);
			Runtime.getRuntime().exec(commandLine(prefix, filePath));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
