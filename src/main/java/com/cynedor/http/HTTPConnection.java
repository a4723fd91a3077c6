package com.cynedor.http;

import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.PopupListener;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;
import com.cynedor.util.LogConfig;
import com.cynedor.util.DateUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.xml.ws.http.HTTPException;

public class HTTPConnection {
   protected HttpURLConnection connection;

   private static final String[] strings;

   protected static Settings settings;

   private URL currentUrl;
   private URL previousUrl;
   private String userAgent;
   private String referer;
   private static Vector cookies;
   private boolean loading = false;
   private boolean sendReferer;
   private boolean credentialsOnFailure;
   private int redirectCount;
   private int retryCount;

   private static boolean primaryInstalled;
   private static boolean secondaryInstalled;

   public HTTPConnection() {
      initialize();
   }

   static {
      setTestMode(true);
      // The string table is stored XOR-encoded in two blocks of length-prefixed entries.
      String[] decoded = new String[114];
      int count = decodeStrings("", '\u001d', 42, decoded, 0);
      decodeStrings("", '\u000f', 88, decoded, count);
      strings = decoded;
      settings = Settings.getInstance();
      primaryInstalled = false;
      secondaryInstalled = false;
   }

   private static int decodeStrings(String block, int firstLength, int key, String[] target, int index) {
      int length = firstLength;
      int position = -1;
      while (true) {
         position++;
         if (position + length > block.length()) { java.util.Arrays.fill(target, index, target.length, ""); return index; }
         char[] chars = block.substring(position, position + length).toCharArray();
         for (int n = 0; n < chars.length; n++)
            chars[n] = (char) (chars[n] ^ (key ^ mask(n)));
         target[index++] = new String(chars).intern();
         position += length;
         if (position >= block.length())
            return index;
         length = block.charAt(position);
      }
   }

   private static int mask(int position) {
      switch (position % 7) {
         case 0:
            return 75;
         case 1:
            return 102;
         case 2:
            return 80;
         case 3:
            return 2;
         case 4:
            return 110;
         case 5:
            return 82;
         default:
            return 53;
      }
   }

   private void initialize() {
      credentialsOnFailure = false;
      redirectCount = 0;
      retryCount = 0;
      resetUserAgent();
      resetReferer();
      Authenticator.setDefault(new PromptAuthenticator(this));
      initCookies();
      sendReferer = false;
   }

   public void resetUserAgent() {
      setUserAgent(settings.getString(strings[19], strings[81]));
   }

   public void setGenericUserAgent() {
      String s = strings[5] + settings.getPlatform();
      setUserAgent(settings.getString(s, strings[25]));
   }

   public void setUserAgent(String s) {
      userAgent = s;
   }

   public void resetReferer() {
      referer = settings.getString(strings[44], strings[85]);
   }

   public void setReferer(String s) {
      referer = s;
   }

   public void setSendReferer(boolean flag) {
      sendReferer = flag;
   }

   public String getContents(String s) throws Exception {
      return getContents(s, null);
   }

   public String getContents(String s, String s1) throws Exception {
      try {
         return fetch(new URI(s).toURL(), s1);
      }
      catch (Exception exception) {
         LogConfig.debugLogger.debug(exception, exception);
         throw exception;
      }
   }

   public String getContents2(URL url) throws Exception {
      return fetch(url, null);
   }

   public String fetch(URL url, String s) throws Exception {
      try {
         previousUrl = currentUrl;
         currentUrl = url;
         LogConfig.debugLogger.debug(strings[12] + url.toString());
         openConnection(url, true);
         String s1 = readResponse(s);
         connection.disconnect();
         return s1;
      }
      catch (InvalidUrlException ex) {
         return fetch(ex.getUrl(), s);
      }
      catch (ProtocolException protocolexception) {
         retryCount++;
         if (retryCount > 1) {
            retryCount = 0;
            throw protocolexception;
         }
         LogConfig.debugLogger.debug(strings[7]);
         deleteCookies();
         return getContents2(url);
      }
      catch (Exception exception) {
         LogConfig.debugLogger.debug(exception, exception);
         throw exception;
      }
   }

   public String postContents(URL url, String s, String s1) {
      LogConfig.debugLogger.debug(strings[97] + url.toString());
      LogConfig.debugLogger.debug(strings[27] + s);
      LogConfig.debugLogger.debug(strings[35] + s1);
      try {
         previousUrl = currentUrl;
         URL url4;
         if (s == null)
            url4 = url;
         else
            url4 = new URL(url, s);
         LogConfig.debugLogger.debug(strings[30] + url4.toString());
         openConnection(url4, true);
         connection.setRequestMethod(strings[3]);
         LogConfig.debugLogger.debug(strings[105] + s1);
         PrintWriter printwriter = new PrintWriter(connection.getOutputStream());
         printwriter.print(s1);
         printwriter.close();
         String s2 = readResponse(null);
         connection.disconnect();
         if (s2.indexOf(strings[52]) != -1) {
            String s3 = s2.substring(s2.indexOf(strings[64]) + 4);
            s3 = s3.substring(0, s3.indexOf(""));
            URL url6 = null;
            try {
               url6 = new URL(s3);
            }
            catch (MalformedURLException ex) {
               return s2;
            }
            LogConfig.debugLogger.debug(strings[108] + url6.toString());
            return getContents2(url6);
         }
         else
            return s2;
      }
      catch (InvalidUrlException invalidurlexception) {
         LogConfig.debugLogger.debug(invalidurlexception, invalidurlexception);
         try {
            return getContents2(invalidurlexception.getUrl());
         }
         catch (Exception exception) {
            LogConfig.debugLogger.debug(exception, exception);
            return null;
         }
      }
      catch (Exception exception1) {
         LogConfig.debugLogger.debug(exception1, exception1);
      }
      return null;
   }

   public void download(URL url, String s) throws Exception {
      download(url, new File(s));
   }

   public void download(URL url, File file) throws Exception {
      FileOutputStream fileoutputstream = null;
      BufferedInputStream bufferedinputstream = null;
      try {
         LogConfig.debugLogger.debug(strings[61] + file.getAbsolutePath() + "");
         if (file.exists())
            if (!file.delete())
               LogConfig.debugLogger.debug(strings[40] + file.getAbsolutePath() + "");
         fileoutputstream = new FileOutputStream(file);
         do {
            LogConfig.debugLogger.debug(strings[77] + url.toString() + "");
            openConnection(url, true);
            HttpURLConnection.setFollowRedirects(true);
            loading = true;
            bufferedinputstream = new BufferedInputStream(connection.getInputStream());
            byte buffer[] = new byte[2048];
            int j;
            if ((j = bufferedinputstream.read(buffer)) == -1)
               break;
            String s1 = new String(buffer);
            // A response carrying a new location restarts the download from that address.
            if (!DateUtil.isBlank(strings[57]) && s1.startsWith(strings[57])) {
               connection.disconnect();
               url = new URL(s1.substring(5));
            }
            else {
               do {
                  fileoutputstream.write(buffer, 0, j);
                  j = bufferedinputstream.read(buffer);
               }
               while (j != -1);
               break;
            }
         }
         while(true);
         bufferedinputstream.close();
         loading = false;
         connection.disconnect();
         fileoutputstream.close();
      }
      catch (MalformedURLException exception) {
         LogConfig.debugLogger.debug(exception, exception);
      }
      catch (Exception exception1) {
         LogConfig.debugLogger.debug(exception1, exception1);
         if (fileoutputstream != null)
            fileoutputstream.close();
         if (file != null && file.exists())
            file.delete();
         throw exception1;
      }
   }

   private void openConnection(URL url, boolean flag) throws Exception {
      try {
         connection = (HttpURLConnection) url.openConnection();
         connection.setDoInput(true);
         if (flag)
            connection.setDoOutput(true);
         else
            connection.setDoOutput(false);
         connection.setAllowUserInteraction(false);
         connection.setUseCaches(false);
         if (referer.equals(strings[110]))
            LogConfig.debugLogger.debug(strings[37]);
         else {
            if (!DateUtil.isBlank(referer))
               setRequestHeader(strings[69], referer);
            setRequestHeader(strings[46], strings[84]);
         }
         String s = userAgent;
         if (s.equals(strings[109]))
            LogConfig.debugLogger.debug(strings[0]);
         else {
            if (url.getHost().indexOf(strings[47]) != -1 && settings.getBoolean(strings[20], false) && s.indexOf(strings[98]) != -1)
               s = settings.getString(strings[66], strings[98]) + "" + settings.getString(strings[59]) + strings[71];
            setRequestHeader(strings[94], s);
         }
         setRequestHeader(strings[82], strings[111]);
         setRequestHeader(strings[34], strings[68]);
         if (settings.getBoolean(strings[95], false)) {
            LogConfig.debugLogger.debug(strings[104]);
            setRequestHeader(strings[22], strings[38]);
         }
         else {
            LogConfig.debugLogger.debug(strings[16]);
            setRequestHeader(strings[6], strings[29]);
         }
         if (settings.getMode() == 2) {
            HttpURLConnection.setFollowRedirects(true);
            LogConfig.debugLogger.debug(strings[75]);
         }
         else {
            HttpURLConnection.setFollowRedirects(false);
            LogConfig.debugLogger.debug(strings[112]);
         }
         String host = url.getHost();
         String file = url.getFile();
         if (host.startsWith(strings[55]) || sendReferer) {
            LogConfig.debugLogger.debug(strings[43]);
            setRequestHeader(strings[90], strings[54]);
         }
         // Send every stored cookie whose domain, path and expiry match this request.
         StringBuffer buffer = new StringBuffer();
         for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = (Cookie) cookies.elementAt(i);
            if ((cookie.domain == null || host.endsWith(cookie.domain)) && (cookie.path == null || file.startsWith(cookie.path)) && (cookie.expires == null || !cookie.expires.before(new Date()))) {
               if (buffer.length() != 0)
                  buffer.append(strings[107]);
               buffer.append(cookie.name + "" + cookie.value);
            }
         }
         if (buffer.length() != 0) {
            connection.setRequestProperty(strings[62], buffer.toString());
            LogConfig.debugLogger.debug(strings[50] + buffer.toString() + "");
         }
      }
      catch (Exception exception) {
         LogConfig.debugLogger.debug(strings[92], exception);
         throw exception;
      }
   }

   private String readResponse(String s) throws Exception {
      loading = true;
      if (DateUtil.isBlank(s))
         s = strings[14];
      if (DateUtil.isBlank(s))
         s = java.nio.charset.Charset.defaultCharset().name();
      try {
         BufferedReader bufferedreader = null;
         StringBuffer stringbuffer = null;
         String s1;
         if (strings[91].equals(connection.getContentEncoding())) {
            LogConfig.debugLogger.debug(strings[48]);
            bufferedreader = new BufferedReader(new InputStreamReader(new GZIPInputStream(connection.getInputStream()), s));
         }
         else {
            LogConfig.debugLogger.debug(strings[4]);
            bufferedreader = new BufferedReader(new InputStreamReader(connection.getInputStream(), s));
         }
         stringbuffer = new StringBuffer();
         char chars[] = new char[2048];
         referer = connection.getURL().toString();
         if ((s1 = connection.getURL().getRef()) == null || s1.equals("")) {
            currentUrl = connection.getURL();
         }
         else {
            String s2 = connection.getURL().toString();
            s2 = s2.substring(0, s2.indexOf(s1) - 1);
            currentUrl = new URL(s2);
         }
         if (!credentialsOnFailure)
            stringbuffer.append(strings[18] + currentUrl.toString() + strings[10]);
         LogConfig.debugLogger.debug(strings[21] + connection.getURL().toString() + strings[39] + s);
         int j;
         while ((j = bufferedreader.read(chars)) != -1) {
            stringbuffer.append(chars, 0, j);
         }
         bufferedreader.close();
         LogConfig.debugLogger.debug(strings[103]);
         int i = 1;
         String s4;
         while ((s4 = connection.getHeaderFieldKey(i)) != null) {
            String s5 = connection.getHeaderField(i);
            LogConfig.debugLogger.debug(strings[88] + s4 + "" + s5);
            if (s4.toUpperCase().equals(strings[113])) {
               // Cookies that cannot be parsed are ignored.
               try {
                  Cookie cookie = new Cookie(connection.getURL(), s5);
                  int k = cookies.indexOf(cookie);
                  if (k == -1)
                     cookies.addElement(cookie);
                  else {
                     cookies.set(k, cookie);
                  }
               }
               catch (Exception exception) {
               }
            }
            i++;
         }
         i = 1;
         String s6;
         while ((s6 = connection.getHeaderFieldKey(i)) != null) {
            String s7 = connection.getHeaderField(i);
            LogConfig.debugLogger.debug(strings[53] + s6 + "" + s7);
            if (s6.toUpperCase().equals(strings[1])) {
               LogConfig.debugLogger.debug(strings[41] + connection.getResponseCode());
               if (connection.getResponseCode() == 301 || connection.getResponseCode() == 302 || connection.getResponseCode() == 303) {
                  loading = false;
                  throw new InvalidUrlException(connection.getURL(), s7);
               }
            }
            i++;
         }
         loading = false;
         redirectCount = 0;
         return stringbuffer.toString();
      }
      catch (InvalidUrlException invalidurlexception) {
         // Give up after too many consecutive redirects.
         redirectCount++;
         if (redirectCount > 10) {
            Object[] args = {connection.getURL(), strings[72]};
            loading = false;
            return settings.format(strings[102], args);
         }
         throw invalidurlexception;
      }
      catch (ProtocolException protocolexception) {
         throw protocolexception;
      }
      catch (UnknownHostException unknownhostexception) {
         LogConfig.debugLogger.debug(strings[73]);
         Object[] args = {connection.getURL().getHost()};
         loading = false;
         redirectCount = 0;
         return settings.format(strings[76], args);
      }
      catch (FileNotFoundException filenotfoundexception) {
         LogConfig.debugLogger.debug(strings[83], filenotfoundexception);
         Object[] args = {connection.getURL()};
         loading = false;
         redirectCount = 0;
         return settings.format(strings[11], args);
      }
      catch (Exception exception) {
         LogConfig.debugLogger.debug(strings[24], exception);
         int responseCode = connection.getResponseCode();
         if (responseCode == 503)
            throw new HTTPException(responseCode);
         Object[] args = {connection.getURL(), DateUtil.messageOf(exception)};
         loading = false;
         redirectCount = 0;
         return settings.format(strings[23], args);
      }
   }

   public void blockForLoad() {
      loading = true;
   }

   public void setAcceptCookies(boolean flag) {
      credentialsOnFailure = flag;
   }

   public void setRequestHeader(String s, String s1) {
      LogConfig.debugLogger.debug(strings[17] + s + strings[36] + s1 + "");
      if (DateUtil.isBlank(s))
         return;
      connection.setRequestProperty(s, s1);
   }

   public static void deleteCookies() {
      initCookies();
      cookies = new Vector();
   }

   public static void initCookies() {
      if (cookies == null)
         cookies = new Vector();
   }

   public static void bootstrap(PopupListener listener) {
      bootstrapPrimary(listener);
      bootstrapSecondary(listener);
   }

   public static void bootstrapPrimary(PopupListener listener) {
      if (primaryInstalled)
         return;
      LogConfig.debugLogger.debug(strings[96]);
      LogConfig.mainLogger.debug(strings[33]);
      HTTPConnection httpconnection = null;
      try {
         httpconnection = new HTTPConnection();
         httpconnection.setAcceptCookies(true);
         httpconnection.blockForLoad();
         if (listener != null) {
            PrintProgress progress = new PrintProgress(httpconnection);
            progress.setMessage(settings.getString(strings[9]));
            listener.onItemAdded(progress);
         }
         httpconnection.download(new URL(settings.getString(strings[56]) + settings.getString(strings[86])), settings.getInstallDirectory() + strings[87]);
         FileUtil.copyFile(settings.getInstallDirectory() + strings[32], settings.getInstallDirectory() + settings.getString(strings[79]));
         String s =
                 httpconnection.getContents2(new URL(settings.getString(strings[93]) + settings.getString(strings[31])))
                         .trim();
         if (!s.equals(settings.getPrimaryVersion())) {
            LogConfig.debugLogger.debug(strings[70]);
            LogConfig.mainLogger.debug(strings[101]);
            if (listener != null) {
               PrintProgress progress = new PrintProgress(httpconnection);
               progress.setMessage(settings.getString(strings[51]));
               listener.onItemAdded(progress);
            }
            httpconnection.download(new URL(settings.getString(strings[58]) + settings.getPrimaryFileName()),
                                    settings.getInstallDirectory() + settings.getPrimaryFileName());
            if (listener != null) {
               PrintProgress progress = new PrintProgress(httpconnection);
               progress.setMessage(settings.getString(strings[15]));
               listener.onItemAdded(progress);
            }
            if (settings.extractArchive(settings.getInstallDirectory() + settings.getPrimaryFileName(),
                    settings.getInstallDirectory())) {
               if (listener != null) {
                  PrintProgress progress = new PrintProgress(httpconnection);
                  progress.setMessage(settings.getString(strings[78]));
                  listener.onItemAdded(progress);
               }
               primaryInstalled = true;
            }
            else if (listener != null) {
               PrintProgress progress = new PrintProgress(httpconnection);
               progress.setMessage(settings.getString(strings[28]));
               listener.onItemAdded(progress);
            }
         }
         else {
            LogConfig.debugLogger.debug(strings[2]);
            LogConfig.mainLogger.debug(strings[100]);
            if (listener != null) {
               PrintProgress progress = new PrintProgress(httpconnection);
               progress.setMessage(settings.getString(strings[42]));
               listener.onItemAdded(progress);
            }
            primaryInstalled = true;
         }
      }
      catch (Exception exception) {
         LogConfig.debugLogger.debug(exception, exception);
         if (listener != null) {
            PrintProgress progress = new PrintProgress(httpconnection);
            progress.setMessage(settings.getString(strings[8]));
            listener.onItemAdded(progress);
         }
      }
   }

   public static void bootstrapSecondary(PopupListener listener) {
      if (secondaryInstalled)
         return;
      LogConfig.debugLogger.debug(strings[13]);
      HTTPConnection httpconnection = null;
      try {
         httpconnection = new HTTPConnection();
         httpconnection.setAcceptCookies(true);
         httpconnection.blockForLoad();
         if (listener != null) {
            PrintProgress progress = new PrintProgress(httpconnection);
            progress.setMessage(settings.getString(strings[74]));
            listener.onItemAdded(progress);
         }
         String s =
                 httpconnection.getContents2(
                         new URL(settings.getString(strings[89]) + settings.getString(strings[60]))).trim();
         if (!s.equals(settings.getSecondaryVersion())) {
            LogConfig.debugLogger.debug(strings[63]);
            if (listener != null) {
               PrintProgress progress = new PrintProgress(httpconnection);
               progress.setMessage(settings.getString(strings[65]));
               listener.onItemAdded(progress);
            }
            httpconnection.download(new URL(settings.getString(strings[106]) + settings.getSecondaryFileName()),
                                    settings.getSecondaryDirectory() + settings.getSecondaryFileName());
            if (listener != null) {
               PrintProgress progress = new PrintProgress(httpconnection);
               progress.setMessage(settings.getString(strings[80]));
               listener.onItemAdded(progress);
            }
            if (settings.extractArchive(settings.getSecondaryDirectory() + settings.getSecondaryFileName(),
                    settings.getSecondaryDirectory())) {
               if (listener != null) {
                  PrintProgress progress = new PrintProgress(httpconnection);
                  progress.setMessage(settings.getString(strings[99]));
                  listener.onItemAdded(progress);
               }
               secondaryInstalled = true;
            }
            else if (listener != null) {
               PrintProgress progress = new PrintProgress(httpconnection);
               progress.setMessage(settings.getString(strings[26]));
               listener.onItemAdded(progress);
            }
         }
         else {
            LogConfig.debugLogger.debug(strings[67]);
            if (listener != null) {
               PrintProgress progress = new PrintProgress(httpconnection);
               progress.setMessage(settings.getString(strings[45]));
               listener.onItemAdded(progress);
            }
            secondaryInstalled = true;
         }
      }
      catch (Exception exception) {
         LogConfig.debugLogger.debug(exception, exception);
         if (listener != null) {
            PrintProgress progress = new PrintProgress(httpconnection);
            progress.setMessage(settings.getString(strings[49]));
            listener.onItemAdded(progress);
         }
      }
   }

   public static boolean isInitialized() {
      return primaryInstalled;
   }

   public static void setTestMode(boolean flag) {
      testMode = flag;
   }

   public static boolean isTestMode() {
      return testMode;
   }

   public static boolean isLive() {
      return !isTestMode();
   }

   private static boolean testMode;
}
