package com.evsalor.pancam.core.feature;

import com.evsalor.pancam.core.jni.JPancamVideoPlayback;
import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback;
import com.evsalor.reliant.customer.exception.IchPauseFailedException;
import com.evsalor.reliant.customer.exception.IchResumeFailedException;
import com.evsalor.reliant.customer.exception.IchSeekFailedException;

public class ICatchPancamVideoPlayback implements ICatchIPancamVideoPlayback {
    public int sessionID;

    public ICatchPancamVideoPlayback(int sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public double getLength() {
        return JPancamVideoPlayback.getLength_Jni(sessionID);
    }

    @Override
    public boolean pause() throws IchPauseFailedException {
        return JPancamVideoPlayback.pause_Jni(sessionID);
    }

    @Override
    public boolean resume() throws IchResumeFailedException {
        return JPancamVideoPlayback.resume_Jni(sessionID);
    }

    @Override
    public boolean seek(double timeInSecs) throws IchSeekFailedException {
        return JPancamVideoPlayback.seek_Jni(sessionID, timeInSecs);
    }
}
