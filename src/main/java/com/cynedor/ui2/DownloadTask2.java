/*
 * Runs a file import as a cancelable task and then applies its outcome to the owning ImportPanel
 * and its frame. compute decides between a single-file import and a multi-file import with
 * metadata, and stores the Boolean outcome in owner.frame.ready. onStart reads that stored result.
 * On success it installs the imported database, reloads its lists and allows finishing. On failure
 * it marks the panel finished, and in both cases it posts messages from the decoded string table.
 */
package com.cynedor.ui2;

import com.cynedor.ui.PopupListener;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

/**
* DownloadTask2 imports the selected file or files and reports the result
* 
*/
  class DownloadTask2 extends CancelableTask
  {
    /**
     * Message and log text used by onStart, filled once by the static block below.
     */
    private static final String[] strings;
    static
    {
      // decode the string table: two encoded blocks, each part preceded by its length
      final String[] sa = new String[11];
      int count = 0;
      String data = "";
      int partLength = 3;
      int key = 40;
      // The loop makes two passes over an encoded block. The first part has a preset length, and
      // each later part's length is read from the single character that comes just before it.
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
              case 0: mask = 121; break;
              case 1: mask = 95; break;
              case 2: mask = 6; break;
              case 3: mask = 99; break;
              case 4: mask = 39; break;
              case 5: mask = 81; break;
              default: mask = 98; break;
            }
            // Each character is XORed with key ^ mask, where mask cycles through seven values by
            // index % 7, so the pattern repeats every seven characters.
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
        partLength = 28;
        key = 18;
      }
      strings = sa;
    }
    /**
     * Panel whose frame supplies the import parameters and receives the ready flag, task count and
     * status messages.
     */
    final ImportPanel owner;
    DownloadTask2(ImportPanel owner)
    {
      super();
      this.owner = owner;
    }
    @Override
    public Object compute()
    {
      // The task's data is used as the listener passed into both import calls; a different type
      // there makes the cast throw outside the try.
      PopupListener p=(PopupListener)getData();
      try
      {
        // The panel is marked unfinished before the import starts; onStart later either marks it
        // finished (failure) or allows finishing (success).
        ImportPanel.setFinished(owner, false);
        // pageCount of 0 selects the single-file import by folder and file name; any other value
        // selects importFiles with the title, author, language, publisher, isbn and description
        // fields.
        if (owner.frame.pageCount==0)
          owner.frame.ready=owner.importFile(owner.frame.folderPath,owner.frame.fileName,p);
        else owner.frame.ready=owner.importFiles(owner.frame.folderPath,owner.frame.title,
          owner.frame.author,owner.frame.language,owner.frame.publisher,owner.frame.isbn,owner.frame.description,p);
      }
      catch(Exception e)
      {
        // If an import throws, frame.ready is not assigned, so the value returned below is
        // whatever it held before.
        LogConfig.debugLogger.debug(e,e);
      }
      // Runs after both the normal path and the caught exception, so the task is always re-enabled
      // once compute reaches here.
      owner.frame.task.setDisabled(false);
      return owner.frame.ready;
    }
    @Override
    public void onStart()
    {
      try
      {
        // Depends on compute's return value being a Boolean; a null or non-Boolean result throws
        // here and is only logged by the catch below.
        boolean completed=((Boolean)getResult()).booleanValue();
        if (completed)
        {
          owner.frame.statusField.setMessage(strings[1]);
          // The progress figure is copied from the task's count so the log line below can report
          // it.
          owner.frame.progress=owner.frame.task.getCount();
          // The imported database becomes the application's current one before its lists are
          // reloaded.
          AppContext.setDatabase(ImportPanel.getResult(owner));
          ImportPanel.getResult(owner).reloadLists();
          LogConfig.mainLogger.debug(strings[10]+owner.frame.folderPath+strings[2]+owner.frame.fileName);
          LogConfig.mainLogger.debug(strings[3]+owner.frame.progress+strings[4]);
          ImportPanel.allowFinish(owner, true);
          AppContext.instance.getStatusPanel().setFormattedText(strings[0],new Object[]{strings[5]});      
        }
        else
        {
          LogConfig.mainLogger.debug(strings[9]);
          owner.frame.statusField.setMessage(strings[7]);
          // On failure the panel is marked finished instead of getting allowFinish(owner, true) as
          // on the success path.
          ImportPanel.setFinished(owner, true);
          AppContext.instance.getStatusPanel().setFormattedText(strings[8],new Object[]{strings[6]});
          return;
        }
      }
      catch(Exception e)
      {
        LogConfig.debugLogger.debug(e,e);
      }
    }
    @Override
    public void cancel()
    {
      super.cancel();
    }
  }
