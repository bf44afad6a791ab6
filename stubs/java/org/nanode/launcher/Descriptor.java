// Stand-in for the org.nanode JNLP library: a parsed descriptor of the cache entry it was read from.
package org.nanode.launcher;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.nanode.launcher.cache.CacheEntry;

public class Descriptor {
    final CacheEntry entry;
    final String mainClass;
    final String[] arguments;
    final Vector<Reference> jars;
    final Vector<Reference> nativelibs;

    public Descriptor(CacheEntry entry, String mainClass, List<String> arguments, List<Reference> jars, List<Reference> nativelibs) {
        this.entry = entry;
        this.mainClass = mainClass;
        this.arguments = arguments.toArray(new String[0]);
        this.jars = new Vector<Reference>(jars);
        this.nativelibs = new Vector<Reference>(nativelibs);
    }

    public Resources getResources() {
        return new Resources();
    }

    public class Resources {
        public Enumeration<Reference> eagerJars() {
            return jars.elements();
        }

        public Enumeration<Reference> eagerNativelibs() {
            return nativelibs.elements();
        }
    }
}
