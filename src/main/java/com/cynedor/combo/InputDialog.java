package com.cynedor.combo;

import com.cynedor.ui.MainFrame;
import com.cynedor.ui2.Database;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Prompts for a text, and the sign-in checks of the loan client against the collection server
 * (the host and port that {@link Database#setServer} names).
 */
public class InputDialog {

	private InputDialog() {
	}

	/** Asks for a text; null if the dialog was cancelled. */
	public static String prompt(MainFrame owner, String title, String message, String hint) {
		com.cynedor.ui2.InputDialog dialog = new com.cynedor.ui2.InputDialog(owner, title, hint);
		dialog.setVisible(true);
		return dialog.getInput();
	}

	/** Asks for a text; blank input counts as none unless allowBlank is set. */
	public static String promptText(MainFrame owner, String title, String message, String hint, boolean allowBlank) {
		String text = prompt(owner, title, message, hint);
		return !allowBlank && DateUtil.isBlank(text) ? null : text;
	}

	/**
	 * Signs in to the server's database as the user; "" if the user may use it, else the server's
	 * reason (the failure is logged, not thrown).
	 */
	public static String checkAccess(Object owner, String user, String password, String databaseName) {
		String url = "jdbc:hsqldb:hsql://" + getServerName() + "/" + (databaseName == null ? "" : databaseName);
		try {
			Class.forName("org.hsqldb.jdbcDriver");
			Connection connection = DriverManager.getConnection(url, user == null ? "" : user, password == null ? "" : password);
			connection.close();
			return "";
		} catch (ClassNotFoundException | SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			String reason = DateUtil.messageOf(e);
			return DateUtil.isBlank(reason) ? e.getClass().getName() : reason;
		}
	}

	/** Signs in to the server as the user; see {@link #checkAccess}. With log set the result is logged. */
	public static String connect(Object owner, String user, String password, String databaseName, boolean log) {
		String result = checkAccess(owner, user, password, databaseName);
		if (log) {
			LogConfig.debugLogger.debug(getServerName() + " " + result);
		}
		return result;
	}

	/** host:port of the collection server. */
	public static String getServerName() {
		return Database.getServerHost() + ":" + Database.getServerPort();
	}
}
