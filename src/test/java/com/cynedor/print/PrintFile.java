package com.cynedor.print;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * Printing to a file, for the tests and tries. This class is a javax.print lookup (named in
 * META-INF/services/javax.print.PrintServiceLookup of the test classes) whose one printer is the PostScript stream
 * print service of javax.print (StreamPrintServiceFactory) writing to the file that {@link #printTo} names (or the
 * system property {@value #PROPERTY}); with no file named it offers no printer. A PrinterJob of the program finds it
 * as its printer and lists it in the print dialogs. The static readers take the file apart again: its pages, the
 * clip (imageable area) and orientation of a page, the text shown, and the barcodes on a page (ghostscript
 * rasterizes the page, ZXing decodes it).
 */
public class PrintFile extends PrintServiceLookup {

   /** System property naming the file that the printer writes to. */
   public static final String PROPERTY = "cynedor.printfile";

   private static final String POSTSCRIPT = "application/postscript";

   private static String serviceFile;

   private static StreamPrintService service;

   /** Makes the printer write to the file from now on (a new file each time); the file. */
   public static File printTo(File file) {
      System.setProperty(PROPERTY, file.getPath());
      return file;
   }

   private static synchronized StreamPrintService service() {
      String name = System.getProperty(PROPERTY);
      if (name == null || name.isEmpty())
         return null;
      if (!name.equals(serviceFile) || service.isDisposed()) {
         StreamPrintServiceFactory[] factories = StreamPrintServiceFactory
               .lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, POSTSCRIPT);
         try {
            service = factories[0].getPrintService(new FileOutputStream(name));
         } catch (IOException e) {
            throw new UncheckedIOException(e);
         }
         serviceFile = name;
      }
      return service;
   }

   @Override
   public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
      PrintService s = service();
      if (s == null || (flavor != null && !s.isDocFlavorSupported(flavor)))
         return new PrintService[0];
      return new PrintService[] { s };
   }

   @Override
   public PrintService[] getPrintServices() {
      return getPrintServices(null, null);
   }

   @Override
   public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
      return new MultiDocPrintService[0];
   }

   @Override
   public PrintService getDefaultPrintService() {
      return service();
   }

   // ------------------------------------------------------------------ reading the file

   /** Waits until a print job has ended its document in the file; the PostScript. */
   public static String awaitDocument(File file, long millis) throws Exception {
      long end = System.currentTimeMillis() + millis;
      while (true) {
         String ps = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1) : "";
         if (ps.contains("%%EOF"))
            return ps;
         if (System.currentTimeMillis() > end)
            throw new AssertionError("no document printed to " + file);
         Thread.sleep(100);
      }
   }

   /** The number of pages of the document. */
   public static int pages(String ps) {
      return count(ps, "%%Page: ");
   }

   /** The number of showpage operators (pages put out). */
   public static int showpages(String ps) {
      return count(ps, "\nshowpage");
   }

   private static int count(String text, String what) {
      int n = 0;
      for (int i = text.indexOf(what); i != -1; i = text.indexOf(what, i + 1))
         n++;
      return n;
   }

   /** The PostScript of a page (1-based). */
   public static String page(String ps, int page) {
      int start = ps.indexOf("%%Page: " + page + " ");
      if (start == -1)
         throw new AssertionError("no page " + page);
      int end = ps.indexOf("%%Page: ", start + 1);
      return ps.substring(start, end == -1 ? ps.length() : end);
   }

   /** Whether the page is turned (landscape): the page's first matrix rotates the user space. */
   public static boolean isLandscape(String page) {
      Matcher m = Pattern.compile("\\[(\\S+) (\\S+) (\\S+) (\\S+) (\\S+) (\\S+)\\] concat").matcher(page);
      if (!m.find())
         throw new AssertionError("no page matrix");
      return Double.parseDouble(m.group(1)) == 0 && Double.parseDouble(m.group(4)) == 0;
   }

   /** The clip of the page (the imageable area, in points of the page as the job sees it, to 1/100): its first path. */
   public static Rectangle2D clip(String page) {
      Matcher m = Pattern.compile("N\\n(\\S+) (\\S+) M\\n(\\S+) (\\S+) L\\n(\\S+) (\\S+) L\\n(\\S+) (\\S+) L\\n").matcher(page);
      if (!m.find())
         throw new AssertionError("no clip path");
      double x1 = Double.parseDouble(m.group(1)), y1 = Double.parseDouble(m.group(2));
      double x2 = Double.parseDouble(m.group(5)), y2 = Double.parseDouble(m.group(6));
      return new Rectangle2D.Double(round(Math.min(x1, x2)), round(Math.min(y1, y2)), round(Math.abs(x2 - x1)),
            round(Math.abs(y2 - y1)));
   }

   private static double round(double points) {
      return Math.round(points * 100) / 100.0;
   }

   /** The texts shown on the page (or in the document), in order. */
   public static List<String> texts(String ps) {
      List<String> texts = new ArrayList<>();
      Matcher m = Pattern.compile("<([0-9a-fA-F]*)> \\S+ \\S+ \\S+ S\\b").matcher(ps);
      while (m.find()) {
         String hex = m.group(1);
         byte[] bytes = new byte[hex.length() / 2];
         for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
         texts.add(new String(bytes, StandardCharsets.ISO_8859_1));
      }
      return texts;
   }

   /** The number of images drawn on the page (or in the document). */
   public static int images(String ps) {
      return count(ps, " image") + count(ps, " colorimage");
   }

   /** The barcodes on a page (1-based) of the document: ghostscript rasterizes it, ZXing reads the codes. */
   public static Set<String> barcodes(File file, int page) throws Exception {
      File png = File.createTempFile("page", ".png");
      try {
         Process gs = new ProcessBuilder("gs", "-q", "-dSAFER", "-dBATCH", "-dNOPAUSE", "-sDEVICE=png16m", "-r300",
               "-dFirstPage=" + page, "-dLastPage=" + page, "-sOutputFile=" + png.getPath(), file.getPath())
               .redirectErrorStream(true).start();
         String out = new String(gs.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
         if (!gs.waitFor(60, TimeUnit.SECONDS) || gs.exitValue() != 0)
            throw new AssertionError("ghostscript failed: " + out);
         BufferedImage image = ImageIO.read(png);
         int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
         BinaryBitmap bitmap = new BinaryBitmap(
               new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
         Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
         hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
         hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
         Set<String> codes = new HashSet<>();
         try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints))
               codes.add(result.getText());
         } catch (NotFoundException e) {
            // no barcode on the page
         }
         return codes;
      } finally {
         png.delete();
      }
   }
}
