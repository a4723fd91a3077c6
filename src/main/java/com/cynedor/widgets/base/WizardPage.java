package com.cynedor.widgets.base;

import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.TextUtil;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class WizardPage extends JPanel implements WizardNavigation
{

    private static Settings bundle;
    protected TextLabel titleText;
    protected TextLabel bodyText;

    protected boolean finishAllowed = false;
    protected boolean nextAllowed = true;
    protected boolean backAllowed = false;
    // navigation
    // called before the page is shown
    public void onShow()
    {
        
    }
    public boolean canAdvance()
    {
        return true;
    }
    public boolean canCancel()
    {
        return true;
    }
     // topic for the help page
    public String helpTopic()
    {
        return null;
    }
    public boolean canFinish()
    {
        return finishAllowed;
    }
    public boolean canGoNext()
    {
        return nextAllowed;
    }
    public boolean canGoBack()
    {
        return backAllowed;
    }
    public boolean canLeave(boolean forward)
    {
        return true;
    }

    public WizardPage(String title, String body)
    {
        setLayout(new BorderLayout());
        JPanel temp;
        temp = new JPanel();
        temp.setLayout(new BorderLayout());
        titleText = new TextLabel(title);
        titleText.setFont(new Font(labels[5], Font.PLAIN, 24));
        titleText.setBorder(new ShadowBorder(SwingConstants.SOUTH));
        temp.add(titleText);
        bodyText = new TextLabel();
        setBodyText(body);
        temp.add(bodyText);
        add(temp);
        if (MainFrame.isBusy())
            setPendingTitle("");
    }
    public void setTitle(String msg)
    {
        if (msg != null)
            titleText.setText(bundle.getString(msg,msg));
    }
    public void setBodyText(String msg)
    {
         if (msg != null) {
            msg = bundle.getString(msg,msg);
            if (bundle.getLevel() <= 3
                && msg.endsWith(labels[6]))
                    msg = TextUtil.replaceAll(msg,labels[1],labels[3]);
            bodyText.setText(msg);
         }
    }
    // view/controller methods
    public ObservableStore getStore()
    {

        return ((ViewerPanel)getParent().getParent()).getControls();
    }
    private static String pendingTitle;
    public static void setPendingTitle(String s) { pendingTitle = s; }
    public static String getPendingTitle() { return pendingTitle; }
    private static final String[] labels;
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0006';
        int pos = -1;
        setPendingTitle("");
        outer:
        while (true) {
            int key = 63;
            pos++;
            if (pos >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            String chunk = packed.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int n = 0;
                // xor every character with the key and a rotating mask
                do {
                    int mask;
                    switch (n % 7) {
                        case 0:
                            mask = 103;
                            break;
                        case 1:
                            mask = 9;
                            break;
                        case 2:
                            mask = 122;
                            break;
                        case 3:
                            mask = 122;
                            break;
                        case 4:
                            mask = 6;
                            break;
                        case 5:
                            mask = 66;
                            break;
                        default:
                            mask = 49;
                            break;
                    }
                    chars[n] = (char) (chars[n] ^ (key ^ mask));
                    n++;
                } while (n < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\t';
                        pos = -1;
                        break;
                }
                key = 97;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
        labels = decoded;
        bundle = Settings.getInstance();
    }
}
