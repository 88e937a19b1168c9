// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
package com.jieli.lib.dv.control.json.bean;

/** A GET command. */
public class RequestCmd extends CmdInfo {
}
