// Stand-in for the org.nanode JNLP library: a resource downloaded into a cache entry.
package org.nanode.launcher.cache;

import org.nanode.launcher.Reference;

public class CachedResource {
    private final Reference reference;
    private final boolean update;

    public CachedResource(Reference reference, boolean update) {
        this.reference = reference;
        this.update = update;
    }

    public Reference getReference() {
        return reference;
    }

    // true when it replaced a cached copy
    public boolean update() {
        return update;
    }
}
