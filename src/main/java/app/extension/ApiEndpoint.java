/*
 * Maps each extension API endpoint to its relative versioned path string; the constructor rejects
 * a null path.
 */
package app.extension;

public enum ApiEndpoint {
    EXTENSION_POLICY("v1/extension_policy"),
    ASYNCH_FETCH_JOB("v1/async-fetch/jobs");
    public String code;
    ApiEndpoint(String stringCode) {
        if (null == stringCode) {
            throw new IllegalArgumentException("stringCode is null");
        }
        this.code = stringCode;
    }
    public String getCode() {
        return code;
    }
}
