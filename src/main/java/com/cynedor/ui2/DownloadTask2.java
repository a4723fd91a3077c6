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
    private static final String[] strings;
    static
    {
      // decode the string table: two encoded blocks, each part preceded by its length
      final String[] sa = new String[11];
      int count = 0;
      String data = "";
      int partLength = 3;
      int key = 40;
      for (int block = 0; block < 2; block++)
      {
        int pos = 0;
        while (true)
        {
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
    final ImportPanel owner;
    DownloadTask2(ImportPanel owner)
    {
      super();
      this.owner = owner;
    }
    @Override
    public Object compute()
    {
      PopupListener p=(PopupListener)getData();
      try
      {
        ImportPanel.setFinished(owner, false);
        if (owner.frame.inputType==0)
          owner.frame.success=owner.importFile(owner.frame.source,owner.frame.file,p);
        else owner.frame.success=owner.importFiles(owner.frame.source,owner.frame.folder,
          owner.frame.filter,owner.frame.recursive,owner.frame.format,owner.frame.charset,owner.frame.mapping,p);
      }
      catch(Exception e)
      {
        LogConfig.debugLogger.debug(e,e);
      }
      owner.frame.importer.setRunning(false);
      return owner.frame.success;
    }
    @Override
    public void onStart()
    {
      try
      {
        boolean completed=((Boolean)getResult()).booleanValue();
        owner.frame.statusLabel.clear();
        if (completed)
        {
          owner.frame.statusLabel.setMessage(strings[1]);
          owner.frame.importedCount=owner.frame.importer.getCount();
          owner.frame.currentIndex=0;
          AppContext.setCurrent(ImportPanel.getResult(owner));
          ImportPanel.getResult(owner).refresh();
          LogConfig.mainLogger.debug(strings[10]+owner.frame.source+strings[2]+owner.frame.file);
          LogConfig.mainLogger.debug(strings[3]+owner.frame.importedCount+strings[4]);
          ImportPanel.setReady(owner, true);
          owner.getStatusBar().showMessage(strings[0],strings[5]);      
        }
        else
        {
          LogConfig.mainLogger.debug(strings[9]);
          owner.frame.statusLabel.setMessage(strings[7]);
          ImportPanel.setActive(owner, true);
          owner.getStatusBar().showMessage(strings[8],strings[6]);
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
