/*
 * Job id and wait value parsed from the id and capitalized Wait keys, added to the inherited
 * HeaderResponse fields.
 */
package app.extension;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obs.services.model.HeaderResponse;

public class CreateAsynchFetchJobsResult extends HeaderResponse {
    @JsonProperty("id")
    public String jobId;
    @JsonProperty("Wait")
    public int wait;

    @Override
    public String toString(){
        return "CreateAsynchFetchJobsResult [id=" + jobId + ", Wait=" + wait + "]";
    }
}
