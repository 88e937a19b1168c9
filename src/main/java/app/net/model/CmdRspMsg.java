package app.net.model;

/** Reply to a command that carries no body beyond its result code. */
public class CmdRspMsg extends BaseRspMsg {
}
