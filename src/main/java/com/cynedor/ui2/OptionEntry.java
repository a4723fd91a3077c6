/*
 * Holds one option's name, numeric index and label in mutable fields, each replaceable through its
 * setter. The owning Database is fixed once at construction.
 */
package com.cynedor.ui2;

class OptionEntry {
	private String name;
	private int index;
	private String label;
	final Database owner;

	public OptionEntry(final Database owner) {
		super();
		this.owner = owner;
	}
	
	public String getName()	{
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return this.index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public String getLabel()	{
		return this.label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
}
