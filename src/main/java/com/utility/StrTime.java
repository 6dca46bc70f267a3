/*
 * Turns millisecond counts into minutes-and-seconds text or whole seconds, and offers two small
 * string checks. Parse failures never propagate: they print a stack trace and fall back to "00:00"
 * or false.
 */
package com.utility;

public class StrTime {
	/**
	 * Milliseconds to "MM:SS", minutes padded to two digits, e.g. 125000 becomes "02:05".
	 */
	public static String gettim(int milliseconds) {
		String time;
		int seconds = milliseconds / 1000;
		int minute = seconds/60;
		int second = (seconds-minute*60);
		if (second < 10) {
			time = (minute < 10 ? "0" : "") + minute + ":" + "0" + second;
		} else {
			time = (minute < 10 ? "0" : "") + minute + ":" + second;
		}

		return time;
	}
	
	/**
	 * Truncates rather than rounds, e.g. 1999 gives "1".
	 */
	public static String getSecond(int milliseconds) {
		int seconds = milliseconds / 1000;
		
		return String.valueOf(seconds);
	}

	public static String getTime(String duration) {
		String time ;
		int milliseconds ;
		try {
			milliseconds = Integer.parseInt(duration);
			int seconds = milliseconds / 1000;
			int minute = seconds / 60;
			// Seconds come from what remains after whole minutes, so "125999" gives minute 2,
			// second 5, "02:05". Minutes are not capped, so 6000000 gives "100:00".
			int second = (milliseconds - minute*60*1000)/1000;
			if (second < 10) {
				time = (minute < 10 ? "0" : "") + minute + ":" + "0" + second;
			} else {
				time = (minute < 10 ? "0" : "") + minute + ":" + second;
			}
		} catch (NumberFormatException e) {
			
			time =  "00:00";
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Only space, tab, CR and LF count as blank; any other character, including other whitespace,
	 * makes the string non-blank.
	 */
	public static boolean isBlank(String s) {
		if (s == null || "".equals(s)) {
			return true;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c != ' ') && (c != '\t') && (c != '\r') && (c != '\n')) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Accepts what Integer.parseInt accepts, e.g. "-12". Null, decimals and values beyond int
	 * range all return false.
	 */
	public static boolean isnumber(String s) {
		boolean isnumber = false;
		try {
			Integer.parseInt(s);
			isnumber = true;
		} catch (NumberFormatException e) {
			isnumber = false;
			e.printStackTrace();
		}
		return isnumber;
	}
	
}
