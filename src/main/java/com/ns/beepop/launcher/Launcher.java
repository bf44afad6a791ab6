/*
 * Starts the application: it loads local settings, shows a splash window and decides whether to
 * check for updates. It then opens a JNLP cache and hands the cached descriptor to the nanode
 * launcher. While resources download, cache notifications reach the splash through a shared
 * observer that setEntry moves onto the current cache entry. LauncherContext gets a callback so
 * launched code can post messages and close the splash.
 */
package com.ns.beepop.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.nanode.jnlp.JNLPParser;
import org.nanode.launcher.Descriptor;
import org.nanode.launcher.Reference;
import org.nanode.launcher.cache.Cache;
import org.nanode.launcher.cache.CacheEntry;
import org.nanode.launcher.cache.CacheEvent;
import org.nanode.launcher.cache.CacheListener;
import org.nanode.launcher.cache.CachedResource;
import org.nanode.launcher.cache.FileCache;

public class Launcher {
    /**
     * Set in main and cleared by loaded(); a null value means messages go only to standard output.
     */
    private static SplashWindow splash;
    private static CacheEntry cacheEntry;
    private static Observer observer;

    /**
     * Optional args: args[0] replaces the default descriptor URL, and args[1] replaces the cache
     * directory. initSystemProps must run before Inuron is first touched so that launcher.props
     * can change the registrar.
     */
    public static void main(String args[]) throws Exception {

        initTrustStore();
        initSystemProps();

        LauncherContext.setCallback(new CallbackImpl());

        splash = new SplashWindow(ImageIO.read(Launcher.class.getResourceAsStream("splash.jpg")));
        splash.setVisible(true);

        String url = Inuron.SYNC_URL + "/mbrowser/browser.jnlp";
        Logger.global.log(Level.INFO,url);

        if(args.length > 0){
            url = args[0];
        }

        boolean update = new Boolean(System.getProperty("beepop.jnlp.update", "true"));
        long updateTS = new Long(System.getProperty("beepop.jnlp.updatets", "-1"));

        // Throttles update checks to one per 18 hours (64,800,000 ms). With no timestamp (-1), the
        // check runs and stamps the current time. A timestamp that is 10 hours old turns updating
        // off.
        if(updateTS == -1 || (System.currentTimeMillis() - updateTS) >= (1000 * 60 * 60 * 18)) {
            System.setProperty("beepop.jnlp.updatets", "" + System.currentTimeMillis());
        } else {
            update = false;
        }

        if(update) {
            splash.setMessage("Checking for updates.");
            splash.setMessage2("This may take several minutes...");
        } else {
            splash.setMessage("Skipping updates for now ...");
        }

        // Turns each resource notification from the current cache entry into a splash message. An
        // error in the check or in the cast is printed, and no message is shown for that
        // notification.
        observer = new Observer() {
            public void update(Observable o, Object arg) {
                
                CachedResource rsrc = null;
                try {
                    if (!cacheEntry.equals(o)) {
                        System.err.println("update from an unknown observable: " + o);
                    }
                    rsrc = (CachedResource) arg;
                } catch (Exception e) {
                    System.err.println(e);
                }

                if (rsrc != null) {
                    Launcher.updateMessage(rsrc);
                }
            }
        };

        String cacheDir = System.getProperty("beepop.jnlp.cache", ".jnlp");
        if(args.length > 1) {
            cacheDir = args[1];
        }
        Cache cache = getCache(cacheDir);

        Launcher.launchJNLP(cache, new URL(url), update);
    }

    /**
     * Copies every key in ./launcher.props into the system properties, overriding values given on
     * the command line. A read error is swallowed, so startup continues with the existing
     * properties.
     */
    private static void initSystemProps() {
        Properties props = new Properties();
        try {
            File file = new File("launcher.props");
            if(file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    props.load(in);
                }
            }

            Iterator i = props.keySet().iterator();
            while(i.hasNext()) {
                String key = (String) i.next();
                String value = props.getProperty(key);
                System.getProperties().put(key, value);
            }
        } catch(Exception e) {
           //oh well 
        } 
    }

    /**
     * Uses ./.cacerts as the TLS trust store only when that file is present; otherwise the JVM
     * default applies.
     */
    private static void initTrustStore() {
        File file = new File(".cacerts");
        if(file.exists()) {
            System.getProperties().setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        }
    }


    /**
     * A null or empty path selects the library's default cache. Otherwise the directory is created
     * if needed and wrapped in a FileCache. The listener only logs cache changes to standard
     * output.
     */
    private static Cache getCache(String cache) {
        Cache result = null;
        if (null == cache || cache.equals("")) {
            result = Cache.getDefaultCache();
        } else {
            File dir = new File(cache);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            result = new FileCache(dir);
        }
        if (null != result) {
            result.addCacheListener(new CacheListener() {
                public void cacheEntryAdded(CacheEvent e) {
                    System.out.println("Added " + e);
                }

                public void cacheEntryRemoved(CacheEvent e) {
                    System.out.println("Removed " + e);
                }

                public void cacheEntryUpdated(CacheEvent e) {
                    System.out.println("Updated " + e);
                }
            });
        }
        return result;
    }

    /**
     * Always echoes to standard output, even after the splash is gone.
     */
    public static void setMessage(String message) {
        if (splash != null) {
            splash.setMessage(message);
        }
        System.out.println(message);
    }

    /**
     * Disposes the splash once; later calls do nothing.
     */
    public static void loaded() {
        if (splash != null) {
            splash.dispose();
            splash = null;
        }
    }

    /**
     * Locks on the observer, so main must create the observer before this runs. The observer is
     * detached from the old entry so it hears only from the active one.
     */
    private static void setEntry(CacheEntry entry) {
        synchronized (observer) {
            if (cacheEntry != null) {
                cacheEntry.deleteObserver(observer);
            }

            cacheEntry = entry;

            if (cacheEntry != null) {
                cacheEntry.addObserver(observer);
            }
        }
    }

    /**
     * Shows the last path segment of the resource URL; for example, /mbrowser/lib/core.jar becomes
     * "Loading core.jar ..." or "Updating core.jar ..." when the resource is being updated.
     */
    private static void updateMessage(CachedResource rsrc) {
        String fileName = rsrc.getReference().getURL().getFile();
        StringBuffer buffer = new StringBuffer();

        String action = "Loading";
        if (rsrc.update()) {
            action = "Updating";
        }
        buffer.append(action);
        buffer.append(" ");

        buffer.append(fileName.substring(fileName.lastIndexOf("/") + 1));
        buffer.append(" ...");

        setMessage(buffer.toString());
    }

    /**
     * Online only when updating was requested and the probe succeeds. Offline runs set a short
     * jnlp.url.timeout: 1000 when updates were skipped, or 100 when the server could not be
     * reached. The cached entry is used unless a fresh parse is possible. With no entry, the
     * splash closes and nothing launches. When online, eager jars and native libraries are queued
     * on the entry before launch.
     */
    private static void launchJNLP(Cache cache, URL url, boolean update)
            throws ParseException {

        if (null == url) {
            return;
        }

        //Check if we have network access
        boolean canConnect = (update ? canConnect(url) : false);
        if(!canConnect) {
            if(!update) {
            	System.getProperties().put("jnlp.url.timeout", "1000");
            } else {
                System.err.println("Could not connect");
            	System.getProperties().put("jnlp.url.timeout", "100");
            }
        }

        CacheEntry entry = cache.entryFromDescriptorURL(url);
        if(canConnect) {
        	entry = JNLPParser.parseDescriptor(cache, url);
        }

        if (null == entry) {
            loaded();
            return;
        }

        setEntry(entry);

        Descriptor des = entry.getDescriptor();
        if (null == des || canConnect) {
            des = JNLPParser.getEntryDescriptor(entry);
        }

        if(canConnect) {
            Enumeration e = des.getResources().eagerJars();
            while (e.hasMoreElements()) {
                Reference jarRef = (Reference) e.nextElement();
                entry.addResource(jarRef);
            }

            Enumeration e1 = des.getResources().eagerNativelibs();
            while (e1.hasMoreElements()) {
                Reference libRef = (Reference) e1.nextElement();
                entry.addResource(libRef);
            }
        }

        org.nanode.launcher.Launcher.launchInternal(des);
    }

    /**
     * Sends a HEAD request with a 2-second connect timeout, falling back to the default method if
     * HEAD is refused. It counts as reachable only if the response reports a nonzero
     * Last-Modified, so a server that omits that header is treated as offline.
     */
    private static boolean canConnect(URL url) {
        boolean result = true;

        try {
            URLConnection uc = url.openConnection();
            uc.setConnectTimeout(2000);
            if (uc instanceof HttpURLConnection) {
                try {
                    ((HttpURLConnection) uc).setRequestMethod("HEAD");
                } catch (ProtocolException pe) {
                }
            }

            long lastModified = uc.getLastModified();
            if (lastModified == 0) {
                result = false;
            }
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Connects LauncherContext callbacks to Launcher's static splash methods.
     */
    private static class CallbackImpl implements LauncherContext.Callback {
        public void setMessage(String message) {
            Launcher.setMessage(message);
        }

        public void loaded() {
            Launcher.loaded();
        }
    };
}
