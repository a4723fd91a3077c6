package com.cynedor.ui2;

import com.csvreader.CsvReader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import com.cynedor.event.ActionState;
import com.cynedor.event.DataEvent;
import com.cynedor.event.Observer;
import com.cynedor.session.AppSession;
import com.cynedor.session.ViewState;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.StatusBar;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

public abstract class ImageExportPanel extends JPanel implements EditController, Observer {


   protected StatusBar dataSource;

   /** The current clipboard. */
   protected Clipboard clipboard;

   protected DataFlavor flavor;

   /** View of data objects. */
   protected ReaderView items;

   protected int index;

   protected ColumnModel handler;

   /** Number of items to export when not limited to the selected rows. */
   protected int pageCount;

   /** Indices of the selected rows. */
   protected int[] indices;

   protected BaseEditorPanel keys;

   /** Progress counters. */
   protected int exported;
   protected int failed;
   protected int skipped;
   protected int errors;

   protected String lastPath;

   /** Progress fields. */
   protected boolean busy;
   protected boolean cancelled;

   /** Shared application settings. */
   protected static Settings settings;

   /** The window of the catalog, the list of its items (the view of the catalog) and the editor it opens. */
   protected AppContext owner;
   public MediaListPanel listPanel;
   protected RecordEditorPanel editor;

   /** The condition of the search shown. */
   public String filter="";

   /** The search running or run last. */
   public CancelableTask lastSearch;

   private static final String[] STRINGS;

   public ImageExportPanel(AppContext component, BaseEditorPanel panel) {
      super();
      initSettings();
   }

   /**
    * The catalog view of a program: the items that the search bar finds, in a list, and the editor for
    * the selected item or a new one. It is the editor of the catalog (EditController) and takes the add,
    * edit and delete commands of the window before the list does.
    */
   protected ImageExportPanel(AppContext owner, BaseEditorPanel searchBar, ColumnModel columns, RecordEditorPanel editor) {
      this(owner, searchBar);
      this.owner=owner;
      this.keys=searchBar;
      // asked for the commands of the window before the list
      owner.addObserver(this);
      handler=columns;
      this.editor=editor;
      listPanel=new MediaListPanel(owner, this, columns, editor);
      owner.listPanel=listPanel;
      owner.detailPanel=editor;
      items=listPanel;
      index=-1;
      flavor=DataFlavor.stringFlavor;
      setLayout(new BorderLayout());
      add(listPanel);
   }

   public void initSettings() {
      settings=Settings.getInstance();
   }

   public ReaderView getItems() {
      return items;
   }

   /** The tree view of the listed items (view 2), made when first shown. */
   protected TreeBrowsePanel treeView;

   /** Shows the items of the list as a tree in place of the list and returns the view shown (2). */
   protected int showTree(final AppContext owner, RecordEditorPanel editor) {
      CatalogTreeModel model=new CatalogTreeModel(handler.getItems());
      if(treeView == null) {
         treeView=new TreeBrowsePanel(owner, this, model, editor);
         // the menus follow the selection of the tree
         treeView.getComponent(0).addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
               owner.onViewChanged();
            }
         });
      }
      else {
         treeView.clearSelection();
         treeView.setData(model);
      }
      removeAll();
      add(treeView);
      items=treeView;
      revalidate();
      repaint();
      owner.onViewChanged();
      return 2;
   }

   /** Puts the list back in place of the tree view. */
   protected void hideTree(MediaListPanel list) {
      if(treeView == null || treeView.getParent() != this)
         return;
      remove(treeView);
      add(list);
      items=list;
   }

   public DataFlavor getFlavor() {
      return flavor;
   }

   public boolean confirmClose() {
      if(items != null) {
         if(!items.isBusy())
            return false;

         items.saveDividerLocation();
      }
      return true;
   }

   /** The user keys of the selected items, one a line. */
   public Transferable createTransferable() {
      Vector keys=listPanel.collectItems(true, true);
      StringBuffer text=new StringBuffer();
      for(int i=0; i < keys.size(); i++)
         text.append(keys.elementAt(i)).append('\n');
      return new StringSelection(text.toString());
   }

   public void runInEdt(final int value) {
      final MethodInvoker invoker=new MethodInvoker(this, value);

      try {
         SwingUtilities.invokeAndWait(invoker);
      }
      catch(Exception e) {
      }
   }

   /** The text of the transfer as data of the catalog. */
   public DataEvent toDataObject(Transferable t) {
      try {
         if(t != null && t.isDataFlavorSupported(flavor))
            return new DataEvent(-1, t.getTransferData(flavor));
      }
      catch(Exception e) {
         LogConfig.debugLogger.debug(e, e);
      }
      return null;
   }

   /** Executes an update on the EDT. */
   public void refreshOnEdt(final int id) {
      final DeferredAction update=new DeferredAction(this, id);

      try {
         SwingUtilities.invokeAndWait(update);
      }
      catch(Exception e) {
      }
   }

   /** Exports a binary file. */
   public void exportFile(String exportDir, PopupListener popupListener) {
      this.cancelled=false;
      final PrintProgress progressMessage=new PrintProgress(this);
      final Database database=AppContext.getDatabase();
      int exportSize=3;

      switch(settings.getInt(STRINGS[18])) {
         case 0:
         case 3:
            exportSize=3;
            break;
         case 1:
            exportSize=1;
            break;
         case 2:
            exportSize=2;
            break;
         case 4:
            exportSize=4;
            break;
         case 5:
            exportSize=5;
            break;
         case 6:
            exportSize=6;
            break;
         case 7:
            exportSize=7;
            break;
         case 8:
            exportSize=8;
            break;
         case 9:
            exportSize=9;
            break;
         default:
            break;
      }

      try {
         final File f=new File(FileUtil.joinPath(exportDir, database.getFileName()));
         final Object[] args=new Object[1];
         args[0]=f.getAbsolutePath();

         LogConfig.mainLogger.debug(settings.format(STRINGS[2], args));

         if(f.exists()) {

            if(!f.delete()) {
               if(popupListener != null) {
                  LogConfig.mainLogger.debug(settings.format(STRINGS[25], args));

                  progressMessage.setMessage(settings.format(STRINGS[17], args));
                  popupListener.onItemRemoved(progressMessage);
               }
            }
            else
               LogConfig.mainLogger.debug(settings.format(STRINGS[44], args));
         }

         final FileOutputStream out=new FileOutputStream(f);

         database.writeHeader(out);
         exported=database.export(out, exportSize, popupListener);
         out.close();
      }
      catch(IOException e) {
         if(popupListener != null) {
            final String[] messageArgs={DateUtil.messageOf(e)};
            progressMessage.setMessage(settings.format(STRINGS[46], messageArgs));
            popupListener.onItemRemoved(progressMessage);
         }
         final Logger logger=LogConfig.debugLogger;
         logger.debug(e, e);
      }
      catch(Exception e) {
         LogConfig.debugLogger.debug(e, e);
      }
      this.cancelled=false;
   }

   public void exportImages(String exportDir, PopupListener popupListener) {

      this.cancelled=false;
      int exportSize;
      final PrintProgress progressMessage=new PrintProgress(this);
      MediaObject mediaObject=null;
      int selectedCount;
      final int imageDataIndex=settings.getInt(STRINGS[33], 0);
      final int folderIndex=settings.getInt(STRINGS[23], 0);
      final String albumName=settings.getString(STRINGS[19] + folderIndex, null);

      if(DateUtil.isBlank(albumName)) {
         progressMessage.setMessage(settings.getString(STRINGS[20]) + STRINGS[15]);
         if(popupListener != null)
            popupListener.onItemRemoved(progressMessage);
         return;
      }

      final int filenameIndex=settings.getInt(STRINGS[7], 0);
      final String suffix=settings.getString(STRINGS[26] + filenameIndex, null);

      if(DateUtil.isBlank(suffix)) {
         progressMessage.setMessage(settings.getString(STRINGS[35]) + STRINGS[39]);
         if(popupListener != null)
            popupListener.onItemRemoved(progressMessage);
         return;
      }

      try {

         final String path=FileUtil.joinPath(exportDir, settings.getString(STRINGS[34]));
         final File f=new File(path);
         final Object[] args=new Object[1];
         args[0]=f.getAbsolutePath();

         LogConfig.mainLogger.debug(settings.format(STRINGS[28], args));

         if(!f.exists())
            f.mkdir();
         else {
            final File[] files=f.listFiles();

            if(files != null)
               for(int i1=0; i1 < files.length; i1++) {
                  final File file=files[i1];

                  if(FileUtil.isExcludedPath(file))
                     file.delete();
               }
            else {
               FileUtil.deleteFile(f);
               f.mkdir();
            }
         }

         exportSize=settings.getInt(STRINGS[8], 1);
         selectedCount=pageCount;
         indices=null;

         // Range 3 exports only the selected rows.
         if(exportSize == 3) {
            selectedCount=items.getCount();
            indices=items.getSelectedRows();
         }

         // Execute the export process for all media objects.
         for(int i=0; i < selectedCount; i++) {
            exported++;

            if(popupListener != null) {
               progressMessage.setValue(i + 1);
               progressMessage.setMaximum(selectedCount);
               popupListener.onItemAdded(progressMessage);
            }

            File outputPath=null;

            try {
               // Get the object reference and image data.
               if(exportSize != 3)
                  mediaObject=(MediaObject) items.getItemAt(i);
               else
                  mediaObject=(MediaObject) items.getItemAt(indices[i]);

               byte[] imageData=null;

               switch(imageDataIndex) {
                  case 0:
                     imageData=mediaObject.getImage1Data(false);
                     break;
                  case 1:
                     imageData=mediaObject.getImage2Data(false);
                     break;
                  case 2:
                     imageData=mediaObject.getImage3Data(false);
                     break;
                  case 3:
                     imageData=mediaObject.getImage4Data(false);
                     break;
                  case 4:
                     imageData=mediaObject.getLargeImage1Data(false);
                     break;
                  case 5:
                     imageData=mediaObject.getLargeImage2Data(false);
                     break;
                  case 6:
                     imageData=mediaObject.getLargeImage3Data(false);
                     break;
                  case 7:
                     imageData=mediaObject.getLargeImage4Data(false);
                     break;
                  default:
                     break;
               }

               if(imageData == null) {
                  LogConfig.mainLogger.debug(STRINGS[45] + mediaObject.getRowKeyStr());
                  errors++;
                  continue;
               }

               final String objectName=mediaObject.getImageName(filenameIndex);

               if(DateUtil.isBlank(objectName)) {
                  LogConfig.mainLogger.debug(STRINGS[4] + suffix + STRINGS[11] + mediaObject.getRowKeyStr());
                  errors++;
                  continue;
               }

               // Past the first 25 images, only write them when the settings allow it.
               if(settings.isRegistered() || i < 25) {
                  ImageIO.setUseCache(false);

                  // Decode the image data.
                  final ByteArrayInputStream tin=new ByteArrayInputStream(imageData);
                  BufferedImage im;

                  try {
                     im=ImageIO.read(tin);
                  }
                  catch(IIOException e1) {
                     e1.printStackTrace();
                     im=null;
                  }

                  tin.close();

                  if(im == null) {
                     LogConfig.mainLogger.debug(STRINGS[47] + mediaObject.getRowKeyStr());
                     errors++;
                     continue;
                  }

                  // Create file for export.
                  final String uri=FileUtil.ensureSuffix(FileUtil.joinPath(f.getAbsolutePath(), objectName), albumName);
                  outputPath=new File(uri);

                  if(outputPath.exists())
                     outputPath.delete();


                  outputPath.createNewFile();
                  outputPath.delete();

                  LogConfig.debugLogger.debug(STRINGS[41] + mediaObject.getRowKeyStr() + STRINGS[10] + outputPath.getName() + "");
                  ImageIO.write(im, albumName, outputPath);
                  LogConfig.mainLogger.debug(STRINGS[50] + mediaObject.getRowKeyStr() + STRINGS[27] + outputPath.getName() + "");

                  if(cancelled)
                     break;
               }
            }
            catch(IOException e2) {
               if(popupListener != null) {
                  final String[] messageArgs={outputPath.getAbsolutePath(), DateUtil.messageOf(e2)};
                  progressMessage.setMessage(settings.format(STRINGS[40], messageArgs));
                  popupListener.onItemRemoved(progressMessage);
               }

               LogConfig.mainLogger.debug(STRINGS[3] + DateUtil.messageOf(e2) + STRINGS[43] + mediaObject.getRowKeyStr()
                     + STRINGS[48] + outputPath.getAbsolutePath() + "");
               LogConfig.debugLogger.debug(e2, e2);
            }
         }
      }
      catch(Exception exception) {
         ErrorDialog.showErrorDialog(STRINGS[9], exception);

         if(mediaObject != null)
            LogConfig.mainLogger.debug(STRINGS[31] + DateUtil.messageOf(exception) + STRINGS[22] + mediaObject.getRowKeyStr());
         else
            LogConfig.mainLogger.debug(STRINGS[51] + DateUtil.messageOf(exception) + STRINGS[12]);
         LogConfig.debugLogger.debug(exception, exception);
      }
      this.cancelled=false;
   }

   public int getItemIndex(int i) {
      return indices == null || i >= indices.length ? i : indices[i];
   }

   public CancelableTask loadPage(String sortOrder, boolean reload) {

      if(items != null)
         items.clearSelection();

      return fetchPage(sortOrder, reload);
   }

   protected CancelableTask loadCurrentPage() {

      keys.loadSetting(25);
      final String order=keys.getSetting(25, AppContext.getDatabase().getKeyColumn());
      return loadPage(order, false);
   }

   /** Searches the items that meet the condition; the task runs at once. */
   protected CancelableTask fetchPage(String condition, boolean reload) {
      filter=condition == null ? "" : condition;
      lastSearch=new SearchTask(this, filter);
      lastSearch.start();
      return lastSearch;
   }

   public void runTask() {
      new PanelTask(this).start();
   }

   public String getTitle() {
      return AppContext.getDatabase().getTitle();
   }

   public String getPrefix() {
      return AppContext.getDatabase().getKeySuffix();
   }

   public void prepare() {
      pageCount=listPanel.getIndex();
      indices=listPanel.getSelectedRows();
      exported=failed=skipped=errors=0;
   }

   public void checkFlag(boolean value) {
      if(value)
         return;

      settings.getBoolean(STRINGS[0]);
   }

   public void release() {
      if(lastSearch != null && lastSearch.isRunning())
         lastSearch.cancel();
      listPanel.saveDividerLocation();
      handler.setData(null);
   }

   /** Shows the view of the index and returns the index shown. */
   public int selectView(int view) {
      if(view == 2)
         return showTree(owner, editor);
      hideTree(listPanel);
      if(view == 1 && listPanel.getIndex() > 0) {
         if(listPanel.getRowCount2() == -1)
            listPanel.getTable().setRowSelectionInterval(0, 0);
         listPanel.close();
         return 1;
      }
      showList();
      return 0;
   }

   /** Shows the items again; reload: read them from the collection first. */
   public void refresh(boolean reload) {
      if(reload)
         loadPage(filter, false);
      else
         listPanel.reset();
   }

   public void clearSelection() {
      items=null;
      index=-1;
   }

   public void update() {
      listPanel.reset();
   }

   //Progress
   @Override
   public int getExported() {
      return exported;
   }

   @Override
   public int getCancelled() {
      return failed;
   }

   @Override
   public int getFailed() {
      return skipped;
   }

   @Override
   public int getErrors() {
      return errors;
   }

   public void reportError(int key) {
      items.saveDividerLocation();
      items.setLayoutKey(STRINGS[13] + key);
   }

   protected String[] readValues(String[] list) {
      String[] result=null;

      // Attempt to read fields from comma delimited user preference.
      if(settings.getBoolean(STRINGS[30]))
         try {

            final CsvReader reader=CsvReader.parse(settings.getString(STRINGS[6], "").replace(STRINGS[5], STRINGS[32]).replace(STRINGS[16], STRINGS[38]));

            reader.readRecord();

            result=reader.getValues();
         }
         catch(IOException e) {
            e.printStackTrace();
         }
      else {
         // Initialize list of requested fields.
         if(items != null)
            result=items.getNames();
         if(result == null)
            result=list;
      }


      LogConfig.debugLogger.debug(STRINGS[36] + result.length + STRINGS[24]);

      //Log each value.
      for(int i=0; i < result.length; i++) {
         LogConfig.debugLogger.debug(STRINGS[49] + result[i]);
      }

      return result;
   }

   protected String[] appendBlank(String[] list) {
      if(list != null) {
         int len=list.length;
         list=Arrays.copyOf(list, ++len);
         final int i=len - 1;
         list[i]=STRINGS[21];
      }
      return list;
   }

   protected String buildImagePath(MediaObject object) {

      String path=null;

      final String exportDir=settings.getString(STRINGS[42]);

      if(DateUtil.isBlank(exportDir))
         return "";

      final int dataIndex=settings.getInt(STRINGS[29], 0);
      final int folderIndex=settings.getInt(STRINGS[19], 0);
      final String albumType=settings.getString(STRINGS[19] + folderIndex, null);

      if(DateUtil.isBlank(albumType))
         return "";

      final int filenameIndex=settings.getInt(STRINGS[26], 0);
      final String suffix=settings.getString(STRINGS[26] + filenameIndex, null);

      if(DateUtil.isBlank(suffix))
         return "";

      //Obtain image data from the relevant index.
      byte[] data=null;

      switch(dataIndex) {
         case 0:
            data=object.getImage1Data(false);
            break;
         case 1:
            data=object.getImage2Data(false);
            break;
         case 2:
            data=object.getImage3Data(false);
            break;
         case 3:
            data=object.getImage4Data(false);
            break;
         case 4:
            data=object.getLargeImage1Data(false);
            break;
         case 5:
            data=object.getLargeImage2Data(false);
            break;
         case 6:
            data=object.getLargeImage3Data(false);
            break;
         case 7:
            data=object.getLargeImage4Data(false);
            break;
         default:
            break;
      }

      if(data == null)
         return "";

      final String objectName=object.getImageName(filenameIndex);

      if(DateUtil.isBlank(objectName))
         return "";
      else
         path=exportDir + FileUtil.ensureSuffix(objectName, albumType);

      return path;
   }

   protected String sanitize(String text) {
      if(DateUtil.isBlank(text))
         return text;

      return text.replace(STRINGS[14], STRINGS[1]).replace("\r", STRINGS[37]).replace("\n", STRINGS[37]);
   }


   /** The columns and the items of the list. */
   public ColumnModel getColumns() {
      return handler;
   }

   /** The items of the collection that meet the condition (null when none or the query fails). */
   Vector findItems(String condition) {
      Database store=AppContext.getDatabase();
      if(store == null || !store.isOpen())
         return null;
      Vector conditions=new Vector();
      conditions.addElement(condition);
      return store.findByColumns(conditions);
   }

   /** Shows the items found as a new step of the window's history. */
   void showResults(String condition, Vector found) {
      ViewState state=new ViewState();
      state.entries=new Vector();
      state.entries.addElement(condition);
      state.results=found == null ? new Vector() : found;
      state.total=state.results.size();
      state.selectedRow=0;
      owner.getDocumentModel().push(state);
      showView(state);
      owner.onViewChanged();
   }

   @Override
   public void showView(ViewState state) {
      if(state == null)
         return;
      if(state.needsReload) {
         state.needsReload=false;
         AppSession session=owner.getDocumentModel();
         if(session.getCurrent() == state)
            session.getPrevious();
         loadPage(state.entries == null || state.entries.isEmpty() ? filter : (String) state.entries.elementAt(0), false);
         return;
      }
      handler.setData(state.results);
      listPanel.reset();
      if(items == treeView)
         showTree(owner, editor);
   }

   @Override
   public Database getStore() {
      return AppContext.getDatabase();
   }

   /** A click on a cell of the list: the row becomes the selected item. */
   @Override
   public void handleCommand(int row, int command) {
      if(row >= 0 && row < listPanel.getIndex())
         listPanel.getTable().setRowSelectionInterval(row, row);
   }

   @Override
   public int getCount() {
      return listPanel.getIndex();
   }

   /** Writes the item to the collection, as the editor does. */
   @Override
   public boolean save(MediaObject item) {
      try {
         return editor.writeRecord(item);
      }
      catch(SQLException e) {
         LogConfig.debugLogger.debug(e, e);
         return false;
      }
   }

   @Override
   public boolean queryCommand(ActionState action) {
      return false;
   }

   /** The add, edit and delete commands of the window and the commands of the editor. */
   @Override
   public boolean applyCommand(ActionState action) {
      if(!owner.getContentPane().isAncestorOf(this))
         return false;
      Object source=action.getSource();
      if(source == owner.addMenuItem || source == owner.addButton) {
         // the editor shows a new item in place of none
         showEditor(null);
         return true;
      }
      if(source == owner.editMenuItem) {
         items.close();
         return true;
      }
      if(source == owner.deleteMenuItem || source == owner.deleteButton) {
         if(isAncestorOf(editor))
            editor.deleteMedia();
         else
            items.open();
         return true;
      }
      if(source == editor) {
         // add, update or copy of the editor: the item is written
         editor.saveChanges();
         showList();
         loadPage(filter, false);
         return true;
      }
      if(source instanceof Component && SwingUtilities.isDescendingFrom((Component) source, editor)) {
         // the editor deleted its item
         showList();
         loadPage(filter, false);
         return true;
      }
      return false;
   }

   /** Shows the item in the editor in place of the list. */
   public void showEditor(MediaObject item) {
      hideTree(listPanel);
      listPanel.clearSelection();
      if(editor.getParent() != this) {
         remove(listPanel);
         add(editor);
      }
      editor.resetForm();
      editor.showMedia(item);
      revalidate();
      repaint();
      owner.onViewChanged();
   }

   /** Shows the list again in place of the editor. */
   public void showList() {
      hideTree(listPanel);
      if(editor.getParent() == this) {
         remove(editor);
         add(listPanel);
         revalidate();
         repaint();
      }
      listPanel.clearSelection();
   }

   /** The search of the catalog: the query runs on a worker thread, the list shows the result. */
   static class SearchTask extends CancelableTask {
      final ImageExportPanel owner;
      final String condition;
      private boolean started;

      SearchTask(ImageExportPanel owner, String condition) {
         this.owner=owner;
         this.condition=condition;
      }

      /** Starts the search once; later calls find it started. */
      @Override
      public synchronized void start() {
         if(started)
            return;
         started=true;
         super.start();
      }

      @Override
      public Object compute() {
         return owner.findItems(condition);
      }

      @Override
      public void onStart() {
         if(!isCancelled())
            owner.showResults(condition, (Vector) getResult());
      }
   }

   static {
      // Decodes the packed string table.
      final String[] decoded=new String[52];
      int count=0;
      String packed="";
      int packedLength="".length();
      char chunkLength='\u000e';
      int position=-1;

      outer:
      while(true) {
         int seed=74;
         position++;
         if (position >= packed.length()) { java.util.Arrays.fill(decoded, ""); break outer; }
         String chunk=packed.substring(position, position + chunkLength);
         int mode=-1;

         while(true) {
            final int currentMode=mode;
            final char[] buffer=chunk.toCharArray();
            int index=0;
            final int limit=buffer.length;
            final int key=seed;
            boolean checkEnd=buffer.length > 1;

            while(true) {
               if(checkEnd) {
                  if(limit <= index) {
                     final String value=new String(buffer).intern();

                     switch(currentMode) {
                        case 0:
                           decoded[count++]=value;
                           if((position+=chunkLength) < packedLength) {
                              chunkLength=packed.charAt(position);
                              break;
                           }
                           break outer;
                        default:
                           decoded[count++]=value;
                           if((position+=chunkLength) < packedLength) {
                              chunkLength=packed.charAt(position);
                              continue outer;
                           }
                           packed="";
                           packedLength="".length();
                           chunkLength='\u0016';
                           position=-1;
                           break;
                     }
                     seed=47;
                     position++;
                     chunk=packed.substring(position, position + chunkLength);
                     mode=0;
                     break;
                  }
                  checkEnd=false;
                  continue;
               }

               int xorKey=key;
               char[] target=buffer;
               int at=index;

               while(true) {
                  final char original=target[at];
                  int mask;

                  switch(index % 7) {
                     case 0:
                        mask=113;
                        break;
                     case 1:
                        mask=23;
                        break;
                     case 2:
                        mask=92;
                        break;
                     case 3:
                        mask=122;
                        break;
                     case 4:
                        mask=68;
                        break;
                     case 5:
                        mask=111;
                        break;
                     default:
                        mask=9;
                        break;
                  }
                  target[at]=(char) (original ^ (xorKey ^ mask));
                  index++;

                  if(key != 0) {
                     checkEnd=true;
                     break;
                  }
                  xorKey=key;
                  target=buffer;
                  at=key;
               }
            }
         }
      }
      STRINGS=decoded;
   }

}
