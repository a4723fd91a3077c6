package com.cynedor.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of RWServer, each through its main class started in a process of its own. Every key of
 * the server's properties is blank, so one value stands for all of them: "true" turns serving of the
 * three databases on, names their file ("true" in the working folder) and its module folder, and
 * leaves the ports at the code's defaults (9001 for the databases, 9010 for the console).
 */
public class RWServerTest {
   static final int DB_PORT = 9001;
   static final int CONSOLE_PORT = 9010;

   @Rule
   public TemporaryFolder temp = new TemporaryFolder();
   private File dir;
   private File home;
   private ServerProcess server;

   @Before
   public void setUp() throws Exception {
      assumeTrue(ServerProcess.isFree(DB_PORT) && ServerProcess.isFree(CONSOLE_PORT));
      dir = temp.newFolder("run");
      home = temp.newFolder("home");
   }

   @After
   public void tearDown() throws Exception {
      if (server != null)
         server.stop();
   }

   /** Starts the server and waits until its databases are open. */
   private void start(Properties properties) throws Exception {
      ServerProcess.writeSettings(home, properties);
      server = new ServerProcess(dir, home);
      assertTrue(server.output(), server.awaitPort(DB_PORT, 30000));
      for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(200)) {
         try {
            connect().close();
            return;
         } catch (java.sql.SQLException e) {
            if (System.currentTimeMillis() > end)
               throw e;
         }
      }
   }

   /** A JDBC client of the server's databases (the blank alias names the first). */
   private static Connection connect() throws Exception {
      Class.forName("org.hsqldb.jdbcDriver");
      return DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1:" + DB_PORT + "/", "sa", "");
   }

   private static Properties serving() {
      Properties properties = new Properties();
      properties.setProperty("", "true");
      return properties;
   }

   /** Sends one line to the console port; the answer line, or null when the connection ends without one. */
   private static String command(String line) throws Exception {
      try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), CONSOLE_PORT)) {
         socket.setSoTimeout(3000);
         OutputStream out = socket.getOutputStream();
         out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
         out.flush();
         return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
      }
   }

   @Test
   public void startServesTheDatabasesToAJdbcClient() throws Exception {
      start(serving());
      try (Connection connection = connect();
            PreparedStatement query = connection.prepareStatement(
                  "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_TABLES WHERE TABLE_SCHEM = ?")) {
         query.setString(1, "INFORMATION_SCHEMA");
         ResultSet result = query.executeQuery();
         assertTrue(result.next());
         assertTrue(result.getInt(1) > 0);
      }
      // the database file is the one that the blank keys name
      assertTrue(new File(dir, "true.properties").isFile());
   }

   @Test
   public void consoleAnswersEveryCommandWithThePropertyOfThatName() throws Exception {
      Properties properties = serving();
      properties.setProperty("k", "v");
      start(properties);
      assertTrue(server.awaitPort(CONSOLE_PORT, 10000));
      // the blank prefix of the property query takes every command that is not empty
      assertEquals("v", command("k"));
      assertEquals("", command("unknown"));
      // an empty command is passed over: no answer, and the connection is left open
      try {
         command("");
         throw new AssertionError("an answer to an empty command");
      } catch (SocketTimeoutException expected) {
         // no answer
      }
      // the console goes on answering
      assertEquals("v", command("k"));
   }

   @Test
   public void moduleFindsTheCollectionOfAServedType() throws Exception {
      // a module: a jar whose Runnable main class is given the server and asks it for a collection
      File src = temp.newFolder("module");
      File source = new File(src, "M.java");
      Files.write(source.toPath(), ("public class M implements Runnable {\n"
            + "  final com.cynedor.ui2.SettingsSource server;\n"
            + "  public M(com.cynedor.ui2.SettingsSource server) { this.server = server; }\n"
            + "  public void run() {\n"
            + "    com.cynedor.ui2.Database d = server.findItem(\"\");\n"
            + "    System.out.println(\"MODULE \" + d.getClass().getName() + \" \" + d.isOpen() + \" \""
            + " + com.cynedor.ui2.Database.getStatusText(d).length());\n"
            + "  }\n}\n").getBytes(StandardCharsets.UTF_8));
      assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-cp", System.getProperty("java.class.path"), "-d", src.getPath(), source.getPath()));
      File modules = new File(dir, "true");
      modules.mkdirs();
      Manifest manifest = new Manifest();
      manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
      manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "M");
      try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(modules, "m.jar")), manifest)) {
         jar.putNextEntry(new ZipEntry("M.class"));
         jar.write(Files.readAllBytes(new File(src, "M.class").toPath()));
      }
      start(serving());
      assertTrue(server.output(), server.awaitOutput("MODULE ", 30000));
      String line = server.output().substring(server.output().indexOf("MODULE "));
      line = line.substring(0, line.indexOf('\n'));
      String[] parts = line.split(" ");
      // the book collection of the server is returned; the server refuses its blank user, which
      // leaves it closed with the server's reason
      assertEquals("com.cynedor.chapter.BookDatabase", parts[1]);
      assertFalse(Boolean.parseBoolean(parts[2]));
      assertTrue(Integer.parseInt(parts[3]) > 0);
   }

   @Test
   public void shutdownHookStopsTheDatabaseServerWhenTheProcessEnds() throws Exception {
      start(serving());
      // the server thread marks the database server running once its start has returned
      assertTrue(server.awaitOutput("start() exiting", 10000));
      assertFalse(server.output().contains("Shutdown sequence completed"));
      server.stop();
      assertNotNull(server.process.exitValue());
      assertTrue(server.output(), server.awaitOutput("Shutdown sequence completed", 5000));
      server = null;
   }
}
