// Stand-in for the org.nanode JNLP library: runs a descriptor's main class in this JVM from its cached jars.
package org.nanode.launcher;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Launcher {

    public static void launchInternal(Descriptor des) {
        try {
            URL[] urls = new URL[des.jars.size()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = des.entry.getFile(des.jars.get(i).getURL()).toURI().toURL();
            }
            ClassLoader loader = new URLClassLoader(urls, Launcher.class.getClassLoader()) {
                protected String findLibrary(String name) {
                    return Launcher.findLibrary(des, System.mapLibraryName(name));
                }
            };
            loader.loadClass(des.mainClass).getMethod("main", String[].class).invoke(null, (Object) des.arguments);
        } catch (Exception e) {
            System.err.println("Could not launch " + des.entry + ": " + e);
            e.printStackTrace();
        }
    }

    // a native library is taken out of its cached jar into the folder beside it
    private static String findLibrary(Descriptor des, String fileName) {
        for (Reference ref : des.nativelibs) {
            File jar = des.entry.getFile(ref.getURL());
            try (JarFile jarFile = new JarFile(jar)) {
                JarEntry lib = jarFile.getJarEntry(fileName);
                if (lib != null) {
                    File file = new File(jar.getParentFile(), fileName);
                    Files.copy(jarFile.getInputStream(lib), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    return file.getAbsolutePath();
                }
            } catch (IOException e) {
                System.err.println(e);
            }
        }
        return null;
    }
}
