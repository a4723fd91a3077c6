package com.cynedor.ui;

import javax.swing.JCheckBox;

import com.cynedor.util.Settings;

/**
 * A check box that can be reset to its last saved state.
 */
public class ResettableCheckBox extends JCheckBox {
  
  private boolean savedState;
  private static Settings settings=Settings.getInstance();

  /**
   * Constructs a new JCheckBox with the given label.
   *
   * @param label the label to use for the new check box.
   */
  public ResettableCheckBox (String label) {
    super(settings.getString(label,label));
    saveState();
  }

  /**
   * Constructs a new JCheckBox with the given label.
   *
   * @param label the label to use for the new check box.
   * @param isChecked whether or not the new check box is initially checked or
   *   not.
   */
  public ResettableCheckBox (String label, boolean isChecked) {
    super(settings.getString(label,label), isChecked);
    saveState();
  }

  /**
   *  Constructor for localized component construction.
   *
   * @param label     the label resource key for the new check box.
   * @param isChecked the key of the setting holding the initial checked state.
   */
  public ResettableCheckBox(String label ,String isChecked) {
    super(settings.getString(label,label), settings.getBoolean(isChecked,false));
    saveState();
  }

  private void saveState () {
    savedState = isSelected();
  }

  public void setSelected(boolean selected) {
    super.setSelected(selected);
    savedState=selected;
  }

  /**
   * Indicates whether the state of the checkbox has changed or not.
   *
   * @return true if the currently selected state is different than the last saved state.
   */
  public boolean isChanged () {
    boolean b=savedState == isSelected();
    return !b;
  }

  /**
   * Marks the current state of the checkbox as changed or as saved.
   *
   * @param applyChange true to mark the current state as changed, false to
   *   save the current state.
   */
  public void applyChange (boolean applyChange) {
    if (applyChange)
      savedState = !isSelected();
    else
      savedState = isSelected();
  }

  /**
   * Resets the checkbox to the last saved state.
   */
  public void revert () {
    setSelected(savedState);
  }
}
