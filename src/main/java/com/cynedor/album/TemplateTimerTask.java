/*
 * Renders the template into the output pane and attaches a PlaybackPanel when the template asks
 * for a timer. compute fills outputPane with expandTemplate applied to the task data, cast to
 * String. onStart acts only while this task is still the owner's current task; it then adds the
 * panel to the top or bottom panel as the template requires, hands it the owner's discs and moves
 * the caret to the start of the output.
 */
package com.cynedor.album;

import com.cynedor.util.CancelableTask;

class TemplateTimerTask extends CancelableTask {

    TemplateTimerTask(MainWindow2 owner) {
        this.owner = owner;
    }

    /**
     * Compute the task and return the result.
     */
    @Override
    public Object compute() {
        // The task data is cast to String, so data of any other type throws ClassCastException
        // here.
        this.owner.outputPane.setText(this.owner.expandTemplate((String) getData()));
        return null;
    }

    /**
     * Called once compute() has finished.
     */
    @Override
    public void onStart() {
        boolean testing = AlbumTable.isTesting();
        // the page of an album that is no longer shown
        if ( this.owner.task != this ) return;

        // add the timing section, if requested
        if ( this.owner.doesTemplateContainTopTimer() ) {
            // The panel is created and attached only once; later runs reuse it, so it stays in
            // whichever panel received it first.
            if ( this.owner.playbackPanel == null ) {
                this.owner.playbackPanel = new PlaybackPanel();
                this.owner.topPanel.add(this.owner.playbackPanel);
                this.owner.topPanel.validate();
            }
            this.owner.playbackPanel.setAlbums(this.owner.discs);
            // Outside testing a top timer returns here after resetting the caret, so the bottom
            // timer is checked only when the template has no top timer; in testing both are
            // handled.
            if ( !testing ) {
                this.owner.outputPane.setCaretPosition(0);
                return;
            }

        }
        if ( this.owner.doesTemplateContainBottomTimer() ) {
            // If a top timer already created the panel, which happens only in testing, it is not
            // added to bottomPanel.
            if ( this.owner.playbackPanel == null ) {
                this.owner.playbackPanel = new PlaybackPanel();
                this.owner.bottomPanel.add(this.owner.playbackPanel);
                this.owner.bottomPanel.validate();
            }
            this.owner.playbackPanel.setAlbums(this.owner.discs);
        }
        // The caret goes to position 0 so the rendered output shows from its start.
        this.owner.outputPane.setCaretPosition(0);
    }

    private static final String[] strings;

    // each chunk is preceded by its length; the first chunk is 5 chars long
    static {
        String ctxt = "";

        // The first chunk is 5 chars long; each later length is read from the char that follows
        // the previous chunk.
        int chunkLength = 5;
        int pos = -1;
        int complete = 0;
        String result[] = new String[2];
        while (true) {
            pos++;
            // A chunk that would run past the end fills the remaining slots with empty strings and
            // ends decoding.
            if (pos + chunkLength > ctxt.length()) { java.util.Arrays.fill(result, complete, result.length, ""); break; }
            char[] chars = ctxt.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 86;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 124;
                        break;
                    case 4:
                        key = 91;
                        break;
                    case 5:
                        key = 3;
                        break;
                    default:
                        key = 78;
                        break;
                }
                // Each char is XORed with 14 XOR the key for its position modulo 7, so at i = 3
                // the mask is 14 ^ 124, which is 114.
                chars[i] = (char) (chars[i] ^ (14 ^ key));
            }
            result[complete++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= ctxt.length()) {
                break;
            }
            // The next chunk's length is the numeric value of the char at pos, which the next pass
            // skips.
            chunkLength = ctxt.charAt(pos);
        }
        strings = result;
    }

    final MainWindow2 owner;
}
