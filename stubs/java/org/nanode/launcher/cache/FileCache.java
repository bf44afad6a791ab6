// Stand-in for the org.nanode JNLP library: a cache kept in a folder.
package org.nanode.launcher.cache;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class FileCache extends Cache {
    private final File dir;

    public FileCache(File dir) {
        this.dir = dir;
    }

    public CacheEntry entryFromDescriptorURL(URL url) {
        CacheEntry entry = new CacheEntry(dir, url);
        return entry.getFile().exists() ? entry : null;
    }

    public CacheEntry storeDescriptor(URL url) throws IOException {
        CacheEntry entry = new CacheEntry(dir, url);
        fireEntryStored(new CacheEvent(url), entry.download(url));
        return entry;
    }
}
