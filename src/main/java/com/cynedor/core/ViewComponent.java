package com.cynedor.core;

/**
 * A view of the items of a collection; the list views implement it through ReaderView.
 */
public interface ViewComponent {
}
