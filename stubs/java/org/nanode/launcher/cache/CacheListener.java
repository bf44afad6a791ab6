// Stand-in for the org.nanode JNLP library: told of the cache's entries.
package org.nanode.launcher.cache;

public interface CacheListener {
    void cacheEntryAdded(CacheEvent e);

    void cacheEntryRemoved(CacheEvent e);

    void cacheEntryUpdated(CacheEvent e);
}
