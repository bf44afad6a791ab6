/*
 * Shows the splash image inside an undecorated window that looks transparent. A 20-pixel margin
 * around the image is filled with a screen capture of whatever lies behind the window. The capture
 * is retaken whenever the window regains focus. paint draws the composed picture, then the sync
 * URL for most hosts, then one or two status lines.
 */
package com.ns.beepop.launcher;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JWindow;

public class  SplashWindow extends JWindow {

    private BufferedImage image;
    private BufferedImage splash;
    /**
     * True while the picture is rebuilt. Hiding and reshowing the window can fire focus events,
     * and this flag stops them from starting another rebuild.
     */
    private boolean updating;

    private String message = "";
    private String message2;

    public SplashWindow(BufferedImage image) {

        this.image = image;

        updateSplashPicture();

        addWindowFocusListener(new WindowAdapter() {
            public void windowGainedFocus(WindowEvent e) {
                if (!updating) {
                    updateSplashPicture();
                    repaint();
                }
            }
        });
    }

    public void paint(Graphics g) {

        if (splash != null) {
            g.drawImage(splash, 0, 0, null);

            int x = 20, y = 40;

            String syncURL = Inuron.SYNC_URL;

            // The URL is drawn only when it contains none of the three listed host names.
            if(!syncURL.contains("gps.corp.example") && !syncURL.contains("demo.corp.example") && !syncURL.contains("share.corp.example")) {
                g.drawString(Inuron.SYNC_URL, x, y);
            }
            // Status lines sit at fixed coordinates (200,200) and (200,220), whatever the image
            // size.
            g.drawString(message, 200, 200);
            if(message2 != null) {
                g.drawString(message2, 200, 220);
            }
        }
    }

    public void setMessage(String message) {
        this.message = message;
        repaint();
    }

    public void setMessage2(String message2) {
        this.message2 = message2;
        repaint();
    }

    private void updateSplashPicture() {

        int width = image.getWidth();
        int height = image.getHeight();

        // Margin in pixels; the image is drawn at extra/2, which leaves 10 pixels of captured
        // background on each side.
        int extra = 20;

        updating = true;
        setSize(new Dimension(width + extra, height + extra));
        setLocationRelativeTo(null);

        Rectangle windowRect = getBounds();

        splash = new BufferedImage(width + extra, height + extra, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)splash.getGraphics();

        // Hide the window while capturing the screen behind it
        boolean isVisible = isVisible();
        if (isVisible) {
            setVisible(false);
        }

        try {
            Robot robot = new Robot(getGraphicsConfiguration().getDevice());
            // If screen capture is unavailable, the margin stays as the image's initial
            // transparent pixels.
            BufferedImage capture = robot.createScreenCapture(new Rectangle(windowRect.x,windowRect.y,windowRect.width + extra, windowRect.height + extra));
            g2.drawImage(capture, null, 0, 0);
        } catch(AWTException awte) {
            // Screen capture not available
        }

        // On Windows, a one-pixel dark gray frame is drawn around the full window area.
        if (isWindows()) {
            g2.setColor(Color.DARK_GRAY);
            g2.drawRect(0, 0, width +extra -1, height +extra -1);
        }

        g2.drawImage(image, extra/2, extra/2, this);
        if (isVisible) {
            setVisible(true);
        }

        updating = false;
    }

    private static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0;
    }
}
