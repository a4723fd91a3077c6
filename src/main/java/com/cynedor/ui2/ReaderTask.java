package com.cynedor.ui2;

import com.amazon.paapi5.v1.DimensionBasedAttribute;
import com.amazon.paapi5.v1.LanguageType;
import com.amazon.paapi5.v1.Languages;
import com.amazon.paapi5.v1.OfferPrice;
import com.amazon.paapi5.v1.OfferSavings;
import com.amazon.paapi5.v1.SearchItemsRequest;
import com.amazon.paapi5.v1.SearchItemsResponse;
import com.amazon.paapi5.v1.SingleIntegerValuedAttribute;
import com.amazon.paapi5.v1.SingleStringValuedAttribute;
import com.amazon.paapi5.v1.UnitBasedAttribute;
import com.cynedor.ui.ToggleBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FormDialog;
import com.cynedor.ui.ActionMouseHandler;
import com.cynedor.ui.MenuFrame;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.VectorList;
import com.cynedor.ui.ListItem;
import com.cynedor.core.ScriptEnvironment;
import com.cynedor.http.HTTPConnection;
import com.cynedor.http.ProductSearch;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.FileUtil;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

public abstract class ReaderTask
   {
	protected static Settings settings;
	protected boolean succeeded;
	protected ToggleBox queue;
	protected ChapterTransferable catalog;
	protected PrintProgress progress;
	protected static String cachedAccessKey;
	protected static String cachedSecret;
	protected static String cachedAssociateTag;
	protected static String cachedEndpoint;
	protected HTTPConnection connection;
	protected int itemCount;
	protected int matched,unmatched,skipped,updated,added;
	protected int ignored,missing;
	protected Vector missingItems;
	protected int ambiguous;
	protected Vector ambiguousItems;
	protected int statusCode;
	protected int failed;
	protected Vector failedItems;
	protected String page;
	protected boolean cancelled;
	protected boolean busy;
	protected FormDialog progressDialog;
	protected MenuFrame parent;
	protected boolean found;
	protected long lastId;

	private static final String[] strings;

	/** The names of the script's values (the item found, the code and the address searched); blank like every string of the suite. */
	private static final String[] names = { "", "", "" };

	static
	   {
	   // strings are kept masked in two packed blocks of length-prefixed chunks
	   String[] decoded=new String[139];
	   int count=unpack(decoded,0,"",'\u000e',14);
	   unpack(decoded,count,"",'\n',22);
	   strings=decoded;
	   }

	// unmask one block into target starting at count, returns the next free slot
	private static int unpack(String[] target,int count,String block,char firstSize,int seed)
	   {
	   int length=block.length();
	   char size=firstSize;
	   int pos=-1;
	   while(true)
	      {
	      pos++;
	      if (pos >= block.length()) { java.util.Arrays.fill(target, count, target.length, ""); return count; }
	      char[] chars=block.substring(pos,pos+size).toCharArray();
	      for(int i=0;i<chars.length;i++)
	         chars[i]=(char)(chars[i]^(seed^mask(i)));
	      target[count++]=new String(chars).intern();
	      pos+=size;
	      if(pos>=length)
	         return(count);
	      size=block.charAt(pos);
	      }
	   }

	private static int mask(int index)
	   {
	   switch(index%7)
	      {
	      case 0:
	         return(86);
	      case 1:
	         return(72);
	      case 2:
	         return(16);
	      case 3:
	         return(96);
	      case 4:
	         return(117);
	      case 5:
	         return(65);
	      default:
	         return(127);
	      }
	   }

	public ReaderTask()
	   {
	   settings=Settings.getInstance();
	   this.connection=new HTTPConnection();
	   this.connection.setAcceptCookies(true);
	   this.connection.resetReferer();
	   this.cancelled=false;
	   }

	public ReaderTask(PopupListener listener)
	   {
	   settings=Settings.getInstance();
	   this.connection=new HTTPConnection();
	   this.connection.setAcceptCookies(true);
	   this.connection.resetReferer();
      HTTPConnection.bootstrap(listener);
      resetCache();
	   this.cancelled=false;
	   }

	public boolean isOnline()
		{
		// already initialized
		if(HTTPConnection.isInitialized())
			return(true);

		// otherwise test by attempting a fetch
		try
		   {
		   HTTPConnection tester=new HTTPConnection();
		   tester.setAcceptCookies(true);
		   tester.resetReferer();

			String url=settings.getString(strings[113]);
		   if(DateUtil.isBlank(url))
			   {
		   	LogConfig.debugLogger.debug(strings[132]);
		   	return(false);
			   }

		   String contents=tester.getContents2(new URL(url));
			if(contents==null)
			   return(false);
			if(contents.indexOf(strings[72])==-1)
				return(true);

			LogConfig.debugLogger.debug(strings[85]+contents);
			return(false);
		    }
		catch(Exception e)
		    {
		    LogConfig.debugLogger.debug(e,e);
		    return(false);
		    }
		}

	public int getItemCount()
		{
		return(this.itemCount);
		}

	public int getUpdated()
		{
		return(this.updated);
		}

	public int getAdded()
		{
		return(this.added);
		}

	public int getIgnored()
		{
		return(this.ignored);
		}

	public int getMissing()
		{
		return(this.missing);
		}

	public int getAmbiguous()
		{
		return(this.ambiguous);
		}

	public int getFailed()
		{
		return(this.failed);
		}

	public int getMatched()
		{
		return(this.matched);
		}

	public int getUnmatched()
		{
		return(this.unmatched);
		}

	public int getSkipped()
		{
		return(this.skipped);
		}

	// choose a lookup for the text by the markers it contains
	public void lookupByUrl(AppContext parent,ComboEditorPanel editor,
	   String temp,int count)
	   {
	   // make sure we are online first
	   if(!parent.ensureOnline(true))
	   	return;

      if(settings.getBoolean(strings[64],true))
      	{
      	if(temp.indexOf(settings.getString(strings[124],strings[126]))!=-1)
      		{
      		if(settings.getBoolean(strings[130],true))
	      		{
		         lookupFromPage(parent,editor,temp,count,strings[2]);
	      		return;
	      		}
      		}
      	if(temp.indexOf(settings.getString(strings[100],strings[11]))!=-1)
      		{
      		if(settings.getBoolean(strings[5],true))
	      		{
		         lookupFromPage(parent,editor,temp,count,strings[57]);
	      		return;
	      		}
      		}
	      if(temp.indexOf(settings.getString(strings[135],strings[11]))!=-1)
	    		{
	    		if(settings.getBoolean(strings[121],true))
	         	{
		         lookupFromPage(parent,editor,temp,count,strings[23]);
	         	return;
	         	}
	    		}
   		}

      // process according to contents
      if(temp.indexOf(strings[74])!=-1)
      	startLookup(parent,editor,temp,count);
      else
			lookupByQuery(parent,editor,temp,count);
	   return;
	   }

	// look up the first line of the text as a query in a background task
	public void lookupByQuery(AppContext parent,ComboEditorPanel editor,final String temp,final int count)
	   {
	   this.catalog=this.createCatalog();
		this.parent=parent;
		if(editor!=null)
	   	this.parent=editor;

	   // keep the first line and strip unwanted sequences
		String work=temp;
      int nlIndex=work.indexOf("\n");
      if(nlIndex!=-1)
         work=work.substring(0,nlIndex);
      int pos=-1;
      while((pos=work.indexOf(""))!=-1)
	   	work=work.substring(0,pos)+work.substring(pos+1);
		while((pos=work.indexOf(strings[27]))!=-1)
	  	   work=work.substring(0,pos)+""+work.substring(pos+3);
		while((pos=work.indexOf(strings[99]))!=-1)
	  	   work=work.substring(0,pos)+""+work.substring(pos+3);
		while((pos=work.indexOf(strings[52]))!=-1)
	  	   work=work.substring(0,pos)+""+work.substring(pos+3);
		while((pos=work.indexOf(strings[28]))!=-1)
	  	   work=work.substring(0,pos)+""+work.substring(pos+3);
      LogConfig.debugLogger.debug(strings[83]+work);
      String query=work.replace(" ","");

      int code=this.catalog.find(query);
      if(code==-1)
      	{
         Dialogs.showInfo(parent,null,
         	settings.getString(strings[107]),
            settings.getString(strings[51]));
         return;
      	}

		// show
		this.progressDialog=new FormDialog(this.parent,0,100);
		this.progressDialog.setMessage(strings[79]);
		this.progressDialog.centerOn(this.parent);
		this.progressDialog.setVisible(true);
		this.progressDialog.setProgress(10);
		this.catalog.select(code);
  		this.page=query;
  		new ScriptTask(this,count,editor,parent).start();
	   }

	// retrieve the page for the given source in a background task
   public void lookupFromPage(AppContext parent,ComboEditorPanel editor,
      final String locator,final int count,final String source)
	   {
	   this.parent=parent;
		if(editor!=null)
	   	this.parent=editor;

    	// show
		this.progressDialog=new FormDialog(this.parent,0,100);
		this.progressDialog.setMessage(strings[79]);
		this.progressDialog.centerOn(this.parent);
		this.progressDialog.setVisible(true);
		this.progressDialog.setProgress(10);

		// launch task
		this.catalog=this.createCatalog();
		this.catalog.select(this.catalog.find(source));
      new ScriptLoadTask(this,locator,count,editor,parent).start();
	   }

	// cut the value between the configured markers out of the locator and
	// look it up through the configured request template
	public void startLookup(AppContext parent,ComboEditorPanel editor,
	      String locator,int count)
		{
		this.parent=parent;
		if(editor!=null)
	   	this.parent=editor;

      int markerIndex=locator.indexOf(settings.getString(strings[50],strings[21]));
      if(markerIndex!=-1)
        	{
         Dialogs.showInfo(this.parent,null,
            settings.getString(strings[26]),
            settings.getString(strings[71]));
         return;
        	}

      String prefix=settings.getString(strings[120],strings[97]);
      int dataIndex=locator.indexOf(prefix);
		if(dataIndex==-1)
			{
         Dialogs.showInfo(this.parent,null,
            settings.getString(strings[134]),
            settings.getString(strings[51]));
         return;
	   	}
      String suffix=settings.getString(strings[112],"");
      String work=locator.substring(dataIndex+prefix.length());
      int end=work.indexOf(suffix);
      if(end!=-1)
     	   work=work.substring(0,end);
     	LogConfig.debugLogger.debug(strings[89]+work);

      // substitute into the request template
      Object[] args={work};
		String query=settings.format(strings[62],args);
     	LogConfig.debugLogger.debug(strings[6]+query);

      // show
		this.progressDialog=new FormDialog(this.parent,0,100);
		this.progressDialog.setMessage(strings[122]);
		this.progressDialog.centerOn(this.parent);
		this.progressDialog.setVisible(true);
		this.progressDialog.setProgress(10);

       new ScriptLoadTask(this,query,count,editor,parent).start();
	   }

   // read the file named by the url and look up the entry found in it
	public void lookupFromFile(AppContext parent,ComboEditorPanel editor,
	   String url,int count)
	   {
	   this.catalog=this.createCatalog();
		this.parent=parent;
		if(editor!=null)
	   	this.parent=editor;

		LogConfig.debugLogger.debug(strings[137]+url);
		try
		   {
			String path=new URL(url).getFile()
		   	.replace(strings[33],"")
		   	.replace(strings[35]," ")
		   	.replace(strings[67],"");
         this.page=new String(FileUtil.readFileBytes(path));
		   }
		catch(Exception e)
		   {
         e.printStackTrace();
		   return;
		   }

		int index=this.page.indexOf(strings[94]);
		if(index==-1)
			return;
		String entry=this.page.substring(index);
		entry=entry.substring(0,entry.indexOf(""));

    	int code=this.catalog.find(entry);
      if(code==-1)
      	{
         Dialogs.showInfo(parent,null,
         	settings.getString(strings[105]),
            settings.getString(strings[51]));
         return;
      	}

		// show
		this.progressDialog=new FormDialog(this.parent,0,100);
		this.progressDialog.setMessage(strings[79]);
		this.progressDialog.centerOn(this.parent);
		this.progressDialog.setVisible(true);
		this.progressDialog.setProgress(10);

		this.catalog.select(code);
  		new ScriptTask(this,count,editor,parent).start();
	   }

	// look up the first line of the locator as a code
	public void lookupByCode(AppContext parent,String locator)
	   {
		this.catalog=this.createCatalog();
		this.parent=parent;

		String subset;
      int nlIndex=locator.indexOf("\n");
      if(nlIndex!=-1)
         subset=locator.substring(0,nlIndex);
      else
			subset=locator;
      LogConfig.debugLogger.debug(strings[83]+subset);
      int code=this.catalog.find(subset);
      if(code==-1 && settings.getMode()==3)
      	{
		   Toolkit.getDefaultToolkit().beep();
         return;
         }
      else if(code==-1)
      	{
         Dialogs.showInfo(parent,null,
         	settings.getString(strings[107]),
            settings.getString(strings[51]));
         return;
      	}
		this.catalog.select(code);

		// show
		this.progressDialog=new FormDialog(parent,0,100);
		this.progressDialog.setMessage(strings[79]);
		this.progressDialog.centerOn(parent);
		this.progressDialog.setVisible(true);
		this.progressDialog.setProgress(10);

  		this.page=subset;
  		new ScriptTask(this,1,null,parent).start();
	   }

	/** Looks up every code of the list in the sources of the queue. */
	public void startBatch(ToggleBox queue,VectorList list,
	   boolean isToggleRequired,boolean isCountLimited,
	   PopupListener listener) {
		processItems(queue, list, new Hashtable(), listener);
	}

	// run the search for every item of the list and mark each item with its outcome
   public void processItems(ToggleBox queue,VectorList list,
	   final Hashtable sources,final PopupListener listener)
		{
		LogConfig.debugLogger.debug(strings[56]);
		LogConfig.debugLogger.debug(strings[9]+queue.toString());
		LogConfig.debugLogger.debug(strings[30]+list.toString());
		LogConfig.debugLogger.debug(strings[114]+sources.toString());

      this.queue=queue;

		// clear counts
      this.itemCount=0;
      this.matched=0;
      this.added=0;
      this.unmatched=0;
      this.missing=0;
      this.skipped=0;

      // clear lists
      this.missingItems=new Vector();
      this.ambiguous=0;
      this.ambiguousItems=new Vector();
      this.failed=0;
      this.failedItems=new Vector();
      this.statusCode=0;
      if(this.isCancelled())
			return;

		final Object[] args={"",""};

      queue.rewind();
		LogConfig.debugLogger.debug(settings.getString(strings[80]));
		while(this.runOnEventThread())
			{
			args[0]=queue.current();
			LogConfig.debugLogger.debug(settings.format(strings[24],args));
      	}
      LogConfig.debugLogger.debug("");

		AppContext.getDatabase().reloadLists();
		LogConfig.debugLogger.debug(strings[93]);

		// iterate through list
		this.itemCount=list.getModel().getSize();
		int updatePauseInterval=
		   settings.getInt(strings[78],5000);
		this.busy=false;
		LogConfig.debugLogger.debug(strings[54]+updatePauseInterval);
		resetCache();
		for(int i=0;i<this.itemCount;i++)
			{
          // update item count
          if(((i+1)%1000)==0 && listener!=null)
            	{
               this.progress=new PrintProgress(this);
               this.progress.setValue(i+1);
               this.progress.setMaximum(this.itemCount);
               this.progress.setMessage(settings.getString(strings[131]));
          	   listener.onItemAdded(this.progress);
         	}
          if(listener!=null)
            	{
               this.progress=new PrintProgress(this);
               this.progress.setValue(i+1);
               this.progress.setMaximum(this.itemCount);
          	   listener.onItemAdded(this.progress);
         	}
			if(this.isCancelled())
				return;

			// pause between searches once one has run
			if(this.busy && updatePauseInterval>0)
				{
				try
					{
        			LogConfig.debugLogger.debug(strings[87]);
            	Thread.sleep(updatePauseInterval);
					}
				catch(InterruptedException ignore)
					{
               return;
               }
 				}

			String item=((ListItem)list.getModel().getElementAt(i)).toString();
			if(item.startsWith(strings[4]))
				{
			   ((ListItem)list.getModel().getElementAt(i)).setKind(3);
				this.skipped++;
				continue;
				}

      	// keep the first word only
      	item=item.trim();
      	int lastPos=item.indexOf(" ");
      	if(lastPos!=-1)
				item=item.substring(0,lastPos);
         String isbn=IsbnUtils.normalizeIsbn(item);
      	String hyphenated=IsbnUtils.hyphenateIsbn(isbn);

      	args[0]=hyphenated;
      	LogConfig.debugLogger.debug(settings.format(strings[65],args));
      	int before=AppContext.getDatabase().countImages(isbn);

         if(AppContext.getDatabase().getKeysByUPC(isbn)==null)
         	{
				this.missing++;
				((ListItem)list.getModel().getElementAt(i)).setKind(0);
				continue;
         	}

			this.busy=true;
         queue.rewind();
	      PythonInterpreter interpreter=this.searchEntry(queue,isbn,sources);

		   if(this.found)
   		   {
            this.matched++;
            ListItem entry=(ListItem)list.getModel().getElementAt(i);
	   		entry.setKind(2);
	   		entry.setValue(hyphenated+strings[45]+
	   		   AppContext.getDatabase().loadByUPC(isbn));
         	int after=AppContext.getDatabase().countImages(isbn);
			   this.added+=(after-before);
            Database.setModified(true);
            }
		   else
   		   {
	   		this.unmatched++;
            ListItem entry=(ListItem)list.getModel().getElementAt(i);
	   		entry.setKind(4);
	   		entry.setValue(hyphenated+strings[18]+
	   		   AppContext.getDatabase().loadByUPC(isbn));
      		}

		   // keep track of ambiguous results
		   if(interpreter!=null && this.extractMedia(interpreter).getResultCount()>1)
			   {
	   		this.ambiguous++;
		   	((ListItem)list.getModel().getElementAt(i)).setKind(5);
			   this.ambiguousItems.addElement(hyphenated+strings[39]+(i+1)+"");
			   }

         // keep track of failed http requests
			if(this.statusCode!=0)
			   {
   			this.failed++;
	   		((ListItem)list.getModel().getElementAt(i)).setKind(6);
				this.failedItems.addElement(hyphenated+strings[60]+(i+1)+"");
			   }

			// update item count
			if(listener!=null)
         	{
            this.progress=new PrintProgress(this);
            this.progress.setValue(i+1);
            this.progress.setMaximum(this.itemCount);
       	   listener.onItemAdded(this.progress);
      	   }
			}

		// summary
		this.updateCounts();
      LogConfig.debugLogger.debug(settings.getString(strings[7]));
      return;
	   }

   // run every source of the queue for the code and record whether a match was found
	public PythonInterpreter searchEntry(ToggleBox queue,
	   String locator,Hashtable sources)
		{
   	PythonInterpreter interpreter=null;

		String working=locator.trim();
		int lastPos=working.indexOf(" ");
		if(lastPos!=-1)
			working=working.substring(0,lastPos);
   	String isbn=IsbnUtils.normalizeIsbn(working);
   	String hyphenated=IsbnUtils.hyphenateIsbn(isbn);
		Object[] args={hyphenated,""};
		LogConfig.debugLogger.debug(settings.format(strings[75],args));
	   this.found=false;
	   this.statusCode=0;
	   if(isbn==null)
   		return(interpreter);

	   while(queue.hasNext())
	   	{
	      if(this.isCancelled())
		   	return(interpreter);

			MediaObject book=null;
			args[0]=isbn;
	      args[1]=queue.current();
			LogConfig.debugLogger.debug(settings.format(strings[55],args));
			LogConfig.mainLogger.debug(settings.format(strings[13],args));
			LogConfig.debugLogger.debug("");

        	// check sources
        	String source=queue.sourceFor(isbn);
        	if(source.equals(""))
        	   {
			   LogConfig.debugLogger.debug(settings.format(strings[108],args));
			   continue;
	 			}

         if(settings.getBoolean(strings[12],true) && source.indexOf(
          	settings.getString(strings[73],strings[11]))!=-1)
          	{
            try
          		{
               LogConfig.mainLogger.debug(strings[0]+isbn+strings[102]);
               book=this.buildMedia(isbn,this.searchItems(strings[127],isbn,null,true),strings[127]);
          		}
        		catch(Exception e)
          		{
          		e.printStackTrace();
				   }
          	}
         else if(settings.getBoolean(strings[12],true) && source.indexOf(
          	settings.getString(strings[138],strings[11]))!=-1)
          	{
            try
          		{
               LogConfig.mainLogger.debug(strings[92]+isbn+strings[110]);
               book=this.buildMedia(isbn,this.searchItems(strings[76],isbn,null,true),strings[76]);
          		}
        		catch(Exception e)
          		{
          		e.printStackTrace();
				   }
          	}
         else if(settings.getBoolean(strings[12],true) && source.indexOf(
          	settings.getString(strings[68],strings[11]))!=-1)
          	{
            try
          		{
               LogConfig.mainLogger.debug(strings[92]+isbn+strings[119]);
               book=this.buildMedia(isbn,this.searchItems(strings[116],isbn,null,true),strings[116]);
          		}
        		catch(Exception e)
          		{
          		e.printStackTrace();
				   }
          	}
         else
   	        {
		        args[1]=source;
            LogConfig.debugLogger.debug(settings.format(strings[117],args));

            String request;
            try
            	{
               String tag=queue.tag();
               this.connection.resetReferer();
               this.connection.blockForLoad();

               // post to get page content or fetch page content
               request=expandTokens(source);
               int postIndex=request.indexOf(strings[19]);
               if(postIndex!=-1)
               	{
               	String url=request.substring(0,postIndex);
               	String parameters=request.substring(postIndex+6);
                  this.page=this.connection.postContents(
							new URL(url),"",parameters);
               	}
               else
               	{
                  this.page=this.connection.fetch(new URL(request),tag);
	               }

               if(this.isCancelled())
				      return(interpreter);
               if(this.page==null)
                 	{
         			LogConfig.debugLogger.debug(settings.getString(strings[129]));
						continue;
                	}
	       		ActionMouseHandler.store(this.page,tag);
            	}
            catch(HTTPException e)
               {
               LogConfig.debugLogger.debug(e);
					this.statusCode=e.getStatusCode();
               continue;
               }
            catch(Exception e)
               {
	            LogConfig.debugLogger.debug(strings[41],e);
	            if(this.isCancelled())
			         return(interpreter);
               continue;
               }

	          LogConfig.debugLogger.debug(strings[44]+hyphenated);
				 try
				    {
					 interpreter=this.loadScript(interpreter,
					   queue.current(),request);
                String scriptloc=queue.scriptPath();
	       		 LogConfig.debugLogger.debug(strings[20]+scriptloc);
					 interpreter.execfile(scriptloc);
            	}
            catch(Exception e)
            	{
            	LogConfig.debugLogger.debug(strings[118],e);
            	}
				 if(this.isCancelled())
				 	return(interpreter);

	          // process results from interpreter
	          LogConfig.debugLogger.debug(strings[103]+hyphenated);
   	       this.prepareInterpreter(interpreter);
            book=this.extractMedia(interpreter);
	       	}

         try
            {
            boolean found=this.matchesMedia(isbn,sources,book);
            if(found)
          		this.found=true;
         	}
         catch(Exception e)
            {
            LogConfig.debugLogger.debug(e,e);
         	LogConfig.debugLogger.debug(settings.format(strings[81],args));
            }
			}

      return(interpreter);
   	}

   // prepare an interpreter for the given name and request
   public PythonInterpreter loadScript(
   	PythonInterpreter interpreter,String code,String url) {
		PythonInterpreter result = interpreter != null ? interpreter : new PythonInterpreter();
		result.set(names[1], code);
		result.set(names[2], url);
		return result;
	}

	/** The script's item value starts empty. */
	protected void prepareInterpreter(PythonInterpreter interpreter) {
		if (interpreter.get(names[0]) == null)
			interpreter.set(names[0], newMedia());
	}

   // extract the media result from the interpreter: the item that the script left there, else an empty one
	protected MediaObject extractMedia(PythonInterpreter interpreter) {
		Object result = interpreter == null ? null : interpreter.get(names[0], Object.class);
		MediaObject empty = newMedia();
		return empty.getClass().isInstance(result) ? (MediaObject) result : empty;
	}

	/** The product search for the keywords. */
	public SearchItemsResponse searchItems(String keywords, String searchIndex,String languages, boolean recursionLimit) {
		SearchItemsRequest request = new SearchItemsRequest();
		return new ProductSearch(Settings.getInstance().getString(searchIndex)).search(request);
	}

   // build MediaObject from a search response: the item of the code; a response with errors gives none
	public MediaObject buildMedia(String isbn, SearchItemsResponse contents,String source) {
		if (contents == null || (contents.getErrors() != null && !contents.getErrors().isEmpty()))
			return null;
		return createMedia(isbn);
	}

	/** The text of a search response: none when it holds errors. */
	protected String getItemText(String isbn, SearchItemsResponse contents,String source) {
		if (contents == null || (contents.getErrors() != null && !contents.getErrors().isEmpty()))
			return null;
		return isbn;
	}

	// fetch the page at url, returning a default text when it cannot be fetched
	protected String fetchText(String url,String key)
	   {
	   String fallback=strings[36];
		if(DateUtil.isBlank(url))
			return(fallback);
		if(!settings.getBoolean(strings[69]))
			return(fallback);

		try
			{
			HTTPConnection ci=new HTTPConnection();
		   ci.setAcceptCookies(true);
			ci.blockForLoad();

			// pick the request style configured for this key
			int attempt=settings.getInt(strings[91]+key+strings[136],0);
		   if(attempt==0)
			   {
				ci.setReferer(strings[10]);
				ci.setUserAgent(strings[70]);
				}
			if(attempt==1)
			 	{
				ci.setReferer(strings[70]);
				ci.setGenericUserAgent();
			 	}
			if(attempt==2)
			 	{
				ci.resetReferer();
				ci.resetUserAgent();
			   }
			if(attempt==3)
			 	{
			 	ci.setReferer(strings[70]);
			 	ci.resetUserAgent();
			   }
			URL address=new URL(url);

			String content=ci.fetch(address,strings[82]);
			if(content==null)
				return(fallback);

			ActionMouseHandler.store(content,strings[25]);
   		return(content);
			}
		catch(Exception e)
			{
			e.printStackTrace();
			return(fallback);
		 	}
		}

   // get retail price formatted as text
	protected String getDisplayPrice(OfferPrice price)
		{
		if(price==null)
			return(null);
		String formatted=price.getDisplayAmount();
		return(formatted);
		}

   // get retail price as text from price and savings
	protected String getTotalPrice(OfferPrice price)
		{
		if(price==null)
			return(null);
		double sum=price.getAmount().doubleValue();
   	double savings=0;
   	OfferSavings markdown=price.getSavings();
   	if(markdown!=null)
   		savings=markdown.getAmount().doubleValue();
   	String total=new Double(sum+savings).toString();
   	return(total);
		}

   // get displayable integer value
	protected int getIntValue(SingleIntegerValuedAttribute value)
	   {
		if(value==null)
			return(0);
	   int number=value.getDisplayValue();
		return(number);
	   }

   // format dimensions
	protected String formatDimensions(DimensionBasedAttribute dimensions)
	   {
      String formatted="";
		if(dimensions==null)
			return(null);
   	UnitBasedAttribute width=dimensions.getWidth();
   	UnitBasedAttribute height=dimensions.getHeight();
   	UnitBasedAttribute length=dimensions.getLength();
      if(width==null || height==null || length==null)
			return(null);
		String unit=width.getUnit();
		BigDecimal xdim=width.getDisplayValue();
		BigDecimal ydim=height.getDisplayValue();
		BigDecimal zdim=length.getDisplayValue();
      if(unit.equals(strings[47]))
      	{
         xdim=xdim.divide(new BigDecimal(100));
         ydim=ydim.divide(new BigDecimal(100));
         zdim=zdim.divide(new BigDecimal(100));
         unit=strings[104];
      	}
      xdim=xdim.round(new MathContext(countDigits(xdim),RoundingMode.HALF_DOWN));
      ydim=ydim.round(new MathContext(countDigits(ydim),RoundingMode.HALF_DOWN));
      zdim=zdim.round(new MathContext(countDigits(zdim),RoundingMode.HALF_DOWN));
      formatted=zdim.toString()+strings[84]+xdim.toString()+strings[58]+
         ydim.toString()+" "+unit;
   	return(formatted);
	   }

   // get trimmed text
	protected String getTrimmedValue(SingleStringValuedAttribute field)
		{
		if(field==null)
			return(null);
		String value=field.getDisplayValue();
		int offset=value.indexOf("");
      if(offset!=-1)
			value=value.substring(0,offset);
		return(value);
		}

   // get displayable string value directly
	protected String getStringValue(SingleStringValuedAttribute field)
		{
		if(field==null)
			return(null);
		String value=field.getDisplayValue();
		return(value);
		}

   // get display name of the first language
	protected String getLanguageName(Languages field)
		{
		if(field==null)
			return(null);
		String language=field.getDisplayValues().get(0).getDisplayValue();
		return(language);
		}

   // format weight
	protected String formatWeight(DimensionBasedAttribute measurements)
	   {
		String formatted="";
		if(measurements==null)
			return(null);
   	UnitBasedAttribute field=measurements.getWeight();
      if(field==null)
			return(null);
		String unit=field.getUnit();
		BigDecimal weight=field.getDisplayValue();
      if(unit.equals(strings[48]))
      	{
         weight=weight.divide(new BigDecimal(100));
			weight=weight.multiply(new BigDecimal(16));
         unit=strings[128];
      	}
      weight=weight.round(new MathContext(countDigits(weight),RoundingMode.HALF_DOWN));
      formatted=weight.toString()+" "+unit;
   	return(formatted);
	   }

   // precision for rounding: number of whole digits plus one, or 1 below one
	protected int countDigits(BigDecimal number)
	   {
	   int whole=number.intValue();
		if(whole==0)
			return(1);
		int size=(""+whole).length();
      int count=size+1;
   	return(count);
	   }

	// run the script of the catalog for the page on it and return the media the script found
	protected MediaObject parsePage(String page)
	   {
	   if(this.catalog==null)
	      {
	      this.catalog=this.createCatalog();
	      this.catalog.select(this.catalog.find(page));
	      }
	   ScriptEnvironment.prepare(page,this.catalog.getOptions());
	   PythonInterpreter interpreter=this.loadScript(null,this.catalog.getScriptHome(),null);
	   if(this.catalog.getScriptFile()!=null)
	      interpreter.execfile(this.catalog.getScriptFile());
	   this.prepareInterpreter(interpreter);
	   return(this.extractMedia(interpreter));
	   }

	protected abstract MediaObject createMedia(String isbn);

	/** An empty item of the program. */
	protected abstract MediaObject newMedia();

	/** Adds the item to the collection and returns its row key (-1 when it fails). */
	protected abstract long insertMedia(MediaObject media) throws SQLException;

	/** Writes the data of the item to the collection. */
	protected abstract void updateMedia(MediaObject media, boolean includeDescriptors) throws SQLException;

	/** The row key of the item in the collection, after writing it when it is new. */
	public long getMediaId(MediaObject book) {
		if (book == null)
			return -1;
		if (book.getRowKey() != -1)
			return book.getRowKey();
		try {
			return insertMedia(book);
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return -1;
		}
	}

	/** Writes the data found to the item with the row key. */
	protected void applyMedia(long id, MediaObject book, boolean includeDescriptors) {
		if (book == null || id == -1)
			return;
		book.setRowKey(id);
		try {
			updateMedia(book, includeDescriptors);
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
	}

   // whether the media matches the searched code
	protected boolean matchesMedia(
	   String searchVariable, Hashtable map,MediaObject workbook) {
		if (workbook == null || DateUtil.isBlank(searchVariable))
			return false;
		boolean found = matchesCode(searchVariable, workbook);
		if (found && map != null)
			map.put(searchVariable, workbook);
		return found;
	}

	/** Whether the item has the code searched (its user key). */
	protected boolean matchesCode(String code, MediaObject media) {
		return code.equals(media.getUserKey());
	}

	/** Shows the item written in the window. */
	protected void storeResult(AppContext context,long originalCount) {
		AppContext.getDatabase().reloadLists();
		context.applyFilter(null);
	}

	/** The lookup scripts of the settings folder. */
	protected ChapterTransferable createCatalog() {
		return new ChapterTransferable(Settings.getDataDirectory());
	}

	public void cancel()
	   {
		this.cancelled=true;
	   }

	protected boolean isCancelled()
	   {
		return(this.cancelled);
	   }

	public static void resetCache()
		{
		cachedAccessKey=null;
		cachedSecret=null;
		cachedAssociateTag=null;
		cachedEndpoint=null;
		}

   // replace the tokens in the text with values fetched from the web
	public static String expandTokens(String text)
		{
   	String expanded=text;
		int index=expanded.indexOf(strings[42]);
		if(index!=-1)
	   	expanded=expanded.substring(0,index)+fetchAccessKey()+
			   expanded.substring(index+9);
		index=expanded.indexOf(strings[53]);
		if(index!=-1)
		   expanded=expanded.substring(0,index)+fetchSecret()+
			   expanded.substring(index+12);
		index=expanded.indexOf(strings[95]);
		if(index!=-1)
		   expanded=expanded.substring(0,index)+fetchAssociateTag()+
			   expanded.substring(index+12);
		index=expanded.indexOf(strings[31]);
		if(index!=-1)
		   expanded=expanded.substring(0,index)+fetchEndpoint()+
			   expanded.substring(index+9);
		return(expanded);
		}

	private static String fetchAccessKey()
		{
		if(cachedAccessKey!=null)
			return(cachedAccessKey);
		try
	      {
         HTTPConnection conn=new HTTPConnection();
         conn.setAcceptCookies(true);
         conn.resetReferer();
         String html=conn.getContents2(new URL(strings[86]));
	   	int index=html.indexOf(strings[77]);
			if(index==-1)
			   return(null);
         html=html.substring(index-200);
	   	cachedAccessKey=html.substring(html.indexOf(strings[109])+28);
			int space=cachedAccessKey.indexOf("");
			if(space!=-1)
				cachedAccessKey=cachedAccessKey.substring(0,space);
         return(cachedAccessKey);
	      }
	   catch(Exception e)
	      {
	      LogConfig.debugLogger.debug(e,e);
	      return(null);
	      }
	   }

	private static String fetchSecret()
		{
		if(cachedSecret!=null)
			return(cachedSecret);
		try
	      {
         HTTPConnection conn=new HTTPConnection();
         conn.setAcceptCookies(true);
         conn.resetReferer();
         String html=conn.getContents2(new URL(strings[123]));
	   	int index=html.indexOf(strings[88]);
			if(index==-1)
			   return(null);
			cachedSecret=html.substring(index+25);
			int space=cachedSecret.indexOf("");
			if(space!=-1)
				cachedSecret=cachedSecret.substring(0,space);
         return(cachedSecret);
	      }
	   catch(Exception e)
	      {
	      LogConfig.debugLogger.debug(e,e);
	      return(null);
	      }
	   }

	private static String fetchAssociateTag()
		{
		if(cachedAssociateTag!=null)
			return(cachedAssociateTag);
		try
	      {
         HTTPConnection conn=new HTTPConnection();
         conn.setAcceptCookies(true);
         conn.resetReferer();
         String html=conn.getContents2(new URL(strings[66]));
	   	int index=html.indexOf(strings[63]);
			if(index==-1)
			   return(null);
			cachedAssociateTag=strings[22]+html.substring(index+11);
			int space=cachedAssociateTag.indexOf("");
			if(space!=-1)
			   cachedAssociateTag=cachedAssociateTag.substring(0,space);
	   	int pos=html.indexOf(strings[29]);
			if(pos==-1)
			   return(null);
			cachedAssociateTag=cachedAssociateTag+strings[125]+html.substring(pos+11);
			space=cachedAssociateTag.indexOf("");
			if(space!=-1)
			   cachedAssociateTag=cachedAssociateTag.substring(0,space);
			LogConfig.debugLogger.debug(strings[43]+cachedAssociateTag);
         return(cachedAssociateTag);
	      }
	   catch(Exception e)
	      {
	      LogConfig.debugLogger.debug(e,e);
	      return(null);
	      }
	   }

	private static String fetchEndpoint()
		{
		if(cachedEndpoint!=null)
			return(cachedEndpoint);
		try
	      {
         HTTPConnection conn=new HTTPConnection();
         conn.setAcceptCookies(true);
         conn.resetReferer();
         String html=conn.getContents2(new URL(strings[133]));
	   	int index=html.indexOf(strings[34]);
			if(index==-1)
			   return(null);
			cachedEndpoint=html.substring(index+14);
			int space=cachedEndpoint.indexOf("");
			if(space!=-1)
				cachedEndpoint=cachedEndpoint.substring(0,space);
         return(cachedEndpoint);
	      }
	   catch(Exception e)
	      {
	      LogConfig.debugLogger.debug(e,e);
	      return(null);
	      }
	   }

	protected boolean runOnEventThread()
		{
		try
		   {
	   	SwingUtilities.invokeAndWait(this.pollTask);
	   	}
	   catch(Exception e)
	   	{
	   	LogConfig.debugLogger.debug(e,e);
	   	this.succeeded=false;
		   }
		return(this.succeeded);
	   }

	// write the collected lists and totals to both logs
	protected void logDetails()
		{
		if(this.ambiguous>0)
			{
			LogConfig.debugLogger.debug("");
			LogConfig.mainLogger.debug("");
			LogConfig.debugLogger.debug(settings.getString(strings[3]));
			LogConfig.mainLogger.debug(settings.getString(strings[14]));

			for(int i=0;i<this.ambiguous;i++)
				{
		   	LogConfig.debugLogger.debug(
		   	   (String)this.ambiguousItems.elementAt(i));
			   LogConfig.mainLogger.debug(
		   	   (String)this.ambiguousItems.elementAt(i));
	  			}
			LogConfig.debugLogger.debug("");
			LogConfig.mainLogger.debug("");
			}

	   if(this.failed>0)
		   {
			LogConfig.debugLogger.debug("");
			LogConfig.mainLogger.debug("");
		   LogConfig.debugLogger.debug(settings.getString(strings[16]));
		   LogConfig.mainLogger.debug(settings.getString(strings[90]));
			for(int i=0;i<this.failed;i++)
      		{
		   	LogConfig.debugLogger.debug(
		   	   (String)this.failedItems.elementAt(i));
			   LogConfig.mainLogger.debug(
			      (String)this.failedItems.elementAt(i));
				}
			LogConfig.debugLogger.debug("");
			LogConfig.mainLogger.debug("");
		   }

		// always
		LogConfig.debugLogger.debug("");
		LogConfig.mainLogger.debug("");
		LogConfig.debugLogger.debug(settings.getString(strings[37]));
		LogConfig.mainLogger.debug(settings.getString(strings[40]));
		for(int i=0;i<this.missing;i++)
			{
			LogConfig.debugLogger.debug(
			   (String)this.missingItems.elementAt(i));
			LogConfig.mainLogger.debug(
			   (String)this.missingItems.elementAt(i));
			}
		LogConfig.debugLogger.debug("");
		LogConfig.mainLogger.debug("");

		// report counts
      Object[] args={this.itemCount};
		LogConfig.debugLogger.debug(settings.format(strings[101],args));
		LogConfig.mainLogger.debug(settings.format(strings[101],args));
		args[0]=this.ignored;
		LogConfig.debugLogger.debug(settings.format(strings[59],args));
		LogConfig.mainLogger.debug(settings.format(strings[96],args));
		args[0]=this.updated;
		LogConfig.debugLogger.debug(settings.format(strings[106],args));
		LogConfig.mainLogger.debug(settings.format(strings[98],args));
		args[0]=this.added;
		LogConfig.debugLogger.debug(settings.format(strings[15],args));
		LogConfig.mainLogger.debug(settings.format(strings[15],args));
		args[0]=this.missing;
		LogConfig.debugLogger.debug(settings.format(strings[32],args));
		LogConfig.mainLogger.debug(settings.format(strings[8],args));
		args[0]=this.ambiguous;
		LogConfig.debugLogger.debug(settings.format(strings[49],args));
		LogConfig.mainLogger.debug(settings.format(strings[17],args));
		args[0]=this.failed;
		LogConfig.debugLogger.debug(settings.format(strings[61],args));
		LogConfig.mainLogger.debug(settings.format(strings[1],args));
		}

	// log the totals of a run
   protected void updateCounts()
   	{
		LogConfig.debugLogger.debug("");
		Object[] args={this.itemCount};
		LogConfig.debugLogger.debug(settings.format(strings[38],args));
		args[0]=this.matched;
		LogConfig.debugLogger.debug(settings.format(strings[115],args));
		args[0]=this.added;
		LogConfig.debugLogger.debug(settings.format(strings[111],args));
		args[0]=this.unmatched;
		LogConfig.debugLogger.debug(settings.format(strings[46],args));
		}

	// run on the event thread by runOnEventThread
   final Runnable pollTask=new EntryLoader(this);

   }
