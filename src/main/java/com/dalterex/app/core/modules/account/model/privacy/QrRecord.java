package com.dalterex.app.core.modules.account.model.privacy;

/**
 * One call made through a privacy QR code.
 */
public class QrRecord {
    public long id;
    public String phoneA;
    public String display;
    public String phoneB;
    public int type;
    public int releaseDir;
    public long callTime;
    public long startTime;
    public long releaseTime;
    public boolean isBlacklist;
}
