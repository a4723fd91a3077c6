/*
 * Runs a catalog's script in a Python interpreter, then saves or looks up media according to mode,
 * and reports the outcome. compute pushes progress and status to the Swing thread through updater
 * at each stage, and loads and executes the script. It then handles mode 1 (extract and get an
 * id), 2 or 3 (apply extracted media to the id of the current view's first child) and leaves the
 * result in mediaId. onStart hides the progress dialog and branches on mediaId: a positive value
 * shows the text dialog, and -1 or -2 shows an error.
 */
package com.cynedor.ui2;

import javax.swing.SwingUtilities;
import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

import com.cynedor.ui.Dialogs;
import com.cynedor.core.ScriptEnvironment;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

  //runs the catalog's script, then saves the media or looks it up,
  //depending on the mode
  class ScriptTask extends CancelableTask
  {
    /**
     * Decoded text used for status messages, log lines and settings keys.
     */
    private static final String[] strings;
    static
    {
      // decode the string table: two encoded blocks, each part preceded by its length
      final String[] sa = new String[18];
      int count = 0;
      String data = "";
      int partLength = 16;
      int key = 53;
      // The decoding is the same scheme as the other tasks: two passes, per-part lengths and an
      // XOR with key ^ mask cycling over seven values.
      for (int block = 0; block < 2; block++)
      {
        int pos = 0;
        while (true)
        {
          if (pos >= data.length()) { java.util.Arrays.fill(sa, ""); break; }
          char[] chars = data.substring(pos, pos + partLength).toCharArray();
          int index = 0;
          do
          {
            int mask;
            switch (index % 7)
            {
              case 0: mask = 120; break;
              case 1: mask = 41; break;
              case 2: mask = 36; break;
              case 3: mask = 67; break;
              case 4: mask = 84; break;
              case 5: mask = 29; break;
              default: mask = 85; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
          }
          while (index < chars.length);
          sa[count++] = new String(chars).intern();
          pos += partLength;
          if (pos >= data.length()) break;
          partLength = data.charAt(pos);
          pos++;
        }
        data = "";
        partLength = 16;
        key = 64;
      }
      strings = sa;
    }
    int progress;
    String statusText;
    /**
     * Result code read by onStart: positive for a found or saved media item, with -1 set at the
     * start of compute and kept when no id is obtained.
     */
    private long mediaId;
    private String outputName;
    private String outputPath;
    final ReaderTask host;
    /**
     * Selects the case in compute's switch; only 1, 2 and 3 do any work, and any other value
     * leaves mediaId at -1.
     */
    final int mode;//search or save
    final ComboEditorPanel callback;
    final AppContext session;
    ScriptTask(ReaderTask p, int mode,ComboEditorPanel callback,AppContext session)
    {
      super();
      this.host=p;
      this.mode=mode;
      this.callback=callback;
      this.session=session;
    }
    @Override
    public Object compute()
    {
      PythonInterpreter parser=null;
      try
      {
        mediaId=-1;
        progress=60;
        statusText=strings[9];
        // invokeAndWait blocks until updater has run on the event thread; only interruption is
        // ignored, and an InvocationTargetException reaches the outer catch.
        try
        {SwingUtilities.invokeAndWait(updater);}
        catch (InterruptedException e) {}//ignore
        AppContext.setBusy(true);
        parser=host.loadScript(parser,host.catalog.getScriptHome(),(String)null);
        try
        {
          ScriptEnvironment.prepare(host.page,host.catalog.getOptions());
          String script=host.catalog.getScriptFile();
          LogConfig.debugLogger.debug(strings[4]+script);
          // A failing script is only logged; execution still continues to prepareInterpreter and
          // the mode handling with the interpreter's state as it stands.
          parser.execfile(script);
        }
        catch(Exception e)
        {
          LogConfig.debugLogger.debug(strings[8],e);
        }
        host.prepareInterpreter(parser);
  
        MediaObject media=null;
        ReaderView ds=null;
        switch(mode)
        {
          default: break;
          case 2:
          {
            progress=90;
            statusText=strings[15];
            try
            {SwingUtilities.invokeAndWait(updater);}
            catch (InterruptedException e) {}//ignore
  
            ds=session.getCurrentView();
            if (ds!=null)
            {
              // When getRowCount2 returns -1, nothing is extracted and mediaId stays -1, which
              // onStart reports as an error.
              if (ds.getRowCount2()!=-1)
              {
                try
                {
                  // The id comes from the first child element parsed as a long; a non-numeric
                  // value is swallowed and mediaId stays -1.
                  mediaId=Long.parseLong((String)ds.getChildren().elementAt(0));
                  media=host.extractMedia(parser);
                  host.applyMedia(mediaId, media,true);
                }
                catch(NumberFormatException e) {}
              }
  
            }
            outputName=ReaderTask.settings.getString(strings[16]);
            outputPath=strings[10];
            break;
          }
          case 1:
          {
            progress=90;
            statusText=strings[5];
            try
            {SwingUtilities.invokeAndWait(updater);}
            catch (InterruptedException e) {}//ignore
  
            media=host.extractMedia(parser);
            // With a callback present, the extracted media gets status 2 before its id is looked
            // up.
            if (callback!=null)
              media.setStatus(2L);
            // Input is disabled only in this mode, but onStart re-enables it after every mode.
            session.setInputEnabled(false);
            mediaId=host.getMediaId(media);
            outputName=ReaderTask.settings.getString(strings[6]);
            outputPath=strings[2];
            break;
          }
          case 3:
          {
            progress=90;
            statusText=strings[12];
            try
            {SwingUtilities.invokeAndWait(updater);}
            catch (InterruptedException e) {}//ignore
  
            ds=session.getCurrentView();
            if (ds!=null)
            {
              if (ds.getRowCount2()!=-1)
              {
                try
                {
                  mediaId=Long.parseLong((String)ds.getChildren().elementAt(0));
                  media=host.extractMedia(parser);
                  // Modes 2 and 3 differ only in this last flag passed to applyMedia and in their
                  // status and output texts.
                  host.applyMedia(mediaId, media,false);
                }
                catch(NumberFormatException e) {}
              }
            }
            outputName=ReaderTask.settings.getString(strings[13]);
            outputPath=strings[3];
            break;
          }
        }
        AppContext.setBusy(false);
        AppContext.getDatabase().reloadLists();
      }
      catch(HTTPException e)
      {
        LogConfig.debugLogger.debug(e);
        host.statusCode=e.getStatusCode();
      }
      catch(Exception e)
      {
        LogConfig.debugLogger.debug(e,e);
        AppContext.setBusy(false);
      }
      // The task returns null; the outcome is carried to onStart through mediaId, outputName and
      // outputPath.
      return null;
    }

    @Override
    public void onStart()
    {
      host.progressDialog.setProgress(100);
      host.progressDialog.setMessage(strings[1]);
      host.progressDialog.setVisible(false);
      // Values that are 0 or negative other than -1 and -2 show no dialog; only the progress
      // dialog is hidden and input re-enabled.
      if (mediaId>0)
      {
        host.storeResult(session, mediaId);
        // The fourth argument is true when settings lacks a key named by outputPath.
        Dialogs.showTextDialog(host.parent,
            host.parent.getStatusPanel(),
            outputPath,
            !ReaderTask.settings.containsKey(outputPath),
            outputName,ReaderTask.settings.getString(strings[7]));
        if (callback!=null) callback.refresh();
      }
      else if (mediaId==-1)
      {
        Dialogs.showError(host.parent,host.parent.getStatusPanel(), ReaderTask.settings.getString(strings[0]),ReaderTask.settings.getString(strings[11]));
      }
      else if (mediaId==-2)
      {
        Dialogs.showError(host.parent,host.parent.getStatusPanel(), ReaderTask.settings.getString(strings[14]),ReaderTask.settings.getString(strings[17]));
      }
      session.setInputEnabled(true);
    }

    /**
     * Runnable handed to invokeAndWait in compute after each change to progress and statusText.
     */
    final Runnable updater = new RefreshTask3(this);
    /**
     * Static accessors that expose the progress and status fields to code outside the instance.
     */
    static int getProgress(ScriptTask task)
    {
      return task.progress;
    }
    static String getStatusText(ScriptTask task)
    {
      return task.statusText;
    }
  }
