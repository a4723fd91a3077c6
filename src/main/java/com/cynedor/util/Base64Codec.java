package com.cynedor.util;

/**
 * Base64 (RFC 4648, standard alphabet) by blocks of 3 bytes and 4 characters, for
 * Base64OutputStream and the scanner codes of the text fields.
 */
public class Base64Codec {

   private static final byte[] ENCODE =
         "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
   /** Decoding values: 0..63 for the alphabet, -1 for '=', -5 for white space, -9 otherwise. */
   private static final byte[] DECODE = new byte[128];

   static {
      java.util.Arrays.fill(DECODE, (byte) -9);
      for (int i = 0; i < ENCODE.length; i++)
         DECODE[ENCODE[i]] = (byte) i;
      DECODE['='] = -1;
      DECODE[' '] = -5;
      DECODE['\t'] = -5;
      DECODE['\n'] = -5;
      DECODE['\r'] = -5;
      DECODE['\f'] = -5;
   }

   private Base64Codec() {
   }

   public static byte[] getEncodeTable(int options) {
      return ENCODE;
   }

   public static byte[] getDecodeTable(int options) {
      return DECODE;
   }

   /**
    * Encodes 1 to 3 bytes of src into 4 characters in dest (padded with '=').
    *
    * @return dest
    */
   public static byte[] encodeBlock(byte[] dest, byte[] src, int numBytes, int options) {
      int bits = (numBytes > 0 ? (src[0] & 0xff) << 16 : 0)
            | (numBytes > 1 ? (src[1] & 0xff) << 8 : 0)
            | (numBytes > 2 ? (src[2] & 0xff) : 0);
      dest[0] = ENCODE[(bits >>> 18) & 0x3f];
      dest[1] = ENCODE[(bits >>> 12) & 0x3f];
      dest[2] = numBytes > 1 ? ENCODE[(bits >>> 6) & 0x3f] : (byte) '=';
      dest[3] = numBytes > 2 ? ENCODE[bits & 0x3f] : (byte) '=';
      return dest;
   }

   /**
    * Decodes 4 characters of src into dest.
    *
    * @return the number of bytes written (1 to 3)
    */
   public static int decodeBlock(byte[] src, int srcOffset, byte[] dest, int destOffset, int options) {
      int c0 = DECODE[src[srcOffset] & 0x7f];
      int c1 = DECODE[src[srcOffset + 1] & 0x7f];
      if (src[srcOffset + 2] == '=') {
         dest[destOffset] = (byte) ((c0 << 2) | (c1 >>> 4));
         return 1;
      }
      int c2 = DECODE[src[srcOffset + 2] & 0x7f];
      if (src[srcOffset + 3] == '=') {
         int bits = (c0 << 18) | (c1 << 12) | (c2 << 6);
         dest[destOffset] = (byte) (bits >>> 16);
         dest[destOffset + 1] = (byte) (bits >>> 8);
         return 2;
      }
      int c3 = DECODE[src[srcOffset + 3] & 0x7f];
      int bits = (c0 << 18) | (c1 << 12) | (c2 << 6) | c3;
      dest[destOffset] = (byte) (bits >>> 16);
      dest[destOffset + 1] = (byte) (bits >>> 8);
      dest[destOffset + 2] = (byte) bits;
      return 3;
   }

   /**
    * Decodes a Base64 text; white space is skipped.
    */
   public static byte[] decode(String text) {
      byte[] chars = text.getBytes();
      byte[] quad = new byte[4];
      byte[] out = new byte[chars.length * 3 / 4 + 3];
      int length = 0;
      int n = 0;
      for (int i = 0; i < chars.length; i++) {
         byte value = DECODE[chars[i] & 0x7f];
         if (value == -5)
            continue;
         if (value == -9)
            throw new IllegalArgumentException(text);
         quad[n++] = chars[i];
         if (n == 4) {
            length += decodeBlock(quad, 0, out, length, 0);
            n = 0;
            if (chars[i] == '=')
               break;
         }
      }
      byte[] result = new byte[length];
      System.arraycopy(out, 0, result, 0, length);
      return result;
   }
}
