/*
 * Jackson-mapped status and agency strings for the compress section of an extension policy result,
 * read through getters and toString.
 */
package app.extension;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CompressBean {

    @JsonProperty("status")
    public String status;
    @JsonProperty("agency")
    public String agency;

    public String getAgency() {
        return agency;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CompressBean [status=" + status + ", agency=" + agency + "]";
    }
}
