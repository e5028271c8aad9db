/*
 * A Collection that can also hand each of its elements to an Action callback.
 */
package com.ibm.idm.collections;

import java.util.Collection;

public interface FCollection <E> extends Collection <E>
{
    void forEach (Action<? super E> action);
}
