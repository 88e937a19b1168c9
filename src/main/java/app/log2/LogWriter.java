/*
 * Single-method sink that takes one log message string per call.
 */
package app.log2;

public interface LogWriter {
    void write(String message);
}
