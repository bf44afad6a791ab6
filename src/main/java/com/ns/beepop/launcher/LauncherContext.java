/*
 * Holds one process-wide Callback through which launched code can post status messages and signal
 * that loading is done. Launcher installs it at startup, and it stays null until then.
 */
package com.ns.beepop.launcher;

public class LauncherContext {

    public interface Callback {
        void setMessage(String message);

        void loaded();
    }

    private static Callback instance;

    public static Callback getCallback() {
        return instance;
    }

    public static void setCallback(Callback instance) {
        LauncherContext.instance = instance;
    }
}
