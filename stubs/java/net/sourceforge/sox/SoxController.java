/*
 * Stand-in for the Android sox wrapper library's SoxController. The library ran a sox binary it
 * shipped; this one runs the machine's sox program (Debian package sox) the same way.
 */
package net.sourceforge.sox;

import android.content.Context;

import org.ffmpeg.android.ShellUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SoxController {

	private final String mSox;
	private final ShellUtils.ShellCallback mCallback;

	/**
	 * Context and fileAppRoot are ignored here, whereas the library installs its bundled sox
	 * binary under fileAppRoot; this one only looks for an executable sox on PATH and fails with
	 * FileNotFoundException when there is none.
	 */
	public SoxController(Context context, File fileAppRoot, ShellUtils.ShellCallback callback) throws IOException {
		mSox = findSox();
		mCallback = callback;
	}

	private static String findSox() throws FileNotFoundException {
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			File sox = new File(dir, "sox");
			if (sox.canExecute()) {
				return sox.getAbsolutePath();
			}
		}
		throw new FileNotFoundException("sox");
	}

	/**
	 * Writes length seconds of in, from start, to out as 16-bit PCM.
	 */
	public String trimAudio(String in, String out, double start, double length) throws IOException {
		List<String> cmd = new ArrayList<String>();
		cmd.add(in);
		cmd.add("-e");
		cmd.add("signed-integer");
		cmd.add("-b");
		cmd.add("16");
		cmd.add(out);
		cmd.add("trim");
		cmd.add(String.valueOf(start));
		cmd.add(String.valueOf(length));
		return run(cmd, out);
	}

	/**
	 * Mixes the files into one, each at full volume.
	 */
	public String combineMix(List<String> files, String out) throws IOException {
		List<String> cmd = new ArrayList<String>();
		cmd.add("-m");
		for (String file : files) {
			cmd.add("-v");
			cmd.add("1.0");
			cmd.add(file);
		}
		cmd.add(out);
		return run(cmd, out);
	}

	/**
	 * Joins the files one after another.
	 */
	public String combine(List<String> files, String out) throws IOException {
		List<String> cmd = new ArrayList<String>(files);
		cmd.add(out);
		return run(cmd, out);
	}

	private String run(List<String> args, String out) throws IOException {
		List<String> cmd = new ArrayList<String>();
		cmd.add(mSox);
		cmd.addAll(args);
		Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = reader.readLine()) != null) {
			mCallback.shellOut(line);
		}
		int exit;
		try {
			exit = process.waitFor();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		mCallback.processComplete(exit);
		if (exit != 0) {
			throw new IOException("sox exited with " + exit);
		}
		return out;
	}
}
