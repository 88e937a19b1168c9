package com.dalterex.app.core.modules.account.model.privacy;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the calls made through a privacy QR code.
 */
public class QrRecordList {
    public int backlistSize;
    public int page;
    public int total;
    public List<QrRecord> list = new ArrayList<>();
}
