/*
 * Stand-in for the image encoder of the IDAutomation linear barcode package, which no public registry serves;
 * it hands the encoding on to ZXing (see the class comment).
 */
package com.idautomation.linear.encoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.idautomation.linear.BarCode;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the image encoder of the IDAutomation linear barcode package (commercial, served by no public
 * registry): constructing it writes the barcode as an image file. The bars come from ZXing (com.google.zxing:core);
 * the image has one pixel per module at 72 pixels per inch, bars 1 cm high, the margins of the BarCode and the
 * encoded data printed below the bars. A format that ImageIO cannot write (such as a blank one) is written as PNG.
 */
public class barCodeEncoder {

   private static final double PIXELS_PER_CM = 72 / 2.54;

   private static final double BAR_HEIGHT_CM = 1.0;

   private static final Font TEXT_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);

   public barCodeEncoder(BarCode barCode, String format, String fileName) {
      BarcodeFormat symbology = barCode.getSymbologyID() == 0 ? BarcodeFormat.CODE_39 : BarcodeFormat.CODE_128;
      Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
      hints.put(EncodeHintType.MARGIN, 0);
      BitMatrix bars;
      try {
         bars = new MultiFormatWriter().encode(barCode.getDataToEncode(), symbology, 0, 0, hints);
      } catch (WriterException e) {
         throw new IllegalArgumentException(e);
      }
      int left = (int) Math.round(barCode.getLeftMarginCM() * PIXELS_PER_CM);
      int top = (int) Math.round(barCode.getTopMarginCM() * PIXELS_PER_CM);
      int barHeight = (int) Math.round(BAR_HEIGHT_CM * PIXELS_PER_CM);
      int textGap = (int) Math.round(barCode.getTextMarginCM() * PIXELS_PER_CM);

      BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
      FontMetrics metrics = probe.createGraphics().getFontMetrics(TEXT_FONT);
      String text = barCode.getDataToEncode();
      int width = Math.max(2 * left + bars.getWidth(), metrics.stringWidth(text));
      int height = top + barHeight + textGap + metrics.getHeight();

      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, width, height);
      g.setColor(Color.black);
      int barsX = (width - bars.getWidth()) / 2;
      for (int x = 0; x < bars.getWidth(); x++) {
         if (bars.get(x, 0)) {
            g.fillRect(barsX + x, top, 1, barHeight);
         }
      }
      g.setFont(TEXT_FONT);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      g.drawString(text, (width - metrics.stringWidth(text)) / 2, top + barHeight + textGap + metrics.getAscent());
      g.dispose();

      try {
         File file = new File(fileName);
         if (format == null || !ImageIO.write(image, format, file)) {
            ImageIO.write(image, "png", file);
         }
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }
}
