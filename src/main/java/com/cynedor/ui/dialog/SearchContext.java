package com.cynedor.ui.dialog;

import com.cynedor.ui.StatusBar;
import com.cynedor.ui2.ReaderView;

import java.util.Vector;

/**
 * One item search of the loan window: the conditions that the search bar built for the three
 * stores, what the search found, and the parts of the window that show it. The search tasks
 * (AddResultsTask, SelectionWorker) fill it and report through it.
 */
class SearchContext {

    /** The window that runs the search. */
    final MainFrame frame;

    /** The conditions for the book, album and video store (blank: that store is not searched). */
    String[] queryTerms = new String[3];

    /** The condition of a search of the current store only, kept in the history entry. */
    String query;

    /** The number of items found. */
    int total;

    /** Nothing new was found and the earlier results were kept. */
    boolean changed;

    /** The search reports no notice of its own. */
    boolean suppressed;

    /** The results are in the history. */
    boolean loaded;

    /** The list that shows the results, and the status bar of the window. */
    ReaderView selection;
    StatusBar statusPanel;

    /** The window part that shows the results once the search is over. */
    MainFrame panel;

    /** The items found. */
    Vector results;

    SearchContext(MainFrame frame) {
        this.frame = frame;
        this.panel = frame;
        this.statusPanel = frame.getStatusPanel();
    }
}
