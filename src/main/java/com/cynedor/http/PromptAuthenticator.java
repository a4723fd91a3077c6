package com.cynedor.http;

import com.cynedor.util.Settings;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.CredentialsDialog;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**Supplies HTTP proxy credentials and/or HTTP username/password when requested */
@SuppressWarnings({"serial", "nls"})
class PromptAuthenticator extends Authenticator {
	final HTTPConnection connection;
	private static final String[] strings;
	/** initialize authenticator
	 * @param connection
	 */
	PromptAuthenticator(HTTPConnection connection) {
		this.connection = connection;
	}

	/**Provide the PasswordAuthentication on demand for HTTP
	 */
	@Override 
	protected PasswordAuthentication getPasswordAuthentication() {
		Object [] args = new Object[]{
				getRequestingPrompt(), getRequestingSite()};
		boolean testMode=HTTPConnection.isTestMode();
		CredentialsDialog credentialsDialog = new CredentialsDialog(null, Settings.getInstance().format(strings[1], args));	
		credentialsDialog.setVisible(true);
		if (credentialsDialog.isConfirmed()) {
			PasswordAuthentication authentication= new PasswordAuthentication(credentialsDialog.getUserName(), credentialsDialog.getPassword());
			if (!MainFrame.isIdle()) 
				HTTPConnection.setTestMode(!testMode);
			return authentication;
		} else {
			throw new RuntimeException(Settings.getInstance().format(strings[0], args));
		}
	}

	/** Decodes a blob of length-prefixed strings into out, starting at index n; returns the next free index. */
	private static int decode(String blob, int firstLength, int key, String[] out, int n) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			if (pos + length > blob.length()) { java.util.Arrays.fill(out, n, out.length, ""); return n; }
			char[] chars = blob.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
					case 0: mask = 110; break;
					case 1: mask = 21; break;
					case 2: mask = 52; break;
					case 3: mask = 74; break;
					case 4: mask = 111; break;
					case 5: mask = 35; break;
					default: mask = 89; break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			out[n++] = new String(chars).intern();
			pos += length;
			if (pos >= blob.length()) {
				return n;
			}
			// each following string is prefixed by its length
			length = blob.charAt(pos);
			pos++;
		}
	}
	static
	{
		String[]decoded=new String[2];
		decode("", 17, 77, decoded, 0);
		strings=decoded;
	}
}
