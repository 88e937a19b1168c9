package com.dalterex.app.ui.fw.crash;

/**
 * Thrown when an activity starts in a process the app did not boot through SplashActivity.
 */
public class ApplicationBootException extends RuntimeException {

    public ApplicationBootException(String message) {
        super(message);
    }
}
