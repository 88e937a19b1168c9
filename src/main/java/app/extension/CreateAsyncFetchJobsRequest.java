/*
 * Jackson request body for creating an asynchronous fetch job: the source url, target bucket and
 * key, an optional md5, callback settings, a file type and an ignore_same_key flag, each field
 * tied to its JSON key.
 */
package app.extension;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateAsyncFetchJobsRequest {
    @JsonProperty("url")
    public String url;
    @JsonProperty("bucket")
    public String bucket;
    @JsonProperty("host")
    public String host;
    @JsonProperty("key")
    public String key;
    @JsonProperty("md5")
    public String md5;
    /**
     * The JSON keys for the four callback fields are all lowercase with no separators, so
     * callbackUrl maps to callbackurl and callbackBodyType to callbackbodytype.
     */
    @JsonProperty("callbackurl")
    public String callbackUrl;
    @JsonProperty("callbackbody")
    public String callbackBody;
    @JsonProperty("callbackbodytype")
    public String callbackBodyType;
    @JsonProperty("callbackhost")
    public String callbackHost;
    /**
     * Unlike the callback keys, this key and ignore_same_key use snake case.
     */
    @JsonProperty("file_type")
    public String fileType;
    /**
     * A primitive, so it holds false until set and is never null.
     */
    @JsonProperty("ignore_same_key")
    public boolean ignoreSameKey;

    public String getBucket() {
        return bucket;
    }

    public String getCallbackBody() {
        return callbackBody;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString(){
        return "CreateAsyncFetchJobsRequest [url=" + url + ", bucket=" + bucket + ", host=" + host + ", key=" + key + ", md5=" + md5
                + ", callBackUrl=" + callbackUrl + ", callBackBody=" + callbackBody + ", callBackBodyType=" + callbackBodyType + ", callBackHost=" + callbackHost
                + ", fileType=" + fileType + ", ignoreSameKey=" + ignoreSameKey + "]";
    }
}
