package com.utility;

public class StrTime {
	/**
	 * Milliseconds to "MM:SS", minutes padded to two digits, e.g. 125000 becomes "02:05".
	 */
	public static String gettim(int durctions) {
		String duraction;
		int dur = durctions / 1000;
		int mintue = dur/60;
		int second = (dur-mintue*60);
		if (second < 10) {
			duraction = (mintue < 10 ? "0" : "") + mintue + ":" + "0" + second;
		} else {
			duraction = (mintue < 10 ? "0" : "") + mintue + ":" + second;
		}

		return duraction;
	}
	
	public static String getSecond(int durctions) {
		int dur = durctions / 1000;
		
		return String.valueOf(dur);
	}

	/**
	 * Returns "00:00" when the text is not an int.
	 */
	public static String getTime(String durction) {
		String duraction ;
		int durctions ;
		try {
			durctions = Integer.parseInt(durction);
			int dur = durctions / 1000;
			int mintue = dur / 60;
			// Seconds are left over after removing whole minutes in ms, giving the same result as
			// gettim.
			int second = (durctions - mintue*60*1000)/1000;
			if (second < 10) {
				duraction = (mintue < 10 ? "0" : "") + mintue + ":" + "0" + second;
			} else {
				duraction = (mintue < 10 ? "0" : "") + mintue + ":" + second;
			}
		} catch (NumberFormatException e) {
			
			duraction =  "00:00";
			e.printStackTrace();
		}

		return duraction;
	}

	/**
	 * Only space, tab, CR and LF count as blank.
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
	 * Only values in int range pass, so overflowing digit strings give false.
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
