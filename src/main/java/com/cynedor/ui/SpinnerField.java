/*
 * A JSpinner that picks its editor by model type, links its model back to itself, and tracks
 * whether the editor's text has changed since a saved snapshot. The JSpinner constructor calls
 * createEditor first; setup then binds the model and registers this as focus listener on the
 * editor's text field, so focusGained reacts when that field gains focus. Callers record a
 * baseline with saveText and compare against it with isTextChanged. Several methods reach through
 * the editor's text field and do nothing when the editor is not a JSpinner.DefaultEditor.
 */
package com.cynedor.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormatSymbols;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

@SuppressWarnings("serial")
public class SpinnerField extends JSpinner implements FocusListener {
    /**
     * Shared by all instances and read at class load, so Settings must be usable by then.
     */
    private static Settings resources = Settings.getInstance();
    private String savedText;
    private char decimalSeparator;

    public SpinnerField() {
        super();
        setup();
    }

    public SpinnerField(SpinnerModel model) {
        super(model);
        setup();
    }

    private void setup() {
        final String key = Environment.getTag();
        SpinnerModel spinnerModel = getModel();
        bind: {
            // The model receives this spinner so it can consult the editor. DecimalSpinnerModel,
            // for example, reads the caret position to choose between stepping the whole number
            // and stepping the hundredths.
            if (spinnerModel instanceof DecimalSpinnerModel2) {
                ((DecimalSpinnerModel2) spinnerModel).setSpinner(this);
                if (key != null)
                    break bind;
            }
            if (spinnerModel instanceof NumericSpinnerModel) {
                ((NumericSpinnerModel) spinnerModel).setSpinner(this);
                if (key != null)
                    break bind;
            }
            if (spinnerModel instanceof DecimalSpinnerModel)
                ((DecimalSpinnerModel) spinnerModel).setSpinner(this);
        }
        // The baseline starts empty, so isTextChanged reports a change for any non-empty text
        // until saveText is called.
        savedText = "";
        decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();

        JComponent comp = getEditor();
        if (comp instanceof JSpinner.DefaultEditor) {
            JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) comp;
            JTextField textField = defaultEditor.getTextField();
            if (textField != null) {
                // Focus events come from the text field, and focusGained below handles them.
                textField.addFocusListener(this);
            }
        }
    }

    public void setEditorColumns(int cols) {
        JComponent comp = getEditor();
        if (comp instanceof JSpinner.DefaultEditor) {
            JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) comp;
            JTextField textField = defaultEditor.getTextField();
            textField.setColumns(cols);
        }
    }

    public void updateTooltip(String label, String propKey) {
        // The label doubles as a resource key with itself as fallback. The boolean setting under
        // propKey, default true, can switch the tooltip off, and a blank label clears it.
        if (!DateUtil.isBlank(label) && resources.getBoolean(propKey, true)) {
            String text = resources.getString(label, label);
            setToolTipText(text);
        } else
            setToolTipText(null);
    }

    public void setEnabledAndEditable(boolean enabled) {
        super.setEnabled(enabled);
        JComponent comp = getEditor();
        if (comp instanceof JSpinner.DefaultEditor) {
            JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) comp;
            JTextField textField = defaultEditor.getTextField();
            if (textField != null) {
                // The text field stays enabled in every case; only its editability follows the
                // flag.
                textField.setEnabled(true);
                textField.setEditable(enabled);
            }
        }
    }

    @Override
    public void requestFocus() {
        // Focus is sent to the editor's text field instead of the spinner, and with any other
        // editor the call does nothing.
        JComponent comp = getEditor();
        if (comp instanceof JSpinner.DefaultEditor) {
            JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) comp;
            JTextField textField = defaultEditor.getTextField();
            if (textField != null) {
                textField.requestFocus();
            }
        }
    }

    /**
     * Selects all the text of the spinner's editor.
     */
    public void selectAllText() {
        JComponent comp = getEditor();
        if (comp instanceof JSpinner.DefaultEditor) {
            ((JSpinner.DefaultEditor) comp).getTextField().selectAll();
        }
    }

    /**
     * Hands this spinner to a SpinnerFocusTask and then disables the spinner.
     */
    public void focusAndDisable() {
        // The task receives this spinner and is started before the spinner is disabled.
        new SpinnerFocusTask(this).start();
        setEnabled(false);
    }

    @Override
    protected JComponent createEditor(SpinnerModel model) {
        // JSpinner's constructors call this method before setup runs. When a model matches more
        // than one type, the first check wins; any other model gets the default JSpinner editor.
        if (model instanceof DecimalSpinnerModel2) {
            return new NumericSpinnerEditor(this);
        } else if (model instanceof NumericSpinnerModel) {
            return new SpinnerNumberEditor(this);
        } else if (model instanceof DecimalSpinnerModel) {
            return new NumericSpinnerEditor2(this);
        } else if (model instanceof SpinnerNumberModel) {
            return new IntegerSpinnerEditor(this);
        }
        return super.createEditor(model);
    }

    /**
     * determine if the text value of this field has been changed based on last saved text value
     */
    public boolean isTextChanged() {
        JComponent comp = getEditor();
        if (comp instanceof JSpinner.DefaultEditor) {
            JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) comp;
            JFormattedTextField textField = defaultEditor.getTextField();
            String currentValue = textField.getText();
            // The comparison uses the text stored by saveText, or the empty string set in setup.
            return !savedText.equals(currentValue);
        }
        return false; //assume we don't know
    }

    /**
     * save the current text value for later text changed comparison during this session
     * 
     */
    public void saveText(boolean getValue) {
        final String key = Environment.getTag();
        JComponent comp = getEditor();
        if (comp instanceof JSpinner.DefaultEditor) {
            JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) comp;
            JFormattedTextField textField = defaultEditor.getTextField();
            if (getValue) { //the flag is appended, so the saved text no longer matches the field
                // With a non-null tag the method ends here; otherwise the plain text below
                // replaces the suffixed value.
                savedText = textField.getText() + getValue;
                if (key != null)
                    return;
            }
            savedText = textField.getText();
        }
    }

    /**
     * on a permanent focus gain, schedule a SelectAllTask for the editor's text field
     */
    @Override
    public void focusGained(FocusEvent e) {
        // Temporary focus changes, such as a window losing activation, are ignored.
        if (e.isTemporary())
            return;
        JComponent comp = getEditor();
        if (comp instanceof JSpinner.DefaultEditor) {
            JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) comp;
            JFormattedTextField textField = defaultEditor.getTextField();
            if (textField != null) {
                // Selection is posted to the event queue, so it runs after this focus event has
                // been processed.
                SwingUtilities.invokeLater(new SelectAllTask(this, textField));
            }
        }
    }

    @Override
    public void focusLost(FocusEvent e) {

    }
}
