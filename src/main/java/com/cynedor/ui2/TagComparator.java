/*
 * Orders strings by their text before the first semicolon, ignoring the rest; "b;x" sorts after
 * "a;z" because "b" is compared with "a". Both arguments are cast to String.
 */
package com.cynedor.ui2;

import java.util.Comparator;

class TagComparator implements Comparator {
  final FieldEditorPanel source;
  TagComparator( FieldEditorPanel source){
    this.source = source;
  }
  @Override
  public int compare(Object a, Object b) {
      String s1 = stripComment(((String) a));
      String s2 = stripComment(((String) b));
      return s1.compareTo(s2);
	}
  private String stripComment( String tag ){
  	int position = tag.indexOf(";");
  	if ( position != -1 )
  		tag = tag.substring(0,position);
  	return(tag);
  }

}
