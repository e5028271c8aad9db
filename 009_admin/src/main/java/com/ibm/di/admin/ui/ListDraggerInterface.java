package com.ibm.di.admin.ui;

/**
 * A list model whose items a ListDragger can move.
 */
public interface ListDraggerInterface
{
    /** Moves the item at index from to index to. */
    public void moveItem(int from, int to);
}
