/*
 * Extension policy response with fetch, transcode and compress sections, each a status and agency
 * pair, added to the inherited HeaderResponse fields.
 */
package app.extension;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obs.services.model.HeaderResponse;

public class ExtensionPolicyResult extends HeaderResponse {

    @JsonProperty("fetch")
    public FetchBean fetch;
    @JsonProperty("transcode")
    public TranscodeBean transcode;
    @JsonProperty("compress")
    public CompressBean compress;

    /**
     * Pre-filling all three beans means a section missing from the JSON stays a bean with null
     * fields, so toString can call its getters without a null check.
     */
    public ExtensionPolicyResult(){
        this.fetch = new FetchBean();
        this.transcode = new TranscodeBean();
        this.compress = new CompressBean();
    }

    @Override
    public String toString() {
        return "ExtensionPolicyResult [fetch status=" + fetch.getStatus() + ", fetch agency=" + fetch.getAgency() + ", transcode status="
                + transcode.getStatus() + ", transcode agency=" + transcode.getAgency() + ", compress status=" + compress.getStatus() + ", compress agency=" + compress.getAgency()
                + "]";
    }
}
