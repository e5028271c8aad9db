/*
 * Callback that receives one element at a time, used by the forEach methods of the wrapper
 * collections.
 */
package com.ibm.idm.collections;

public interface Action <T>
{
    void action(T obj);
}
