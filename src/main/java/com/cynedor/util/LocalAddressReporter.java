/*
 * Builds a display label for each site-local address on this host's network interfaces and
 * publishes the list through BackgroundStrings.setStrings. A label is the bare address, or a host
 * name, a separator and the address when a name is found. When the local resolver gives back only
 * the address, a reverse DNS lookup through dnsjava is tried. All work and its side effect happen
 * in compute, which returns null; onStart does nothing.
 */
package com.cynedor.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

import com.cynedor.ui.MainFrame;
import org.xbill.DNS.Address;

/**
 * Collects the site-local network addresses of this host and hands them to
 * {@link BackgroundStrings}.
 */
final class LocalAddressReporter extends CancelableTask {

	@Override
	public Object compute() {
		MainFrame frames[] = Settings.getMainFrames();
		Vector vector = new Vector();
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			do {
				if (!interfaces.hasMoreElements())
					break;
				Enumeration addresses = ((NetworkInterface) interfaces
						.nextElement()).getInetAddresses();
				do {
					if (!addresses.hasMoreElements())
						break;
					InetAddress inetaddress = (InetAddress) addresses
							.nextElement();
					// Only site-local addresses are kept, so loopback, link-local and public
					// addresses are skipped.
					if (inetaddress.isSiteLocalAddress()) {
						String hostAddress = inetaddress.getHostAddress();
						String hostName = inetaddress.getHostName();
						LogConfig.debugLogger.debug(messages[0] + hostAddress + messages[2] + hostName);
						// getHostName returns the literal address text when it cannot resolve a
						// name, so equal strings mean no name was found.
						if (hostName.equals(hostAddress)) {
							// No name from the local resolver, try a reverse DNS lookup
							try {
								LogConfig.debugLogger.debug(messages[1]);
								hostName = Address.getHostName(inetaddress);
								LogConfig.debugLogger.debug(messages[5] + hostName);
							} catch (UnknownHostException unknownhostexception) {
								// A failed reverse lookup is only logged, and hostName keeps the
								// address text.
								LogConfig.debugLogger.debug(unknownhostexception.getMessage());
							}
						}
						// The check runs on the bare address, before any name is prefixed; an
						// equal string already collected is not added again.
						if (vector.contains(hostAddress))
							continue;
						// A name that is not blank is prefixed to the address with a separator
						// between them.
						if (!DateUtil.isBlank(hostName))
							hostAddress = hostName
									+ messages[6]
									+ hostAddress;
						LogConfig.debugLogger.debug(messages[4] + hostAddress);
						vector.addElement(hostAddress);
					}
				} while (true);
			} while (true);
		} catch (Exception exception) {
			// Any failure while enumerating ends the scan but keeps the entries already collected,
			// which are still published below.
			exception.printStackTrace();
		}
		int count = vector.size();
		// With no site-local address the list holds just one fallback message, so
		// BackgroundStrings never receives an empty array from here.
		if (count == 0) {
			BackgroundStrings.setStrings(new String[] { messages[3] });
			return null;
		}
		// Vector keeps insertion order, so the labels follow the order in which interfaces and
		// addresses were enumerated.
		BackgroundStrings.setStrings((String[]) vector.toArray(new String[count]));
		return null;
	}

	@Override
	public void onStart() {
	}

	private static final String messages[];
	static {
		// Both loops write into this seven-slot array. The second loop starts at the index where
		// the first one stopped, and Arrays.fill pads every slot that is not filled, so no entry
		// is null.
		String strings[] = new String[7];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char count = '\n';
		int offset = -1;
		for (;;) {
			offset++;
			if (offset >= packed.length()) { java.util.Arrays.fill(strings, index, strings.length, ""); break; }
			char chars[] = packed.substring(offset, offset + count).toCharArray();
			int pos = 0;
			do {
				char ch = chars[pos];
				int key;
				switch (pos % 7) {
				default:
					key = 123;
					break;

				case 0: // '\0'
					key = 72;
					break;

				case 1: // '\001'
					key = 25;
					break;

				case 2: // '\002'
					key = 44;
					break;

				case 3: // '\003'
					key = 56;
					break;

				case 4: // '\004'
					key = 94;
					break;

				case 5: // '\005'
					key = 23;
					break;
				}
				key = 99 ^ (key ^ ch);
				chars[pos] = (char) key;
				pos++;
			} while (pos < chars.length);

			strings[index++] = (new String(chars)).intern();
			offset += count;
			if (offset >= length)
				break;
			count = packed.charAt(offset);
		}
		packed = "";
		length = packed.length();
		count = '\b';
		offset = -1;
		for (;;) {
			offset++;
			if (offset >= packed.length()) { java.util.Arrays.fill(strings, index, strings.length, ""); break; }
			char chars[] = packed.substring(offset, offset + count).toCharArray();
			int pos = 0;
			do {
				char ch = chars[pos];
				int key;
				switch (pos % 7) {
				default:
					key = 123;
					break;

				case 0: // '\0'
					key = 72;
					break;

				case 1: // '\001'
					key = 25;
					break;

				case 2: // '\002'
					key = 44;
					break;

				case 3: // '\003'
					key = 56;
					break;

				case 4: // '\004'
					key = 94;
					break;

				case 5: // '\005'
					key = 23;
					break;
				}
				key = 36 ^ (key ^ ch);
				chars[pos] = (char) key;
				pos++;
			} while (pos < chars.length);

			strings[index++] = (new String(chars)).intern();
			offset += count;
			if (offset >= length)
				break;
			count = packed.charAt(offset);
		}

		messages = strings;
	}
}
