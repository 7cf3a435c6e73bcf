package com.torbelor.gwtkey.uitl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Times of day as the shop writes them ("HH:mm"), and business hours ("08:00-22:00"). Hours that
 * end after midnight ("22:00-02:00") have their end moved a day on ("26:00").
 */
public class DateTimeUtil {

	/** The start and end of business hours. */
	public static List<String> splitTimeRange(String range) {
		List<String> times = new ArrayList<String>();
		for (String time : range.split("-")) {
			times.add(time.trim());
		}
		return times;
	}

	/** Whether the first time of day comes before the second. */
	public static boolean isBefore(String first, String second) {
		return minutes(parseTime(first)) < minutes(parseTime(second));
	}

	/** An end time on the next day: 24 hours later. */
	public static String adjustEndTime(String end) {
		List<Integer> time = parseTime(end);
		return String.format("%02d:%02d", time.get(0) + 24, time.get(1));
	}

	/** The time of day of an instant (ms). */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("HH:mm").format(new Date(millis));
	}

	/** Hour and minute of a time. */
	public static List<Integer> parseTime(String time) {
		String[] parts = time.split(":");
		List<Integer> list = new ArrayList<Integer>();
		list.add(Integer.parseInt(parts[0].trim()));
		list.add(Integer.parseInt(parts[1].trim()));
		return list;
	}

	/**
	 * Whether a time of day falls in the hours from start (included) to end (not included); an end
	 * past 24:00 takes in the early hours of the next day.
	 */
	public static boolean isInTimeRange(int hour, int minute, int startHour, int startMinute, int endHour,
			int endMinute) {
		int now = hour * 60 + minute;
		int start = startHour * 60 + startMinute;
		int end = endHour * 60 + endMinute;
		return (start <= now && now < end) || (start <= now + 24 * 60 && now + 24 * 60 < end);
	}

	/** A time of day without its seconds ("07:00:00" gives "07:00"). */
	public static String trimTime(String time) {
		String t = time.trim();
		return t.length() > 5 ? t.substring(0, 5) : t;
	}

	/**
	 * The first full or half hour after an instant (ms): the earliest time an order placed then is
	 * delivered, and the latest it may be placed for that time.
	 */
	public static long getOrderDeadline(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MINUTE, 30 - c.get(Calendar.MINUTE) % 30);
		return c.getTimeInMillis();
	}

	/** Date and time of an instant (ms). */
	public static String formatDateTime(Long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** The full and half hours from start to end, both included; an end past 24:00 runs into the next day. */
	public static List<String> getTimeList(String start, String end) {
		List<String> times = new ArrayList<String>();
		for (int m = minutes(parseTime(start)); m <= minutes(parseTime(end)); m += 30) {
			times.add(String.format("%02d:%02d", m / 60 % 24, m % 60));
		}
		return times;
	}

	private static int minutes(List<Integer> time) {
		return time.get(0) * 60 + time.get(1);
	}
}
