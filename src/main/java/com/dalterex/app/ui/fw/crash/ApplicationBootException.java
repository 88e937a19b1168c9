package com.dalterex.app.ui.fw.crash;

/**
 * Thrown when a screen is created in a process the splash screen did not start (the app was
 * restored without its start-up), so the crash handler can restart the app from the splash.
 */
public class ApplicationBootException extends RuntimeException {

    public ApplicationBootException(String message) {
        super(message);
    }
}
