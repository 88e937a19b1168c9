/*
 * Two choices for handling an error: discard it, or recover.
 */
package app.log2;

public enum ErrorPolicy {
    OnErrorDiscard,
    OnErrorRecover
}
