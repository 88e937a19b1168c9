/*
 * Holds a recording status, made of a card status code and six time fields, and converts it to and
 * from JSON object text with one integer key per field. fromString and toString use the same seven
 * key names, so text produced by toString parses back through fromString into an object with equal
 * fields. Both conversions print JSON errors and return null instead of throwing, so callers must
 * check the result for null.
 */
package com.evsalor.control.customer.type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class define the statusCard and time of the Video Record Status.
 */
public class ICatchCamVideoRecordStatus {
	
        public int cardStatus;
        
        public int years;
        
        public int months;
        
        public int days;
        
        public int hours;
        
        public int minutes;
        
        public int seconds;
        
        /**
         * All seven keys are read before the object is built. If any key is missing or cannot be
         * read as an int, getInt throws, the stack trace is printed and null is returned, so a
         * partly filled object is never returned.
         */
        public static ICatchCamVideoRecordStatus fromString(String str) {
    		JSONObject json = null;
    		try {
    			json = new JSONObject(str);
    			int cardStatus = json.getInt("cardStatus");
    			int years = json.getInt("years");
    			int months = json.getInt("months");
    			int days = json.getInt("days");
    			int hours = json.getInt("hours");
    			int minutes = json.getInt("minutes");
    			int seconds = json.getInt("seconds");
    			ICatchCamVideoRecordStatus videoStatus = new ICatchCamVideoRecordStatus();
    			videoStatus.setCardStatus(cardStatus);
    			videoStatus.setYears(years);
    			videoStatus.setMonths(months);
    			videoStatus.setDays(days);
    			videoStatus.setHours(hours);
    			videoStatus.setMinutes(minutes);
    			videoStatus.setSeconds(seconds);
    			return videoStatus;

    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		return null;
    	}
        
        /** The cardStatus of the StatusCard. */
        public int getCardStatus() {
			return cardStatus;
		}
        
        public int getDays() {
			return days;
		}

		public int getHours() {
			return hours;
		}

		public int getMinutes() {
			return minutes;
		}

		public int getMonths() {
			return months;
		}

		public int getSeconds() {
			return seconds;
		}

		public int getYears() {
			return years;
		}

		public void setCardStatus(int cardStatus) {
			this.cardStatus = cardStatus;
		}

		public void setDays(int days) {
			this.days = days;
		}

		public void setHours(int hours) {
			this.hours = hours;
		}

		public void setMinutes(int minutes) {
			this.minutes = minutes;
		}

		public void setMonths(int months) {
			this.months = months;
		}

		public void setSeconds(int seconds) {
			this.seconds = seconds;
		}

		public void setYears(int years) {
			this.years = years;
		}
        
        /**
         * Writes the fields under the same key names that fromString reads.
         */
        @Override
		public String toString() {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("cardStatus", cardStatus);
				jsonObject.put("years", years);
				jsonObject.put("months", months);
				jsonObject.put("days", days);
				jsonObject.put("hours", hours);
				jsonObject.put("minutes", minutes);
				jsonObject.put("seconds", seconds);
				return jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

		}
}
