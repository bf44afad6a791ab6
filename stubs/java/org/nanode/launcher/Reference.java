// Stand-in for the org.nanode JNLP library: the URL of one resource of a descriptor.
package org.nanode.launcher;

import java.net.URL;

public class Reference {
    private final URL url;

    public Reference(URL url) {
        this.url = url;
    }

    public URL getURL() {
        return url;
    }
}
