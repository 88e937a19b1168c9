package com.evsalor.pancam.core.feature;

import com.evsalor.pancam.customer.ICatchIPancamPreview;

public class ICatchPancamPreview implements ICatchIPancamPreview {
    public int sessionID;

    public ICatchPancamPreview(int sessionID) {
        this.sessionID = sessionID;
    }
}
