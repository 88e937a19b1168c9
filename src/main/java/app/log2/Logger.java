/*
 * Logging contract: emit a tagged, located message at a level, and look up error policies by key.
 */
package app.log2;

public interface Logger {
    ErrorPolicy getErrorPolicy(String key);

    void log(LogLevel level, String tag, int line, String source, String message);

    ErrorPolicy getErrorFallback(String key);
}
