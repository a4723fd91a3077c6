package com.cynedor.console;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * RWServer started from its main class in a process of its own, in a working folder of the test
 * (the collection files that the blank settings name are made there), with a settings folder of the
 * test.
 */
class ServerProcess {
   final File dir;
   final Process process;
   /** The output of the process (a file, which keeps what the process writes while it ends). */
   final File log;

   /** Writes the server's properties file (the settings store's own file) into the home folder. */
   static File writeSettings(File home, Properties properties) throws IOException {
      home.mkdirs();
      File file = new File(home, "settings1.properties");
      try (OutputStream out = new FileOutputStream(file)) {
         properties.store(out, null);
      }
      return file;
   }

   /** Whether the port can be bound (the server's defaults 9001 and 9010 are used by the tests). */
   static boolean isFree(int port) {
      try (ServerSocket socket = new ServerSocket(port)) {
         return true;
      } catch (IOException e) {
         return false;
      }
   }

   ServerProcess(File dir, File home) throws IOException {
      this.dir = dir;
      String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
      ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            "-Djava.awt.headless=true", "-Dcynedor.home=" + home.getAbsolutePath(), "-Dcynedor.server.address=127.0.0.1", "com.cynedor.RWServer");
      log = new File(dir.getParentFile(), dir.getName() + ".out");
      builder.directory(dir).redirectErrorStream(true).redirectOutput(log);
      process = builder.start();
   }

   /** What the process has written so far. */
   String output() throws IOException {
      return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
   }

   /** Waits until the port on loopback accepts connections. */
   boolean awaitPort(int port, long millis) throws InterruptedException {
      long end = System.currentTimeMillis() + millis;
      while (System.currentTimeMillis() < end && process.isAlive()) {
         try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 500);
            return true;
         } catch (IOException e) {
            Thread.sleep(200);
         }
      }
      return false;
   }

   /** Waits until the output holds the text. */
   boolean awaitOutput(String text, long millis) throws InterruptedException, IOException {
      long end = System.currentTimeMillis() + millis;
      while (System.currentTimeMillis() < end) {
         if (output().contains(text))
            return true;
         Thread.sleep(200);
      }
      return output().contains(text);
   }

   /** Ends the process as the system does (its shutdown hooks run) and waits for it. */
   void stop() throws InterruptedException {
      process.destroy();
      if (!process.waitFor(20, TimeUnit.SECONDS))
         process.destroyForcibly().waitFor();
   }
}
