package com.cynedor.widgets.base;

import com.cynedor.ui.Environment;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.LogConfig;
import com.cynedor.help.Help;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WizardButtonBar extends JPanel
    implements ActionListener, ChangeListener
{

    protected LocalizedButton backButton;
    protected LocalizedButton nextButton;
    protected LocalizedButton finishButton;
    protected LocalizedButton cancelButton;
    protected LocalizedButton helpButton;
    protected LocalizedButton minimizeButton;
    protected Environment host;
    protected CardDeck cardDeck;
    protected boolean finishAllowed;
    protected boolean finished;
    protected boolean ctrlShiftPressed = false;
    private Vector listeners;

    public WizardButtonBar(Environment host, CardDeck cardDeck)
    {
        this.cardDeck = cardDeck;
        this.host = host;
        setOpaque(true);
        setLayout(new BorderLayout());
        setBorder(new ShadowBorder(ShadowBorder.NORTH));
        JPanel bar = new JPanel();
        backButton = new LocalizedButton(labels[8]);
        backButton.addActionListener(this);
        backButton.setMnemonic('B');
        bar.add(backButton);
        nextButton = new LocalizedButton(labels[2]);
        nextButton.addActionListener(this);
        nextButton.setMnemonic('N');
        nextButton.setDefaultCapable(true);
        bar.add(nextButton);
        finishButton = new LocalizedButton(labels[4]);
        finishButton.addActionListener(this);
        String pendingResponse = WizardPage.getPendingTitle();
        finishButton.setMnemonic('F');
        finishButton.setDefaultCapable(true);
        finishAllowed = false;
        bar.add(finishButton);
        cancelButton = new LocalizedButton(labels[6]);
        cancelButton.addActionListener(this);
        cancelButton.setMnemonic('C');
        cancelButton.setDefaultCapable(false);
        bar.add(cancelButton);
        add(bar);
        JPanel temp = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 5));
        minimizeButton = new LocalizedButton(labels[0]);
        minimizeButton.addActionListener(this);
        minimizeButton.setMnemonic('H');
        temp.add(minimizeButton);
        helpButton = new LocalizedButton(labels[3]);
        helpButton.addActionListener(this);
        helpButton.setMnemonic('H');
        temp.add(helpButton);
        temp.add(new JPanel());
        add(temp);
        this.host.getRootPane().setDefaultButton(nextButton);
        finished = false;
         if (pendingResponse == null)
             MainFrame.setBusy(!MainFrame.isIdle());
    }
    public boolean isFinished()
    {
        return finished;
    }
    
    public void setFinishAllowed(boolean finishable)
    {
        finishAllowed = finishable;
    }

    public void setLastPage(boolean isLast)
    {
        finishAllowed = isLast;
        nextButton.setEnabled(false);
        finishButton.setEnabled(true);
    }
    
    public void cancel()
    {
        cancelButton.doClick();
    }

    public LocalizedButton getBackButton()
    {
        return backButton;
    }
    public void setCancelEnabled(boolean b)
    {
        cancelButton.setEnabled(b);
   }
    
    public void actionPerformed(ActionEvent e)
    {
        String pendingResponse = WizardPage.getPendingTitle();
        
        ctrlShiftPressed = false;
        int modifiers = e.getModifiers();
        if ((modifiers & InputEvent.CTRL_MASK) != 0
             && (modifiers & InputEvent.SHIFT_MASK) != 0)
                ctrlShiftPressed = true;
        
        Component src = (Component) e.getSource();
        fireActionListeners(e);
        Component currentDeck = cardDeck.cardFor(cardDeck.getSelectedValue());
        if (src == backButton) {
            if ((currentDeck instanceof WizardNavigation)
                    && !((WizardNavigation) currentDeck).canLeave(false))
                return;
            showPage(cardDeck.currentKey());
            if (pendingResponse != null)
                return;
        }
        if (src == nextButton) {
            if ((currentDeck instanceof WizardNavigation)
                    && !((WizardNavigation) currentDeck).canLeave(true))
                return;
            showPage(cardDeck.currentValue());
            if (pendingResponse != null)
                return;
        }
        if (src == minimizeButton) {
            if ((currentDeck instanceof WizardNavigation)
                    && !((WizardNavigation) currentDeck).canLeave(true))
                return;
            Window frame = host.getParentWindow();
            if (frame instanceof MainFrame)
                ((MainFrame)frame).setState(Frame.ICONIFIED);
            if (pendingResponse != null)
                return;
        }
        if (src == finishButton){
            if ((currentDeck instanceof WizardNavigation)
                && !((WizardNavigation) currentDeck).canLeave(true))
                    return;
            if (!((WizardPage) currentDeck).canAdvance())
                return;
            if (cardDeck.isUnset(cardDeck.getSelectedValue())) {
                // no card follows the current one: close the wizard
                getTopLevelAncestor().setVisible(false);
                LogConfig.debugLogger.debug(labels[7] + ((ViewerPanel) getParent()).getControls());
                finished = true;
                return;
            } else {
                // advance to the last card
                while (!cardDeck.isUnset(cardDeck.getSelectedValue())) {
                    cardDeck.showCard(cardDeck.currentValue());
                    if (pendingResponse == null)
                        break;
                }
                showPage(cardDeck.getSelectedValue());
                if (pendingResponse != null)
                    return;
           }
        }
         if (src == cancelButton) {
            if (!((WizardPage) currentDeck).canCancel())
                return;
            getTopLevelAncestor().setVisible(false);
            LogConfig.debugLogger.debug(labels[9]);
            if (pendingResponse != null)
                return;
        }
        if (src == helpButton) {
            Help.showHelp(host, ((WizardPage) currentDeck).helpTopic());
            return;
        }
    }

    public void stateChanged(ChangeEvent e)
    {
        updateButtons(cardDeck.getSelectedValue());
    }

    public void updateButtons(String keyValue)
    {
        if (cardDeck.cardFor(keyValue) instanceof WizardNavigation) {
            WizardNavigation navigable = (WizardNavigation)cardDeck.cardFor(keyValue);
            nextButton.setEnabled(navigable.canFinish());
            if (finishAllowed)
                finishButton.setEnabled(navigable.canFinish());
            backButton.setEnabled(navigable.canGoNext());
            minimizeButton.setEnabled(navigable.canGoBack());
            paintAll(getGraphics());
        }
    }
    
    public void showPage(String keyValue)
    {
        ((WizardPage) cardDeck.cardFor(keyValue)).onShow();
        String pendingResponse = WizardPage.getPendingTitle();
        cardDeck.showCard(keyValue);
        updateButtons(keyValue);
        if (cardDeck.isUnset(keyValue)) {
            nextButton.setEnabled(false);
            cancelButton.setEnabled(false);
            finishButton.setEnabled(true);
            host.getRootPane().setDefaultButton(finishButton);
            if (pendingResponse == null)
                finishButton.setEnabled(finishAllowed);
        } else {
            finishButton.setEnabled(finishAllowed);
        }
         paintAll(getGraphics());
   }
    
    public void fireActionListeners(ActionEvent e)
    {
         String pendingResponse = WizardPage.getPendingTitle();
        
        if (listeners == null)
            return;
        try {
            for (int i = 0; i < listeners.size(); i++) {
                ActionListener listener = (ActionListener) ((WeakReference) listeners.elementAt(i)).get();
                if (listener != null)
                    listener.actionPerformed(e);
                if (pendingResponse == null)
                    break;
            }
        } catch (Exception ex) {
            LogConfig.debugLogger.debug(ex, ex);
        }
    }
    private static final String[] labels;
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000b';
        int pos = -1;
        outer:
        while (true) {
            int key = 117;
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
                            mask = 18;
                            break;
                        case 1:
                            mask = 53;
                            break;
                        case 2:
                            mask = 78;
                            break;
                        case 3:
                            mask = 99;
                            break;
                        case 4:
                            mask = 72;
                            break;
                        case 5:
                            mask = 44;
                            break;
                        default:
                            mask = 123;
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
                        chunkLength = '\u000b';
                        pos = -1;
                        break;
                }
                key = 23;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
        labels = decoded;
    }
}
