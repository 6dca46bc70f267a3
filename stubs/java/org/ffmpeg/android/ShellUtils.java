/*
 * Stand-in for the Android ffmpeg/sox wrapper library's ShellUtils: only the callback type that
 * SoxController reports to.
 */
package org.ffmpeg.android;

public class ShellUtils {

	public interface ShellCallback {
		void shellOut(String shellLine);

		void processComplete(int exitValue);
	}
}
