/*
 * Copies the application into a chosen installation directory as a background task and reports
 * progress at 5, 33, 66 and 100 percent through a PopupListener queue. compute reads its choices
 * from the TaskPanel store, then runs up to three steps in order: copying platform-specific files,
 * copying the live database, and writing a properties file that points at the copy. The database
 * step swaps the connection held by AppContext, which the properties step then reads. onStart
 * publishes the outcome to the same store, and every text value comes from the static strings
 * table filled by decode.
 */
package com.cynedor.ui2;


import com.cynedor.util.Settings;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LogConfig;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

class InstallTask extends CancelableTask {
	/**
	 * Panel whose store supplies the install options and receives the result flags.
	 */
	final TaskPanel context;

	InstallTask(TaskPanel context) {
		this.context = context;
	}

	@Override
	public Object compute() {
		// Stays false if any step throws, so a partial install is reported as failure.
		boolean success = false;
		// Stays null unless the database step runs; the properties step adds its database entries
		// only when this is set.
		String desPath = null;
		// get the installation information
		String installPath = (String)context.getStore().lookup(strings[0]);
		boolean installBinFiles = ((Boolean)context.getStore().lookup(strings[51])).booleanValue();
		boolean createProps = ((Boolean)context.getStore().lookup(strings[45])).booleanValue();
		boolean createDB = ((Boolean)context.getStore().lookup(strings[64])).booleanValue();
		int dbLocation = ((Integer)context.getStore().lookup(strings[2])).intValue();
		// get the queue
		PopupListener queue = (PopupListener)getData();
		PrintProgress progress = new PrintProgress(this);
		progress.setValue(5);
		progress.setMaximum(100);
		progress.setMessage(Settings.getInstance().getString(strings[63]));
		queue.onItemAdded(progress);
		try {
			// copy binary files
			if(installBinFiles) {
				int os = Settings.getInstance().getPlatform();
				// Each branch re-reads the platform code; the switch inside uses the value
				// captured just above.
				if(Settings.getInstance().getPlatform()==1) {
					FileUtil.copyDirectory(Settings.getInstance().getInstallDirectory(), FileUtil.joinPath(installPath, strings[81]));
					String srcDir = FileUtil.joinPath(FileUtil.joinPath(Settings.getInstance().getInstallDirectory(), strings[15]), strings[25]);
					switch(os) {
					case 1 :
						FileUtil.copyFile(FileUtil.joinPath(srcDir, strings[84]), FileUtil.joinPath(installPath, strings[10]));
						break;
					case 2 :
						FileUtil.copyFile(FileUtil.joinPath(srcDir, strings[72]), FileUtil.joinPath(installPath, strings[43]));
						break;
					case 3 :
						FileUtil.copyFile(FileUtil.joinPath(srcDir, strings[29]), FileUtil.joinPath(installPath, strings[50]));
						break;
					}
				}
				else if(Settings.getInstance().getPlatform()==3) {
					File f = new File(Settings.getInstance().getInstallDirectory());
					String s = null;
					// walk up to the first parent directory with a matching name
					while((f=f.getParentFile())!=null)
					{
						s = f.getName();
						if(s.endsWith(strings[47]))
							break;
					}
					FileUtil.copyDirectory(f.getAbsolutePath(), FileUtil.joinPath(installPath,s));
				}
				else if(Settings.getInstance().getPlatform()==2) {
					String s = Settings.getInstance().getInstallDirectory();
					// After copying the install directory into a nested folder, a path into that
					// copy is built one segment at a time and that file is marked executable.
					FileUtil.copyDirectory(s, FileUtil.joinPath(FileUtil.joinPath(installPath, strings[65]),strings[60]));
					s = FileUtil.joinPath(installPath, strings[65]);
					s = FileUtil.joinPath(s, strings[48]);
					s = FileUtil.joinPath(s, strings[7]);
					s = FileUtil.joinPath(s, strings[41]);
					s = FileUtil.joinPath(s, strings[22]);
					File file2 = new File(s);
					file2.setExecutable(true);
					String scriptDir = Settings.getInstance().getInstallDirectory();
					switch(os) {
					case 1 :
						// Each case copies a start script into installPath and marks a file there
						// as executable.
						FileUtil.copyFile(FileUtil.joinPath(scriptDir, strings[77]), FileUtil.joinPath(installPath, strings[52]));
						new File(installPath, strings[9]).setExecutable(true);
						break;
					case 2 :
						FileUtil.copyFile(FileUtil.joinPath(scriptDir, strings[42]), FileUtil.joinPath(installPath, strings[1]));
						new File(installPath, strings[38]).setExecutable(true);
						break;
					case 3 :
						FileUtil.copyFile(FileUtil.joinPath(scriptDir, strings[39]), FileUtil.joinPath(installPath, strings[3]));
						new File(installPath, strings[21]).setExecutable(true);
						break;
					}
				}
			}
			progress.setValue(33);
			progress.setMaximum(100);
			progress.setMessage(Settings.getInstance().getString(strings[49]));
			queue.onItemAdded(progress);
			// copy database
			if(createDB) {
				String separator = System.getProperty(strings[30]);
				Database d = AppContext.getDatabase();
				
				// dirName becomes the last path segment with its leading separator kept; for
				// example, with separator '/', the location '/data/db/' loses its trailing '/',
				// the last '/' is at index 5, and dirName is '/db'.
				String fName = d.getLocation();
				String dirName = fName;
				if(dirName.endsWith(separator))
					dirName = dirName.substring(0,dirName.length()-1);
				int index = dirName.lastIndexOf(separator);
				if(index!=-1)
					dirName = dirName.substring(index);
				
				// disconnect and copy
				d.close();
				FileUtil.copyDirectory(fName, FileUtil.joinPath(FileUtil.joinPath(installPath,strings[67]),dirName));
				
				desPath = FileUtil.joinPath(installPath, strings[23]);
				desPath = FileUtil.joinPath(desPath, dirName);
				desPath = FileUtil.joinPath(desPath, d.getFileName());
				// Cuts desPath at the last occurrence of the marker, leaving a base path to which
				// suffixes are appended for the files below.
				index = desPath.lastIndexOf(strings[24]);
				if(index!=-1)
					desPath = desPath.substring(0,index);
				
				Database d2 = d.duplicate(null); 
				d2.connect();
				AppContext.setDatabase(d2);
				
				// Deletes two files derived from the base path in the copied database, if they
				// exist.
				File f = new File(desPath + strings[32]);
				if(f.exists()) f.delete();
				f = new File(desPath + strings[78]);
				if(f.exists()) f.delete();
				
				// do properties file
				if(dbLocation==1) {
					Properties props = new Properties();
					f = new File(desPath+strings[27]);
					FileInputStream in = new FileInputStream(f);
					props.load(in);
					in.close();
					props.setProperty(strings[79],strings[16]);
					f.delete();
					FileOutputStream out = new FileOutputStream(f);
					props.store(out, strings[28]);
					out.close();
				}
			}
			progress.setValue(66);
			progress.setMaximum(100);
			progress.setMessage(Settings.getInstance().getString(strings[68]));
			queue.onItemAdded(progress);
			if(createProps) {
				int os = Settings.getInstance().getPlatform();
				// Reads the location from the connection set by the database step when that step
				// ran; otherwise it is the original database.
				String dbName = AppContext.getDatabase().getLocation();
				// create properties
				File d = new File(FileUtil.joinPath(FileUtil.joinPath(installPath, strings[23]), strings[20]));
				// The default properties directory is copied only when the target does not exist
				// yet, so existing settings are kept.
				if(!d.exists()) {
					d.mkdirs();
					// copy default properties
					FileUtil.copyDirectory(Settings.getInstance().getInstallDirectory(), d.getAbsolutePath());
				}
				Settings.setStartupOption(d.getAbsolutePath() + System.getProperty(strings[31]));
				String fName = null;
				// The properties file name depends on the platform code (1, 2 or 3).
				switch(os) {
				case 1 :
					fName = strings[4];
					break;
				case 2 :
					fName = strings[74];
					break;
				case 3 :
					fName = strings[26];
					break;
				}
				Properties props = new Properties();
				File f = new File(d, fName);
				FileInputStream in = new FileInputStream(f);
				props.load(in);
				in.close();
				// Each database location mode sets its own keys; the database path and name are
				// written only when desPath was set by the database step.
				switch(dbLocation) {
				case 0:
					props.setProperty(strings[11],strings[76]);
					if(!DateUtil.isBlank(desPath)) {
						props.setProperty(strings[56],desPath);
						props.setProperty(strings[6],dbName);
					}
					break;
				case 1:
					props.setProperty(strings[69],strings[76]);
					if(!DateUtil.isBlank(desPath)) {
						props.setProperty(strings[17],desPath);
						props.setProperty(strings[62],dbName);
						props.setProperty(strings[12],"");
					}
					props.setProperty(strings[40],strings[61]);
					props.setProperty(strings[70],strings[44]);
					props.setProperty(strings[34],strings[44]);
					break;
				case 2:
					props.setProperty(strings[33],strings[76]);
					if(!DateUtil.isBlank(desPath)) {
						props.setProperty(strings[17],desPath);
						props.setProperty(strings[62],dbName);
					}
					break;
				}
				// write to file
				f.delete();
				FileOutputStream out = new FileOutputStream(f);
				props.store(out, strings[80]);
				out.close();
				// delete files and directories from the installation
				String libPath = FileUtil.joinPath(FileUtil.joinPath(installPath, strings[23]), strings[54]);
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[53]));
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[36]));
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[57]));
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[85]));
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[83]));
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[71]));
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[13]));
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[5]));
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[37]));
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[75]));
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[18]));
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[55]));
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[8]));
				FileUtil.deleteFile(FileUtil.joinPath(libPath, strings[35]));
				FileUtil.deleteDirectory(FileUtil.joinPath(libPath, strings[19]));
				FileUtil.deleteDirectory(FileUtil.joinPath(libPath, strings[66]));
				FileUtil.deleteDirectory(FileUtil.joinPath(libPath, strings[73]));
			}
			progress.setValue(100);
			progress.setMaximum(100);
			queue.onItemAdded(progress);
			success = true;
		}
		catch(Exception e) {
			// Any failure in any step ends here; the task returns false and progress stays at the
			// last value posted.
			LogConfig.debugLogger.debug(e, e);
		}
		return Boolean.valueOf(success);
	}

	@Override
	public void onStart() {
		// getResult must hold the Boolean returned by compute; its value is stored for other
		// panels and chooses the message shown.
		boolean success = ((Boolean)getResult()).booleanValue();
		context.getStore().putValue(strings[58], Boolean.valueOf(success));
		try {
			if (success)
				context.owner.progress.setMessage(strings[46]);
			else context.owner.progress.setMessage(strings[14]);
		} catch (Exception e) {
			LogConfig.debugLogger.debug(e, e);
		}
		// Marks the panel finished even if setting the message threw.
		TaskPanel.setFinished(context, true);
		context.getStore().putValue(strings[59], strings[82]);
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	/**
	 * Fills values from count onward and returns the new count, so a second call can continue
	 * where the first ended. Each entry takes length characters, and each character is XORed with
	 * key and a value picked by its position modulo 7. The character after an entry gives the
	 * length of the next one. When the input runs out before an entry starts, the remaining slots
	 * are set to "" and the count so far is returned.
	 */
	private static int decode(String[] values, int count, String encoded, char length, int key) {
		int index = -1;
		while(true) {
			// each value is preceded by its length
			index++;
			if (index >= encoded.length()) { java.util.Arrays.fill(values, count, values.length, ""); return count; }
			char[] c = encoded.substring(index, index + length).toCharArray();
			int j = 0;
			do {
				int decrypt;
				switch (j % 7) {
				case 0:
					decrypt = 106;
					break;
				case 1:
					decrypt = 50;
					break;
				case 2:
					decrypt = 75;
					break;
				case 3:
					decrypt = 110;
					break;
				case 4:
					decrypt = 50;
					break;
				case 5:
					decrypt = 63;
					break;
				default :
					decrypt = 19;
					break;
				}
				c[j] = (char)(c[j] ^ (key ^ decrypt));
			} while(++j < c.length);
			values[count++] = new String(c).intern();
			if((index += length) >= encoded.length())
				return count;
			length = encoded.charAt(index);
		}
	}

	private final static String[] strings;

	static {
		// Two decode calls fill the 86 slots in turn; the second starts at the count returned by
		// the first.
		String[] values = new String[86];
		int count = decode(values, 0, "", (char)4, 1);
		decode(values, count, "", (char)24, 38);
		strings = values;
	}

}
