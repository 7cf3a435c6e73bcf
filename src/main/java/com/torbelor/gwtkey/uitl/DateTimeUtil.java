package com.torbelor.gwtkey.uitl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

	private static int minutes(List<Integer> time) {
		return time.get(0) * 60 + time.get(1);
	}
}
