/*
 * compute asks the owner's entry for a lookup tied to the owner's window. onStart reads that
 * result and, when it is non-null, prints the entry and the view's current selection, passing 3.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

class PrintTask extends CancelableTask {
    final BaseEditorPanel owner;

    PrintTask(BaseEditorPanel baseEditorPanel) {
        this.owner = baseEditorPanel;
    }

    @Override
    public Object compute() {
        return owner.entry.createLookup(owner.getWindow(), owner.entry);
    }

    @Override
    public void onStart() {
        ReaderTask mediaLookup = (ReaderTask) getResult();
        if (mediaLookup != null) {
            mediaLookup.print(owner.entry, null, owner.view.getSelection(), 3);
        }
    }
}
