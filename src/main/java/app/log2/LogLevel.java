/*
 * Log severities from debug up to error, plus a none level.
 */
package app.log2;

public enum LogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
