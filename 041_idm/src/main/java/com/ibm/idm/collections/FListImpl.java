/*
 * List counterpart of the collection wrapper. It wraps a non-null List, or a new empty ArrayList
 * by default, and forwards each List operation to it, including indexed access and list iterators.
 * forEach feeds each element, in list order, to an Action. Unlike the collection wrapper, it also
 * forwards equals and hashCode, so it compares by the backing list's contents.
 */
package com.ibm.idm.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class FListImpl <E> implements FList <E> 
{
    /**
     * Backing list, stored without copying; package-private and set non-null by the constructors.
     */
    List <E> impl;

    public FListImpl ()
    {
        // The default constructor delegates here, so the null check below covers both paths.
        this (new ArrayList <E> ());
    }

    public FListImpl (List <E> impl)
    {
        if (impl == null)
            throw new IllegalArgumentException();
        this.impl = impl;
    }

    @Override
    public void forEach (Action<? super E> action)
    {
        // Elements are visited in index order through the backing list's iterator, so structural
        // changes made by the action fall under that list's iterator rules.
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
    public void add (int index, E element)
    {
        this.impl.add (index, element);
    }

    @Override
    public boolean addAll (Collection<? extends E> c)
    {
        return this.impl.addAll (c);
    }

    @Override
    public boolean addAll (int index, Collection<? extends E> c)
    {
        return this.impl.addAll (index, c);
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
    public E get (int index)
    {
        return this.impl.get (index);
    }

    @Override
    public int indexOf (Object o)
    {
        return this.impl.indexOf (o);
    }

    @Override
    public boolean isEmpty ()
    {
        return this.impl.isEmpty ();
    }

    @Override
    public Iterator<E> iterator ()
    {
        return this.impl.iterator ();
    }

    @Override
    public int lastIndexOf (Object o)
    {
        return this.impl.lastIndexOf (o);
    }

    @Override
    public ListIterator<E> listIterator ()
    {
        return this.impl.listIterator ();
    }

    @Override
    public ListIterator<E> listIterator (int index)
    {
        return this.impl.listIterator (index);
    }

    @Override
    public E remove (int index)
    {
        return this.impl.remove (index);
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
    public E set (int index, E element)
    {
        return this.impl.set (index, element);
    }

    @Override
    public int size ()
    {
        return this.impl.size ();
    }

    @Override
    public List<E> subList (int fromIndex, int toIndex)
    {
        // Returns the backing list's view directly, not wrapped in this class. Edits through the
        // view change this list, but the view has no Action-based forEach.
        return this.impl.subList (fromIndex, toIndex);
    }

    @Override
    public Object [] toArray ()
    {
        return this.impl.toArray ();
    }

    @Override
    public <T> T [] toArray (T [] a)
    {
        return this.impl.toArray (a);
    }

    @Override
    public boolean equals (Object o)
    {
        // The identity test short-circuits self-comparison; otherwise the backing list decides.
        // For example, a wrapper over [a, b] equals a plain ArrayList holding [a, b], because the
        // backing list checks that the argument is a List and then compares elements in order.
        return o == this || this.impl.equals (o);
    }

    @Override
    public int hashCode ()
    {
        // Uses the backing list's hash, so it agrees with the content-based equals above.
        return this.impl.hashCode ();
    }

    @Override
    public String toString ()
    {
        return this.impl.toString ();
    }
}
