/*
 * Forwards listener registration for one session to native calls, wrapping each listener in a
 * CoreEventListener.
 */
package com.evsalor.pancam.core.feature;

import com.evsalor.pancam.core.jni.JPancamControl;
import com.evsalor.pancam.core.util.event.CoreEventListener;
import com.evsalor.pancam.customer.ICatchIPancamControl;
import com.evsalor.pancam.customer.ICatchIPancamListener;

public class ICatchPancamControl implements ICatchIPancamControl {

	/**
	 * Session handle
	 */
	public int sessionID;
	
	/**
	 * constructor
	 * @param sessionID
	 */
	public ICatchPancamControl(int sessionID)
	{
		this.sessionID = sessionID;
	}

	@Override
	public void addEventListener(int eventID, ICatchIPancamListener listener) {
		CoreEventListener eventListener = new CoreEventListener(listener);
		// The listener's hashCode is passed along with the wrapper, while removal passes only
		// eventID and that hashCode, so removal needs the same listener or one with an equal
		// hashCode.
		JPancamControl.addEventListener_Jni(this.sessionID, eventID, eventListener, listener.hashCode());
	}

	@Override
	public void removeEventListener(int eventID, ICatchIPancamListener listener) {		
		JPancamControl.removeEventListener_Jni(this.sessionID, eventID, listener.hashCode());
	}
	
}
