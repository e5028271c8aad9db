/*
 * Wraps any non-null Collection and forwards each Collection call to it unchanged. It adds a
 * forEach that hands each element to an Action callback, in the wrapped collection's iteration
 * order. The wrapped collection is stored, not copied, so changes made through either reference
 * show up in both.
 */
package com.ibm.idm.collections;

import java.util.Collection;
import java.util.Iterator;

public final class FCollectionImpl <E> implements FCollection <E>
{
    /**
     * Backing collection, set to a non-null value by the constructor; package-private, so code in
     * the same package can reach it directly.
     */
    Collection <E> impl;

    public FCollectionImpl (Collection <E> impl)
    {
        // Rejecting null here lets every delegating method below use impl without its own null
        // check.
        if (impl == null)
            throw new IllegalArgumentException();
        this.impl = impl;
    }

    @Override
    public void forEach (Action<? super E> action)
    {
        // Iterates with the backing collection's own iterator, so if the action adds or removes
        // elements during the loop, the result depends on that collection; fail-fast iterators
        // such as ArrayList's throw ConcurrentModificationException.
        for (E e : this.impl)
        {
            action.action (e);
        }
    }

    @Override
    public boolean add (E e)
    {
        return this.impl.add (e);
    }

    @Override
    public boolean addAll (Collection<? extends E> c)
    {
        return this.impl.addAll (c);
    }

    @Override
    public void clear ()
    {
        this.impl.clear ();
    }

    @Override
    public boolean contains (Object o)
    {
        return this.impl.contains (o);
    }

    @Override
    public boolean containsAll (Collection<?> c)
    {
        return this.impl.containsAll (c);
    }

    @Override
    public boolean isEmpty ()
    {
        return this.impl.isEmpty ();
    }

    @Override
    public Iterator <E> iterator ()
    {
        return this.impl.iterator ();
    }

    @Override
    public boolean remove (Object o)
    {
        return this.impl.remove (o);
    }

    @Override
    public boolean removeAll (Collection<?> c)
    {
        return this.impl.removeAll (c);
    }

    @Override
    public boolean retainAll (Collection<?> c)
    {
        return this.impl.retainAll (c);
    }

    @Override
    public int size ()
    {
        return this.impl.size ();
    }

    @Override
    public Object [] toArray ()
    {
        return this. impl.toArray ();
    }

    @Override
    public <T> T [] toArray (T [] a)
    {
        return this.impl.toArray (a);
    }

    @Override
    public String toString ()
    {
        return this.impl.toString ();
    }
}
