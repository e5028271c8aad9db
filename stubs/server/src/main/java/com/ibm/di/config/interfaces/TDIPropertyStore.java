// Stands in for the integration server's interface TDIPropertyStore: an open property store, its properties as entries with key, value and protect.
package com.ibm.di.config.interfaces;

import com.ibm.di.entry.Entry;

import java.util.Iterator;

public interface TDIPropertyStore {
    String getName();

    Object getProperty(String key) throws Exception;

    /** Stores the entry's "value" (and "protect") under its "key". */
    void setProperty(Entry entry) throws Exception;

    void removeProperty(String key) throws Exception;

    /** The keys, as Strings. */
    Iterator keys();

    /** One entry (key, value, protect) per property. */
    Iterator entries() throws Exception;

    boolean canIterate();

    boolean canWrite();

    boolean canDelete();

    boolean isModified();

    void setModified(boolean modified);

    /** Writes the properties back to the store. */
    void commit() throws Exception;

    /** Reads the properties from the store again. */
    void reconnect() throws Exception;

    /** The message of the last failure, or null. */
    String getException();
}
