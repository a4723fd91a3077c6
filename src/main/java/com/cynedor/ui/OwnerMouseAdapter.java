package com.cynedor.ui;

import java.awt.event.MouseAdapter;

/**
 * Mouse adapter for an owning Environment instance 
 */
class OwnerMouseAdapter extends MouseAdapter {

	final Environment owner;

	OwnerMouseAdapter(Environment owner) {
		super();
		this.owner = owner;
	}

}
