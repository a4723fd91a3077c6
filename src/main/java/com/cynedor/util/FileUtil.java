package com.cynedor.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import com.cynedor.ui.MainFrame;
import org.apache.commons.lang3.StringUtils;

/**
 * Utilities for working with files and directories.
 * 
 **/
public class FileUtil {

	/*--------------------------------
		private static final data members
	----------------------------------*/

	private static final String[] STRINGS;

	static {
		// Decode the string table. Each encoded block is a sequence of chunks;
		// the first chunk is 8 characters long and every following chunk is
		// preceded by a character holding its length.
		String[] decoded = new String[43];
		int count = 0;
		String[] blocks = { "", "" };
		int[] blockKeys = { 62, 115 };
		int[] masks = { 36, 94, 52, 77, 9, 24, 112 };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int length = data.length();
			char chunkLength = '\b';
			int position = -1;
			do {
				position++;
				if (position >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
				char[] chars = data.substring(position, position + chunkLength).toCharArray();
				int j = 0;
				do {
					chars[j] = (char) (chars[j] ^ (blockKeys[block] ^ masks[j % 7]));
					j++;
				} while (j < chars.length);
				decoded[count++] = new String(chars).intern();
				position += chunkLength;
				if (position < length) {
					chunkLength = data.charAt(position);
				}
			} while (position < length);
		}
		STRINGS = decoded;
	}

	/*--------------------------------
		public static methods (Files)
	----------------------------------*/

	/**
	 * Copy the given file to a file with the given name in the specified
	 * directory.
	 * 
	 * @param sourcePath
	 *            source file's fully qualified file name (the qualifying
	 *            directories)
	 * @param destinationPath
	 *            destination file's fully qualified file name (the qualifying
	 *            directories)
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void copyFile(String sourcePath, String destinationPath) throws IOException {
		MainFrame[] frames = Settings.getMainFrames();
		try {
			LogConfig.debugLogger.debug(STRINGS[4] + sourcePath + STRINGS[29] + destinationPath + ""); //$NON-NLS-1$

			LogConfig.debugLogger.debug(STRINGS[3] + sourcePath);

			File sourceFile = new File(sourcePath);
			if (!(sourceFile.exists() && sourceFile.isFile())) {
				throw new FileNotFoundException();
			}
			LogConfig.debugLogger.debug(STRINGS[28] + destinationPath);

			File destFile = new File(destinationPath);
			if (sourceFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
				LogConfig.debugLogger.debug(STRINGS[15] + destFile.getCanonicalPath());

				return;
			}

			if (destFile.exists()) {
				destFile.delete();
			}

			FileInputStream fis = new FileInputStream(sourceFile);
			BufferedInputStream bis = new BufferedInputStream(fis);
			FileOutputStream fos = new FileOutputStream(destFile);

			int currentByte;
			byte byteBuffer[] = new byte[2048];
			while ((currentByte = bis.read(byteBuffer)) != -1) {
				fos.write(byteBuffer, 0, currentByte);
			}
			bis.close();

			LogConfig.debugLogger.debug(STRINGS[27] + sourcePath);

			fos.close();

			LogConfig.debugLogger.debug(STRINGS[11] + destinationPath);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			LogConfig.debugLogger.debug(e, e);
			throw e;
		}
	}

	/**
	 * Copy the given directory and it's contents to the specified destination
	 * directory.
	 * 
	 * @param sourceDirPath
	 *            source directory's fully qualified directory name (the
	 *            qualifying directories)
	 * @param destinationDirPath
	 *            destination directory's fully qualified directory name (the
	 *            qualifying directories)
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void copyDirectory(String sourceDirPath, String destinationDirPath) throws IOException {
		try {
			LogConfig.debugLogger.debug(STRINGS[22] + sourceDirPath + STRINGS[29] + destinationDirPath + ""); //$NON-NLS-1$

			LogConfig.debugLogger.debug(STRINGS[35] + sourceDirPath);

			File sourceDirFile = new File(sourceDirPath);
			if (!(sourceDirFile.exists() && sourceDirFile.isDirectory())) {
				throw new FileNotFoundException();
			}
			LogConfig.debugLogger.debug(STRINGS[16] + destinationDirPath);

			File destDirFile = new File(destinationDirPath);
			if (sourceDirFile.getCanonicalPath().equals(destDirFile.getCanonicalPath())) {
				LogConfig.debugLogger.debug(STRINGS[13] + destDirFile.getCanonicalPath());

				return;
			}

			if (destDirFile.exists() && !destDirFile.isDirectory()) {
				throw new FileNotFoundException();
			}

			copyRecursive(sourceDirFile, destDirFile);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			LogConfig.debugLogger.debug(e, e);
			throw e;
		}
	}

	/**
	 * Copy the given file or directory (with its contents) to the given
	 * target.
	 * 
	 * @param source
	 *            source file object
	 * @param target
	 *            destination file object
	 * @throws IOException
	 */
	public static void copyRecursive(File source, File target) throws IOException {

		MainFrame[] frames = Settings.getMainFrames();
		LogConfig.debugLogger.debug(STRINGS[42] + source.getAbsolutePath() + STRINGS[17] + target.getAbsolutePath() + ""); //$NON-NLS-1$
		if (source.isDirectory()) {
			if (!target.exists())
				target.mkdirs();

			String[] children = source.list();
			for (String element : children) {
				copyRecursive(new File(source, element), new File(target, element));
			}
			return;
		}

		InputStream in = new FileInputStream(source);
		OutputStream out = new FileOutputStream(target);

		// Copy the bits from instream to outstream
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Move the given file to a file with the given name in the specified
	 * directory.
	 * 
	 * @param sourcePath
	 *            source file's fully qualified file name (the qualifying
	 *            directories)
	 * @param destinationPath
	 *            destination file's fully qualified file name (the qualifying
	 *            directories)
	 * @throws IOException
	 */
	public static void moveFile(String sourcePath, String destinationPath) throws IOException {
		try {
			LogConfig.debugLogger.debug(STRINGS[25] + sourcePath + STRINGS[29] + destinationPath + ""); //$NON-NLS-1$

			LogConfig.debugLogger.debug(STRINGS[26] + sourcePath);

			File sourceFile = new File(sourcePath);
			if (!(sourceFile.exists() && sourceFile.isFile())) {
				throw new FileNotFoundException(STRINGS[12] + sourcePath + "" + destinationPath + STRINGS[38]); //$NON-NLS-1$
			}
			LogConfig.debugLogger.debug(STRINGS[31] + destinationPath);

			File destFile = new File(destinationPath);
			if (sourceFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
				LogConfig.debugLogger.debug(STRINGS[15] + destFile.getCanonicalPath());

				throw new IOException(STRINGS[20] + sourcePath + "" + destinationPath + STRINGS[5]); //$NON-NLS-1$
			}

			if (destFile.exists()) {
				if (!destFile.delete()) {
					throw new IOException(STRINGS[20] + sourcePath + "" + destinationPath + STRINGS[32]); //$NON-NLS-1$
				}
			}

			if (!sourceFile.renameTo(destFile)) {
				throw new IOException(STRINGS[20] + sourcePath + "" + destinationPath + STRINGS[23]); //$NON-NLS-1$
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			LogConfig.debugLogger.debug(e, e);
			throw e;
		}
	}

	/**
	 * Read the given file into a byte array.
	 * 
	 * @param fileName
	 *            file name to read
	 * @return file contents as byte array
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static byte[] readFileBytes(String fileName) throws FileNotFoundException, IOException {

		/*--------------------------------
			read the bytes of this file
			return them as a byte array
		----------------------------------*/
		return FileUtil.readBytes(new File(fileName));
	}

	/**
	 * Read the given file into a byte array.
	 * 
	 * @param file
	 *            file to read
	 * @return file contents as byte array
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static byte[] readBytes(File file) throws FileNotFoundException, IOException {
		LogConfig.debugLogger.debug(STRINGS[19] + file.getAbsolutePath());

		// check for existence of file
		if (!file.exists() || !file.isFile())
			throw new FileNotFoundException();

		/*--------------------------------
			read the bytes of this file
			return them as a byte array
		----------------------------------*/
		BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file));
		byte buffer[] = new byte[(int) file.length()]; // create a buffer large
														// enough to hold the
														// file's length
		fis.read(buffer); // read this file's bytes into the buffer
		fis.close(); // close the input stream
		return buffer; // return the buffer containing the bytes read from
						// the file
	}

	/**
	 * Write the byte array "bytes" to the file named "fileName".
	 * 
	 * @param fileName
	 *            fully qualified path to target file
	 * @param bytes
	 *            bytes to write
	 */
	public static void writeFile(String fileName, byte[] bytes) throws Exception {

		/*--------------------------------
			remove any existing file named "fileName"
			write the bytes of the file to be written to FileName
		----------------------------------*/
		LogConfig.debugLogger.debug(STRINGS[9] + fileName);

		File file = new File(fileName);
		if (!file.exists() || file.isFile()) {
			deleteFile(fileName);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bytes);
			fos.close();
		} else
			throw new IOException();
	}

	/**
	 * Delete the given file.
	 * 
	 * @param path
	 *            fully qualified path to target file
	 * @return true if file was successfully deleted
	 */
	public static boolean deleteFile(String path) {
		return deleteFile(new File(path));
	}

	/**
	 * Delete the given file.
	 * 
	 * @param file
	 *            target file
	 * @return true if file was successfully deleted
	 */
	public static boolean deleteFile(File file) {
		LogConfig.debugLogger.debug(STRINGS[18] + file + ""); //$NON-NLS-1$

		if (file.exists())
			return file.delete();
		return true;
	}

	/*--------------------------------
		public static methods (Directories)
	----------------------------------*/

	/**
	 * Delete a directory and everything in it.
	 * 
	 * @param path
	 *            the directory to delete
	 * @return true if the directory was successfully deleted
	 */
	public static boolean deleteDirectory(String path) {
		return deleteDirectoryRecursive(new File(path));
	}

	/**
	 * Delete a directory and everything in it.
	 * 
	 * @param directory
	 *            the directory to delete
	 * @return true if the directory was successfully deleted, false if it is
	 *         not a directory or something in it could not be deleted
	 */
	public static boolean deleteDirectoryRecursive(File directory)  {
		MainFrame[] frames = Settings.getMainFrames();
		LogConfig.debugLogger.debug(STRINGS[33] + directory + ""); //$NON-NLS-1$

		if (!directory.isDirectory()) {
			return false;
		}
		File[] files = directory.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				if (!deleteDirectoryRecursive(files[i])) {
					return false;
				}
			} else {
				if (!files[i].delete()) {
					return false;
				}
			}
		}
		return directory.delete();

	}

	/**
	 * Create a directory.
	 * 
	 * @param newDirectory
	 *            the directory to create
	 * @return true if the directory was created
	 */
	public static boolean createDirectory(File newDirectory) {
		LogConfig.debugLogger.debug(STRINGS[41] + newDirectory + ""); //$NON-NLS-1$

		if (!newDirectory.mkdir()) {
			LogConfig.debugLogger.debug(STRINGS[39] + newDirectory + ""); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/*--------------------------------
		public static methods (both Files and Directories)
	----------------------------------*/

	/**
	 * Get a complete list of all files and directories in the given directory.
	 * 
	 * @return String array of file names.
	 * @throws IOException
	 */
	public static String[] listFiles(String fileName) throws IOException {
		try {
			LogConfig.debugLogger.debug(STRINGS[30] + fileName + ""); //$NON-NLS-1$

			File file = new File(fileName);
			if (file.exists() && file.isDirectory()) {
				return file.list();
			} else
				throw new FileNotFoundException();
		} catch (IOException e) {
			LogConfig.debugLogger.debug(e, e);
			throw e;
		}
	}

	/**
	 * Count the number of lines in a text file
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static int countLines(String filePath) throws FileNotFoundException, IOException {

		MainFrame[] frames = Settings.getMainFrames();
		LogConfig.debugLogger.debug(STRINGS[14] + filePath);

		File file = new File(filePath);
		if (!file.exists() || !file.isFile())
			throw new FileNotFoundException();

		InputStream is = new FileInputStream(file);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		int count = 0;
		try {
			do {
				if (reader.readLine() == null)
					return count;
				count++;
			} while (true);
		} finally {
			reader.close();
		}
	}

	/**
	 * Concatenate a path and a file name using the separator taken from a
	 * system property, avoiding a doubled separator.
	 * 
	 * @param path
	 *            the file's path
	 * @param fileName
	 *            the file's name
	 * @return the fully qualified file name
	 */
	public static String joinPath(String path, String fileName) {
		MainFrame[] frames = Settings.getMainFrames();
		String separator = STRINGS[8].length() > 0 ? System.getProperty(STRINGS[8]) : File.separator;
		if (path == null) {
			path = ""; //$NON-NLS-1$
		} else if (!path.endsWith(separator)) {
			path = path + separator;
		}
		if (fileName == null) {
			return path;
		}
		if (fileName.startsWith(separator)) {
			fileName = fileName.substring(1);
		}
		return path + fileName;
	}

	/**
	 * Convert a path to this platform's form by replacing a fixed substring
	 * with the value of a system property.
	 * 
	 * @param path
	 *            the path to convert
	 * @return the converted path
	 */
	public static String toPlatformPath(String path) {

		return DateUtil.isEmpty(path) ? "" : STRINGS[8].length() == 0 ? path : path.replace("", System.getProperty(STRINGS[8])); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Replace occurrences of a fixed substring with the value of a system
	 * property.
	 * 
	 * @param s
	 *            the string to convert
	 * @return the converted string
	 */
	public static String convertToPlatform(String s) {
		if (STRINGS[6].length() == 0) return DateUtil.isEmpty(s) ? "" : s;
		String platformValue = System.getProperty(STRINGS[6]);
		return DateUtil.isEmpty(s) ? "" //$NON-NLS-1$
				: s.replace(platformValue.equals("") ? "" : "", platformValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Ensure conclusion of a path with a given suffix.
	 * 
	 * @param path
	 *            the path to examine
	 * @param suffix
	 *            the suffix to append if it does not exist
	 * @return the fully qualified path with the specified suffix
	 */
	public static String ensureSuffix(String path, String suffix) {

		if (!path.toLowerCase().endsWith("" + suffix.toLowerCase())) { //$NON-NLS-1$
			path = path + "" + suffix; //$NON-NLS-1$
		}

		return path;
	}

	/**
	 * Create the canonical path for given file
	 * 
	 * @param path
	 *            the path
	 * @return the normalized file path
	 */
	public static String canonicalize(String path) {
		try {
			File file = new File(path);
			if (file.exists())
				return path = file.getCanonicalPath();
		} catch (Exception e) {
		}
		return path;
	}

	/**
	 * Get the relative path for the given file. If the path does not 1) exist 2)
	 * start with the configured base directory, the unchanged path is returned.
	 * 
	 * @param path
	 *            the path of the file to convert
	 * @return the relative file path
	 */
	public static String relativePath(String path) {
		try {
			File file = new File(path);

			if (!file.exists())
				return path;

			String filePath = file.getCanonicalPath();

			File settingsDir = new File(Settings.getInstance().getString(STRINGS[36]));

			String settingsPath = settingsDir.getCanonicalPath();

			if (filePath.startsWith(settingsPath))
				path = filePath.substring(settingsPath.length() + 1).replace('\\', '/');

		} catch (Exception e) {
		}
		return path;
	}

	/**
	 * Replace the first occurrence of each of several disallowed substrings
	 * with a substitute and return the result.
	 * 
	 * @param dirtyString
	 *            the dirty string to make clean
	 * @return the clean leaner version
	 */
	public static String removeIllegalChars(String dirtyString) {
		MainFrame[] frames = Settings.getMainFrames();
		int index = -1;
		while ("".length() > 0 && (index = dirtyString.indexOf("")) != -1) { //$NON-NLS-1$
			dirtyString = dirtyString.substring(0, index) + "" + dirtyString.substring(index + 1); //$NON-NLS-1$
		}

		while ("".length() > 0 && (index = dirtyString.indexOf("")) != -1) { //$NON-NLS-1$
			dirtyString = dirtyString.substring(0, index) + "" + dirtyString.substring(index + 1); //$NON-NLS-1$
		}

		while ("".length() > 0 && (index = dirtyString.indexOf("")) != -1) { //$NON-NLS-1$
			dirtyString = dirtyString.substring(0, index) + "" + dirtyString.substring(index + 1); //$NON-NLS-1$
		}

		while ("".length() > 0 && (index = dirtyString.indexOf("")) != -1) { //$NON-NLS-1$
			dirtyString = dirtyString.substring(0, index) + "" + dirtyString.substring(index + 1); //$NON-NLS-1$
		}

		while ("".length() > 0 && (index = dirtyString.indexOf("")) != -1) { //$NON-NLS-1$
			dirtyString = dirtyString.substring(0, index) + "" + dirtyString.substring(index + 1); //$NON-NLS-1$
		}

		while ("".length() > 0 && (index = dirtyString.indexOf("")) != -1) { //$NON-NLS-1$
			dirtyString = dirtyString.substring(0, index) + "" + dirtyString.substring(index + 1); //$NON-NLS-1$
		}

		return dirtyString;

	}

	/**
	 * Return true if the given string contains none of the disallowed
	 * substrings (compared ignoring case).
	 * 
	 * @param path
	 *            the string to test for "allowability"
	 * @return true if path is "allowable"
	 */
	public static boolean isAllowedName(String path) {

		return StringUtils.indexOfIgnoreCase(path, STRINGS[1]) == -1
				&& StringUtils.indexOfIgnoreCase(path, STRINGS[0]) == -1
				&& StringUtils.indexOfIgnoreCase(path, STRINGS[24]) == -1
				&& StringUtils.indexOfIgnoreCase(path, STRINGS[10]) == -1
				&& StringUtils.indexOfIgnoreCase(path, STRINGS[34]) == -1;

	}

	/**
	 * Return the parent directory for the current directory
	 * 
	 * @param current
	 *            file object of the current directory
	 * @return file object of the parent directory. The given file is returned
	 *         unchanged if it is null or not a directory, or if no parent can be
	 *         determined.
	 */
	public static File parentDirectory(File current) {

		if (current == null || !current.isDirectory())
			return current;

		String absPath;
		try {
			absPath = current.getCanonicalPath();
		} catch (IOException e) {
			return current;
		}

		int index = absPath.lastIndexOf(""); //$NON-NLS-1$

		if (index == -1)
			return current;

		absPath = absPath.substring(0, index).trim();

		return new File(absPath);
	}

	/**
	 * Test whether the given file's lower-cased path contains one of the
	 * excluded substrings.
	 * 
	 * @param file
	 *            the file to test
	 * @return true if the path contains one of the excluded substrings, false
	 *         otherwise
	 */
	public static boolean isExcludedPath(File file) {
		String path = file.getAbsolutePath().toLowerCase();

		// a blank marker marks no path
		for (String marker : new String[] { STRINGS[2], STRINGS[21], STRINGS[37], STRINGS[40] })
			if (marker.length() > 0 && path.indexOf(marker) != -1)
				return true;
		return false;
	}

	/**
	 * Determines the encoding of a text file from its byte order mark.
	 * 
	 * @return 3 for UTF-8, 1 for UTF-16LE, 2 for UTF-16BE, or 0 if no byte
	 *         order mark was found, the file does not exist or cannot be read
	 */
	public static int detectEncoding(File file) {
		// UTF16LE_BOM FF FE
		// UTF16BE_BOM FE FF
		// UTF8_BOM EF BB BF
		if (!file.exists() || !file.isFile())
			return 0;
		try {
			LogConfig.debugLogger.debug(STRINGS[7] + file.getAbsolutePath());

			FileInputStream fis = new FileInputStream(file);
			int byte1 = fis.read();
			int byte2 = fis.read();
			int byte3 = fis.read();

			fis.close();

			if (byte1 == 0xEF && byte2 == 0xBB && byte3 == 0xBF) {
				return 3;
			} else if (byte1 == 0xFF && byte2 == 0xFE) {
				return 1;
			} else if (byte1 == 0xFE && byte2 == 0xFF) {
				return 2;
			} else {
				return 0;
			}
		} catch (java.io.FileNotFoundException fne) {
			fne.printStackTrace();
		} catch (java.io.IOException ioe) {
			ioe.printStackTrace();
		}
		return 0;
	}
}
