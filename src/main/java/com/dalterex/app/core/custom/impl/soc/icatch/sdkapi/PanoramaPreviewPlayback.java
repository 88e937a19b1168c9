/*
 * Construction calls getPreview on the given session and keeps no reference to it; Tristate lists
 * four status values.
 */
package com.dalterex.app.core.custom.impl.soc.icatch.sdkapi;

import com.evsalor.pancam.customer.ICatchPancamSession;

public class PanoramaPreviewPlayback {

    public enum Tristate{
        FALSE,
        NORMAL,
        SIZE_NOT_SUPPORT,
        ABNORMAL
    }

    public PanoramaPreviewPlayback(ICatchPancamSession session){
        session.getPreview();
    }
}
