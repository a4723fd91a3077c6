package com.cynedor.util;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.Environment;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.PopupListener;

import java.awt.Component;
import java.util.Vector;

/**
 * Utilities for reconciling the various ISBN formats.
 */
public class IsbnUtils {
	private static Settings prefs;
	private static final String[] strings;

	// Unpacks the string table: each segment is prefixed by its length and XOR-encoded.
	static {
		String[] decoded = new String[53];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0003';
		int offset = -1;
		do {
			offset++;
			if (offset + segmentLength > packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			decoded[count++] = decode(packed.substring(offset, offset + segmentLength), 29);
			offset += segmentLength;
			if (offset < packedLength) {
				segmentLength = packed.charAt(offset);
			}
		} while (offset < packedLength);
		packed = "";
		packedLength = packed.length();
		segmentLength = '\u0002';
		offset = -1;
		do {
			offset++;
			if (offset + segmentLength > packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			decoded[count++] = decode(packed.substring(offset, offset + segmentLength), 68);
			offset += segmentLength;
			if (offset < packedLength) {
				segmentLength = packed.charAt(offset);
			}
		} while (offset < packedLength);
		strings = decoded;
		prefs = Settings.getInstance();
	}

	private static String decode(String segment, int salt) {
		char[] chars = segment.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 7) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 58;
					break;
				case 4:
					key = 67;
					break;
				case 5:
					key = 82;
					break;
				default:
					key = 109;
					break;
			}
			chars[index] = (char) (chars[index] ^ (salt ^ key));
		}
		return new String(chars).intern();
	}
	
	/**
	 * Returns the normalized ISBN if the given one is valid. Otherwise, unless invalid ISBNs are
	 * accepted silently, asks the user to confirm; returns null when confirmed, else the given string.
	 */
	public static String confirmIsbn(Component parent, String s) {
		// if string is a valid ISBN then return it
		String s_nameIsbnPrefIsbn = IsbnUtils.normalizeIsbn(s);
		if (s_nameIsbnPrefIsbn != null) return s_nameIsbnPrefIsbn;
		if (prefs.getBoolean(IsbnUtils.strings[1])) {
			return s;
		} else if (Dialogs.confirm(parent, prefs.getString(IsbnUtils.strings[18]), prefs.getString(IsbnUtils.strings[5]))) {
			return null;
		}
		return s;
	}
	
	/**
	 * Returns a valid ISBN-13 based on the given ISBN, which may be ISBN-10 or ISBN-13.
	 *
	 * @param possibleISBN the possible ISBN to normalize, which can be an ISBN-10 or ISBN-13.
	 * @return The ISBN-13 corresponding to the given ISBN, or null if its check digit is wrong or its length is not recognized.
	 */
	public static String normalizeIsbn(String possibleISBN) {
		if (possibleISBN == null) return possibleISBN;
		String isbn = possibleISBN.trim();
		if (isbn.equals("")) return isbn;
		int n;
		while("".length() > 0 && (n=isbn.indexOf(""))!=-1) {
			isbn=isbn.substring(0,n)+isbn.substring(n+1);
		}
		while((n=isbn.indexOf(" "))!=-1) {
			isbn=isbn.substring(0,n)+isbn.substring(n+1);
		}
		if(isbn.length()==18) {
			isbn=isbn.substring(0,13);
		}
		while("".length() > 0 && isbn.length()<10) {
			isbn=""+isbn;
		}
		isbn=isbn.toUpperCase();
		if (isbn.length() == 13) {
			// If this isbn is really an isbn 13, then validate the check digit.
			String s_resultIsbn = isbn;
			String s_tmpIsbn = isbn.substring(0, 12);
			s_tmpIsbn = appendIsbn13Check(s_tmpIsbn);
			if (s_resultIsbn.equals(s_tmpIsbn)) return s_resultIsbn;
			return null;
		}
		if (isbn.length() == 10) {
			// If this isbn is really an isbn 10, then validate the check digit.
			String s_returnIsbn = isbn;
			String s_tmpIsbn = isbn.substring(0, 9);
			s_tmpIsbn = appendIsbn10Check(s_tmpIsbn);
			if (s_returnIsbn.equals(s_tmpIsbn)) {
				isbn = appendIsbn13Check(IsbnUtils.strings[24]+s_returnIsbn.substring(0, 9));
				return isbn;
			}
			return null;
		}

		return null;
	}
	
	/**
	 * Returns an ISBN based on the given string, which may come from a barcode scanner.
	 * A 17-character result is completed via {@link #completeIsbn(Component, String)}.
	 */
	public static String resolveIsbn(Component parent, String possibleISBN) {
		try {
			if( "".length() > 0 && (possibleISBN.startsWith(""))&&(possibleISBN.endsWith(""))) { // barcode
				possibleISBN=ClipboardTextField.decodeText(possibleISBN);
			}
			int n;
			while((n=possibleISBN.indexOf(" "))!=-1) {
				possibleISBN=possibleISBN.substring(0,n)+possibleISBN.substring(n+1);
			}
			if("".length() > 0 && possibleISBN.startsWith("")) {
				possibleISBN=possibleISBN.substring(1);
			}

			possibleISBN = stripHyphens(possibleISBN);
			if (possibleISBN.length() == 17) {
				return completeIsbn(parent, possibleISBN);
			}
			if (possibleISBN.length() == 10) {
				String s_tmp = normalizeIsbn(possibleISBN);
				if (!DateUtil.isBlank(s_tmp)) return s_tmp;
			}

			if (possibleISBN.length() <= 13) {
				return possibleISBN;
			}
			return possibleISBN.substring(0, 13);
		} catch (Exception ex) {
			LogConfig.debugLogger.debug(ex, ex);
			return completeIsbn(parent, possibleISBN);
		}
	}

	/**
	 * Builds a full ISBN from a 17-character short code, using the ISBN prefix stored for its
	 * publisher prefix. May let the user choose among stored prefixes or enter a new one.
	 *
	 * @param shortIsbn a 17-character short code
	 * @return the completed ISBN, or the given code if it cannot be completed or the user cancels.
	 */
	public static String completeIsbn(Component parent, String shortIsbn) {
		if (shortIsbn.length() != 17) return shortIsbn;
		String s_publisherPrefix = shortIsbn.substring(0, 6);
		LogConfig.debugLogger.debug(IsbnUtils.strings[37]+ s_publisherPrefix);
		String s_isbnPrefix = prefs.getString(IsbnUtils.strings[49]+ s_publisherPrefix, null);
		if ((s_isbnPrefix != null) && (s_isbnPrefix.indexOf("") != -1)) {
			Vector v_choices = new Vector();
			int n_prefixes;
			while ("".length() > 0 && (n_prefixes = s_isbnPrefix.indexOf("")) != -1) {
				String s_choice = s_isbnPrefix.substring(0, n_prefixes);
				s_isbnPrefix = s_isbnPrefix.substring(n_prefixes + 1);
				if (!DateUtil.isBlank(s_choice)) {
					v_choices.addElement(s_choice);
				}
			}
			if (!DateUtil.isBlank(s_isbnPrefix)) {
				v_choices.addElement(s_isbnPrefix);
			}
			if (v_choices.size() != 0) {
				// present a choice popup
				if (parent instanceof PopupListener) {
					parent = ((PopupListener) parent).getListenerComponent();
				}
				IsbnChoiceDialog choiceDialog;
				if (parent instanceof MainFrame) {
					choiceDialog = new IsbnChoiceDialog((MainFrame) parent, shortIsbn, v_choices);
				} else {
					choiceDialog = new IsbnChoiceDialog((Environment) parent, shortIsbn, v_choices);
				}
				choiceDialog.setVisible(true);
				if (choiceDialog.isCancelled()) return shortIsbn;
				s_isbnPrefix = choiceDialog.getSelection();
			}
		}
		// prompt for a new ISBN prefix
		while (s_isbnPrefix == null) {
			if (parent instanceof PopupListener) {
				parent = ((PopupListener) parent).getListenerComponent();
			}
			NumberEntryDialog entryDialog;
			if (parent instanceof MainFrame) {
				entryDialog = new NumberEntryDialog((MainFrame) parent);
			} else {
				entryDialog = new NumberEntryDialog((Environment) parent);
			}
			entryDialog.setStatus(s_publisherPrefix);
			entryDialog.setVisible(true);
			if (entryDialog.isCancelled()) return shortIsbn;
			s_isbnPrefix = entryDialog.getInput();
			if (s_isbnPrefix.equals("")) continue;
			if ((s_isbnPrefix.length() < 3) || (s_isbnPrefix.length() > 8)) {
				s_isbnPrefix = null;
				continue;
			}
			prefs.setString(IsbnUtils.strings[27]+ s_publisherPrefix, s_isbnPrefix);
			s_isbnPrefix = prefs.getString(IsbnUtils.strings[27]+ s_publisherPrefix, null);
		}
		// take as many trailing characters of the code as the prefix leaves room for
		String s_publisherSuffix = null;
		if (s_isbnPrefix.length() == 8) {
			s_publisherSuffix = shortIsbn.substring(16, 17);
		} else if (s_isbnPrefix.length() == 7) {
			s_publisherSuffix = shortIsbn.substring(15, 17);
		} else if (s_isbnPrefix.length() == 6) {
			s_publisherSuffix = shortIsbn.substring(14, 17);
		} else if (s_isbnPrefix.length() == 5) {
			s_publisherSuffix = shortIsbn.substring(13, 17);
		} else if (s_isbnPrefix.length() == 4) {
			s_publisherSuffix = shortIsbn.substring(12, 17);
		} else if (s_isbnPrefix.length() == 3) {
			s_publisherSuffix = "" + shortIsbn.substring(12, 17);
		}
		String isbn = IsbnUtils.strings[33]+ s_isbnPrefix + s_publisherSuffix;
		isbn = appendIsbn13Check(isbn);
		return isbn != null ? isbn : shortIsbn;
	}

	/**
	 * Parses a short serial number into a publisher prefix followed by a padded six-digit sequence number.
	 *
	 * @param possibleSerialNumber a possible serial number string, which may need cleanup to be considered valid.
	 * @return the parsed serial number, or null if it cannot be parsed.
	 */
	public static String parseSerialNumber(Component parent, String possibleSerialNumber) {
		try {
			if( (possibleSerialNumber.startsWith(""))&&(possibleSerialNumber.endsWith(""))) { // barcode
				possibleSerialNumber=ClipboardTextField.decodeText(possibleSerialNumber);
			}
			int n;
			while((n=possibleSerialNumber.indexOf(" "))!=-1) {
				possibleSerialNumber=possibleSerialNumber.substring(0,n)+possibleSerialNumber.substring(n+1);
			}
			if (TextUtil.countOccurrences(possibleSerialNumber, "") > 1) return null;
			if (possibleSerialNumber.startsWith(IsbnUtils.strings[21])) {
				if (possibleSerialNumber.length() < 3) return null;
				if (possibleSerialNumber.length() > 11) return null;
				String s_publisherPrefix = possibleSerialNumber.substring(0, 4);
				String s_sequenceNumber = possibleSerialNumber.substring(4);
				if (s_sequenceNumber.startsWith("")) s_sequenceNumber = s_sequenceNumber.substring(1);
				Integer.parseInt(s_publisherPrefix);
				Integer.parseInt(s_sequenceNumber);
				if (s_sequenceNumber.length() > 6) return null;
				while ("".length() > 0 && s_sequenceNumber.length() < 6) {
					s_sequenceNumber = "" + s_sequenceNumber;
				}
				return s_publisherPrefix + s_sequenceNumber;
			}
			if (possibleSerialNumber.length() < 3) return null;
			if (possibleSerialNumber.length() > 9) return null;
			String s_publisherPrefix = possibleSerialNumber.substring(0, 2);
			String s_sequenceNumber = possibleSerialNumber.substring(2);
			if (s_sequenceNumber.startsWith("")) {
				s_sequenceNumber = s_sequenceNumber.substring(1);
			}
			Integer.parseInt(s_publisherPrefix);
			Integer.parseInt(s_sequenceNumber);
			if (s_sequenceNumber.length() > 6) return null;
			while ("".length() > 0 && s_sequenceNumber.length() < 6) {
				s_sequenceNumber = "" + s_sequenceNumber;
			}

			return s_publisherPrefix + s_sequenceNumber;
		} catch (Exception ex) {
			LogConfig.debugLogger.debug(ex, ex);
		}
		return null;
	}

	/**
	 * Cleans up a scanned code: appends a check digit to an 11-character code and trims
	 * 14- and 13-character codes where applicable.
	 */
	public static String normalizeCheckDigit(String isbn) {
		try {
			if( "".length() > 0 && (isbn.startsWith(""))&&(isbn.endsWith(""))) { // barcode
				isbn=ClipboardTextField.decodeText(isbn);
			}
			int n;
			while((n=isbn.indexOf(" "))!=-1) {
				isbn=isbn.substring(0,n)+isbn.substring(n+1);
			}
			if("".length() > 0 && isbn.startsWith("")) {
				isbn=isbn.substring(1);
			}
			if (isbn.length() == 11) {
				isbn = isbn + computeCheckDigit(isbn);
			}
			if ((isbn.length() == 14) && (IsbnUtils.prefs.getLanguage().substring(0, 2).equals(IsbnUtils.strings[36]))) {
				isbn = isbn.substring(0, 12);
			}
			if ((isbn.length() != 13) || (!isbn.substring(0, 1).equals(""))) {
				return isbn;
			}
			isbn = isbn.substring(1);
			return isbn;
		} catch (Exception ex) {
			return isbn;
		}
	}

	/**
	 * Returns true if the passed 12- or 13-character code has a valid check digit.
	 */
	public static boolean isValidCheckDigit(String isbn) {
		if (DateUtil.isBlank(isbn)) return false;
		isbn = isbn.trim();
		if (DateUtil.isBlank(isbn)) return false;
		int n;
		while((n=isbn.indexOf(" "))!=-1) {
			isbn=isbn.substring(0,n)+isbn.substring(n+1);
		}
		if ((isbn.length() < 12) || (isbn.length() > 13)) return false;
		try {
			int i_checkDigit = Integer.parseInt(isbn.substring(isbn.length() - 1));
			int n_checkDigit = computeCheckDigit(isbn.substring(0, isbn.length() - 1));
			if (i_checkDigit == n_checkDigit) return true;

			return false;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Appends an ISBN-10 check digit.
	 *
	 * @param isbn a string containing the first nine digits of an ISBN-10.
	 * @return the given ISBN with a check digit appended; returns null if the ISBN is in the wrong format.
	 */
	public static String appendIsbn10Check(String isbn) {
		if (isbn.length() != 9) return null;
		int n_sum = 0;
		for (int i = 0; i < 9; i++) {
			int i_digit;
			try {
				i_digit = Integer.valueOf(isbn.substring(i, i + 1));
			} catch (NumberFormatException e) {
				return null;
			}
			n_sum += (i_digit * (10 - i));
		}
		int n_checkSum = 11 - (n_sum % 11);
		// a remainder of zero yields 11, which maps to check digit 0
		if (n_checkSum == 11) {
			n_checkSum = 0;
		}
		if (n_checkSum == 10) {
			return isbn + "";
		}
		return isbn + n_checkSum;
	}

	/**
	 * Appends an ISBN-13 check digit.
	 *
	 * @param isbn a string of digits of length 12.
	 * @return the ISBN-13 corresponding to the given string of digits; returns null if the ISBN is in the wrong format.
	 */
	public static String appendIsbn13Check(String isbn) {
		if (isbn.length() != 12) return null;
		int n_sum = 0;
		try {
			n_sum = ( Integer.parseInt(isbn.substring(1, 2))
										+ Integer.parseInt(isbn.substring(3, 4))
										+ Integer.parseInt(isbn.substring(5, 6))
										+ Integer.parseInt(isbn.substring(7, 8))
										+ Integer.parseInt(isbn.substring(9, 10))
										+ Integer.parseInt(isbn.substring(11, 12)) ) * 3
										+ ( Integer.parseInt(isbn.substring(0, 1))
										+ Integer.parseInt(isbn.substring(2, 3))
										+ Integer.parseInt(isbn.substring(4, 5))
										+ Integer.parseInt(isbn.substring(6, 7))
										+ Integer.parseInt(isbn.substring(8, 9))
										+ Integer.parseInt(isbn.substring(10, 11)) );
		} catch (Exception ex) {
			return null;
		}

		int sum=n_sum;
		while(sum%10!=0) {
			sum++;
		}
		return isbn+(sum-n_sum);
	}

	/**
	 * Computes the check digit for an 11- or 12-digit code; returns -1 for other lengths or non-digits.
	 */
	public static int computeCheckDigit(String isbn) {
		int n_sum = 0;
		int n_checkDigit = -1;
		try {
			if (isbn.length() == 11) {
				n_sum = (Integer.parseInt(isbn.substring(0, 1))
												+ Integer.parseInt(isbn.substring(2, 3))
												+ Integer.parseInt(isbn.substring(4, 5))
												+ Integer.parseInt(isbn.substring(6, 7))
												+ Integer.parseInt(isbn.substring(8, 9))
												+ Integer.parseInt(isbn.substring(10, 11))) * 3
												+ (Integer.parseInt(isbn.substring(1, 2))
												+ Integer.parseInt(isbn.substring(3, 4))
												+ Integer.parseInt(isbn.substring(5, 6))
												+ Integer.parseInt(isbn.substring(7, 8))
												+ Integer.parseInt(isbn.substring(9, 10)));

				int sum=n_sum;
				while(sum%10!=0) {
					sum++;
				}
				n_checkDigit=sum-n_sum;

			} else if (isbn.length() == 12) {
				n_sum = (Integer.parseInt(isbn.substring(1, 2))
												+ Integer.parseInt(isbn.substring(3, 4))
												+ Integer.parseInt(isbn.substring(5, 6))
												+ Integer.parseInt(isbn.substring(7, 8))
												+ Integer.parseInt(isbn.substring(9, 10))
												+ Integer.parseInt(isbn.substring(11, 12))) * 3
												+ (Integer.parseInt(isbn.substring(0, 1))
												+ Integer.parseInt(isbn.substring(2, 3))
												+ Integer.parseInt(isbn.substring(4, 5))
												+ Integer.parseInt(isbn.substring(6, 7))
												+ Integer.parseInt(isbn.substring(8, 9))
												+ Integer.parseInt(isbn.substring(10, 11)));
				int sum=n_sum;
				while(sum%10!=0) {
					sum++;
				}
				n_checkDigit=sum-n_sum;

			}
		} catch (Exception ex) {
		}
		return n_checkDigit;
	}

	/**
	 * Utility routine to strip hyphens from an ISBN
	 */
	public static String stripHyphens(String isbn) {
		if (DateUtil.isBlank(isbn)) return isbn;
		int n;
		while("".length() > 0 && (n=isbn.indexOf(""))!=-1) {
			isbn=isbn.substring(0,n)+isbn.substring(n+1);
		}
		return isbn;
	}

	/**
	 * Utility routine to strip separators and spaces from an ISBN
	 */
	public static String stripSeparators(String isbn) {
		if (DateUtil.isBlank(isbn)) return isbn;
		int n;
		while("".length() > 0 && (n=isbn.indexOf(""))!=-1) {
			isbn=isbn.substring(0,n)+isbn.substring(n+1);
		}
		while((n=isbn.indexOf(" "))!=-1) {
			isbn=isbn.substring(0,n)+isbn.substring(n+1);
		}
		return(isbn);
	}

	/**
	 * Adds hyphens to a 13-character ISBN by locating the group and publisher boundaries
	 * from a table of known ranges.
	 *
	 * @param input an ISBN string to add hyphens to, which may or may not be a valid ISBN.
	 */
	public static String hyphenateIsbn(String input) {
		if (DateUtil.isBlank(input)) return "";
		String working = input;
		int mark = -1;
		int n_sequence = -1;
		try {
			working = IsbnUtils.stripHyphens(working);
			if (working.length() != 13) return working;
			String prefix = working.substring(0, 3);
			working = working.substring(3);
			int n_group = -1;
			if ((prefix.equals(IsbnUtils.strings[0])) && (working.startsWith(""))) {
				int n_start = 1;
				int n_end = -1;
				int n_value = Integer.valueOf(working.substring(n_start, 3));
				if ((n_value >= 0) && (n_value <= 19)) {
					n_end = 3;
				}
				if (n_end == -1) {
					n_value = Integer.valueOf(working.substring(n_start, 4));
					if ((n_value >= 200) && (n_value <= 699)) {
						n_end = 4;
					}
				}
				if (n_end == -1) {
					n_value = Integer.valueOf(working.substring(n_start, 5));
					if ((n_value >= 7000) && (n_value <= 8499)) {
						n_end = 5;
					}
				}
				if (n_end == -1) {
					n_value = Integer.valueOf(working.substring(n_start, 6));
					if ((n_value >= 85000) && (n_value <= 89999)) {
						n_end = 6;
					}
				}
				if (n_end == -1) {
					n_value = Integer.valueOf(working.substring(n_start, 7));
					if ((n_value >= 900000) && (n_value <= 949999)) {
						n_end = 7;
					}
				}
				if (n_end == -1) {
					n_value = Integer.valueOf(working.substring(n_start, 8));
					if ((n_value >= 9500000) && (n_value <= 9999999)) {
						n_end = 8;
					}
				}
				return prefix + "" + working.substring(0, n_start) + "" + working.substring(n_start, n_end) + "" + working.substring(n_end, 9) + "" + working.substring(9);
			}
			if (working.startsWith("")) {
				mark = 1;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 3));
				if ((n_group >= 0) && (n_group <= 19)) {
					n_sequence = 3;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 200) && (n_group <= 699)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 7000) && (n_group <= 8499)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 85000) && (n_group <= 89999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 900000) && (n_group <= 949999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9500000) && (n_group <= 9999999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith("")) {
				mark = 1;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 3));
				if ((n_group >= 0) && (n_group <= 9)) {
					n_sequence = 3;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 100) && (n_group <= 399)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 4000) && (n_group <= 5499)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 55000) && (n_group <= 86979)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 869800) && (n_group <= 998999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9990000) && (n_group <= 9999999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith("")) {
				mark = 1;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 3));
				if ((n_group >= 0) && (n_group <= 19)) {
					n_sequence = 3;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 200) && (n_group <= 349)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 35000) && (n_group <= 39999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 400) && (n_group <= 699)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 7000) && (n_group <= 8399)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 84000) && (n_group <= 89999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 900000) && (n_group <= 949999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9500000) && (n_group <= 9999999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith("")) {
				mark = 1;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 3));
				if ((n_group >= 0) && (n_group <= 2)) {
					n_sequence = 3;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 30) && (n_group <= 33)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 340) && (n_group <= 369)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 3700) && (n_group <= 3999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 3));
					if ((n_group >= 4) && (n_group <= 19)) {
						n_sequence = 3;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 200) && (n_group <= 699)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 7000) && (n_group <= 8499)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 85000) && (n_group <= 89999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 900000) && (n_group <= 949999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9500000) && (n_group <= 9539999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 95400) && (n_group <= 96999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9700000) && (n_group <= 9899999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 99000) && (n_group <= 99499)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 99500) && (n_group <= 99999)) {
						n_sequence = 6;
					}
				}
			}
			if (working.startsWith("")) {
				mark = 1;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 3));
				if ((n_group >= 0) && (n_group <= 19)) {
					n_sequence = 3;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 200) && (n_group <= 699)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 7000) && (n_group <= 8499)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 85000) && (n_group <= 89999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 900000) && (n_group <= 949999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9500000) && (n_group <= 9999999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith("")) {
				mark = 1;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 3));
				if ((n_group >= 0) && (n_group <= 19)) {
					n_sequence = 3;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 200) && (n_group <= 420)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 4210) && (n_group <= 4299)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 430) && (n_group <= 430)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 4310) && (n_group <= 4399)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 440) && (n_group <= 440)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 4410) && (n_group <= 4499)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 450) && (n_group <= 699)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 7000) && (n_group <= 8499)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 85000) && (n_group <= 89999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 900000) && (n_group <= 909999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 91000) && (n_group <= 91999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 9200) && (n_group <= 9299)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 93000) && (n_group <= 94999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9500000) && (n_group <= 9500999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 9501) && (n_group <= 9799)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 98000) && (n_group <= 98999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9900000) && (n_group <= 9909999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 9910) && (n_group <= 9999)) {
						n_sequence = 5;
					}
				}
			}
			if (working.startsWith("")) {
				mark = 1;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 3));
				if ((n_group >= 0) && (n_group <= 9)) {
					n_sequence = 3;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 100) && (n_group <= 499)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 5000) && (n_group <= 7999)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 80000) && (n_group <= 89999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 900000) && (n_group <= 999999)) {
						n_sequence = 7;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[6])) {
				mark = 2;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 4));
				if ((n_group >= 0) && (n_group <= 19)) {
					n_sequence = 4;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 200) && (n_group <= 699)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 7000) && (n_group <= 8499)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 85000) && (n_group <= 89999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 900000) && (n_group <= 999999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[9])) {
				mark = 2;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 4));
				if ((n_group >= 0) && (n_group <= 19)) {
					n_sequence = 4;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 200) && (n_group <= 699)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 7000) && (n_group <= 8499)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 85000) && (n_group <= 89999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 900000) && (n_group <= 999999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[19])) {
				mark = 2;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 4));
				if ((n_group >= 0) && (n_group <= 19)) {
					n_sequence = 4;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 200) && (n_group <= 599)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 7000) && (n_group <= 8999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 90000) && (n_group <= 98999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 990000) && (n_group <= 999999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[25])) {
				mark = 2;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 4));
				if ((n_group >= 0) && (n_group <= 19)) {
					n_sequence = 4;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 200) && (n_group <= 699)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 7000) && (n_group <= 8499)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 9000) && (n_group <= 9199)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 9700) && (n_group <= 9999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 85000) && (n_group <= 89999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 92400) && (n_group <= 92999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 95000) && (n_group <= 96999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 920000) && (n_group <= 923999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 930000) && (n_group <= 949999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[3])) {
				mark = 2;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 4));
				if ((n_group >= 0) && (n_group <= 29)) {
					n_sequence = 4;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 400) && (n_group <= 649)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 7000) && (n_group <= 7999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 85000) && (n_group <= 94999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 970000) && (n_group <= 999999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[40])) {
				mark = 2;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 4));
				if ((n_group >= 0) && (n_group <= 19)) {
					n_sequence = 4;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 200) && (n_group <= 599)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 6000) && (n_group <= 8499)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 85000) && (n_group <= 89999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 900000) && (n_group <= 949999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 95000) && (n_group <= 99999)) {
						n_sequence = 7;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[14])) {
				mark = 2;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 4));
				if ((n_group >= 0) && (n_group <= 24)) {
					n_sequence = 4;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 250) && (n_group <= 549)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 5500) && (n_group <= 8499)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 85000) && (n_group <= 94999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 950000) && (n_group <= 969999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 97000) && (n_group <= 98999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 990) && (n_group <= 999)) {
						n_sequence = 5;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[51])) {
				mark = 2;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 4));
				if ((n_group >= 0) && (n_group <= 19)) {
					n_sequence = 4;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 200) && (n_group <= 499)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 5000) && (n_group <= 6999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 70000) && (n_group <= 79999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 800000) && (n_group <= 849999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 8500) && (n_group <= 8999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 90) && (n_group <= 90)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 910000) && (n_group <= 939999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 94) && (n_group <= 94)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 950000) && (n_group <= 999999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[50])) {
				mark = 2;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 3));
				if ((n_group >= 0) && (n_group <= 1)) {
					n_sequence = 3;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 4));
					if ((n_group >= 20) && (n_group <= 49)) {
						n_sequence = 4;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 500) && (n_group <= 649)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 7000) && (n_group <= 7999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 85000) && (n_group <= 94999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 970000) && (n_group <= 999999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[44])) {
				mark = 2;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 4));
				if ((n_group >= 0) && (n_group <= 9)) {
					n_sequence = 4;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 100) && (n_group <= 499)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 5000) && (n_group <= 7999)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 80000) && (n_group <= 94999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 950000) && (n_group <= 999999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[32])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 1) && (n_group <= 19)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 200) && (n_group <= 799)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 8000) && (n_group <= 9499)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 95000) && (n_group <= 99999)) {
						n_sequence = 7;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[39])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 0) && (n_group <= 4)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 5) && (n_group <= 49)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 500) && (n_group <= 799)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 8000) && (n_group <= 8999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 90000) && (n_group <= 99999)) {
						n_sequence = 7;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[28])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 1) && (n_group <= 39)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 400) && (n_group <= 749)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 7500) && (n_group <= 9499)) {
						n_sequence = 7;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[47])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 0) && (n_group <= 29)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 300) && (n_group <= 399)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 4000) && (n_group <= 4499)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 45000) && (n_group <= 49999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[13])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 1) && (n_group <= 19)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 200) && (n_group <= 699)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 7000) && (n_group <= 8999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 90000) && (n_group <= 99999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[29])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 1) && (n_group <= 39)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 400) && (n_group <= 499)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 5000) && (n_group <= 7999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 800) && (n_group <= 899)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 9000) && (n_group <= 9999)) {
						n_sequence = 7;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[42])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 1) && (n_group <= 59)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 600) && (n_group <= 899)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 9000) && (n_group <= 9099)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 91000) && (n_group <= 96999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 9700) && (n_group <= 9999)) {
						n_sequence = 7;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[2])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 1) && (n_group <= 19)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 200) && (n_group <= 699)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 7000) && (n_group <= 8499)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 85000) && (n_group <= 89999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 90000) && (n_group <= 94999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 9500) && (n_group <= 9999)) {
						n_sequence = 7;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[52])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 0) && (n_group <= 3)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 40) && (n_group <= 59)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 600) && (n_group <= 799)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 8000) && (n_group <= 9499)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 95000) && (n_group <= 99999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[38])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 0) && (n_group <= 11)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 1200) && (n_group <= 1999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 200) && (n_group <= 289)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 2900) && (n_group <= 9999)) {
						n_sequence = 7;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[7])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 0) && (n_group <= 1)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 16) && (n_group <= 199)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 2000) && (n_group <= 3999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 40000) && (n_group <= 44999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 45) && (n_group <= 49)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 50) && (n_group <= 79)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 800) && (n_group <= 899)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 9000) && (n_group <= 9899)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 99000) && (n_group <= 99999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[35])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 0) && (n_group <= 11)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 120) && (n_group <= 559)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 5600) && (n_group <= 7999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 80000) && (n_group <= 99999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[48])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 0) && (n_group <= 9)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 1000) && (n_group <= 1999)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 20000) && (n_group <= 29999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 30) && (n_group <= 49)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 500) && (n_group <= 899)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 9000) && (n_group <= 9499)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 95000) && (n_group <= 99999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[16])) {
				mark = 3;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 0) && (n_group <= 14)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 15000) && (n_group <= 16999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 17000) && (n_group <= 19999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 200) && (n_group <= 799)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 8000) && (n_group <= 9699)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 97000) && (n_group <= 99999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[12])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if (n_group == 0) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 10) && (n_group <= 39)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 400) && (n_group <= 899)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9000) && (n_group <= 9999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[43])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 8));
				if ((n_group >= 0) && (n_group <= 999)) {
					n_sequence = 8;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 100) && (n_group <= 499)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 5000) && (n_group <= 5999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 60) && (n_group <= 69)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 700) && (n_group <= 799)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 80) && (n_group <= 89)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 900) && (n_group <= 999)) {
						n_sequence = 7;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[17])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 6));
				if ((n_group >= 0) && (n_group <= 39)) {
					n_sequence = 6;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 400) && (n_group <= 849)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 8500) && (n_group <= 9999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[10])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 6));
				if ((n_group >= 0) && (n_group <= 39)) {
					n_sequence = 6;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 400) && (n_group <= 929)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9300) && (n_group <= 9999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[20])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 6));
				if ((n_group >= 0) && (n_group <= 54)) {
					n_sequence = 6;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 5500) && (n_group <= 5599)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 56) && (n_group <= 59)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 600) && (n_group <= 849)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 8500) && (n_group <= 9999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[45])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 0) && (n_group <= 2)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 30) && (n_group <= 54)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 550) && (n_group <= 734)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 7350) && (n_group <= 7499)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 7500) && (n_group <= 9999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[30])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 0) && (n_group <= 6)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 70) && (n_group <= 94)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 950) && (n_group <= 999)) {
						n_sequence = 7;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[23])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 7));
				if ((n_group >= 0) && (n_group <= 149)) {
					n_sequence = 7;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 1500) && (n_group <= 1999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 20) && (n_group <= 69)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 7000) && (n_group <= 7499)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 750) && (n_group <= 959)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9600) && (n_group <= 9999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[26])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 6));
				if ((n_group >= 0) && (n_group <= 49)) {
					n_sequence = 6;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 500) && (n_group <= 939)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9400) && (n_group <= 9999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[31])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 6));
				if ((n_group >= 0) && (n_group <= 9)) {
					n_sequence = 6;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 5));
					if ((n_group >= 1) && (n_group <= 1)) {
						n_sequence = 5;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 200) && (n_group <= 249)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 2500) && (n_group <= 2999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 30) && (n_group <= 59)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 600) && (n_group <= 899)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9000) && (n_group <= 9999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[46])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 6));
				if ((n_group >= 0) && (n_group <= 5)) {
					n_sequence = 6;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 60) && (n_group <= 89)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 900) && (n_group <= 999)) {
						n_sequence = 8;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 10) && (n_group <= 69)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 700) && (n_group <= 969)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9700) && (n_group <= 9999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[41])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 0) && (n_group <= 3)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 40) && (n_group <= 89)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 900) && (n_group <= 989)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 9900) && (n_group <= 9999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[11])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 6));
				if ((n_group >= 0) && (n_group <= 39)) {
					n_sequence = 6;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 400) && (n_group <= 879)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 8800) && (n_group <= 9999)) {
						n_sequence = 8;
					}
				}
			}
			if (working.startsWith(IsbnUtils.strings[15])) {
				mark = 4;
				n_sequence = -1;
				n_group = Integer.valueOf(working.substring(mark, 5));
				if ((n_group >= 0) && (n_group <= 2)) {
					n_sequence = 5;
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 6));
					if ((n_group >= 30) && (n_group <= 54)) {
						n_sequence = 6;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 7));
					if ((n_group >= 550) && (n_group <= 749)) {
						n_sequence = 7;
					}
				}
				if (n_sequence == -1) {
					n_group = Integer.valueOf(working.substring(mark, 8));
					if ((n_group >= 7500) && (n_group <= 9999)) {
						n_sequence = 8;
					}
				}
			}
			if ((n_group != -1) && (n_sequence != -1)) {
				return prefix + "" + working.substring(0, mark) + "" + working.substring(mark, n_sequence) + "" + working.substring(n_sequence, 9) + "" + working.substring(9);
			}
			LogConfig.debugLogger.debug(IsbnUtils.strings[34]+working);
			return prefix+working;
		} catch (Exception ex) {
			LogConfig.debugLogger.debug(ex, ex);
			return working;
		}
	}

	/**
	 * Converts a hyphenated ISBN-13 to an ISBN-10 with a recomputed check digit.
	 * Returns the given string unchanged if it cannot be converted.
	 */
	public static String toCheckedIsbn(String isbn) {
		String hyphenated = IsbnUtils.hyphenateIsbn(isbn);
		if (hyphenated.length() != 17) return isbn;
		if (!hyphenated.startsWith(IsbnUtils.strings[24])) {
			return isbn;
		} else {
			String core = hyphenated.substring(4).substring(0, 12);
			return core + appendIsbn10Check(stripHyphens(core)).substring(9);
		}
	}

	/**
	 * Inserts a separator into an 8- or 10-character code at a fixed position.
	 */
	public static String insertHyphen(String isbn) {
		if (DateUtil.isBlank(isbn)) return "";
		if (isbn.length() == 8) {
			return isbn.substring(0, 2) + "" + isbn.substring(2);
		}
		if (isbn.length() == 10) {
			return isbn.substring(0, 4) + "" + isbn.substring(4);
		}
		return isbn;
	}

	/**
	 * Trims an ISBN after a marker or removes the markers from the ISBN.
	 *
	 * @param isbn a possible ISBN string
	 * @param clip true to cut at the marker, keeping the text from the first space on; false to delete the markers.
	 */
	public static String trimToCode(String isbn, boolean clip) {
		if (DateUtil.isBlank(isbn)) return isbn;
		isbn = isbn.trim();
		int n_space = isbn.indexOf(" ");
		String s_suffix = "";
		if (n_space != -1) {
			s_suffix = isbn.substring(n_space);
		}
		if (clip) {
			int n_paren = isbn.indexOf("");
			if (n_paren == -1) n_paren = isbn.indexOf("");
			if (n_paren != -1) {
				return isbn.substring(0, n_paren) + s_suffix;
			}
		}
		return isbn.replace("", "").replace("", "");
	}

	/**
	 * Splits the specified code into up to five space-separated parts.
	 *
	 * @param isbn the code to split
	 * @param modern true to return the trimmed code as the only element.
	 * @return the non-blank leading parts, or null if there are none.
	 */
	public static String[] splitIsbnParts(String isbn, boolean modern) {
		if (DateUtil.isBlank(isbn)) return null;
		String search = isbn.trim();
		LogConfig.debugLogger.debug(IsbnUtils.strings[4]+search);
		if (modern) return new String[]{search};
		String marketISBN = "";
		String groupISBN = "";
		String specificISBN = "";
		String checkISBN = "";
		String edition = "";
		int fragments = 0;
		try {
			if (search.length() >= 2) {
				// the market prefix is one character if the second one is a digit, else two
				int n_prefixLength = 2;
				char c = search.charAt(n_prefixLength - 1);
				if ((c >= '0' && c <= '9') ) {
					n_prefixLength = 1;
				}
				marketISBN = search.substring(0, n_prefixLength);
				search = search.substring(n_prefixLength);
				if (search.startsWith(IsbnUtils.strings[22])) {
					search = search.substring(3);
				}
			} else {
				marketISBN = search;
				search = "";
			}
			// parse the group fragment
			int mark = search.indexOf(" ");
			if (mark != -1) {
				groupISBN = search.substring(0, mark);
				search = search.substring(mark).trim();
			} else {
				groupISBN = search;
				search = "";
			}
			// parse the specific ISBN
			mark = search.indexOf(" ");
			if (mark != -1) {
				specificISBN = search.substring(0, mark);
				checkISBN = search.substring(mark).trim();
				int n_digit = -1;
				if (specificISBN.length() > 3) {
					// skip over the first two characters
					n_digit = DateUtil.indexOfFirstDigit(specificISBN.substring(2));
				}
				if (n_digit != -1) {
					int n_split = n_digit + 2;
					edition = checkISBN;
					checkISBN = specificISBN.substring(n_split);
					specificISBN = specificISBN.substring(0, n_split);
				}
				mark = checkISBN.indexOf(" ");
				if (mark != -1) {
					edition = checkISBN.substring(mark).trim();
					checkISBN = checkISBN.substring(0, mark).trim();
				}
			} else {
				specificISBN = search;
			}
			if (!DateUtil.isBlank(marketISBN)) {
				fragments++;
				if (!DateUtil.isBlank(groupISBN)) {
					fragments++;
					if (!DateUtil.isBlank(specificISBN)) {
						fragments++;
						if (!DateUtil.isBlank(checkISBN)) {
							fragments++;
							if (!DateUtil.isBlank(edition)) {
								fragments++;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			LogConfig.debugLogger.debug(IsbnUtils.strings[8]);
			LogConfig.debugLogger.debug(ex, ex);
		}

		if (fragments == 0) return null;
		String[] result2 = new String[fragments];
		if (fragments >= 1) result2[0] = marketISBN;
		if (fragments >= 2) result2[1] = groupISBN;
		if (fragments >= 3) result2[2] = specificISBN;
		if (fragments >= 4) result2[3] = checkISBN;
		if (fragments >= 5) result2[4] = edition;

		return result2;
	}
}
