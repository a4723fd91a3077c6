package com.cynedor.combo;

import java.util.EventObject;

public class CacheEvent extends EventObject {

    /**
     * Constructs a CacheEvent object.
     *
     * @param source the object on which the Event initially occurred
     * @throws IllegalArgumentException if source is null
     */
    public CacheEvent(Object source) {
        super(source);
    }
}
