package com.cynedor.ui2;

/**
 * An entry of the name table: its id, the name it is shown by and its first name.
 */
public class NamedId extends SortName {

	public NamedId(long id, String name, String firstName) {
		super(id, name, firstName);
	}
}
