package com.ibm.di.dispatcher.management;

import java.util.Date;

/*
  Class used to store entries in the Cache.
*/
class CacheEntry {
    /**
     * Holds a cached object with the time it was created; _accesscnt starts at 0.
     */
    public Object ob; // cached object
    long lastAccessTime; // time of last access
    int _accesscnt = 0;
    public CacheEntry(Object ob) {
        this.ob = ob;
        lastAccessTime = System.currentTimeMillis();
    }
    public String toString() {
      return "acc: " + new Date(lastAccessTime) + " " + ob;
    }
}
