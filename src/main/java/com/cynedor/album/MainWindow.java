/*
 * Main window of the album program. The constructor reads command-line arguments, sets the menu
 * and label language flags from settings, builds menus and toolbar, and starts a startup task in
 * busyGuard. The views (browse panel, catalog panel, track dialog, text frame, album panel) are
 * created lazily and swapped into the content pane. Each show method first waits for busyGuard
 * unless kill is set, and with kill only creates the view without showing it. Menu actions and
 * command strings route into these methods, mostly as showEditor calls with a numeric filter, and
 * every text and settings key comes from the static strings table.
 */
package com.cynedor.album;

import com.cynedor.help.Help;
import com.cynedor.util.Settings;
import com.cynedor.event.ActionState;
import com.cynedor.combo.ConnectionDialog;
import com.cynedor.combo.GroupEditorDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PageTreeDialog;
import com.cynedor.ui.PopupListener;
import com.cynedor.media.album.AlbumTableModel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.BookEvent;
import com.cynedor.ui2.CacheOptionsPage;
import com.cynedor.ui2.DisplayOptionsPanel3;
import com.cynedor.ui2.EditController;
import com.cynedor.ui2.EntryEditDialog;
import com.cynedor.ui2.FieldEditorPanel;
import com.cynedor.ui2.FilePreferencesPanel;
import com.cynedor.ui2.FolderOptionsPanel;
import com.cynedor.ui2.FontSettingsPanel;
import com.cynedor.ui2.GeneralOptionsPanel;
import com.cynedor.ui2.ImportOptionsPanel;
import com.cynedor.ui2.LaunchOptionsPage;
import com.cynedor.ui2.ListSettingsPage;
import com.cynedor.ui2.ListSettingsPanel;
import com.cynedor.ui2.OptionsPanel4;
import com.cynedor.ui2.OptionsPanel5;
import com.cynedor.ui2.ReaderTask;
import com.cynedor.ui2.PageOptionsPanel;
import com.cynedor.ui2.PasswordOptionsPanel;
import com.cynedor.ui2.PrintOptionsPanel;
import com.cynedor.ui2.ProxyPreferencesPanel;
import com.cynedor.ui2.ReaderView;
import com.cynedor.ui2.ReadingOptionsPanel;
import com.cynedor.ui2.RowSettingsPanel;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.ui2.SettingsModel;
import com.cynedor.ui2.SizePreferencesPanel;
import com.cynedor.ui2.StartupOptionsPanel;
import com.cynedor.ui2.StartupSettingsPanel;
import com.cynedor.ui2.SyncPanel;
import com.cynedor.ui2.TableEditorPanel;
import com.cynedor.ui2.ViewOptionsPanel2;
import com.cynedor.ui2.Database;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.CredentialsDialog;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;
import com.cynedor.util.MemoryMonitor;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Main application frame. It is its own listener for menu actions, item changes and group
 * selections, so the panels it creates report back into onSelect and actionPerformed.
 */
public class MainWindow extends AppContext implements ActionListener, ItemListener, SelectionListener{
    /**
     * Holds the StartupTask started at the end of the constructor. Every show method calls
     * waitForFinish on it while it runs, so it must be set before any of them is called.
     */
    CancelableTask busyGuard;
    /** The browse view and the track list window of the album program. */
    private MainWindow2 mainPanel;
    /**
     * Created by the first showCatalog call and reused afterwards; it stays null until then.
     */
    private TrackDialog trackDialog;
    /** The menu items of the refresh, of the language switch and of a collection on the server. */
    JMenuItem refreshItem;
    JMenuItem languageItem;
    JMenuItem serverItem;
    /**
     * Filled once by the static block at class load, before any constructor runs. Entries are used
     * only by index here.
     */
    private static final String[] strings;

	public MainWindow(String[]userArgs){
        // strings is already filled here, because the static initializer runs before the first
        // instance is built.
        super(2, strings[36]);

        // When AlbumTable reports testing, the argument loop stops after the first argument and
        // several branches below fall through instead of returning.
        boolean ap=AlbumTable.isTesting();

		LogConfig.debugLogger.debug(strings[64] + userArgs.length);

// Parse command line
		if(userArgs.length>0)
			for(int i=0;i<userArgs.length;i++){
                // An argument that starts with the prefix and has more than three characters sets
                // startFile to its text after the first three characters. A later matching
                // argument overwrites an earlier one.
                if(userArgs[i].startsWith(strings[60]) && userArgs[i].length()>3)
                    startFile=userArgs[i].substring(3);
                // An argument equal to this flag starts a new MemoryMonitor and stores it in
                // memoryMonitor.
                if(userArgs[i].equals(strings[49])){
                    memoryMonitor=new MemoryMonitor();
                    memoryMonitor.start();
                }
                LogConfig.debugLogger.debug(strings[61] + i + strings[33] + userArgs[i] );
                // Breaking here means that, in testing, only userArgs[0] is examined.
                if(ap)break;
			}

        // Both language flags are first switched off, then turned back on by language: one
        // language enables localized menus and labels and sets an int option to 1, another enables
        // labels only. Any other language leaves both off.
        settings.setResources(Settings.getInstance());
        settings.setLocalizedMenus(false);
        settings.setLocalizedLabels(false);

        if(settings.getLanguage().equals(strings[67])) {
            settings.setLocalizedMenus(true);
            settings.setLocalizedLabels(true);
            settings.setInt(strings[47],1);
        }
        if(settings.getLanguage().equals(strings[76])) {
            settings.setLocalizedLabels(true);
        }



        // The three items below start with empty text; actionPerformed recognises them by object
        // identity, so they must stay in these fields.
        initComponents();
        addCollectionMenuItems();
        refreshItem = viewMenu.add(createMenuItem("", this));
        languageItem = viewMenu.add(createMenuItem("", this));
        serverItem = createMenuItem("", this);
        // The server item goes at position 1 of the file menu, directly after its first entry.
        fileMenu.insert(serverItem, 1);
		// setDefault only supplies a value when none is stored, and the following line logs the
		// value that is actually in effect.
		settings.setDefault(strings[65],strings[75]);
		LogConfig.debugLogger.debug(strings[68] + settings.getString(strings[88]));
		settings.setDefault(strings[9],strings[53]);
		LogConfig.debugLogger.debug(strings[23] + settings.getString(strings[58]));
        toolBar.add(listButton);
        toolBar.add(editButton);
        toolBar.add(searchButton);
        toolBar.add(helpButton);

		// Two splash progress steps, at 50 and then 60, are reported before the startup task takes
		// over.
		splash.loadPage(50,strings[8]);
		splash.loadPage(60,strings[59]);

        // Started last, after menus and toolbar exist. The show methods block on it, so views are
        // not opened before startup work ends.
        busyGuard=new StartupTask(this);
        busyGuard.start();

	}

    /**
     * Returns null until showBrowser creates the panel, and null again after resetView clears it.
     */
    public MainWindow2 getAlbumView() {
        return mainPanel;

    }

    /** The track list window, once opened. */
    public TrackDialog getTrackDialog() {
        return trackDialog;
    }

    /** Asks for a collection file and opens it; a new name makes a new collection. */
    void chooseCollection() {
        // The chooser opens in the folder of the last chosen file, or in its default folder when
        // startFile is null. getAbsoluteFile makes sure a bare relative name still has a parent.
        JFileChooser chooser=new JFileChooser(startFile==null?null:new File(startFile).getAbsoluteFile().getParentFile());
        if(chooser.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION)
            return;
        startFile=chooser.getSelectedFile().getPath();
        // The second argument is the negation of existsWithSuffix, so it is true when no file with
        // that suffix is found for the chosen path.
        openCollection(new AlbumTable(startFile, !AlbumTable.existsWithSuffix(startFile, 24)));
    }

    /** Asks for the collection server and the user, and opens the album collection of the server. */
    void chooseServer() {
        ConnectionDialog server=new ConnectionDialog(this);
        server.setVisible(true);
        if(!server.isConfirmed())
            return;
        // The server is set as soon as the connection dialog is confirmed, so it stays changed
        // even if the credentials dialog is cancelled. A port that is not a whole number makes
        // parseInt throw NumberFormatException, which is not caught here.
        Database.setServer(server.getHost(), Integer.parseInt(server.getPort()));
        CredentialsDialog user=new CredentialsDialog(this, null);
        user.setVisible(true);
        if(!user.isConfirmed())
            return;
        // The password char array becomes a String to fit the AlbumTable constructor.
        openCollection(new AlbumTable(user.getUserName(), new String(user.getPassword())));
    }
    @Override
	public void showBrowser(boolean kill){

		LogConfig.debugLogger.debug(strings[11]+ kill+"");
// wait for a running task unless it is being abandoned
 	if(!kill&&busyGuard.isRunning()){
	    try{
		    busyGuard.waitForFinish();
	    }catch(InterruptedException ex){
		LogConfig.debugLogger.debug(ex);
	    }
 	}
    if(mainPanel==null)
	    mainPanel=new MainWindow2(this);
    if(kill)return;
    if(!getContentPane().isAncestorOf(mainPanel)){
        mainPanel.cancelEditing();
        // closeViews asks each visible view through canClose. If one refuses, the browse panel is
        // not added and is not reset.
        if(!closeViews())
            return;
        getContentPane().add(mainPanel);
        validate();
        repaint(0,0,getSize().width,getSize().height);
    }
    mainPanel.reset();
    mainPanel.restoreView(settings.getInt(strings[21], 0));
    mainPanel.requestFocus();
    }

    @Override
    public boolean showEditor(int filter,boolean kill){
	if(!kill&&busyGuard.isRunning()){
	    try{
		    busyGuard.waitForFinish();
	    }catch(InterruptedException ex){
            LogConfig.debugLogger.debug(ex,ex);
	    }
 	}

    if(catalogPanel==null)
	    catalogPanel=new AlbumCatalogPanel(this, (RecordEditPanel)(recordPanel));
    if(kill)return true;

    if(!getContentPane().isAncestorOf(catalogPanel)){

        if(!closeViews()){
            getStatusPanel().setText(strings[22]);
            return false;
        }
        getContentPane().add(catalogPanel);
        validate();
        repaint(0,0,getSize().width,getSize().height);
    }

    if(recordPanel!=null) {
	    recordPanel.setMode(filter);
    }
    return true;
    }
    @Override
    public boolean canClose(){

        if(getContentPane().isAncestorOf(catalogPanel)&& ! catalogPanel.confirmClose())
            return false;


        if(getContentPane().isAncestorOf(mainPanel)) {
            if(! mainPanel.canClose())
                return false;
            mainPanel.saveState();
        }
        return true;

    }
    @Override
    public boolean closeViews(){
    	if(!canClose())
            return false;
        if(getContentPane().isAncestorOf(catalogPanel))
            getContentPane().remove(catalogPanel);
    	if(getContentPane().isAncestorOf(mainPanel)) {
            mainPanel.cancelEditing();
	        mainPanel.reset();
            getContentPane().remove(mainPanel);
        }
        openWindow(AppContext.getFlag());
        getRootPane().setDefaultButton(defaultButton);

    	repaint(0,0,getSize().width,getSize().height);
  	return true;
	}



    @Override
    public boolean isReadOnly(){
	    return false;
    }
    @Override
    public ReaderView getCurrentView() {

        if(catalogPanel!=null&&getContentPane().isAncestorOf(catalogPanel))
	        return catalogPanel.getItems();
        return null;
    }
    @Override
    public int getRowValue(int status) {
	    if(catalogPanel!=null)
    	    return catalogPanel.selectView(status);
        return -1;
    }

    @Override
    public EditController getCurrentEditor(){
        if(getContentPane().isAncestorOf(catalogPanel))
            return catalogPanel;
        return null;
    }
    @Override
	public CancelableTask getTask() {
	    if(recordPanel!=null){
		    Runnable util= new CatalogSyncRunnable(this);
		    if(EventQueue.isDispatchThread())
			    util.run();
		    else {
			    try{
                    EventQueue.invokeAndWait(util);
			    }catch(Exception ex) {
                    LogConfig.debugLogger.debug(ex,ex);
                }
		    }

    	  		return catalogPanel.loadPage(recordPanel.getFilter(),true);
   		 }
    return null;
	 }

    @Override
    protected void showCatalog(boolean kill){
   			if(!kill&&busyGuard.isRunning()){
	            try{
                    busyGuard.waitForFinish();

        	    } catch(InterruptedException ex){

                    LogConfig.debugLogger.debug(ex, ex);
                    }
        	}

	    if(trackDialog==null) {
    	    trackDialog = new TrackDialog(this);
            if(kill)return;
        	trackDialog.loadTracks();
           	trackDialog.setVisible(true);
        	trackDialog.initFocus();
            return;
    	}

        trackDialog.loadTracks();

        trackDialog.setVisible(true);
        trackDialog.toFront();
        trackDialog.initFocus();
    }


    /**
     * Builds the text frame on first use. If construction throws, an error dialog is shown and
     * textFrame stays null, so the next call tries again. kill returns right after a successful
     * first construction.
     */
    private void showSettings(boolean kill){
	        if(!kill&&busyGuard.isRunning()){
	            try{
	            busyGuard.waitForFinish();

	            } catch(InterruptedException ex){

                LogConfig.debugLogger.debug(ex, ex);
	            }
	        }
        	if(textFrame==null){
            	try{
            		textFrame=new AlbumTextFrame(this);
            		if(kill)return;

            		textFrame.setVisible(true);
            		textFrame.focusFileList();
            		return;
            		}catch(Exception ex){
                        ErrorDialog.showErrorDialog(strings[84], ex);
                        return;
                    }
            	}
            textFrame.setVisible(true);
            textFrame.toFront();
            textFrame.focusFileList();

    }

    @Override
    public ReaderTask newRecordPanel() {
	    return new AlbumMediaLookup();

    }
    @Override
    public ReaderTask createPanel(PopupListener listener,Component view) {

        ReaderTask recordPanel= new AlbumMediaLookup(listener);
        if(!recordPanel.isOnline())
            if(!Dialogs.confirm(view, settings.getString(strings[30]), settings.getString(strings[39])))
            return null;
        return recordPanel;
    }

    @Override
    public void openWindow(int wizard){

    LogConfig.debugLogger.debug(strings[50]+wizard);
    setBusy(true);

    switch(wizard){
        case 1:
            new GroupEditorDialog(this,AppContext.getDatabase().getLookup(wizard),null).setVisible(true);
            break;
        case 2:
             new GroupEditorDialog(this,AppContext.getDatabase().getLookup(wizard),null).setVisible(true);
            break;
        default:
            break;
        }
    super.openWindow(wizard);



    }
    @Override
    public void showPreferences() {

        boolean ap=AlbumTable.isTesting();
        if(albumPanel==null) {
            albumPanel = new AlbumPanel(this);
            albumPanel.addListener((SelectionListener)this);
            albumPanel.setVisible(true);
            albumPanel.focusFirst();
            if(!ap) return;
        }
        raiseAlbumPanel();

    }
    @Override
    public void showCopies() {

        ReaderView view= getCurrentView();
        if(view==null)
            return;
        int selection = view.getRowCount2();
        if(selection==-1)
            return;
        if(!canModify(true))
            return;

        AlbumObject object=(AlbumObject)view.getItemAt(selection);
      	Object args[]={object.getTitle(), object.getArtist()};
        String context=settings.format(strings[5],args);

        LogConfig.debugLogger.debug(strings[25] + context);
        EntryEditDialog noteView = new EntryEditDialog(this,settings.getString(strings[13]), object.getCopies(), context);
		noteView.loadEntry(object.getRowKey());
        noteView.setNoteText(object.getUserNumber(),object.getRowKeyStr());
        noteView.setVisible(true);

        // After the dialog's setVisible call returns, a refresh command runs if either of two
        // boolean settings is on; both default to false. The dialog is disposed afterwards in
        // every case.
        if(settings.getBoolean(strings[51],false)||settings.getBoolean(strings[38],false)) {
          ActionState cmd = new ActionState(this);
        	 cmd.setCommand(strings[0]);
           	cmd.setRefresh(true);
        	runAction(cmd);
		}

		noteView.dispose();

    }


    @Override
    public void showToolsMenu(int menuOption){


    if(!canClose())
	    return;

    if(!canModify(true))
        return;

	PageTreeDialog launcher=new PageTreeDialog(this,settings.getString(strings[66]));
    launcher.addPage(strings[12], new SizePreferencesPanel());

	launcher.addPage(strings[42], new ViewOptionsPanel2());
	launcher.addPage(strings[54], new LaunchOptionsPage());


	launcher.addPage(strings[78], new StartupSettingsPanel());

    launcher.addPage(strings[62],strings[69], new  DisplayOptionsPanel3(new AlbumTableModel()));
    launcher.addPage(strings[62],strings[52], new  ListSettingsPanel());
    launcher.addPage(strings[62],strings[15], new  OptionsPanel5());
    launcher.addPage(strings[62],strings[34], new  ReadingOptionsPanel());

	launcher.addPage(strings[73], new TableEditorPanel(strings[73]));
	launcher.addPage(strings[71], new StartupOptionsPanel());
	launcher.addPage(strings[4], new FieldEditorPanel(new AlbumTableModel(),new AlbumObject()));
    launcher.addPage(strings[28],strings[10], new  ProxyPreferencesPanel());

    launcher.addPage(strings[28],strings[35], new  PrintOptionsPanel(new AlbumTableModel()));
    launcher.addPage(strings[28],strings[31], new  GeneralOptionsPanel());
    launcher.addPage(strings[28],strings[32], new  RowSettingsPanel(10));
    launcher.addPage(strings[28],strings[83], new  FolderOptionsPanel());
    launcher.addPage(strings[28],strings[72], new  FilePreferencesPanel(launcher));

	launcher.addPage(strings[48], new  OptionsPanel4());
	launcher.addPage( strings[24], new PageOptionsPanel());
	launcher.addPage( strings[70], new ImportOptionsPanel(null));
	launcher.addPage( strings[41], new FontSettingsPanel());

	launcher.addPage(strings[55], new ListSettingsPage());
	launcher.addPage(strings[80], new SettingsModel(new AlbumTableModel(),new AlbumObject()));
	launcher.addPage(strings[2], new CacheOptionsPage());
	launcher.addPage(strings[3], new SyncPanel(strings[3]));
	launcher.addPage(strings[16], new PasswordOptionsPanel(this));

	// menuOption selects the page to open; the two int arrays are passed on unchanged.
	launcher.showWithSelection(true,menuOption,new int[]{13,10},new int[]{14,15,0});

	if(launcher.isConfirmed())
		applySettings();

	launcher.dispose();

    }
    @Override
    public void saveAndRefresh(){


        if(!canClose())
            return;

        if(!canModify(true))
            return;

        setBusy(true);




        getDocumentModel().reset(false);

        // This must come before catalogPanel is used below, because showEditor creates the catalog
        // panel when it is null.
        showEditor(recordPanel.getMode(),false);



        catalogPanel.selectView(settings.getInt(strings[40],0));

        recordPanel.setMode(51);
        recordPanel.clear();
        recordPanel.setFilter("");
        catalogPanel.loadPage(recordPanel.getFilter(),false);

    }

    @Override
    public void resetView(){
        AppContext.getDatabase().reloadLists();
        // the search bar, the catalog and the browse view of the collection shown before leave the window
        if(recordPanel!=null)
            getContentPane().remove(recordPanel);
        if(catalogPanel!=null&&getContentPane().isAncestorOf(catalogPanel))
            getContentPane().remove(catalogPanel);
        if(mainPanel!=null&&getContentPane().isAncestorOf(mainPanel))
            getContentPane().remove(mainPanel);
        recordPanel=new RecordEditPanel(this, 2);
        recordPanel.addSelectionListener((SelectionListener)this);
        install(recordPanel);
        install(viewSelector);
        if(catalogPanel!=null)
            catalogPanel.release();
        mainPanel=null;
        catalogPanel=null;

    }

    @Override
    public void showAbout(){
	    Help.showMessage(this, strings[82]);

    }

    @Override
    public void actionPerformed(ActionEvent action){

        boolean ap=AlbumTable.isTesting();
        if(action.getSource()==openItem){
            chooseCollection();
            return;
        }
        if(action.getSource()==serverItem){
            chooseServer();
            return;
        }
        if(action.getSource()!=importItem&&action.getSource()!=exitItem)
            super.actionPerformed(action);
        Component source = (Component)action.getSource();
        // Opens the text frame when the views agree to close, then queues OpenTextFrameRunnable
        // for a later event-thread turn. It is queued only if the frame exists, since its
        // construction can fail.
        if(source==reportItem){
            if(!canClose())
                return;

            showSettings(false);
            OpenTextFrameRunnable cmd=new OpenTextFrameRunnable(this);
            if(textFrame!=null)
                SwingUtilities.invokeLater(cmd);
            if(!ap) return;
        }
        if(source==exportItem){

            // Busy is set before the close check and cleared again if the views refuse. On success
            // it stays set while the background task runs.
            setBusy(true);
            if(!canClose()){
                setBusy(false);
                return;
            }
            ( new ProgressDialogTask(this)).start();
            if(!ap) return;
        }

        if(source==importItem){
            setBusy(true);
    	    if(!canClose()){
        	    setBusy(false);
        	    return;
        	}
    		( new SettingsDialogTask(this)).start();
            if(!ap) return;
        }

        if(source==exitItem){
    	            quit();
            if(!ap) return;
        }
        // Sets an option, refreshes the catalog and reloads the tracks for whichever of them
        // exist, then clears the busy state.
        if(source==refreshItem){

    		setBusy(true);
            setOption(strings[85],true);
    	    if(catalogPanel!=null)
                catalogPanel.refresh(true);
            if(trackDialog!=null)
                trackDialog.loadTracks(true);

            setBusy(false);
            if(!ap) return;
    	}

        // Repeats the constructor's language rules with its own pair of language keys. Only the
        // settings flags change here.
        if(source==languageItem) {
            settings.setLocalizedMenus(false);
            settings.setLocalizedLabels(false);
            if(settings.getLanguage().equals(strings[37])){
                settings.setLocalizedMenus(true);
                settings.setLocalizedLabels(true);

           }
           if(settings.getLanguage().equals(strings[81])) {
                           settings.setLocalizedLabels(true);
                       }


       }

    }
    @Override
    public void handleCommand(String action){

	    boolean ap=AlbumTable.isTesting();
	    if(action.equals(strings[74])){
	                saveAndRefresh();

	                if(!ap) return;

	    }

    		if(action.equals(strings[7])){
            	setBusy(true);
    			showEditor(51,false);
				setBusy(false);
				if(!ap) return;

    		}

        	if(action.equals(strings[44])){
            	setBusy(true);
        		showEditor(52,false);
        		setBusy(false);
                if(!ap) return;

        	}

            if(action.equals(strings[45])){
                setBusy(true);
                showEditor(53,false);
                setBusy(false);
                if(!ap) return;

            }

            if(action.equals(strings[57])){
            	setBusy(true);
            	showEditor(0,false);
    			setBusy(false);
                if(!ap) return;

            }

            if(action.equals(strings[87])){
            	setBusy(true);
    			showEditor(42,false);
				setBusy(false);
				if(!ap) return;

        	}
            if(action.equals(strings[20])){
            	setBusy(true);
    			showEditor(6,false);
				setBusy(false);
				if(!ap) return;

        	}

        	 if(action.equals(strings[63])){
                setBusy(true);
	    		showEditor(14,false);
	    		setBusy(false);
				if(!ap) return;

            }

        	 if(action.equals(strings[17])){
        	 	setBusy(true);
				showEditor(9,false);
				setBusy(false);
				if(!ap) return;

            }

            if(action.equals(strings[56])){
                setBusy(true);
                showEditor(12,false);
                setBusy(false);
                if(!ap) return;

        	}

            if(action.equals(strings[26])){
                	setBusy(true);
                    showEditor(37,false);
                    setBusy(false);
                    if(!ap) return;

            	}

        	if(action.equals(strings[77])){
            		setBusy(true);
                    showEditor(38,false);
                    setBusy(false);
                    if(!ap) return;

            	}

        	// Opens the text frame like the report menu item, but with ShowTextFrameRunnable, and
        	// it is queued only if the frame exists.
        	if(action.equals(strings[18])) {
    	    	if(!canClose())
    		    	return;
    				showSettings(false);
    				ShowTextFrameRunnable cmd=new ShowTextFrameRunnable(this);
    				if(textFrame!=null)
    		    		SwingUtilities.invokeLater(cmd);
        	}



    }

    @Override
    public void onSelect(BookEvent group){
	    if(!canClose())
	    return;

    if(!canModify(true))
        return;
        String filter=group.getTitle();
        if(DateUtil.isBlank(filter))
            return;
        setBusy(true);
         getDocumentModel().reset(false);

         showEditor(recordPanel.getMode(),false);
          catalogPanel.selectView(settings.getInt(strings[29],0));
        catalogPanel.loadPage(filter,false);
    }
    // Decodes the string table: length-prefixed parts, each XOR-masked with a block key and a 7-entry cycle
    static {
            // The 89 slots match the highest index read above, 88.
            String[] decrypted = new String[89];
            int index = 0;
            String string = "";
            // firstIndex is the input length and secondIndex the length of the next part; the
            // first part of the first block is 6 characters long.
            int firstIndex = "".length();
            int secondIndex = (char) 6;
            int position = -1;
            outer:
            while (true) {
                int key = 106;
                // Once the input is used up, every slot not yet filled gets an empty string and
                // decoding ends.
                if (position + 1 >= string.length()) { java.util.Arrays.fill(decrypted, index, decrypted.length, ""); break; }
                String substring = string.substring(++position, position + secondIndex);
                int counter = -1;
                while (true) {
                    char[] t = substring.toCharArray();
                    int v = 0;
                    do {
                        int mask;
                        // The mask depends on the character's position mod 7 and is combined with
                        // the block key: 106 for the first block and 62 for the second.
                        switch (v % 7) {
                            case 0:
                                mask = 5;
                                break;
                            case 1:
                                mask = 64;
                                break;
                            case 2:
                                mask = 111;
                                break;
                            case 3:
                                mask = 67;
                                break;
                            case 4:
                                mask = 25;
                                break;
                            case 5:
                                mask = 125;
                                break;
                            default:
                                mask = 20;
                                break;
                        }
                        t[v] = (char) (t[v] ^ (key ^ mask));
                    } while (++v < t.length);
                    // Interning makes equal decoded entries share one String instance.
                    String value = new String(t).intern();
                    if (counter == 0) {
                        decrypted[index++] = value;
                        // After storing a part, position moves past it, and the character found
                        // there gives the length of the next part.
                        if ((position += secondIndex) < firstIndex) {
                            secondIndex = string.charAt(position);
                        } else {
                            break outer;
                        }
                    } else {
                        decrypted[index++] = value;
                        if ((position += secondIndex) < firstIndex) {
                            secondIndex = string.charAt(position);
                            continue outer;
                        }
                        // When the first block ends, decoding restarts on a second block with a
                        // first part length of 16 and key 62.
                        string = "";
                        firstIndex = "".length();
                        secondIndex = (char) 16;
                        position = -1;
                    }
                    key = 62;
                    substring = string.substring(++position, position + secondIndex);
                    counter = 0;
                }
            }
            // Published only after the loop ends, so strings is never seen partly filled.
            strings = decrypted;
        }
}
