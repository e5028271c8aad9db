/*
 * A List that also supports the Action-based forEach declared for the wrapper collections.
 */
package com.ibm.idm.collections;

import java.util.List;

public interface FList <E> extends List <E>, FCollection <E>
{
    void forEach (Action<? super E> action);
}
