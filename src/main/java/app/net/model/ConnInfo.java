package app.net.model;

/** Address of a camera endpoint. */
public class ConnInfo {
    public String host;
    public int port;
}
