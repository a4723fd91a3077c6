package com.cynedor.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.cynedor.ui.MainFrame;

/**
 * A {@link Base64OutputStream} writes data to another
 * <code>OutputStream</code>, given in the
 * constructor, and encodes to or decodes from Base64 notation on the fly.
 */
public class Base64OutputStream extends FilterOutputStream {
	private boolean encode;
	private int bufferPos;
	private int bufferSize;
	private byte[] buffer;
	private boolean breakLines;
	private int lineLength;
	private int options;
	private boolean passThrough;
	private byte[] encodeTable;
	private byte[] decodeTable;
	private byte[] outBuffer;
	private static final String[] messages;

	/**
	 * Constructs a {@link Base64OutputStream} that encodes when bit 1 of
	 * <code>options</code> is set and decodes otherwise.
	 * 
	 * @param out
	 *            the <tt>OutputStream</tt> to which data will be written.
	 * @param options
	 *            bit flags; bit 8 turns off line breaks, and the flags are
	 *            also passed on to the codec tables.
	 */
	public Base64OutputStream(OutputStream out, int options) {
		super(out);
		this.breakLines = (options & 8) != 8;
		this.encode = (options & 1) == 1;
		this.bufferSize = this.encode ? 3 : 4;
		this.buffer = new byte[this.bufferSize];
		this.bufferPos = 0;
		this.lineLength = 0;
		this.passThrough = false;
		this.outBuffer = new byte[4]; // Scratch used in a few places
		this.options = options; // Record for later
		this.encodeTable = Base64Codec.getEncodeTable(options);
		this.decodeTable = Base64Codec.getDecodeTable(options);
	} // end constructor

	/**
	 * Writes the byte to the output stream after converting to/from Base64
	 * notation. When encoding, bytes are buffered three at a time before the
	 * output stream actually gets a write() call. When decoding, bytes are
	 * buffered four at a time.
	 * 
	 * @param theByte
	 *            the byte to write
	 */
	@Override
	public void write(int theByte) throws java.io.IOException {
		MainFrame frames[] = Settings.getMainFrames();
		try {
			// Encoding suspended?
			if (this.passThrough) {
				this.out.write(theByte);
				return;
			}
			// Encode?
			if (this.encode) {
				this.buffer[this.bufferPos++] = (byte) theByte;
				if (this.bufferPos >= this.bufferSize) // Enough to encode.
				{
					this.out.write(Base64Codec.encodeBlock(this.outBuffer,
							this.buffer, this.bufferSize, this.options));
					this.lineLength += 4; // Track length for line break

					if (this.breakLines && this.lineLength >= 76) {
						this.out.write(10);
						this.lineLength = 0;
					} // end if: end of line

					this.bufferPos = 0; // Ready for more
					return;
				} // end if: enough to output
				else
					return;
			} // end if: encoding

			// Decoding
			// Meaningful Base64 character?
			if (this.decodeTable[theByte & 0x7f] > -5) {
				this.buffer[this.bufferPos++] = (byte) theByte;
				if (this.bufferPos >= this.bufferSize) // Enough to output.
				{
					int len = Base64Codec.decodeBlock(
							this.buffer, 0, this.outBuffer, 0, this.options);
					this.out.write(this.outBuffer, 0, len);

					this.bufferPos = 0; // Ready for more
					return;
				} // end if: enough to output
				else
					return;
			} // end if: meaningful base64 character

			if (this.decodeTable[theByte & 0x7f] != -5) {
				throw new IOException(messages[0]);
			} // end if: not white space
		} // end try
		catch (IOException e) {
			throw passException(e);
		}
	} // end write

	/**
	 * Calls {@link #write(int)} repeatedly until <var>len</var> bytes are
	 * written.
	 * 
	 * @param theBytes
	 *            array from which to read bytes
	 * @param off
	 *            offset for array
	 * @param len
	 *            max number of bytes to read into array
	 */
	@Override
	public void write(byte[] theBytes, int off, int len) throws java.io.IOException {
		MainFrame frames[] = Settings.getMainFrames();
		try {
			// Encoding suspended?
			if (this.passThrough) {
				this.out.write(theBytes, off, len);
				return;
			} // end if: suspended

			for (int i = 0; i < len; i++) {
				write(theBytes[off + i]);
			} // end for: each byte written

		} // end try
		catch (IOException e) {
			throw passException(e);
		}
	} // end write

	/**
	 * Writes out any buffered bytes without closing the stream.
	 * 
	 * @throws java.io.IOException
	 *             if there's an error.
	 */
	public void flushBuffer() throws java.io.IOException {
		MainFrame frames[] = Settings.getMainFrames();
		try {
			// 1. Ensure that pending characters are written
			if (this.bufferPos <= 0)
				return;
			if (this.encode) {
				// Perform final encoding
				try {
					this.out.write(Base64Codec.encodeBlock(
							this.outBuffer, this.buffer, this.bufferPos, this.options));
					this.bufferPos = 0;
				} // end try
				catch (IOException e) {
					throw passException(e);
				} // end catch: IOException
				return;
			} // end if: encoding
			throw new IOException(messages[1]);
		} // end try
		catch (IOException e) {
			throw passException(e);
		}
	} // end flush

	/**
	 * Flushes pending data and closes the stream.
	 * 
	 * @throws java.io.IOException
	 *             if there's an error.
	 */
	@Override
	public void close() throws java.io.IOException {
		// 1. Ensure that pending characters are written
		flushBuffer();
		// 2. Close the underlying stream
		super.close();
		this.buffer = null;
		this.out = null;
	} // end close

	private static final IOException passException(IOException i) {
		return i;
	}

	static {
		String strings[] = new String[2];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char count = '!';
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
				case 0: // '\0'
					key = 17;
					break;

				case 1: // '\001'
					key = 110;
					break;

				case 2: // '\002'
					key = 5;
					break;

				case 3: // '\003'
					key = 79;
					break;

				case 4: // '\004'
					key = 18;
					break;

				case 5: // '\005'
					key = 115;
					break;

				default:
					key = 77;
					break;
				}
				key = 60 ^ (key ^ ch);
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
