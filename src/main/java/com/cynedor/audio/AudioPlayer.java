/*
 * Plays an audio file on a background thread through a Java Sound SourceDataLine. play() stops any
 * running playback, resolves the media name through Settings, opens an AudioInputStream with
 * openStream, and starts a new thread whose run() copies the stream into the line. The thread and
 * running fields are the handshake between caller and playback thread: clearing either one ends
 * run()'s loop. The static mode, set by setState and read by getState, is shared by all players
 * and changes how load, startPlayback and run behave.
 */
package com.cynedor.audio;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class AudioPlayer implements Runnable {
    
    /**
     * Static, so every player shares it; each constructor reassigns it, and load() dereferences
     * it, so a player must be constructed before load is called.
     */
    protected static Settings       settings;
    
    /**
     * The playback loop in run() continues only while this is non-null, so stopPlayback and
     * logError both end playback by clearing it.
     */
    protected Thread                thread;
    protected AudioInputStream      stream;
    protected File                  file;
    /**
     * Requested line buffer size in bytes; run() then reads in chunks sized from the buffer the
     * line actually grants.
     */
    protected final int             bufferSize  = 16384;
    /**
     * Set true when run() starts playing and false by stopPlayback or when run() finishes; run()
     * checks it on each chunk.
     */
    protected boolean               running     = false;
    private static int              mode;
    /**
     * Log texts, looked up by index 0 to 6 in this class.
     */
    private static final String[]   messages;
    static {
        // Decodes the message table: the encoded text is split into chunks,
        // each prefixed by its length, and every chunk is XOR-decoded.
        String[] strings = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0017';
        int pos = -1;
        setState(0);
        outer:
        while (true) {
            int key = 109;
            // When the next chunk would run past the end of the text, the slots not yet filled are
            // set to empty strings, so every index used later is non-null.
            if (pos + 1 + chunkLength > encoded.length()) { java.util.Arrays.fill(strings, count, strings.length, ""); messages = strings; break; }
            String chunk = encoded.substring(++pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 98;
                        break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                switch (stage) {
                case 0:
                    strings[count++] = decoded;
                    if ((pos += chunkLength) < length) {
                        chunkLength = encoded.charAt(pos);
                        break;
                    }
                    messages = strings;
                    break outer;
                default:
                    strings[count++] = decoded;
                    if ((pos += chunkLength) < length) {
                        chunkLength = encoded.charAt(pos);
                        continue outer;
                    }
                    encoded = "";
                    length = encoded.length();
                    chunkLength = '\u001a';
                    pos = -1;
                    break;
                }
                key = 8;
                chunk = encoded.substring(++pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public AudioPlayer() {
        initSettings();
    }

    private void initSettings() {
        settings =  Settings.getInstance();
    }

    /**
     * Order matters: the old thread is stopped before file and stream are replaced, then a new
     * thread is started on the fresh stream.
     */
    public void play(String media) {
        stopPlayback();
        load(media);
        startPlayback();
    }

    public void load(String media) {
        int var6 = getState();
        // The media name is passed both as the settings key and as its fallback value.
        file = new File(settings.getString(media, media));
        // openStream returns null for a missing file or any failure to open, which is logged here.
        stream = openStream(file);
        if (stream == null){
            logError(messages[2]);
        }
        // With a non-zero mode, sets the busy flag to the negation of isIdle().
        if (var6 != 0){
            MainFrame.setBusy(MainFrame.isIdle() ^ true);
        }
    }

    public void startPlayback() {
        int vars = getState();
        // A new thread is created on every call; nothing here stops an earlier one, which is why
        // play() calls stopPlayback first.
        thread = new Thread(this);
        thread.setName(messages[3]);
        thread.start();
        if (!MainFrame.isBusy()){
            return;
        }
        // vars was read before the thread started, so mode 0 becomes 1; run() reads the mode only
        // once at its start.
        setState(++vars);
    }

    public void stopPlayback() {
        if(thread != null) {
            // Signals run() to flush and close the line, then waits a fixed second instead of
            // joining; an interrupt just ends the wait early.
            running = false;
            try {
                Thread.sleep(1000);
            } catch(InterruptedException ex) {
            }
        }
        // Clearing thread also ends run()'s loop if it is still going after the wait.
        thread = null;
    }

    /**
     * Logs only non-null messages; run() calls this with null just to clear thread at the end.
     */
    private void logError(String error) {
        if(error != null) {
            LogConfig.debugLogger.debug(error);
        }
        if(thread != null) {
            thread = null;
        }
    }

    @Override
    public void run() {
        // Read once; a non-zero mode keeps looping after end of stream and allows only one write
        // per chunk.
        int state = getState();
        if(stream == null) {
            logError(null);
            return;
        }
        running = true;
        AudioFormat format = stream.getFormat();
        DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
        if (!AudioSystem.isLineSupported(info)) {
            logError(messages[1] + info + messages[6]);
            return;
        }
        SourceDataLine line;
        try {
            line = (SourceDataLine)AudioSystem.getLine(info);
            line.open(format, bufferSize);
        } catch (LineUnavailableException ex) {
            logError(messages[4] + ex);
            return;
        }
        int frameSizeInBytes = format.getFrameSize();
        // For example, a granted buffer of 16384 bytes and a 4-byte frame give 2048 frames, so
        // data is 8192 bytes.
        int bufferLengthInFrames = line.getBufferSize() / 8;
        int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
        byte[] data = new byte[bufferLengthInBytes];
        int numBytesRead = 0;
        line.start();
        while (thread != null) {
            // On a stop request, buffered audio is discarded and the line is released without
            // draining.
            if (!running) {
                line.flush();                
                line.stop();
                line.close();
                return;
            }
            try {
                // With mode 0, a read of -1 ends the loop; with a non-zero mode the -1 count skips
                // the write loop and reading continues.
                if ((numBytesRead = stream.read(data))!=-1 || state!=0){
                    int numBytesRemaining = numBytesRead;
                    // write may accept fewer bytes than asked, so the count is reduced by what was
                    // written and the write repeats until nothing remains.
                    while (numBytesRemaining > 0 ) {
                        numBytesRemaining -= line.write(data, 0, numBytesRemaining);
                        if (state!=0){
                            break;
                        }
                    }
                }
                else {
                    break;
                }
            } catch (Exception ex) {
                logError(messages[0] + ex);
                break;
            }
        }
        // Draining lets queued audio finish playing; both this and closing are skipped once
        // logError or stopPlayback has cleared thread.
        if (thread != null) {
            line.drain();
        }
        if (thread != null) {
            line.stop();
            line.close();
        }
        this.running = false;
        logError(null);
    }

    /**
     * Returns null for a null path or one that is not a regular file, and logs and returns null if
     * Java Sound cannot open it; on success the file is also recorded.
     */
    public AudioInputStream openStream(File file) {
        if (file == null || !file.isFile()){
            return null;
        }
        try {
            this.file = file;
            return AudioSystem.getAudioInputStream(file);
        } catch (Exception ex) {
            logError(messages[5] + ex);
            return null;
        }
    }

    public static void setState(int aMode) {
        mode = aMode;
    }
    
    public static int getState() {
        return mode;
    }

    /**
     * Returns 78 when mode is 0, otherwise 0.
     */
    public static int getFlag() {
        return (getState() != 0 ? 0 : 78);
    }

}
