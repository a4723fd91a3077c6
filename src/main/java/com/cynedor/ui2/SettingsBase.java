package com.cynedor.ui2;

/**
 * A context bound to its owner.
 */
public class SettingsBase {

	/** The associated panel. */
	protected BaseEditorPanel context;
	
	/** Modified flag, initially false. */
	protected boolean modified;
	
	/** Initialized flag, initially false. */
	protected boolean initialized;
	
	final SetEditorFrame host;
	
	/**
	 * Construct the context.
	 * @param host The owner.
	 */
	public SettingsBase(SetEditorFrame host) {
		this.host=host;
		initialized=false;
		modified=false;
	}

}
