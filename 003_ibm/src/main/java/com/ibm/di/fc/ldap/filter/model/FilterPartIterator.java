package com.ibm.di.fc.ldap.filter.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Iterator for filter statement parts, including expressions and statements.
 * Basically a view of the underlying data structure.
 */
public class FilterPartIterator implements Iterator {
    private ArrayList list;
    /**
     * current is the index of the element last returned (-1 before the first next). next is the
     * index of the element to return next.
     */
    int current;
    int next;
    
    protected FilterPartIterator(ArrayList list) {
        this.current = -1;
        this.next = 0;
        this.list = list;
    }
    
    /**
     * @see java.util.Iterator#next()
     */
    public Object next() {
        // Does not check hasNext. Past the end, the list's get throws IndexOutOfBoundsException.
        Object obj = this.list.get(this.next);
        this.current++;
        this.next++;
        return obj;
    }

    /**
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
    	if(this.next == -1) return false;
    	if(this.next +1 > this.list.size()) return false;
    	if(this.next <= this.list.size()) return true;
        return false;
    }

    /**
     * Replaces the element last returned by next() with the given object.
     */
    public void replace(Object obj) {
        Object old = this.list.get(this.current);
        old = obj;
        this.list.set(this.current, obj);
    }
    
    /**
     * @see java.util.Iterator#remove()
     */
    public void remove() {
    	if(this.current == -1) {
    		throw new IllegalStateException("Nothing to remove.");
    	}		
        this.list.remove(this.current);
        // After a removal, next points at the freed slot, which now holds the following element,
        // and current steps back one. Example: after next() returns index 2, remove leaves next=2
        // and current=1.
        this.next = this.current--;
    }

}
