// Stand-in for the org.nanode JNLP library: a cache of descriptors and their resources, with its listeners.
package org.nanode.launcher.cache;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

public abstract class Cache {
    private final Vector<CacheListener> listeners = new Vector<CacheListener>();

    public static Cache getDefaultCache() {
        return new FileCache(new File(System.getProperty("user.home"), ".nanode-cache"));
    }

    public void addCacheListener(CacheListener listener) {
        listeners.add(listener);
    }

    protected void fireEntryStored(CacheEvent e, boolean update) {
        for (CacheListener listener : listeners) {
            if (update) {
                listener.cacheEntryUpdated(e);
            } else {
                listener.cacheEntryAdded(e);
            }
        }
    }

    // the entry of a descriptor that is cached, else null
    public abstract CacheEntry entryFromDescriptorURL(URL url);

    // downloads the descriptor into the cache
    public abstract CacheEntry storeDescriptor(URL url) throws IOException;
}
