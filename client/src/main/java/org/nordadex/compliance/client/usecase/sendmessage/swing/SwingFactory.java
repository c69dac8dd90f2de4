package org.nordadex.compliance.client.usecase.sendmessage.swing;

import java.awt.GraphicsEnvironment;

import javax.swing.JFileChooser;

/**
 * Creates the Swing dialogs of the local file chooser, which opens on the display of the machine running the client.
 */
public final class SwingFactory {

    private SwingFactory() { }

    /**
     * @return whether a display is there, so that the local file chooser can be offered
     */
    public static boolean isAvailable() {
        // Returns false in a headless JVM. Creating a JFileChooser there would throw
        // HeadlessException.
        return !GraphicsEnvironment.isHeadless();
    }

    /**
     * @return a file chooser for files, starting in the user's home directory
     */
    public static JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser(System.getProperty("user.home"));
        // Only single files can be picked; directories and multiple selection are not allowed.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        return fileChooser;
    }
}
