package com.cynedor.ui;

/**
 * The columns on which to sort, and in which direction
 */
public class ColumnSpec {

    // the model column
    private int modelColumn;

    // ascending (1) or descending (2) sort
    private int direction;

    /**
     * Create the specified column with ascending sort
     */
    public ColumnSpec(int sourceColumn) {
        this(sourceColumn, 1);
    }

    /**
     * Create the specified column with the given sort direction
     */
    public ColumnSpec(int sourceColumn, int dir) {
        modelColumn = sourceColumn;
        direction = dir;
    }

    /**
     * Return the source column
     */
    public int getModelColumn() {
        return modelColumn;
    }

    /**
     * Return the sort direction
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Set the direction
     */
    public void setDirection(int dir) {
        direction = dir;
    }

    /**
     * an object is equal to an instance of this class, if it is an Integer equal to the model column field
     */
    public boolean equals(Object rhs) {
        return Integer.valueOf(modelColumn).equals(rhs);
    }

    /**
     * generate the hash code from the modelColumn field
     */
    public int hashCode() {
        return Integer.valueOf(modelColumn).hashCode();
    }
}
