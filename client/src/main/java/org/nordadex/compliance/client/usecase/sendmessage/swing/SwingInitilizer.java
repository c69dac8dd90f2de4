/*
 * Installs the platform's native Swing look and feel on the event dispatch thread and waits for it
 * to finish, so it belongs before any component is built. Every failure is logged, not thrown, so
 * startup carries on with the default look and feel.
 */
package org.nordadex.compliance.client.usecase.sendmessage.swing;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides easy initialisation for Swing.
 */
public final class SwingInitilizer {

    private static final Logger LOG = LoggerFactory.getLogger(SwingInitilizer.class);

    /**
     * Only static use is intended, so instances are blocked.
     */
    private SwingInitilizer() { }

    /**
     * Initializes Swing with the system Lookn'Feel
     */
    public static void init() {
        try {
            // Blocks the caller until the lambda ends; calling this from the event dispatch thread
            // itself throws an Error.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); // installiere das systemspezifische Look&Feel
                } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
                    LOG.error("Konnte Look and Feel nicht initialisieren.", e);
                }
            });
        } catch (InterruptedException e) {
            LOG.error("Swingprozess wurde unterbrochen.", e);
        } catch (InvocationTargetException e) {
            // Checked look-and-feel errors are caught inside the lambda, so only unchecked ones
            // arrive here, wrapped, which is why the cause is logged.
            LOG.error("Fehler waehrend des EDT-Aufrufs.", e.getCause());
        }
    }
}
