/*
 * A timer task that counts the panel's time display down by one second per tick, and moves to the
 * next track when the count passes zero. Each tick hands itself to the Swing event thread, then
 * reads and writes PlaybackPanel's protected indexes, flags and text fields directly, the same
 * state the button handlers change. It cancels itself when an album runs out or when play reaches
 * a split album's albumOffset. While nearEnd is set, it toggles the repeat button on each tick.
 */
package com.cynedor.album;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

import com.cynedor.util.LogConfig;
import com.cynedor.util.MinuteSecondTime;

/**
 * A task to set/reset values for a playback timer.
 */
public class ProgressTask extends TimerTask {
   /**
    * The panel whose fields each tick reads and updates.
    */
   final PlaybackPanel panel;
   public ProgressTask(PlaybackPanel panel) {
      super();
      this.panel=panel;
   }
   @Override
   public void run() {
           // each tick runs on the event thread, where the buttons change the same indexes
           if (!SwingUtilities.isEventDispatchThread()) {
               // The timer thread only posts the task; Swing later calls run again on the event
               // thread, where this check passes.
               SwingUtilities.invokeLater(this);
               return;
           }
           // A display at 0 gives -1 here, which is the signal to change track. Example: 0:01 goes
           // to 0 on one tick and triggers the change on the next.
           MinuteSecondTime time = (MinuteSecondTime) panel.timeDisplay.getValue();
           boolean log=AlbumTable.isLive();
           int seconds = time.toTotalSeconds();
           seconds--;
           LogConfig.debugLogger.debug(strings[3]+panel.trackIndex+strings[4]+panel.trackCount+strings[0]+panel.albumOffset+strings[2]+seconds);
           Album album = panel.albums[panel.albumIndex];
           // Once the current track has run out, move on to the next one
           if (seconds < 0) {
               // The local album still refers to the album being played, so getTrack looks one
               // past the finished track in that album.
               panel.trackIndex++;
               TrackObject track = album.getTrack(panel.trackIndex);
               // When the album runs out, albumIndex moves on (wrapping to 0) and the task stops.
               // The display is reset to the new album's first track and repeat is enabled;
               // ticking resumes only when Play starts a new task.
               if (track == null) {
                   panel.albumIndex++;
                   if (panel.albumIndex >= panel.albumCount) {
                       panel.albumIndex = 0;
                   }
                   this.cancel();
                   PlaybackPanel.resetDisplay(panel);
                   album = panel.albums[panel.albumIndex];
                   panel.forwardMode = true;
                   panel.statusField.setText(strings[5]);
                   panel.repeatButton.setEnabled(true);
                   panel.nearEnd = false;
                   panel.trackIndex = 0;
                   track = album.getTrack(panel.trackIndex);
               }
               // The live flag only decides whether a matched branch ends the block early.
               // Example: with albumOffset 3 and trackCount 6, track 2 sets nearEnd. Reaching
               // track 3 stops the task, switches to backward mode and enables repeat, and the
               // track is shown as 1.
               endCheck: {
                   if (!panel.atAlbumStart) {
                       if ((panel.trackIndex == panel.albumOffset - 1) || (panel.trackIndex == panel.trackCount - 1)) {
                           panel.nearEnd = true;
                           if (log) break endCheck;
                       }
                       if (panel.trackIndex != panel.albumOffset) break endCheck;
                       this.cancel();
                       panel.forwardMode = false;
                       panel.statusField.setText(strings[1]);
                       panel.repeatButton.setEnabled(true);
                       panel.nearEnd = false;
                       if (log) break endCheck;
                   }
                   if (panel.trackIndex == panel.trackCount - 1) {
                       panel.nearEnd = true;
                   }
               }
               int currentTrackNumber = panel.albumIndex + 1;
               albumNumber: {
                   if (currentTrackNumber < 9) {
                       panel.trackNumberField.setText("" + currentTrackNumber);
                       if (log) break albumNumber;
                   }
                   panel.trackNumberField.setText("" + currentTrackNumber);
               }
               panel.titleField.setText(track.getTitle());

               // The new track's full running time replaces the decremented count, so the display
               // restarts from it.
               seconds = track.getRunningTime();
               int trackTimeNumber = panel.trackIndex + 1;
               // Backward mode numbers tracks from albumOffset, the same way the panel does.
               if (!panel.forwardMode) {
                   trackTimeNumber = trackTimeNumber - panel.albumOffset;
               }
               trackNumber: {
                   if (trackTimeNumber < 9) {
                       panel.elapsedField.setText("" + trackTimeNumber);
                       if (log) break trackNumber;
                   }
                   panel.elapsedField.setText("" + trackTimeNumber);
               }
           }

           // The same MinuteSecondTime object is changed and set back on the spinner.
           time.setTotalSeconds(seconds);
           panel.timeDisplay.setValue(time);
           // With nearEnd set, an enabled button is disabled and, if the live flag is off,
           // re-enabled within the same tick; a disabled button is enabled. With the flag on it
           // therefore flips on every tick.
           if (!panel.nearEnd) return;
           if (panel.repeatButton.isEnabled()) {
               panel.repeatButton.setEnabled(false);
               if(log) return;
           }
           panel.repeatButton.setEnabled(true);
   }
    /**
     * Six slots, filled once by the static initializer and used for the log text and status
     * messages.
     */
    private static final String[] strings;

    // Builds the string table from two encoded strings of length-prefixed chunks
    static {
        String[] decoded = new String[6];
        int count = decodeChunks("", 5, 67, decoded, 0);
        decodeChunks("", 5, 3, decoded, count);
        strings = decoded;
    }

    /**
     * Same chunk walk as the panel's decodeChunks: each later length is read from the char after
     * the previous chunk, and the remaining slots get empty strings when a start position reaches
     * the end.
     */
    private static int decodeChunks(String encoded, int firstLength, int key, String[] table, int count) {
        int length = encoded.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            if (position >= encoded.length()) { java.util.Arrays.fill(table, count, table.length, ""); return count; }
            table[count++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = encoded.charAt(position);
        }
    }

    /**
     * Same XOR scheme as the panel's decode, with its own seven masks; it also needs at least one
     * char.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        // The first char is decoded even when the chunk is shorter than two chars
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 24;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
