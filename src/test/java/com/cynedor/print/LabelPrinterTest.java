package com.cynedor.print;

import static org.junit.Assert.assertEquals;

import com.cynedor.ui2.Contributor;
import com.cynedor.ui2.ReaderView;
import com.cynedor.util.Settings;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Borrower labels: the label job prints each person's code as a barcode (through the barcode stand-in).
 */
public class LabelPrinterTest {

   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   private String savedHome;

   @Before
   public void pointAtTempFolder() throws Exception {
      savedHome = System.getProperty(Settings.HOME_PROPERTY);
      System.setProperty(Settings.HOME_PROPERTY, temp.newFolder("home").getPath());
      Settings.setStartupOption(null);
      new Settings(1, "", "", null);
   }

   @After
   public void restore() {
      if (savedHome == null)
         System.clearProperty(Settings.HOME_PROPERTY);
      else
         System.setProperty(Settings.HOME_PROPERTY, savedHome);
   }

   @Test
   public void eachLabelCarriesThePersonsCodeAsABarcode() throws Exception {
      ReaderView people = listOf(person(1, "P-00017"), person(2, "P-00342"));
      PagePrinterJob job = new PagePrinterJob();

      new LabelPrinter(job, people).run();

      assertEquals(1, job.pages.size());
      assertEquals(new HashSet<>(Arrays.asList("P-00017", "P-00342")), barcodesOn(job.pages.get(0)));
   }

   private static Contributor person(long id, String code) {
      Contributor person = new Contributor();
      person.setId(id);
      person.setMiddleName(code);
      return person;
   }

   // a list view that shows the given rows, all of them selected
   private static ReaderView listOf(Contributor... rows) {
      return (ReaderView) Proxy.newProxyInstance(ReaderView.class.getClassLoader(), new Class<?>[] { ReaderView.class },
            (proxy, method, args) -> {
               switch (method.getName()) {
               case "getIndex":
               case "getCount":
                  return rows.length;
               case "getSelectedRows":
                  int[] all = new int[rows.length];
                  for (int i = 0; i < all.length; i++)
                     all[i] = i;
                  return all;
               case "getItemAt":
                  return rows[(Integer) args[0]];
               default:
                  throw new UnsupportedOperationException(method.getName());
               }
            });
   }

   private static Set<String> barcodesOn(BufferedImage page) throws Exception {
      int[] pixels = page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
      BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(page.getWidth(), page.getHeight(), pixels)));
      Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
      hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.CODE_128));
      hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
      Set<String> codes = new HashSet<>();
      for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints)) {
         codes.add(result.getText());
      }
      return codes;
   }

   /** A printer that draws each page into an image of the page's size at 72 dots per inch. */
   static class PagePrinterJob extends PrinterJob {

      final List<BufferedImage> pages = new ArrayList<>();

      private Printable printable;

      private PageFormat format = new PageFormat();

      private String jobName = "";

      private boolean cancelled;

      @Override
      public void setPrintable(Printable painter) {
         printable = painter;
      }

      @Override
      public void setPrintable(Printable painter, PageFormat format) {
         printable = painter;
         this.format = format;
      }

      @Override
      public void setPageable(Pageable document) {
         throw new UnsupportedOperationException();
      }

      @Override
      public boolean printDialog() {
         return true;
      }

      @Override
      public PageFormat pageDialog(PageFormat page) {
         return page;
      }

      @Override
      public PageFormat defaultPage(PageFormat page) {
         return (PageFormat) page.clone();
      }

      @Override
      public PageFormat validatePage(PageFormat page) {
         return page;
      }

      @Override
      public void print() throws PrinterException {
         for (int index = 0; !cancelled; index++) {
            BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setColor(Color.black);
            int result = printable.print(g, format, index);
            g.dispose();
            if (result == Printable.NO_SUCH_PAGE)
               return;
            pages.add(image);
         }
      }

      @Override
      public void setCopies(int copies) {
      }

      @Override
      public int getCopies() {
         return 1;
      }

      @Override
      public String getUserName() {
         return System.getProperty("user.name");
      }

      @Override
      public void setJobName(String jobName) {
         this.jobName = jobName;
      }

      @Override
      public String getJobName() {
         return jobName;
      }

      @Override
      public void cancel() {
         cancelled = true;
      }

      @Override
      public boolean isCancelled() {
         return cancelled;
      }
   }
}
