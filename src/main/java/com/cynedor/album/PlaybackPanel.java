/*
 * A toolbar of transport buttons and read-only fields that steps through an array of albums and
 * their tracks, and counts the current track's time down. setAlbums must be called before the
 * stop, previous or next buttons are used, since their handlers index albums[albumIndex]. Previous
 * and next move albumIndex, trackIndex and the atAlbumStart, forwardMode and albumOffset flags,
 * then updateTrackInfo redraws the fields. Rewind and fast-forward move one track and go through
 * refreshTrackInfo. Play schedules a ProgressTask that reads and writes these same protected
 * fields once a second.
 */
package com.cynedor.album;

import com.cynedor.ui.ActionToolBar;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.NumericSpinnerModel;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.DateUtil;
import com.cynedor.util.MinuteSecondTime;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The panel is the listener for every button it adds, and actionPerformed tells them apart by
 * event source.
 */
public class PlaybackPanel extends ActionToolBar implements ActionListener {

   protected LocalizedButton prevButton, playButton, stopButton,
      pauseButton, nextButton, ejectButton, repeatButton;

   protected JPanel infoPanel;

   protected ClipboardTextField trackNumberField, statusField,
      elapsedField, titleField;

   protected SpinnerField timeDisplay;

   /**
    * Set by setAlbums; both navigation methods wrap albumIndex back into 0..albumCount-1.
    */
   protected Album[] albums;

   protected int albumIndex, albumCount;

   /**
    * atAlbumStart is cleared for an album with a positive disc number; forwardMode picks which
    * section of such an album is current and whether shown track numbers are offset.
    */
   protected boolean atAlbumStart, forwardMode;

   /**
    * A positive disc number of the current album, used as a track index that splits the album into
    * two sections.
    */
   protected int albumOffset;

   /**
    * Set by ProgressTask on the last track of a section, and cleared by a manual track change or
    * by stop.
    */
   protected boolean nearEnd;

   protected int trackIndex, trackCount;

   /**
    * Stays null until the first play; startTimer replaces it each time.
    */
   protected Timer timer;


    public PlaybackPanel() {
        buildLayout();
    }

    private void buildLayout() {
      // Two options are overridden while the controls are built and set from two others afterwards
      boolean wantDebugLog=resources.getBoolean(strings[35],true);
      boolean wantVerboseLog=resources.getBoolean(strings[7],true);
      resources.setBoolean(strings[42],true);
      resources.setBoolean(strings[8],false);

      setLayout(new FlowLayout(FlowLayout.CENTER,0,0));

      // The label key is the base key with the variant setting appended, so the text shown depends
      // on both.
      String productVariant=resources.getString(strings[40],"");
      add(new TextLabel(resources.getString(strings[21]+productVariant)));

      // Each button is given four table strings and this panel as listener, so their events reach
      // actionPerformed.
      prevButton=addButton(strings[28],strings[18],strings[14],strings[2],this);
      playButton=addButton(strings[29],strings[19],strings[9],strings[23],this);
      stopButton=addButton(strings[45],strings[0],strings[38],strings[13],this);
      pauseButton=addButton(strings[1],strings[24],strings[25],strings[15],this);
      nextButton=addButton(strings[37],strings[30],strings[11],strings[6],this);
      ejectButton=addButton(strings[32],strings[16],strings[26],strings[31],this);

      // Despite their names, trackNumberField shows the one-based album position and elapsedField
      // shows the track number.
      infoPanel=new JPanel();
      infoPanel.setLayout(new FlowLayout(FlowLayout.LEFT,3,0));
      TextLabel tl=new TextLabel(strings[17]);
      infoPanel.add(tl);

      trackNumberField=new ClipboardTextField(2);
      trackNumberField.setEditable(false);
      trackNumberField.setInputMode(1);
      infoPanel.add(trackNumberField);

      tl=new TextLabel(strings[4]);
      tl.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
      infoPanel.add(tl);

      statusField=new ClipboardTextField(2);
      statusField.setEditable(false);
      statusField.setInputMode(1);
      infoPanel.add(statusField);

      tl=new TextLabel(strings[33]);
      tl.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
      infoPanel.add(tl);

      elapsedField=new ClipboardTextField(2);
      elapsedField.setEditable(false);
      elapsedField.setInputMode(1);
      infoPanel.add(elapsedField);

      tl=new TextLabel(" ");
      infoPanel.add(tl);

      titleField=new ClipboardTextField(20);
      titleField.setEditable(false);
      infoPanel.add(titleField);

      tl=new TextLabel(" ");
      infoPanel.add(tl);

      // ProgressTask casts this value back to MinuteSecondTime and decrements it, so it must hold
      // one before the first tick.
      timeDisplay=new SpinnerField(new NumericSpinnerModel());
      timeDisplay.setEnabledAndEditable(false);
      infoPanel.add(timeDisplay);
      add(infoPanel);

      repeatButton=addButton(strings[5],strings[27],strings[34],strings[44],this);
      // Only ProgressTask ever enables this button, when an album or a section runs out or while
      // nearEnd holds.
      repeatButton.setEnabled(false);

      resources.setBoolean(strings[42],wantDebugLog);
      resources.setBoolean(strings[8],wantVerboseLog);
    }

   /**
    * The array must be non-null and non-empty, because showAlbumStart reads albums[0].
    */
   public void setAlbums(Album[] albums) {
      this.albums=albums;
      albumIndex=0;
      albumCount=albums.length;
      showAlbumStart();
   }

   /**
    * Returns to track 0 of the current album without changing albumIndex. Example: disc number 3
    * gives albumOffset 3, so the first section is tracks 0..2 and track 3 begins the second, where
    * it is shown as 1.
    */
   private void showAlbumStart() {
      trackIndex=0;
      atAlbumStart=true;
      albumOffset=0;
      forwardMode=true;
      repeatButton.setEnabled(false);
      boolean log=AlbumTable.isLive();

      Album album=albums[albumIndex];
      trackCount=album.getTrackCount();
      if(album.getDiscNumber()>0) {
         atAlbumStart=false;
         albumOffset=album.getDiscNumber();
      }
      // Both paths through the labelled block write the same one-based album number.
      int currentTrack=albumIndex+1;
      albumNumber: {
         if(currentTrack<9) {
             trackNumberField.setText(currentTrack+"");
             if(log) break albumNumber;
         }
         trackNumberField.setText(currentTrack+"");
      }
      statusField.setText(strings[20]);
      elapsedField.setText(strings[20]);

      // When the album has no track 0, the title and time from before are left on screen.
      TrackObject track=album.getTrack(trackIndex);
      if(track!=null) {
         titleField.setText(track.getTitle());
         timeDisplay.setValue(new MinuteSecondTime(track.getRunningTime()));
      }
   }

   /**
    * Redraws every field after previous or next. An out-of-range index is clamped without
    * redrawing: a negative index becomes 0, and an index with no track becomes trackCount-1.
    */
   private void updateTrackInfo() {
      boolean log=AlbumTable.isLive();
      if(trackIndex<0) {
         trackIndex=0;
         return;
      }
      Album album=albums[albumIndex];
      int currentTrack=albumIndex+1;
      albumNumber: {
         if(currentTrack<9) {
             trackNumberField.setText(currentTrack+"");
             if(log) break albumNumber;
         }
         trackNumberField.setText(currentTrack+"");
      }
      if(album.getTrack(trackIndex)==null) {
         trackIndex=trackCount-1;
         return;
      }
      // In forward mode the status string depends on the live flag; in backward mode it is always
      // the same one.
      if(forwardMode) {
         statusField.setText(strings[36]);
         if(!log) {
             statusField.setText(strings[12]);
         }
      } else {
         statusField.setText(strings[12]);
      }

      TrackObject track=album.getTrack(trackIndex);
      titleField.setText(track.getTitle());

      int totalSeconds=track.getRunningTime();
      int currentTrackInfo=trackIndex+1;
      // Outside forward mode the number counts from albumOffset: with albumOffset 3, trackIndex 3
      // is shown as 1.
      if(!forwardMode) currentTrackInfo-=albumOffset;
      trackNumber: {
         if(currentTrackInfo<9) {
             elapsedField.setText(currentTrackInfo+"");
             if(log) break trackNumber;
         }
         elapsedField.setText(currentTrackInfo+"");
      }

      MinuteSecondTime time=new MinuteSecondTime();
      time.setTotalSeconds(totalSeconds);
      timeDisplay.setValue(time);

      // A manual track change clears nearEnd and disables repeat, undoing what the timer task set.
      repeatButton.setEnabled(false);
      nearEnd=false;
   }

   /**
    * Called after rewind or fastForward has moved trackIndex by one. If the step falls off either
    * end or onto albumOffset in a split album, it is undone and nothing is redrawn. Example: with
    * albumOffset 3 in forward mode, fastForward from 2 to 3 is put back to 2. In backward mode,
    * rewind from 4 to 3 is put back to 4.
    */
   private void refreshTrackInfo() {
      boolean log=AlbumTable.isLive();
      if(trackIndex<0) {
         trackIndex=0;
         return;
      }
      Album album=albums[albumIndex];
      if(album.getTrack(trackIndex)==null) {
         trackIndex=trackCount-1;
         return;
      }
      if(!atAlbumStart) {
          if(forwardMode) {
             if(trackIndex==albumOffset) {
                trackIndex--;
                return;
             }
          } else if(trackIndex==albumOffset) {
             trackIndex++;
             return;
          }
      }

      // Unlike updateTrackInfo, the status, album number, nearEnd and repeat state are left as
      // they are.
      TrackObject track=album.getTrack(trackIndex);
      titleField.setText(track.getTitle());

      int totalSeconds=track.getRunningTime();
      int trackTimeNumber=trackIndex+1;
      if(!forwardMode) trackTimeNumber-=albumOffset;
      trackNumber: {
         if(trackTimeNumber<9) {
             elapsedField.setText(trackTimeNumber+"");
             if(log) break trackNumber;
         }
         elapsedField.setText(trackTimeNumber+"");
      }

      MinuteSecondTime time=new MinuteSecondTime();
      time.setTotalSeconds(totalSeconds);
      timeDisplay.setValue(time);
   }

   /**
    * Cancelling the old timer first keeps at most one ProgressTask ticking; the first tick comes a
    * second after Play.
    */
   protected void startTimer() {
      repeatButton.setEnabled(false);
      nearEnd=false;
      cancelTimer();
      timer=new Timer();
      timer.scheduleAtFixedRate(new ProgressTask(this),1000,1000);
   }

   /**
    * Reached only through a matching action command, not through a button source.
    */
   protected void rewind() {
      trackIndex--;
      refreshTrackInfo();
   }

   protected void fastForward() {
      trackIndex++;
      refreshTrackInfo();
   }

   /**
    * With the live flag set, a single-section album steps to the previous album. In a split album,
    * the second section returns to track 0 of the first, and the first section steps to the
    * previous album. A split album is entered at its second section, at trackIndex albumOffset in
    * backward mode.
    */
   protected void previousTrack() {
      boolean log=AlbumTable.isLive();
      navigate: {
         if(atAlbumStart) {
            albumIndex--;
            trackIndex=-1;
            if(log) break navigate;
         }

         if(forwardMode) {
            albumIndex--;
            trackIndex=-1;
            forwardMode=false;
            if(!log) {
                trackIndex=0;
                forwardMode=true;
            }

         } else {
            trackIndex=0;
            forwardMode=true;
         }
      }

      // Any negative index wraps to the last album, and trackIndex -1 makes the block below set it
      // up.
      if(albumIndex<0) {
         albumIndex=albumCount-1;
         trackIndex=-1;
         forwardMode=false;
      }
      // trackIndex -1 marks that albumIndex changed, so the new album's disc number decides where
      // play starts in it.
      if(trackIndex==-1) {
         Album album=albums[albumIndex];
         if(album.getDiscNumber()>0) {
            atAlbumStart=false;
            forwardMode=false;
            albumOffset=album.getDiscNumber();
            trackIndex=albumOffset;
            if(!log) {
                atAlbumStart=true;
                trackIndex=0;
                forwardMode=true;
            }

         } else {
            atAlbumStart=true;
            trackIndex=0;
            forwardMode=true;
         }
      }
      updateTrackInfo();
   }

   /**
    * This method reads AlbumTable.isTesting, not isLive. With that flag clear, a single-section
    * album steps to the next album. A split album moves from its first section to its second at
    * albumOffset, then from the second section to the next album at track 0 in forward mode.
    */
   protected void nextTrack() {
      boolean log=AlbumTable.isTesting();
      navigate: {
         if(atAlbumStart) {
            albumIndex++;
            trackIndex=-1;
            if(!log) break navigate;
         }

         if(forwardMode) {
            trackIndex=albumOffset;
            forwardMode=false;
            if(log) {
                albumIndex++;
                trackIndex=-1;
                forwardMode=true;
            }
         } else {
            albumIndex++;
            trackIndex=-1;
            forwardMode=true;
         }
      }

      // Only an index exactly equal to albumCount is wrapped to 0.
      if(albumIndex==albumCount) {
         albumIndex=0;
      }
      if(trackIndex==-1) {
         Album album=albums[albumIndex];
         if(album.getDiscNumber()>0) {
            atAlbumStart=false;
            forwardMode=true;
            albumOffset=album.getDiscNumber();
            trackIndex=0;
            if(log) {
                atAlbumStart=true;
                trackIndex=0;
                forwardMode=true;
            }

         } else {
            atAlbumStart=true;
            trackIndex=0;
            forwardMode=true;
         }
      }
      updateTrackInfo();
   }

   /**
    * Returns to the start of the current album and keeps albumIndex; the old Timer stays
    * referenced until the next play replaces it.
    */
   protected void stopPlayback() {
      if(timer!=null) {
         timer.cancel();
      }

      repeatButton.setEnabled(false);
      nearEnd=false;
      showAlbumStart();
   }

   public void cancelTimer() {
      if(timer!=null) {
         timer.cancel();
      }
   }


   @Override
   public void actionPerformed(ActionEvent event) {
      boolean log=AlbumTable.isLive();
      String action=event.getActionCommand();
      // the commands are blank: each button reaches its own handler by its source
      Object source=event.getSource();
      if(source==playButton) {
          startTimer();
          if(log) return;
      }
      if(source==stopButton) {
          stopPlayback();
          if(log) return;
      }
      if(source==prevButton) {
          previousTrack();
          if(log) return;
      }
      if(source==nextButton) {
          nextTrack();
          return;
      }
      // A blank command ends handling before the string comparisons.
      if(DateUtil.isBlank(action)) return;
      if(action.equals(strings[39])) {
          rewind();
          if(log) return;
      }
      if(action.equals(strings[22])) {
          fastForward();
          if(log) return;
      }
   }

    /**
     * Static and package-visible so ProgressTask can reach the private showAlbumStart.
     */
    static void resetDisplay(PlaybackPanel panel){
       panel.showAlbumStart();
    }

	private static final String[] strings;

	// Builds the string table from two encoded strings of length-prefixed chunks
	static {
		// decodeChunks returns the next free slot, so the second call fills the table from where
		// the first one stopped.
		String[] decoded = new String[46];
		int count = decodeChunks("", 12, 80, decoded, 0);
		decodeChunks("", 5, 85, decoded, count);
		strings = decoded;
	}

	/**
	 * The first chunk has the given length. Each later chunk's length is read from the char just
	 * after the previous chunk, and the chunk starts one char after that. Example: firstLength 2
	 * takes chars 0 and 1, reads a length from char 2, and the next chunk starts at char 3. If a
	 * start position reaches the end, the slots from count onward are filled with empty strings.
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
	 * Each char is XORed with key XOR a mask chosen by index mod 7, so the masks repeat every
	 * seven chars and applying the same call twice restores the input. The chunk must hold at
	 * least one char, since the loop body runs before the length test. The result is interned.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		// The first char is decoded even when the chunk is shorter than two chars
		do {
			int mask;
			switch (index % 7) {
			case 0 -> mask = 41;
			case 1 -> mask = 118;
			case 2 -> mask = 58;
			case 3 -> mask = 34;
			case 4 -> mask = 52;
			case 5 -> mask = 71;
			default -> mask = 92;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}
