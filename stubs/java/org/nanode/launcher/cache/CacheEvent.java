// Stand-in for the org.nanode JNLP library: names the descriptor whose cache entry changed.
package org.nanode.launcher.cache;

import java.net.URL;

public class CacheEvent {
    private final URL url;

    public CacheEvent(URL url) {
        this.url = url;
    }

    public String toString() {
        return url.toString();
    }
}
