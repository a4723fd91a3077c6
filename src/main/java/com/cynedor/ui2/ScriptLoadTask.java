/*
 * Loads a page from a URL or a local file, runs a Python script over it, and depending on mode
 * either creates a media record or applies the result to the record selected in the current view.
 * compute does the work, and after each progress step it sets progress and statusText and runs
 * updateStatus on the event thread through invokeAndWait. onStart hides the progress dialog and
 * shows an error or result dialog from the state compute leaves behind: loader.statusCode,
 * recordId, resultKey and resultMessage. Page text, connection, catalog and status code are shared
 * through the ReaderTask loader.
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

import com.cynedor.ui.ActionMouseHandler;
import com.cynedor.ui.Dialogs;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LogConfig;

class ScriptLoadTask extends CancelableTask
{
  /**
   * Runnable passed to invokeAndWait after each progress and status change.
   */
  final Runnable updateStatus = new ComponentWrapper( this );

  /**
   * onStart treats values above 0 as success, -1 and -2 as two distinct errors, and 0 as showing
   * nothing.
   */
  private long recordId;
  int progress;
  String statusText;
  private String resultMessage;
  private String resultKey;

  final String url;
  final int mode;
  final ComboEditorPanel listener;
  final AppContext owner;
  final ReaderTask loader;

  private static final String[] strings;

  static
  {
    final String[] decoded = new String[ 22 ];
    final int count = decode( "", (char)16, 71, decoded, 0 );
    decode( "", (char)11, 115, decoded, count );
    strings = decoded;
  }

  // Each chunk is preceded by its length; every char is XORed with the key and a rotating mask.
  private static int decode( final String data, char length, final int key, final String[] out, int count )
  {
    final int[] mask = { 49, 61, 14, 65, 74, 74, 10 };
    int pos = 0;
    while( true )
    {
      if (pos >= data.length()) { java.util.Arrays.fill(out, count, out.length, ""); return count; }
      final char[] chars = data.substring( pos, pos + length ).toCharArray();
      int i = 0;
      do
      {
        chars[ i] = (char)( chars[ i] ^ ( key ^ mask[ i % 7] ) );
        i++;
      }
      while( i < chars.length );
      out[ count++] = new String( chars ).intern();
      pos += length;
      if( pos >= data.length() )
        return count;
      length = data.charAt( pos );
      pos++;
    }
  }

  ScriptLoadTask( final ReaderTask loader, final String url, final int mode, final ComboEditorPanel listener, final AppContext owner )
  {
    this.loader = loader;
    this.url = url;
    this.mode = mode;
    this.listener = listener;
    this.owner = owner;
  }

  @Override
  public Object compute()
  {
    try
    {
      // Starting at -1 means that any path which never assigns an id, such as an exception or no
      // selection, makes onStart report an error.
      this.recordId = -1;
      // Only the HTTPException handler sets a nonzero code, and onStart checks it before anything
      // else.
      loader.statusCode = 0;
      loader.connection.resetReferer();
      if( loader.catalog.useGenericUserAgent() )
        loader.connection.setGenericUserAgent();
      loader.connection.blockForLoad();
      progress = 10;
      statusText = strings[ 4] ;
      try
      {
        SwingUtilities.invokeAndWait( updateStatus );
      }
      catch( InterruptedException e )
      {
      }

      String ua = null;
      // The first six characters choose between reading a local file and fetching over the
      // network; a URL shorter than six characters throws from substring and ends in the general
      // catch.
      if ( url.substring( 0,6 ).equalsIgnoreCase( strings[ 12] ) )
      {
        // getFile returns the path together with any query part.
        final String filename = new java.net.URL( url ).getFile();
        loader.page = new String( FileUtil.readFileBytes( filename ) );
      }
      else
      {
        // ua stays null on the local-file path and is passed on as null to setPageData.
        ua = loader.catalog.getUserAgent();
        loader.page = loader.connection.fetch( new URL( url ), ua );
      }

      progress = 60;
      statusText = strings[ 11] ;
      try
      {
        SwingUtilities.invokeAndWait( updateStatus );
      }
      catch( InterruptedException e )
      {
      }

      AppContext.setBusy( true );
      // obtained script will be run to parse the new page
      final PythonInterpreter interpreter = loader.loadScript( null, loader.catalog.getScriptHome(), url );

      // Script errors are logged and swallowed, so prepareInterpreter and the mode handling still
      // run.
      try
      {
        ActionMouseHandler.setPageData( loader.page, ua );

        final String script = loader.catalog.getScriptFile();
        LogConfig.debugLogger.debug( strings[ 20]  + script );
        interpreter.execfile( script );
      }
      catch( Exception e )
      {
        LogConfig.debugLogger.debug( strings[ 5] , e );
      }

      loader.prepareInterpreter( interpreter );

      // Mode 1 creates a record; modes 3 and 2 apply media to the selected record and differ only
      // in the flag (false for 3, true for 2). Any other mode falls through with recordId still
      // -1.
      switch( mode )
      {
        case 1:
        {
          progress = 90;
          statusText = strings[ 14] ;
          try
          {
            SwingUtilities.invokeAndWait( updateStatus );
          }
          catch( InterruptedException e )
          {
          }

          final MediaObject media = loader.extractMedia( interpreter );

          if( listener != null )
            media.setStatus( 2L );

          // onStart re-enables input in every branch.
          owner.setInputEnabled( false );
          recordId = loader.getMediaId( media );
          resultMessage = Settings.getInstance().getString( strings[ 19] );
          resultKey = strings[ 17] ;
          break;
        }

        case 3:
        {
          progress = 90;
          statusText = strings[ 15] ;
          try
          {
            SwingUtilities.invokeAndWait( updateStatus );
          }
          catch( InterruptedException e )
          {
          }

          final ReaderView selected = owner.getCurrentView();
          // The first child is parsed as the id: a child "42" gives recordId 42, while a
          // non-numeric child leaves it at -1.
          if( selected != null && selected.getRowCount2() != -1 )
          {
            try
            {
              recordId = Long.parseLong( (String) selected.getChildren().elementAt( 0 ) );
              loader.applyMedia( recordId, loader.extractMedia( interpreter ), false );
            }
            catch( NumberFormatException ignored )
            {
            }
          }
          resultMessage = Settings.getInstance().getString( strings[ 6] );
          resultKey = strings[ 8] ;
          break;
        }

        case 2:
        {
          progress = 90;
          statusText = strings[ 1] ;
          try
          {
            SwingUtilities.invokeAndWait( updateStatus );
          }
          catch( InterruptedException e )
          {
          }

          final ReaderView selected = owner.getCurrentView();
          if( selected != null && selected.getRowCount2() != -1 )
          {
            try
            {
              recordId = Long.parseLong( (String) selected.getChildren().elementAt( 0 ) );
              loader.applyMedia( recordId, loader.extractMedia( interpreter ), true );
            }
            catch( NumberFormatException ignored )
            {
            }
          }
          resultMessage = Settings.getInstance().getString( strings[ 3] );
          resultKey = strings[ 0] ;
          break;
        }
      }
      AppContext.setBusy( false );
      // Reached after any mode, so lists are reloaded even when nothing was stored.
      AppContext.getDatabase().reloadLists();
    }
    catch( MalformedURLException ignored )
    {
      LogConfig.debugLogger.debug( strings[ 21]  );
    }
    catch( HTTPException e )
    {
      LogConfig.debugLogger.debug( e );
      // Kept for onStart, which formats it into the error message.
      loader.statusCode = e.getStatusCode();
    }
    catch( Exception e )
    {
      LogConfig.debugLogger.debug( e, e );
      AppContext.setBusy( false );
    }

    return null;
  }

  @Override
  public void onStart()
  {

    // Stays empty when the URL cannot be parsed, so the message is shown without a host.
    String host = "";

    // The progress dialog is completed and hidden before any result dialog appears.
    loader.progressDialog.setProgress( 100 );
    loader.progressDialog.setMessage( strings[ 10] );
    loader.progressDialog.setVisible( false );

    if( loader.statusCode != 0 )
    {
      try
      {
        host = new URL( url ).getHost();
      }
      catch( MalformedURLException ignored )
      {
      }
      Object[] args = new Object[ 2];
      args[ 0] = loader.statusCode;
      args[ 1] = host;
      Dialogs.showError( loader.parent, loader.parent.getStatusPanel(), Settings.getInstance().format( strings[ 13], args ), Settings.getInstance().getString( strings[ 16] ) );
    }
    else
    {
      if( recordId > 0 )
      {
        loader.storeResult( owner, recordId );
        // The flag passed is true when resultKey is not yet stored in the settings.
        Dialogs.showTextDialog( loader.parent, loader.parent.getStatusPanel(), resultKey, ! Settings.getInstance().containsKey( resultKey ), resultMessage, Settings.getInstance().getString( strings[18] ) );
        if( listener != null )
          listener.reload();
      }
      if( recordId == -1 )
        Dialogs.showError( loader.parent, loader.parent.getStatusPanel(), Settings.getInstance().getString( strings[ 9] ), Settings.getInstance().getString( strings[ 7] ) );
      if( recordId == -2 )
        Dialogs.showError( loader.parent, loader.parent.getStatusPanel(), Settings.getInstance().getString( strings[ 2] ), Settings.getInstance().getString( strings[ 7] ) );
    }
    owner.setInputEnabled( true );
  }

  /**
   * Static accessors for the values compute publishes before each status update.
   */
  static int getProgress( final ScriptLoadTask task )
  {
    return task.progress;
  }

  static String getStatusText( final ScriptLoadTask task )
  {
    return task.statusText;
  }
}
