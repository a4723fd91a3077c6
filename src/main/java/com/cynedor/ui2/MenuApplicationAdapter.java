package com.cynedor.ui2;

import com.apple.eawt.ApplicationAdapter;

/**
 * Application adapter for the application menu
 */
class MenuApplicationAdapter extends ApplicationAdapter
{//enclosing_type
   
   /** the menu this adapter belongs to */
   final MacApplicationMenu host;
   
   MenuApplicationAdapter(MacApplicationMenu m)
   {//ctor
      super();
      this.host = m;
   }//ctor
   
}//enclosing_type
