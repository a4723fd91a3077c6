/*
 * Abstract base that joins ActionMouseAdapter with the ActionListener and MouseListener contracts
 * and adds no members of its own.
 */
package com.cynedor.ui;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

public abstract class ActionMouseHandler extends ActionMouseAdapter implements ActionListener, MouseListener {
    
}
