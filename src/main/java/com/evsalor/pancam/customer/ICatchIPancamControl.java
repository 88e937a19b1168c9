package com.evsalor.pancam.customer;


/**
 * Event listeners of a panorama session.
 */
public interface ICatchIPancamControl {
	void addEventListener(int eventID, ICatchIPancamListener listener);

	void removeEventListener(int eventID, ICatchIPancamListener listener);
}
