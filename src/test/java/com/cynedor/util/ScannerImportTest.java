package com.cynedor.util;

import static com.cynedor.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.junit.Assume.assumeTrue;

import com.cynedor.chapter.BookWindow;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui2.ProgressDialog;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The scanner dialog (util.MainWindow) as the list page of the ISBN-list wizard (a FileImportDialog) opens it, the
 * wizard opened from the book window's import item, on a serial port that a socat pseudo-terminal pair stands in for; RXTX is pointed at the pty with its port
 * property. The mode labels are blank, so the dialog stays in its first mode: its download then runs at the
 * line settings of the non-9600 branch (2400 baud, 8 data bits, odd parity, 1 stop bit, 14-byte header), and its
 * OK hands the text area (not the records) to the import. Skips when socat is missing or RXTX can't read a pty.
 */
public class ScannerImportTest {

   private static final String PORTS = "gnu.io.rxtx.SerialPorts";
   private static final String[] CODES = { "9780306406157", "9783161484100", "012345678905" };

   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   private Process socat;
   private ProgressDialog wizard;
   /** The sizes of the lists of closed option panes and of the log when the test began. */
   private int panes, logMark;

   @Before
   public void wizardOfTheBookWindow() throws Exception {
      BookWindow.start();
      leave(ProgressDialog.class, MainWindow.class);
      waitFor(MainFrame::isIdle, 20000);
      clickLater("importItem");
      wizard = await(ProgressDialog.class, 20000);
      assertNotNull(wizard);
      panes = closedPanes.size();
      logMark = mark();
   }

   @After
   public void close() throws Exception {
      for (Window w : Window.getWindows())
         if (w instanceof MainWindow)
            w.dispose();
      edt(wizard::dispose);
      settle();
      if (socat != null) {
         socat.destroy();
         socat.waitFor(5, TimeUnit.SECONDS);
      }
      System.clearProperty(PORTS);
   }

   /** The message types of the option panes that the code showed since the test began (closed by the test). */
   private List<Integer> shown() {
      List<Integer> types = new ArrayList<Integer>();
      synchronized (closedPanes) {
         for (JOptionPane pane : closedPanes.subList(panes, closedPanes.size()))
            types.add(pane.getMessageType());
      }
      return types;
   }

   /** Whether a message logged since the test began is the text. */
   private boolean logged(String text) {
      synchronized (log) {
         for (LoggingEvent event : log.subList(logMark, log.size()))
            if (text.equals(event.getRenderedMessage()))
               return true;
      }
      return false;
   }

   @Test
   public void codesWrittenToThePortReachTheRecordsFileAndTheImport() throws Exception {
      String[] pty = ptyPair();
      assumeReadable(pty);
      MainWindow scanner = openScanner(pty[0]);
      assertEquals(0, scanner.modeBox.getSelectedIndex());
      String[] line = new String[1];
      int[] parity = new int[1];
      Thread device = new Thread(() -> {
         try (FileOutputStream out = new FileOutputStream(pty[1])) {
            poll(() -> scanner.progressValue == 30, 10000);
            EventQueue.invokeAndWait(() -> { }); // its progress shown: the dialog now waits 2 s, drains, waits 2 s, looks
            Thread.sleep(3000);
            out.write(0x06);
            poll(() -> scanner.progressValue == 40, 15000);
            line[0] = stty(pty[0]);
            parity[0] = scanner.serialPort.getParity(); // a Linux pty drops the parity bits of its termios
            out.write(dump(CODES));
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      });
      device.start();
      read(scanner);
      device.join();

      assertTrue(line[0], line[0].matches("(?s)speed 2400 baud;.* cs8 .*-cstopb .*"));
      assertEquals(SerialPort.PARITY_ODD, parity[0]);
      assertEquals(CODES.length, scanner.countRecords());
      assertEquals(String.join("\n", CODES) + "\n", new String(Files.readAllBytes(new File(scanner.getTempPath()).toPath())));
      assertTrue(shown().isEmpty());

      // OK: in the first mode the dialog saves its (blank) text area as the list and the import reads that
      EventQueue.invokeLater(() -> scanner.getRootPane().getDefaultButton().doClick());
      poll(() -> logged(scanner.getTempPath()) && wizard.isCancelAllowed(), 10000); // the import read it
      assertTrue(scanner.isConfirmed());
      assertEquals(0, new File(scanner.getTempPath()).length());
      assertEquals(0, ((DefaultListModel) field(wizard, "listModel")).getSize());
   }

   @Test
   public void missingAndBusyPortsAreReported() throws Exception {
      // missing: the port property names no device, so the dialog lists no port
      System.setProperty(PORTS, new File(temp.getRoot(), "none").getPath());
      MainWindow scanner = openScanner(null);
      assertEquals(0, scanner.portBox.getItemCount());
      read(scanner);
      assertEquals(Collections.singletonList(JOptionPane.ERROR_MESSAGE), shown());
      assertEquals(0, scanner.countRecords());
      EventQueue.invokeAndWait(scanner::dispose);

      // busy: another owner holds the port
      String[] pty = ptyPair();
      panes = closedPanes.size();
      scanner = openScanner(pty[0]);
      SerialPort held = (SerialPort) CommPortIdentifier.getPortIdentifier(pty[0]).open("scanner-test", 2000);
      try {
         read(scanner);
      } finally {
         held.close();
      }
      assertEquals(Collections.singletonList(JOptionPane.ERROR_MESSAGE), shown());
      assertTrue(logged("scanner-test"));
      assertEquals(0, scanner.countRecords());
   }

   /** Clicks the port panel's read button (hidden in the first mode) and waits until the dialog's task has reported. */
   private static void read(MainWindow scanner) throws Exception {
      EventQueue.invokeLater(scanner.okButton::doClick);
      poll(() -> find(scanner.progress, JProgressBar.class).getValue() == 100, 40000);
   }

   /** Opens the scanner dialog with the list page's button (FileImportDialog.chooseFile); checks the port list. */
   private MainWindow openScanner(String port) throws Exception {
      if (port != null)
         System.setProperty(PORTS, port);
      clickLater(field(field(wizard, "listPage"), "addButton"));
      MainWindow scanner = await(MainWindow.class, 10000);
      assertNotNull(scanner);
      if (port != null) {
         List<Object> listed = new ArrayList<>();
         for (int i = 0; i < scanner.portBox.getItemCount(); i++)
            listed.add(scanner.portBox.getItemAt(i));
         assumeTrue("RXTX lists no port here (native library absent?)", !listed.isEmpty());
         assertEquals(Collections.singletonList(port), listed);
      }
      return scanner;
   }

   /** A socat pty pair: [0] the scanner's port (real path), [1] the device's end at 2400 8O1. */
   private String[] ptyPair() throws Exception {
      File port = new File(temp.getRoot(), "scanner");
      File device = new File(temp.getRoot(), "device");
      try {
         socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port,
               "pty,raw,echo=0,b2400,cs8,parenb=1,parodd=1,cstopb=0,link=" + device).redirectErrorStream(true).start();
      } catch (java.io.IOException e) {
         assumeNoException("socat is not installed", e);
      }
      poll(() -> port.exists() && device.exists(), 5000);
      return new String[] { port.toPath().toRealPath().toString(), device.getPath() };
   }

   /** Skips unless the serial library reads a byte from the pty (in another JVM: a broken native library crashes it). */
   private void assumeReadable(String[] pty) throws Exception {
      String java = new File(System.getProperty("java.home"), "bin/java").getPath();
      Process probe = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            "-Djava.library.path=" + System.getProperty("java.library.path", ""),
            "-XX:ErrorFile=" + new File(temp.getRoot(), "hs_err_%p.log"), ReadProbe.class.getName(), pty[0])
            .redirectErrorStream(true).redirectOutput(new File(temp.getRoot(), "probe.log")).start();
      try (FileOutputStream out = new FileOutputStream(pty[1])) {
         while (!probe.waitFor(200, TimeUnit.MILLISECONDS))
            out.write('p');
      }
      assumeTrue("RXTX can't read a pty here: " + new String(Files.readAllBytes(new File(temp.getRoot(), "probe.log").toPath())),
            probe.exitValue() == 0);
   }

   /** Reads one byte from the port args[0] through RXTX; exit 0 if that worked. */
   public static class ReadProbe {
      public static void main(String[] args) throws Exception {
         System.setProperty(PORTS, args[0]);
         Enumeration<?> ports = CommPortIdentifier.getPortIdentifiers();
         while (ports.hasMoreElements()) {
            CommPortIdentifier id = (CommPortIdentifier) ports.nextElement();
            if (id.getName().equals(args[0])) {
               SerialPort port = (SerialPort) id.open("probe", 2000);
               InputStream in = port.getInputStream();
               long end = System.currentTimeMillis() + 10000;
               while (in.available() == 0 && System.currentTimeMillis() < end)
                  Thread.sleep(50);
               int c = in.available() > 0 ? in.read() : -1;
               port.close();
               System.exit(c == 'p' ? 0 : 1);
            }
         }
         System.exit(2);
      }
   }

   /** The memory dump of the device: a 14-byte header, then per code its length + 1, a type byte and the code; 0 ends it. */
   private static byte[] dump(String[] codes) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int i = 1; i <= 14; i++)
         out.write(i);
      for (String code : codes) {
         out.write(code.length() + 1);
         out.write(1);
         out.write(code.getBytes(), 0, code.length());
      }
      out.write(0);
      return out.toByteArray();
   }

   private static String stty(String port) throws Exception {
      Process p = new ProcessBuilder("stty", "-F", port, "-a").redirectErrorStream(true).start();
      String text = new String(p.getInputStream().readAllBytes());
      p.waitFor();
      return text;
   }
}
