/*
 * Builds a wizard page with a progress bar, a single-selection list of items, and a button that
 * saves that list to a chosen file. Each time the page is shown, it picks a source list from a
 * stored choice and indexes the existing import entries by path. It then starts a background
 * loader with that index. The PopupListener callbacks either run an AddItemTask on the event
 * thread and wait for it, or show an error dialog. This page and the owning ProgressDialog share
 * state: this code reads and writes the owner's progressPanel, listener and items fields, and
 * reads its state field.
 */
package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.VectorList;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * <p>Panel to manage items to be imported.</p>
 */
class ImportPanel2 extends WizardPage
        implements ActionListener, PopupListener {
    private JScrollPane scrollPane;
    private VectorList fileList;
    private LocalizedButton chooseButton;
    /**
     * Background task created anew by each onShow and reachable by canCancel; it stays null until
     * the page is first shown.
     */
    private CancelableTask loader;
    /**
     * The constructor creates owner.progressPanel, which onShow and canCancel later read.
     */
    final ProgressDialog owner;

    public ImportPanel2(ProgressDialog owner) {
        super(Settings.getInstance().getString(strings[14]),
              Settings.getInstance().getString(strings[2]));
        this.owner = owner;

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        // progress
        owner.progressPanel = new ProgressPanel();
        owner.progressPanel.setMessage(strings[11]);
        contentPanel.add(
                owner.progressPanel);

        // file list
        this.fileList = new VectorList(owner.listener.getModel());
        this.fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.fileList.setItems(owner.items);
        this.scrollPane = new JScrollPane(fileList);
        contentPanel.add(scrollPane);

        // button
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        this.chooseButton = new LocalizedButton(Settings.getInstance().getString(strings[1]));
        this.chooseButton.addActionListener(this);
        buttonPanel.add(chooseButton);
        contentPanel.add(buttonPanel);
        add(contentPanel);

        // Next and finish stay disabled until finishAllowed is set through setFinishAllowed; going
        // back is allowed from the start.
        this.nextAllowed = false;
        this.finishAllowed = false;
        this.backAllowed = true;

        ProgressDialog.contentOf(owner).getControls().putValue(strings[9], strings[5]);
    }


    @Override
    public void onShow() {
        // A non-null entry under this key skips the whole setup, so the list is rebuilt and the
        // loader restarted only while that entry is absent.
        if (getStore().lookup(strings[15]) != null) {
            return;
        }
        // The stored selector chooses the source: 1 takes the database listing values, 2 the items
        // collected from the current view, and 3 that view's items. Any other value keeps the
        // previous owner.listener. The entry must be an Integer, because a missing entry fails on
        // unboxing.
        switch (((Integer) getStore().lookup(strings[10])).intValue()) {
            case 1:
                owner.listener = new VectorList(
                        AppContext.getDatabase().getListingValues(), 1);
                break;
            case 2:
                // Cases 2 and 3 require the owner's parent window to be an AppContext; otherwise
                // the cast throws ClassCastException.
                owner.listener = new VectorList(
                        ((AppContext) owner.getParentWindow()).getCurrentView().collectItems(true, false), 1);
                break;
            case 3:
                owner.listener = new VectorList(
                        ((AppContext) owner.getParentWindow()).getCurrentView().getItems(), 1);
                break;
            default:
                break;
        }
        // Re-point the visible list at the listener's model, which may have just been replaced
        // above.
        fileList.setModel(owner.listener.getModel());

        Hashtable existing = new Hashtable();
        // load the existing import files into a hashtable (used by the task)
        Vector vec = owner.items;
        // Every entry must be a String. Only entries that end in the suffix are parsed into a
        // real-path key and an alias value, and the alias drops the last five characters of the
        // remainder. When a path repeats, the last alias wins.
        for (int i = 0, size = vec.size(); i < size; i++) {
            String file = (String) vec.elementAt(i);
            if (file.endsWith(strings[13])) {
                String s = file.substring(file.indexOf("") + 1);
                int j = s.indexOf("");
                String realPath = s.substring(0, j);
                String alias = s.substring(j + 1, s.length() - 5);
                existing.put(realPath, alias);
            }
        }
        // The bar's maximum equals the listener's row count, so 40 rows give a maximum of 40.
        owner.progressPanel.setMaximum(owner.listener.getModel().getSize());

        // Overwrites any earlier loader reference, so canCancel can only reach the loader started
        // most recently.
        this.loader = new FileListLoader(this, existing);
        this.loader.setData(this);
        this.loader.start();
    }


    @Override
    public String helpTopic() {
        return strings[6];
    }

    @Override
    public boolean canLeave(boolean forward) {
        if (forward) {
            // Moving forward saves the list under owner.title, and moving back saves nothing;
            // leaving is never refused.
            owner.saveList(this.fileList, owner.title);
        }
        return true;
    }

    @Override
    public void onItemAdded(PrintProgress p) {
        AddItemTask task = new AddItemTask(this, p);
        try {
           // invokeAndWait blocks the calling thread until the task has run on the event thread,
           // so callers must be on another thread. Exceptions from the wait or the task are
           // discarded.
           SwingUtilities.invokeAndWait(task);
        } catch (Exception e) {}
    }

    @Override
    public void onItemRemoved(PrintProgress p) {
        // Shows the progress object's message as an error over the owner's dialog.
        Dialogs.showError(
            owner.getDialog(),
            null,
            p.getMessage(),
            Settings.getInstance().getString(strings[8])
        );
    }

    @Override
    public Component getListenerComponent() {
        return owner.getDialog();
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        Component c = (Component) event.getSource();

        if (c == this.chooseButton) {

            FileChooserDialog dialog =
                new FileChooserDialog(
                        owner.getDialog()
                        ,Settings.getInstance().getString(strings[12])
                        ,Settings.getInstance().getString(strings[7])
                );
            dialog.setFilterType(2);
            dialog.setDialogType(2);
            dialog.show();
            // Choosing no file does nothing. Otherwise the chosen directory is remembered in
            // Settings and the list is written to the chosen path.
            if(dialog.getSelectedPath() != null) {
                String path = dialog.getSelectedPath();
                Settings.getInstance().setString(strings[16], dialog.getDirectory().getPath());
                owner.saveList(this.fileList, path);
            }
        }
    }

    @Override
    public boolean canCancel() {

        // Any owner state other than 0 lets the cancel through without asking. In state 0 the user
        // must confirm, and then the bar shows a message, advances one step, and the loader is
        // cancelled if it was started.
        if (owner.state != 0) return(true);
        if (owner.confirmCancel()) {
            owner.progressPanel.setMessage(strings[3]);
            owner.progressPanel.increment();
            if (this.loader != null) {
                this.loader.cancel();
            }
            return(true);
        }
        return(false);

    }
    /**
     * Static accessors reach the list and set finishAllowed from outside an instance; the setter
     * returns the value it stored.
     */
    static VectorList getFileList(ImportPanel2 panel) {
		return panel.fileList;
	}
	static boolean setFinishAllowed(ImportPanel2 panel, boolean f) {
		panel.finishAllowed=f;
		return f;
	}

	/**
	 * Text looked up by index throughout this class, built once by the static initializer below.
	 */
	private static final String[] strings;
    static {
        // two blocks of length-prefixed chunks, each block XOR-ed with its own key
        String[] decoded = new String[19];
        int index=-1,stringIndex=0;
        char c;
        char []cA;
        String sz = "";
        int length=sz.length();
        int chunkLength=6;
        int key=122;
        boolean lastBlock=false;
        while(true) {
            if (index + 1 >= sz.length()) { java.util.Arrays.fill(decoded, ""); break; }
            // Each pass XORs one chunk with a mask that repeats every seven characters, combined
            // with the current block key.
            cA=sz.substring(++index,index+chunkLength).toCharArray();
            int i=0;
            do {
                switch((i % 7)) {
                    case 0:
                        c=(char)96;
                        break;
                    case 1:
                        c=(char)110;
                        break;
                    case 2:
                        c=(char)103;
                        break;
                    case 3:
                        c=(char)19;
                        break;
                    case 4:
                        c=(char)113;
                        break;
                    case 5:
                        c=(char)114;
                        break;
                    default:
                        c=(char)60;
                        break;
                }
                cA[i]^=c^key;
            } while(++i<cA.length);
            decoded[stringIndex++]=new String(cA).intern();
            if((index+=chunkLength)<length) {
                // The character that follows a chunk gives the next chunk's length.
                chunkLength=sz.charAt(index);
                continue;
            }
            if(lastBlock) {
                break;
            }
            // When the first block ends, the second block starts over with its own chunk length
            // and key; the loop stops after that block.
            lastBlock=true;
            sz="";
            length=sz.length();
            chunkLength=5;
            key=59;
            index=-1;
        }
        strings=decoded;
    }
}
