package app.main.core.base.framework.api;

/**
 * Generic value paired with a code.
 * For Example: Error Code/Error Message.
 */
public class CodedValue<T> {
    public T value;
    /**
     * Error code.
     */
    public int code = 0;

    /**
     * The field initialiser of 0 is always replaced here.
     */
    public CodedValue(T value, int errorCode) {
        this.value = value;
        code = errorCode;
    }
}
