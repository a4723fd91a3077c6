/*
 * Resizes images to fit a target Dimension while keeping their aspect ratio, converts between
 * image bytes and BufferedImage through ImageIO, and enforces a byte limit on the encoded result.
 * fitImage and fitImageBytes share one scaling scheme; the second decodes its input with
 * decodeImage and returns encodeImage output. limitImageSize and limitImageBytes check the size,
 * call the matching fit method when the limit is exceeded or a resize is forced, and return null
 * when the result still does not fit. A -1 width or height in the passed Dimension means keep the
 * source value, and it is written back into that Dimension.
 */
package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

public class ImageUtils {
   /**
    * Holds log prefixes and the ImageIO format names used by encodeImage and measureEncodedSize,
    * read by fixed index; slots the static block does not fill hold empty strings.
    */
   private static final String[] messages;
   static {
      String[] decoded = new String[11];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int partLength = '\u0014';
      int position = -1;
      int seed = 88;
      boolean lastBlock = false;
      // Unpacks the length-prefixed obfuscated constants from two encoded blocks.
      while(true) {
         position++;
         if (position >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         char[] chars = packed.substring(position, position + partLength).toCharArray();
         int index = 0;
         do {
            int key;
            switch(index % 7)
            {
               case 0:
                  key = 101;
                  break;
               case 1:
                  key = 81;
                  break;
               case 2:
                  key = 11;
                  break;
               case 3:
                  key = 90;
                  break;
               case 4:
                  key = 78;
                  break;
               case 5:
                  key = 104;
                  break;
               default:
                  key = 108;
                  break;
            }
            chars[index] = (char)(chars[index] ^ (seed ^ key));
            index++;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         position += partLength;
         if(position < packedLength) {
            partLength = packed.charAt(position);
            continue;
         }

         if(lastBlock)
            break;

         packed = "";
         packedLength = "".length();
         partLength = '\u0014';
         position = -1;
         seed = 17;
         lastBlock = true;
      }

      messages = decoded;
   }
   public static BufferedImage fitImage(BufferedImage image, Dimension size) {
      String state = Environment.getTag();
      ImageIcon icon = new ImageIcon(image);
      int iconHeight = icon.getIconHeight();
      int iconWidth = icon.getIconWidth();
      // A -1 dimension adopts the source size, and the caller sees the change because the
      // Dimension is modified in place.
      if(size.width == -1)
         size.width = iconWidth;

      if(size.height == -1)
         size.height = iconHeight;

      // 16 is Image.SCALE_AREA_AVERAGING.
      int hints = 16;
      int excessWidth = iconWidth - size.width;
      int excessHeight = iconHeight - size.height;
      // The shrink step runs when either side is larger than the target. The side with the larger
      // source-to-target ratio sets the fit. For 400x200 into 100x100 the ratios are 4 and 2, so
      // width is scaled to 100, and getScaledInstance keeps the aspect through -1, giving 100x50.
      if(excessWidth > 0 || excessHeight > 0) {
         LogConfig.debugLogger.debug(messages[0] + icon.getIconWidth() + "" + icon.getIconHeight());
         if((double)iconWidth / size.width > (double)iconHeight / size.height) {
            Image scaled = image.getScaledInstance(size.width, -1, hints);
            image = toBufferedImage(scaled);
            // When Environment.getTag returns null, the result is scaled again to the target
            // height, and the method goes on to the second step instead of returning here.
            if(state == null) {
               Image rescaled = image.getScaledInstance(-1, size.height, hints);
               image = toBufferedImage(rescaled);
            }
         } else {
            Image scaled = image.getScaledInstance(-1, size.height, hints);
            image = toBufferedImage(scaled);
         }

         icon = new ImageIcon(image);
         LogConfig.debugLogger.debug(messages[10] + icon.getIconWidth() + "" + icon.getIconHeight());
         if(state != null) {
            return image;
         }
      }

      // Uses the excess values from the source size, so this runs whenever the source differed
      // from the target. The side with the smaller target-to-source ratio is matched. For 50x50
      // into 100x200 the ratios are 2 and 4, so width is scaled to 100, giving 100x100.
      if(excessWidth != 0 || excessHeight != 0) {
         LogConfig.debugLogger.debug(messages[0] + icon.getIconWidth() + "" + icon.getIconHeight());
         if((double)size.width / iconWidth > (double)size.height / iconHeight) {
            Image scaled = image.getScaledInstance(-1, size.height, hints);
            image = toBufferedImage(scaled);
            if(state == null) {
               Image rescaled = image.getScaledInstance(size.width, -1, hints);
               image = toBufferedImage(rescaled);
            }
         } else {
            Image scaled = image.getScaledInstance(size.width, -1, hints);
            image = toBufferedImage(scaled);
         }

         ImageIcon resultIcon = new ImageIcon(image);
         LogConfig.debugLogger.debug(messages[10] + resultIcon.getIconWidth() + "" + resultIcon.getIconHeight());
      }

      return image;
   }
   /**
    * Applies the fitImage scheme to encoded bytes. Returns null when the bytes cannot be decoded,
    * and otherwise the encodeImage result, which is null if encoding fails.
    */
   public static byte[] fitImageBytes(byte[] data, Dimension size) {
      String currentState = Environment.getTag();
      BufferedImage image = decodeImage(data);
      String state = currentState;
      if(image == null)
         return null;

      ImageIcon icon = new ImageIcon(image);
      int iconHeight = icon.getIconHeight();
      int iconWidth = icon.getIconWidth();
      if(size.width == -1)
         size.width = iconWidth;

      if(size.height == -1)
         size.height = iconHeight;

      int hints = 16;
      int excessWidth = iconWidth - size.width;
      int excessHeight = iconHeight - size.height;
      if(excessWidth > 0 || excessHeight > 0) {
         LogConfig.debugLogger.debug(messages[9] + icon.getIconWidth() + "" + icon.getIconHeight());
         if((double)iconWidth / size.width > (double)iconHeight / size.height) {
            Image scaled = image.getScaledInstance(size.width, -1, hints);
            image = toBufferedImage(scaled);
            if(state == null) {
               Image rescaled = image.getScaledInstance(-1, size.height, hints);
               image = toBufferedImage(rescaled);
            }
         } else {
            Image scaled = image.getScaledInstance(-1, size.height, hints);
            image = toBufferedImage(scaled);
         }

         icon = new ImageIcon(image);
         LogConfig.debugLogger.debug(messages[2] + icon.getIconWidth() + "" + icon.getIconHeight());
         // When Environment.getTag is non-null, the shrunk image is encoded and returned without
         // the second step.
         if(state != null)
            return encodeImage(image);
      }

      if(excessWidth != 0 || excessHeight != 0) {
         LogConfig.debugLogger.debug(messages[0] + icon.getIconWidth() + "" + icon.getIconHeight());
         if((double)size.width / iconWidth > (double)size.height / iconHeight) {
            Image scaled = image.getScaledInstance(-1, size.height, hints);
            image = toBufferedImage(scaled);
            if(state == null) {
               Image rescaled = image.getScaledInstance(size.width, -1, hints);
               image = toBufferedImage(rescaled);
            }
         } else {
            Image scaled = image.getScaledInstance(size.width, -1, hints);
            image = toBufferedImage(scaled);
         }

         ImageIcon resultIcon = new ImageIcon(image);
         LogConfig.debugLogger.debug(messages[10] + resultIcon.getIconWidth() + "" + resultIcon.getIconHeight());
      }

      return encodeImage(image);
   }
   /**
    * Returns the image, possibly refitted to size, when its measured encoded size is within
    * maxBytes, and null otherwise. Example: with maxBytes 50000, a measured 80000 forces a refit;
    * if the refitted image measures 30000, it is returned. The refit is skipped when the
    * dimensions already equal the target.
    */
   public static BufferedImage limitImageSize(BufferedImage image, Dimension size, int maxBytes, boolean forceResize) {
      if(measureEncodedSize(image) > maxBytes)
         forceResize = true;

      if(forceResize) {
         ImageIcon icon = new ImageIcon(image);
         int iconHeight = icon.getIconHeight();
         int iconWidth = icon.getIconWidth();
         if(iconWidth != size.width || iconHeight != size.height)
            image = fitImage(image, size);
      }

      // measureEncodedSize returns -1 on a write failure, which passes any non-negative limit.
      int encodedSize = measureEncodedSize(image);
      if(encodedSize <= maxBytes)
         return image;

      LogConfig.debugLogger.debug(messages[5] + encodedSize + "" + maxBytes + "");
      return null;
   }
   /**
    * Byte version of limitImageSize: the array length itself is the size checked, null input gives
    * null, and data that cannot be decoded gives null when a resize is needed.
    */
   public static byte[] limitImageBytes(byte[] data, Dimension size, int maxBytes, boolean forceResize) {
      if(data == null)
         return null;

      if(data.length > maxBytes)
         forceResize = true;

      if(forceResize) {
         // Decodes only to read the current dimensions; fitImageBytes decodes the original bytes
         // again.
         ByteArrayInputStream stream = new ByteArrayInputStream(data);
         BufferedImage image = null;
         try {
            try {
               image = ImageIO.read(stream);
            } catch(IIOException e) {
               e.printStackTrace();
            }

            stream.close();
         } catch(IOException e) {
            e.printStackTrace();
         }
         if(image == null)
            return null;

         ImageIcon icon = new ImageIcon(image);
         int iconHeight = icon.getIconHeight();
         int iconWidth = icon.getIconWidth();
         if(iconWidth != size.width || iconHeight != size.height)
            data = fitImageBytes(data, size);
      }

      // fitImageBytes returns null when decoding or encoding fails.
      if(data == null) {
         LogConfig.debugLogger.debug(messages[6]);
         return null;
      }

      if(data.length <= maxBytes)
         return data;

      // The over-limit message goes to both the debug and main loggers, each at debug level.
      Logger debugLog = LogConfig.debugLogger;
      StringBuilder debugText = new StringBuilder();
      debugText = debugText.append(messages[1]);
      debugText = debugText.append(data.length);
      debugText = debugText.append("");
      debugText = debugText.append(maxBytes);
      debugText = debugText.append("");
      String debugMessage = debugText.toString();
      debugLog.debug(debugMessage);
      Logger mainLog = LogConfig.mainLogger;
      StringBuilder mainText = new StringBuilder();
      mainText = mainText.append(messages[1]);
      mainText = mainText.append(data.length);
      mainText = mainText.append("");
      mainText = mainText.append(maxBytes);
      mainText = mainText.append("");
      String mainMessage = mainText.toString();
      mainLog.debug(mainMessage);
      return null;
   }
   /**
    * Returns a BufferedImage unchanged. Any other Image is drawn onto a new TYPE_INT_RGB (type 1)
    * image of its reported size, so an alpha channel is not kept.
    */
   public static BufferedImage toBufferedImage(Image image) {
      if(image instanceof BufferedImage)
         return (BufferedImage)image;

      BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), 1);
      Graphics graphics = bufferedImage.getGraphics();
      graphics.drawImage(image, 0, 0, null);
      graphics.dispose();
      return bufferedImage;
   }
   /**
    * Returns null when ImageIO finds no reader for the data or reading fails; exceptions caught
    * here are printed, not thrown.
    */
   public static BufferedImage decodeImage(byte[] data) {
      ByteArrayInputStream stream = new ByteArrayInputStream(data);
      BufferedImage image = null;
      try {
         try {
            image = ImageIO.read(stream);
         } catch(IIOException e) {
            e.printStackTrace();
         }

         stream.close();
      } catch(Exception e) {
         e.printStackTrace();
      }

      return image;
   }
   public static byte[] encodeImage(BufferedImage image) {
      // Disables the ImageIO disk cache so encoding stays in memory.
      ImageIO.setUseCache(false);
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      try {
         ImageIO.write(image, messages[7], stream);
         stream.close();
         byte[] bytes = stream.toByteArray();
         // ImageIO.write writes nothing when no writer exists for the format name, so an empty
         // result, as DateUtil.isEmpty reports it, is retried with the second format name.
         if(DateUtil.isEmpty(bytes)) {
            ByteArrayOutputStream fallbackStream = new ByteArrayOutputStream();
            ImageIO.write(image, messages[8], fallbackStream);
            fallbackStream.close();
            bytes = fallbackStream.toByteArray();
         }

         return bytes;
      } catch(IOException e) {
         e.printStackTrace();
         return null;
      }
   }
   /**
    * Measures size by encoding into memory with the same fallback as encodeImage, using its own
    * format-name slots; returns -1 on an I/O failure.
    */
   public static int measureEncodedSize(BufferedImage image) {
      ImageIO.setUseCache(false);
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      try {
         ImageIO.write(image, messages[3], stream);
         stream.close();
         byte[] bytes = stream.toByteArray();
         if(DateUtil.isEmpty(bytes)) {
            ByteArrayOutputStream fallbackStream = new ByteArrayOutputStream();
            ImageIO.write(image, messages[4], fallbackStream);
            fallbackStream.close();
            bytes = fallbackStream.toByteArray();
         }

         return bytes.length;
      } catch(IOException e) {
         e.printStackTrace();
         return -1;
      }
   }
}
