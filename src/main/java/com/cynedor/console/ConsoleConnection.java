/*
 * Runs as a thread that listens on the loopback address at a port read from the server's
 * properties, with 9010 as the default, and stores that port as the instance id. Each accepted
 * client sends one newline-terminated command and gets one-line replies drawn from the server's
 * properties, its status checks, or actions such as restart, toggling the running flag and
 * stopping the timer. The listener, the current client and the shared AppBootstrap are fields, and
 * readLine and writeLine always act on the client most recently accepted in run. Reply and command
 * texts come from the table that the static initializer fills.
 */
package com.cynedor.console;

import com.cynedor.util.LogConfig;
import com.cynedor.util.DateUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * The console connection sets up a console socket and answers the commands of console clients.
 */
class ConsoleConnection extends Thread {
  /**
   * Created in run, so closeListener needs run to have got that far. Closing it while accept
   * blocks makes accept throw SocketException, which ends run.
   */
  private ServerSocket listener= null;
  /** The client socket. */
  private Socket client= null;
  /**
   * The shared server whose properties, running flag, status checks and timer the commands read or
   * change.
   */
  final AppBootstrap server;

  ConsoleConnection(final AppBootstrap server) {
    this.server= server;
  }
  /**
   * Accept console clients and answer their commands.
   */
  @Override
  public void run() {
    // Read once per run. When null, a handled command stops the chain and the loop waits for the
    // next client. When set, the checks keep going and run returns after closing the first client.
    final String serverKey= ServerDialog.getServerKey();
    try {
      AppBootstrap.setInstanceId(server, AppSettings.getIntProperty(server.properties, ConsoleConnection.strings[3], 9010));
      LogConfig.debugLogger.debug(ConsoleConnection.strings[7] + AppBootstrap.getInstanceId(server));
      listener= new ServerSocket();
      // Address reuse has to be set before bind to take effect, so a restart can bind a port whose
      // old socket is still closing.
      listener.setReuseAddress(true);
      listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), AppBootstrap.getInstanceId(server)));
      LogConfig.debugLogger.debug(ConsoleConnection.strings[11] + AppBootstrap.getInstanceId(server));
      while(true) {
        // Clients are served one at a time, and this field is overwritten on each accept.
        client= listener.accept();
        LogConfig.debugLogger.debug(ConsoleConnection.strings[34]);
        final String command= readLine();
        LogConfig.debugLogger.debug(ConsoleConnection.strings[13] + command);
        // While the flag is set, a refused client is closed and skipped unless serverKey is set.
        // An accepted command clears the flag and then goes on to the dispatch below.
        if(server.running) {
          // while the flag is set, any command but these two is refused
          if(!command.equals(ConsoleConnection.strings[12]) && !command.equals(ConsoleConnection.strings[15])) {
            writeLine(ConsoleConnection.strings[35]);
            client.close();
            if(serverKey == null)
              continue;
          }
          server.running= false;
        }

        // An empty command with no key goes straight back to accept without reaching the close
        // below.
        if(DateUtil.isEmpty(command) && serverKey == null)
          continue;
        // The labelled block lets each branch leave after its reply when there is no key, so at
        // most one branch answers. With a key, later tests still run and may reply too.
        handled: {
          if(command.equals(ConsoleConnection.strings[27])) {
            writeLine(ConsoleConnection.strings[24]);
            if(serverKey == null)
              break handled;
          }
          if(command.equals(ConsoleConnection.strings[6])) {
            writeLine(server.properties.getProperty(ConsoleConnection.strings[30], ConsoleConnection.strings[22]));
            if(serverKey == null)
              break handled;
          }
          if(command.startsWith(ConsoleConnection.strings[18])) {
            // The tested prefix and the prefix whose length is cut off are different table
            // entries. The rest of the command plus a suffix forms the property key, and the reply
            // is empty when that key is absent.
            writeLine(server.properties.getProperty(command.substring(ConsoleConnection.strings[16].length()) + ConsoleConnection.strings[37], ""));
            if(serverKey == null)
              break handled;
          }
          if(command.startsWith(ConsoleConnection.strings[17])) {
            writeLine(server.properties.getProperty(command.substring(ConsoleConnection.strings[33].length()) + ConsoleConnection.strings[29], ""));
            if(serverKey == null)
              break handled;
          }
          if(command.startsWith(ConsoleConnection.strings[9])) {
            writeLine(server.properties.getProperty(command.substring(ConsoleConnection.strings[14].length()) + ConsoleConnection.strings[4], ""));
            if(serverKey == null)
              break handled;
          }
          if(command.startsWith(ConsoleConnection.strings[8])) {
            // When the check is true, one text is sent and, with no key, the chain stops there.
            // Otherwise, or with a key, the second text is sent as well.
            if(AppBootstrap.isDebugMode(server)) {
              writeLine(ConsoleConnection.strings[23]);
              if(serverKey == null)
                break handled;
            }
            writeLine(ConsoleConnection.strings[25]);
            if(serverKey == null)
              break handled;
          }
          if(command.startsWith(ConsoleConnection.strings[28])) {
            if(AppBootstrap.isExpired(server)) {
              writeLine(ConsoleConnection.strings[23]);
              if(serverKey == null)
                break handled;
            }
            writeLine(ConsoleConnection.strings[21]);
            if(serverKey == null)
              break handled;
          }
          if(command.startsWith(ConsoleConnection.strings[19])) {
            if(AppBootstrap.isChecked(server)) {
              writeLine(ConsoleConnection.strings[23]);
              if(serverKey == null)
                break handled;
            }
            writeLine(ConsoleConnection.strings[21]);
            if(serverKey == null)
              break handled;
          }
          if(command.startsWith(ConsoleConnection.strings[10])) {
            // getToken is called twice: once to test for null and once for the reply.
            if(AppBootstrap.getToken(server) != null) {
              writeLine(AppBootstrap.getToken(server));
              if(serverKey == null)
                break handled;
            }
            writeLine(ConsoleConnection.strings[21]);
            if(serverKey == null)
              break handled;
          }
          if(command.equals(ConsoleConnection.strings[0])) {
            writeLine(ConsoleConnection.strings[23]);
            // The server is shut down before it is started again, on the same object.
            server.shutdown();
            server.startup();
            if(serverKey == null)
              break handled;
          }
          if(command.equals(ConsoleConnection.strings[38])) {
            server.setRunning(true);
            writeLine(ConsoleConnection.strings[23]);
            if(serverKey == null)
              break handled;
          }
          if(command.equals(ConsoleConnection.strings[2])) {
            server.setRunning(false);
            writeLine(ConsoleConnection.strings[23]);
            if(serverKey == null)
              break handled;
          }
          if(command.equals(ConsoleConnection.strings[31])) {
            LogConfig.debugLogger.debug(ConsoleConnection.strings[36]);
            // With no key, run returns here, so the accept loop ends while the listener stays
            // bound.
            AppBootstrap.getTimer(server).shutdown();
            if(serverKey == null)
              return;
          }
        }
        // Closing after the reply gives the client end of stream, which marks the end of the
        // answer.
        client.close();
        if(serverKey != null)
          return;
      }
    }
    catch(final BindException e) {
      // BindException must be caught before SocketException because it is a subclass. It usually
      // means the port is already in use.
      LogConfig.debugLogger.debug(ConsoleConnection.strings[1] + AppBootstrap.getInstanceId(server));
      LogConfig.debugLogger.debug(e, e);
    }
    catch(final SocketException e) {
      // This is also the path taken when closeListener closes the listener during accept, and it
      // is logged without a stack trace.
      LogConfig.debugLogger.debug(ConsoleConnection.strings[32] + AppBootstrap.getInstanceId(server));
    }
    catch(final IOException e) {
      LogConfig.debugLogger.debug(ConsoleConnection.strings[26] + AppBootstrap.getInstanceId(server));
      LogConfig.debugLogger.debug(e, e);
    }
  }
  /**
   * Close the console listener.
   */
  public void closeListener() {
    try {
      listener.close();
    }
    catch(final IOException e) {
      LogConfig.debugLogger.debug(e, e);
    }
  }
  /**
   * Read and return a command from the console client.
   * @return the next command.
   */
  public String readLine() {
    // Stays empty if reading fails, so callers get "" rather than null.
    String string= "";
    try {
      final InputStream in= client.getInputStream();
      final byte[] buffer= new byte[256];
      int x= 0;
      int c;
      // Reads one byte at a time until newline, end of stream or 256 bytes. The newline is
      // dropped, but a carriage return before it is kept, and bytes past 256 stay unread.
      while(x < buffer.length && (c= in.read()) != '\n' && c != -1)
        buffer[x++]= (byte)c;

      // Decoded with the platform default charset.
      string= new String(buffer, 0, x);
    }
    catch(final IOException e) {
      LogConfig.debugLogger.debug(e, e);
    }
    LogConfig.debugLogger.debug(ConsoleConnection.strings[20] + string);
    return string;
  }
  /**
   * Write a response to the console client.
   * @param message the outgoing message.
   */
  public void writeLine(final String message) {
    try {
      LogConfig.debugLogger.debug(ConsoleConnection.strings[5] + message);
      // The newline is appended so the client can read the reply line by line, and the text is
      // encoded with the default charset.
      client.getOutputStream().write((message + '\n').getBytes());
    }
    catch(final IOException e) {
      LogConfig.debugLogger.debug(e, e);
    }
  }
  /**
   * Indexed by the fixed positions used in run and the logging above.
   */
  static final String strings[];
  static {
    // There are 39 slots, and any slot that decoding does not reach is filled with "".
    final String strings0[]= new String[39];
    int count0= 0;
    String packed= "";
    int packedLength= packed.length();
    int chunkLength= 7;
    int position= -1;
    int mask= 2;
    boolean secondPart= false;
    // each packed string holds length-prefixed chunks, xor-encoded with a rotating key
    while(true) {
      position++;
      // Reaching the end of the current packed text fills the remaining slots with "" and ends
      // decoding.
      if (position >= packed.length()) { java.util.Arrays.fill(strings0, count0, strings0.length, ""); break; }
      final char chunk[]= packed.substring(position, position + chunkLength).toCharArray();
      int index= 0;
      do {
        final int key;
        // The key repeats every seven characters within a chunk, counted from the chunk's start.
        switch(index % 7) {
          case 0:
            key= 41;
            break;
          case 1:
            key= 55;
            break;
          case 2:
            key= 76;
            break;
          case 3:
            key= 30;
            break;
          case 4:
            key= 119;
            break;
          case 5:
            key= 30;
            break;
          default:
            key= 58;
            break;
        }
        // Each character is XORed with mask XOR key, for example 2 XOR 41 = 43 for the first
        // character in the first pass. Applying the same XOR again restores the character.
        chunk[index]= (char)(chunk[index] ^ (mask ^ key));
        index++;
      } while(index < chunk.length);
      // intern makes equal texts share one instance.
      strings0[count0++]= new String(chunk).intern();
      position+= chunkLength;
      if(position < packedLength) {
        // The character that follows a chunk gives, by its numeric value, the length of the next
        // chunk.
        chunkLength= packed.charAt(position);
        continue;
      }
      // After the second packed text the loop ends. Otherwise the state is reset with a new mask
      // for a second pass.
      if(secondPart)
        break;
      packed= "";
      packedLength= packed.length();
      chunkLength= 7;
      position= -1;
      mask= 21;
      secondPart= true;
    }
    strings= strings0;
  }
}
