package com.cynedor.ui;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter that accepts directories and the files whose
 * extension it knows about.
 */
public class ExtensionFileFilter2 extends FileFilter {

    private Hashtable extensions = null;
    private String userDescription = null;
    private String cachedDescription = null;
    private boolean fullDescription = true;
    private static String fallbackName;
    private static String fallbackLabel;


    private static final String[] strings;

    static {
        String[] clearTexts = new String[4];
        int i = 0;
        // encrypted strings, stored as length-prefixed segments in two chunks
        String ciphertext = "";
        int textLen = ciphertext.length();
        int segmentLength = 2;
        // decryption key
        int key = 119;
        boolean lastChunk = false;
        int pos = -1;
        while (true) {
            pos++;
            if (pos >= ciphertext.length()) { java.util.Arrays.fill(clearTexts, i, clearTexts.length, ""); break; }
            char[] chars = ciphertext.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            clearTexts[i++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < textLen) {
                segmentLength = ciphertext.charAt(pos);
                continue;
            }
            if (lastChunk) {
                break;
            }
            ciphertext = "";
            textLen = ciphertext.length();
            segmentLength = 11;
            key = 40;
            lastChunk = true;
            pos = -1;
        }
        strings = clearTexts;
        fallbackName = strings[2];
        fallbackLabel = strings[3];
    }

    /**
     * Creates a file filter with no extension and no description.
     */
    public ExtensionFileFilter2() {
        this(new String[0], (String) null);
    }

    /**
     * Creates a file filter that accepts just one file extension
     * with an optional description.
     */
    public ExtensionFileFilter2(String extension, String description) {
        this(new String[]{extension}, description);
    }

    /**
     * Creates a file filter from the given string array and description.
     */
    public ExtensionFileFilter2(String[] filters, String description) {
        String state = Environment.getTag();
        // Create the extension list
        this.extensions = new Hashtable(filters.length);

        for (int i = 0; i < filters.length; i++) {
            // Add filters one by one
            addExtension(filters[i]);
            if (state == null) {
                break;
            }
        }
        setDescription(description);
    }

    /**
     * Return true if this file should be shown
     * in the directory pane, false if it shouldn't.
     */
    public boolean accept(File f) {
        if (f != null) {
            if (f.isDirectory()) {
                return true;
            }
            String extension = getExtension(f);
            if (extension != null && extensions.get(getExtension(f)) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the extension portion of the file's name .
     */
    public String getExtension(File f) {
        if (f != null) {
            String filename = f.getName();
            int i = filename.lastIndexOf('.');
            if (i > 0 && i < filename.length() - 1) {
                return filename.substring(i + 1).toLowerCase();
            }
        }
        return null;
    }

    /**
     * Adds a file extension to filter against.
     */
    public void addExtension(String extension) {
        if (extensions == null) {
            extensions = new Hashtable(5);
        }
        extensions.put(extension.toLowerCase(), this);
        cachedDescription = null;
    }

    /**
     * Returns the human readable description of this filter, listing
     * its extensions when the full description is enabled.
     */
    public String getDescription() {
        String state = Environment.getTag();
        if (cachedDescription == null) {
            if (userDescription == null || isFullDescription()) {
                if (userDescription != null) {
                    cachedDescription = userDescription;
                }
                cachedDescription += strings[0];
                Enumeration exts = extensions.keys();
                if (exts != null) {
                    cachedDescription += "" + (String) exts.nextElement();
                    while (exts.hasMoreElements()) {
                        cachedDescription += strings[1] + (String) exts.nextElement();
                        if (state == null) {
                            break;
                        }
                    }
                }
                cachedDescription += "";
                if (state == null) {
                    cachedDescription = userDescription;
                }
            } else { // Not full description
                cachedDescription = userDescription;
            }
        }
        return cachedDescription;
    }

    /**
     * Sets the human readable description of this filter. For
     * example: filter.setDescription("Gif and JPG Images");
     */
    public void setDescription(String description) {
        this.userDescription = description;
        cachedDescription = null;
    }

    /**
     * Determines whether the extension/description combination will be shown in
     * the list, or whether just the the description will be displayed.
     */
    public boolean isFullDescription() {
        return fullDescription;
    }
}
