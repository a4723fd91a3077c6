/*
 * Writes the import dialog's collection archive in the background and keeps the dialog's list of
 * log entries within a size limit read from Settings. compute does the writing and trimming and
 * returns a Boolean success flag. onStart reads that flag through get(), fills the dialog's
 * progress view, sets a success or failure message and finish state, and hides the dialog. All
 * dialog state is reached through static ImportDialog accessors on the shared dialog held in
 * cache.
 */
package com.cynedor.ui2;


import com.cynedor.util.Settings;
import java.io.File;

import com.cynedor.ui.PopupListener;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

class FileCleanupTask extends CancelableTask{
	         
	final ImportDialog cache;		
	
	
	FileCleanupTask(ImportDialog cache)
	{
		super();
		this.cache=cache;
	}
	@Override public Object compute()
	{
		boolean ok=false;
		try
		{
			// The task's data must be a PopupListener, or the cast throws; the catch below then
			// leaves ok false.
			ok=CollectionArchive.write(ImportDialog.getTask(cache),ImportDialog.getLogFileName(cache),(PopupListener)getData(),this);
			if(ok)
			{
				// Removes entries from the front of the list until it holds at most maxLogSize;
				// with 12 entries and a limit of 10, entries 0 and 1 are removed.
				int size=ImportDialog.getLogEntries(cache).size();
				int maxLogSize=Settings.getInstance().getInt(strings[5]);
				while(size>maxLogSize)
				{
					String entry=(String)ImportDialog.getLogEntries(cache).elementAt(0);
					LogConfig.debugLogger.debug(strings[0]+entry);
					File f=new File(entry);
					// The file is deleted only when this setting is true; the entry leaves the
					// list either way.
					if(Settings.getInstance().getBoolean(strings[4]))f.delete();
					ImportDialog.getLogEntries(cache).remove(0);
					size--;
				}
				// The trimmed list is saved under the dialog's session key.
				Settings.getInstance().setList(ImportDialog.getSessionKey(cache),ImportDialog.getLogEntries(cache));
				// debug
				LogConfig.debugLogger.debug(strings[2]);
				int count=ImportDialog.getLogEntries(cache).size();
				for(int i=0;i<count;i++)
				{
					LogConfig.debugLogger.debug(""+i+""+ImportDialog.getLogEntries(cache).elementAt(i));
				}
			
			}
			else
			{
				// When the write fails, the file at the dialog's log file name is deleted.
				new File(ImportDialog.getLogFileName(cache)).delete();
			}
		}catch(Exception e) { LogConfig.debugLogger.debug(e,e);}
		// Also reached after a caught exception, so the result is never null and onStart can unbox
		// it.
		return Boolean.valueOf(ok);
	}
    
    @Override public void onStart()
	{
    	
    	boolean ok=((Boolean)get()).booleanValue();
    	try{
	    	// The progress view is set to its maximum before the outcome is checked, so it shows
	    	// complete after success or failure.
	    	ImportDialog.getLogView(cache).setValue(ImportDialog.getLogView(cache).getMaximum());
	    
	    	if(ok)
			{
				ImportDialog.getLogView(cache).setMessage(strings[1]);
				ImportDialog.setFinished(cache,true);
			}
	    	else
	    	{
	    		ImportDialog.getLogView(cache).setMessage(strings[3]);
	    		ImportDialog.updateFinished(cache,false);
	    	}
			cache.setVisible(false);
		}
    	catch(Exception e) { LogConfig.debugLogger.debug(e,e);}
	}
    
    @Override public void cancel()
	{
		super.cancel();
	}
    
    private static final String strings[];

    static
    {
    	String[] table=new String[6];
    	int count=unpack("",'\u0016',66,table,0);
    	unpack("",'\u0012',79,table,count);
    	strings=table;
    }

    /**
     * decodes a packed run of length-prefixed strings into the table
     * @return the number of table entries filled so far
     */
    private static int unpack(String packed,int firstLength,int seed,String[] table,int count)
    {
    	// Each segment's characters are XORed with seed^key, and key cycles through seven values
    	// by position. After a segment, the next char gives the following segment's length.
    	int length=packed.length();
    	int segmentLength=firstLength;
    	int pos=-1;
    	while(true)
    	{
    		pos++;
    		if (pos >= packed.length()) { java.util.Arrays.fill(table, count, table.length, ""); return count; }
    		char[] chars=packed.substring(pos,pos+segmentLength).toCharArray();
    		int index=0;
    		do
    		{
    			int key;
    			switch(index%7)
    			{
    				case 0: key=28; break;
    				case 1: key=50; break;
    				case 2: key=62; break;
    				case 3: key=2; break;
    				case 4: key=43; break;
    				case 5: key=99; break;
    				default: key=7; break;
    			}
    			chars[index]=(char)(chars[index]^(seed^key));
    			index++;
    		}
    		while(index<chars.length);
    		table[count++]=new String(chars).intern();
    		if((pos+=segmentLength)>=length) return count;
    		segmentLength=packed.charAt(pos);
    	}
    }

   
    
}
