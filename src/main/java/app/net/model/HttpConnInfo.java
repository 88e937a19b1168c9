package app.net.model;

/** HTTP endpoint: scheme://host:port followed by urlPrefix on every command. */
public class HttpConnInfo extends ConnInfo {
    public String scheme = "http";
    public String urlPrefix;
}
