// Stand-in for the org.nanode JNLP library: one descriptor in a cache folder, and the resources downloaded for it.
package org.nanode.launcher.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Observable;

import org.nanode.launcher.Descriptor;
import org.nanode.launcher.Reference;

public class CacheEntry extends Observable {
    private final File dir;
    private final URL url;
    private Descriptor descriptor;

    CacheEntry(File dir, URL url) {
        this.dir = dir;
        this.url = url;
    }

    public URL getURL() {
        return url;
    }

    public File getFile() {
        return getFile(url);
    }

    // where the cached copy of a URL is kept
    public File getFile(URL url) {
        return new File(dir, url.getHost() + "_" + url.getPort() + url.getPath());
    }

    public Descriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(Descriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void addResource(Reference ref) {
        try {
            boolean update = download(ref.getURL());
            setChanged();
            notifyObservers(new CachedResource(ref, update));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not download " + ref.getURL(), e);
        }
    }

    // true when it replaced a cached copy
    boolean download(URL from) throws IOException {
        File file = getFile(from);
        boolean update = file.exists();
        int timeout = Integer.getInteger("jnlp.url.timeout", 0);
        URLConnection uc = from.openConnection();
        uc.setConnectTimeout(timeout);
        uc.setReadTimeout(timeout);
        file.getParentFile().mkdirs();
        try (InputStream in = uc.getInputStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return update;
    }

    public String toString() {
        return url.toString();
    }
}
