package com.cynedor.tree.model;

import java.util.Hashtable;

/**
 * Base of objects that carry named attribute values (the nodes of the radial tree view).
 */
public abstract class AttributedObject {

   /** The values by attribute name. */
   protected Hashtable attributes;
}
