package com.cynedor.ui;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

import com.cynedor.util.Settings;

/**
 * A JTree limited to single selection that keeps a selection path.
 */
public class SelectableTree extends JTree {
    protected static Settings resources;
    private String selectedPath;
    private static final String[] strings;
    
    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer: while (true) {
            offset++;
            if (offset >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); strings = decoded; resources = Settings.getInstance(); break; }
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int mask = 22;
            int done;
            if (charCount <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    int xorKey = mask;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char[] out = target;
                        int outAt = at;
                        int currentKey = xorKey;
                        char ch = target[at];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 99;
                                break;
                            case 1:
                                salt = 15;
                                break;
                            case 2:
                                salt = 106;
                                break;
                            case 3:
                                salt = 79;
                                break;
                            case 4:
                                salt = 114;
                                break;
                            case 5:
                                salt = 55;
                                break;
                            default:
                                salt = 112;
                                break;
                        }
                        out[outAt] = (char) (ch ^ (currentKey ^ salt));
                        index++;
                        if (mask != 0) {
                            break;
                        }
                        xorKey = mask;
                        target = buffer;
                        at = mask;
                    }
                    done = 1;
                    continue;
                }
                int remaining = limit;
                char[] target = buffer;
                int maskCopy = mask;
                limit = remaining;
                if (remaining <= index) {
                    String value = new String(buffer).intern();
                    int limitCopy = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    resources = Settings.getInstance();
                    break outer;
                }
                done = 0;
            }
        }
    }
    
    /** Creates a new instance of SelectableTree */
    public SelectableTree() {
        super();
        this.initTree();
    }

    public SelectableTree(TreeModel model){
        super(model);
        this.initTree();
    }
    
    private void initTree(){
        setRootVisible(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        putClientProperty(strings[1], strings[0]);
        setShowsRootHandles(true);
    }
    
    public String getSelectedPath(){
        
        return selectedPath;
    }
    
    public void setSelectedPath(String path){
        this.selectedPath = path;
    }

    public void expandSelected(){
        if(selectedPath != null){
        }
            
    }
   
    public void collapseSelected(){
        if(selectedPath != null){
        }
    }
    
}
