/*
 * Time helpers in three groups. formatDate and its wrappers render timestamps with the configured
 * locale and patterns. The duration formatters split milliseconds into days, hours, minutes and
 * seconds by repeated division and subtraction. The remaining methods compare calendar days,
 * sleep, and compute day boundaries.
 */
package app.util;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

	public static final long SECOND = 1000;
	public static final long MINUTE = 60 * SECOND;
	public static final long HOUR = 60 * MINUTE;
	public static final long DAY = 24 * HOUR;
	/**
	 * MONTH and YEAR are fixed approximations of 30 and 360 days, not calendar lengths.
	 */
	public static final long MONTH = 30 * DAY;
	public static final long YEAR = 360 * DAY;
	public static final String DATE_FORMAT_WITH_CHINESE = "yyyy年MM月dd日";
	public static final String DATE_FORMAT = "yyyy/MM/dd";
	/**
	 * Counted in seconds, unlike the millisecond constants above.
	 */
	public static final int CONNECT_TIMEOUT_ONE_MINUTE = 1 * 60;

	public static String formatDate(long time, String fmt, boolean localZone) {
		//TODO 语种通过静态变量取值 可能存在多线程
		SimpleDateFormat format = new SimpleDateFormat(fmt,
				DalterexSDK.configMgr.appInfo.curLocale);
		// Without localZone the output is fixed to GMT+0; otherwise the formatter keeps the
		// default time zone.
		if (!localZone) {
			format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		}
		return format.format(time);
	}

	public static String formatDefaultDate(long time, boolean localZone) {
		return formatDate(time, ConfigMgr.timeFormat.date, localZone);
	}

	public static String formatFullDate(long time, boolean localZone) {
		// The full pattern switches to fullRu only when the locale string is exactly ru_RU.
		return formatDate(time,
				"ru_RU".equals(ConfigMgr.appInfo.curLocale.toString()) ? ConfigMgr.timeFormat.fullRu : ConfigMgr.timeFormat.full,
				localZone);
	}

	public static String formatTime(long time, boolean localZone) {
		return formatDate(time, ConfigMgr.timeFormat.time, localZone);
	}

	public static String formatSecondsCentis(long milliseconds) {
		int seconds = (int) (milliseconds / SECOND);
		// Seconds are not wrapped at 60: 65250 ms gives 65 seconds and 25 centis, so "65.25".
		int centis = (int) ((milliseconds % SECOND) / 10);

		return String.format("%02d", seconds) + "."
				+ String.format("%02d", centis);
	}

	public static String formatDurationWithDays(long milliseconds) {
		long days = milliseconds / DAY;
		milliseconds -= days * DAY;
		long hours = milliseconds / HOUR;
		milliseconds -= hours * HOUR;
		long minutes = milliseconds / MINUTE;
		milliseconds -= minutes * MINUTE;
		long seconds = milliseconds / SECOND;
		// Days appear only when positive, followed by a slash: 90061000 ms is 1 day, 1 h, 1 min
		// and 1 s, giving "1/01:01:01".
		String daysStr = days <= 0 ? "" : days + "/";
		String hoursStr = hours < 10 ? "0" + hours : hours + "";
		String minutesStr = minutes < 10 ? "0" + minutes : minutes + "";
		String secondsStr = seconds < 10 ? "0" + seconds : seconds + "";
		StringBuilder ret = new StringBuilder();
		ret.append(daysStr).append(hoursStr).append(":").append(minutesStr)
				.append(":").append(secondsStr);
		return ret.toString();
	}

	public static String formatDurationWithUnits(long milliseconds) {
		long days = milliseconds / DAY;
		milliseconds -= days * DAY;
		long hours = milliseconds / HOUR;
		milliseconds -= hours * HOUR;
		long minutes = milliseconds / MINUTE;
		milliseconds -= minutes * MINUTE;
		long seconds = milliseconds / SECOND;

		String daysStr = days <= 0 ? "" : "" + days;
		String hoursStr = hours > 0 ? (hours < 10 ? "0" + hours : hours + "")
				: "";
		String hoursUnit = "'";
		String minutesStr = minutes < 10 ? "0" + minutes : minutes + "";
		String minutesUnit = "'";
		String secondsStr = seconds < 10 ? "0" + seconds : seconds + "";
		String secondsUnit = "''";
		StringBuilder ret = new StringBuilder();
		// A space always follows the day part, even when it is empty: 61000 ms gives " 01'01''"
		// and 3661000 ms gives " 01'01'01''".
		ret.append(daysStr)
			.append(" ")
				.append(hoursStr.length() > 0 ? hoursStr + hoursUnit : "")
				.append(minutesStr).append(minutesUnit).append(secondsStr)
				.append(secondsUnit);
		return ret.toString();
	}

	public static String formatMinutesSeconds(long milliseconds) {
		long days = milliseconds / DAY;
		milliseconds -= days * DAY;
		long hours = milliseconds / HOUR;
		milliseconds -= hours * HOUR;
		long minutes = milliseconds / MINUTE;
		milliseconds -= minutes * MINUTE;
		long seconds = milliseconds / SECOND;
		String minutesStr = minutes < 10 ? "0" + minutes : minutes + "";
		String secondsStr = seconds < 10 ? "0" + seconds : seconds + "";
		// Whole hours and days are dropped, so 3661000 ms yields "01:01".
		return minutesStr + ":" + secondsStr;
	}

	/**
	 * 判断时间是否落在今天偏移指定天数后的那一天
	 * 
	 * @param offset 时间偏移的天数
	 */
	public static boolean isDateOffsetByDays(long time, int offset) {
		boolean sameDay = false;
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String day1 = sdf.format(time);
		// Both dates use the default time zone, and the offset moves the current instant in whole
		// 24-hour steps, so an offset of -1 checks yesterday.
		String day2 = sdf.format(System.currentTimeMillis() + offset * 24
				* 3600000L);
		if (day1.equals(day2)) {
			sameDay = true;
		} else {
			sameDay = false;
		}
		return sameDay;
	}

	public static void sleepQuietly(long mills) {
		try {
			// A non-positive duration returns at once; an interrupt ends the sleep early and is
			// swallowed.
			if (mills > 0) {
				Thread.sleep(mills);
			}
		} catch (InterruptedException e) {
			// do nothing
		}
	}

	public static Date getDayBoundary(Date date, int flag) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Only hours, minutes and seconds are subtracted, so the millisecond part survives:
		// 14:30:15.250 becomes 00:00:00.250.
		long time = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
				+ calendar.get(Calendar.MINUTE) * 60 * 1000
				+ calendar.get(Calendar.SECOND) * 1000;
		calendar.setTimeInMillis(calendar.getTimeInMillis() - time);
		// flag 1 moves to 23:59:59 of that day, which is 23:59:59.250 in the example; any other
		// flag returns the start.
		if (flag == 1) {
			calendar.setTimeInMillis(calendar.getTimeInMillis() + 23 * 3600
					* 1000 + 59 * 60 * 1000 + 59 * 1000);
		}
		return calendar.getTime();
	}
}
