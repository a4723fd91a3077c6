package com.cynedor.ui2;

import java.io.File;
import java.util.Arrays;

import com.cynedor.util.Settings;

/**
 * The catalog of the lookup scripts of a program: the Python scripts of its script folder, one
 * of which is selected for a lookup.
 */
public class ChapterTransferable {

	private final File home;
	private final File[] scripts;
	private int selected = -1;

	/**
	 * @param folder the folder of the scripts
	 */
	public ChapterTransferable(String folder) {
		home = new File(folder);
		File[] files = home.listFiles((dir, name) -> name.endsWith(".py"));
		scripts = files == null ? new File[0] : files;
		Arrays.sort(scripts);
	}

	/**
	 * The index of the script for the text: the script with the text as its name (without its
	 * extension), else the first script of the folder; -1 when the folder holds none.
	 */
	public int find(String name) {
		if (name == null)
			return -1;
		for (int i = 0; i < scripts.length; i++)
			if (scriptName(i).equalsIgnoreCase(name.trim()))
				return i;
		return scripts.length > 0 ? 0 : -1;
	}

	/** Selects the script. */
	public void select(int index) {
		if (index >= 0 && index < scripts.length)
			selected = index;
	}

	/** The folder of the scripts. */
	public String getScriptHome() {
		return home.getAbsolutePath();
	}

	/** The selected script, or null. */
	public String getScriptFile() {
		return selected == -1 ? null : scripts[selected].getAbsolutePath();
	}

	/** The options of the selected script, kept in the settings under its name. */
	public String getOptions() {
		return selected == -1 ? "" : Settings.getInstance().getString(scriptName(selected), "");
	}

	/** The user agent that the lookups send, or null for the one of the connection. */
	public String getUserAgent() {
		return System.getProperty("http.agent");
	}

	/** Whether the lookups send the generic user agent of the connection. */
	public boolean useGenericUserAgent() {
		return getUserAgent() == null;
	}

	private String scriptName(int index) {
		String name = scripts[index].getName();
		return name.substring(0, name.length() - 3);
	}
}
