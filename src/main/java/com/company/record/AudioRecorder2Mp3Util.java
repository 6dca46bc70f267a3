/*
 * Records microphone audio in two steps and calls must alternate between them. startRecording
 * opens an AudioRecord, and a worker thread copies PCM into the raw file while mIsRecording holds.
 * stopRecordingAndConvertFile clears the flag, waits for the thread, stops capture and encodes the
 * raw file to MP3 with the LAME encoder. A second start, or a stop without a start, returns false
 * and does nothing. close() releases the AudioRecord and cleanFile deletes the outputs.
 */
package com.company.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records microphone PCM (44.1 kHz, mono, 16 bit) into a raw file and encodes it to MP3 on stop.
 */
public class AudioRecorder2Mp3Util {

	/**
	 * These are separate bits, so cleanFile(RAW | MP3) = 3 deletes both files; getFilePath treats
	 * any value other than MP3 as RAW.
	 */
	public static final int RAW = 1;
	public static final int MP3 = 2;

	private static final int SAMPLE_RATE = 44100;

	private final String mRawPath;
	private final String mMp3Path;
	private AudioRecord mAudioRecord;
	private Thread mThread;
	/**
	 * volatile so the worker thread sees the false written by the stop call and leaves its loop.
	 */
	private volatile boolean mIsRecording = false;

	public AudioRecorder2Mp3Util(Context context, String rawPath, String mp3Path) {
		mRawPath = rawPath;
		mMp3Path = mp3Path;
	}

	public String getFilePath(int type) {
		return type == MP3 ? mMp3Path : mRawPath;
	}

	/**
	 * Deletes the files whose flags are set: RAW, MP3 or both.
	 */
	public void cleanFile(int flags) {
		if ((flags & RAW) != 0) {
			new File(mRawPath).delete();
		}
		if ((flags & MP3) != 0) {
			new File(mMp3Path).delete();
		}
	}

	public boolean startRecording() {
		if (mIsRecording) {
			return false;
		}
		// At least 4096 bytes; getMinBufferSize returns a negative error code when the format is
		// not supported, and that also ends up as 4096.
		int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		mAudioRecord.startRecording();
		mIsRecording = true;
		final byte[] buffer = new byte[bufferSize];
		mThread = new Thread() {
			@Override
			public void run() {
				try {
					// FileOutputStream truncates the raw file, so each recording starts it fresh.
					OutputStream out = new FileOutputStream(mRawPath);
					while (mIsRecording) {
						int read = mAudioRecord.read(buffer, 0, buffer.length);
						// Non-positive results are error codes or empty reads, so only real audio
						// bytes reach the file.
						if (read > 0) {
							out.write(buffer, 0, read);
						}
					}
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		mThread.start();
		return true;
	}

	public boolean stopRecordingAndConvertFile() throws IOException, InterruptedException {
		if (!mIsRecording) {
			return false;
		}
		mIsRecording = false;
		// join comes before stop() so the worker's last write and close finish before encode()
		// reads the file.
		mThread.join();
		mAudioRecord.stop();
		encode();
		return true;
	}

	private void encode() throws IOException {
		// Must match the capture format: 44100 Hz, 16 bits, one channel, signed, with false
		// meaning little-endian.
		javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false);
		// 64 kbit/s mono at middle quality.
		LameEncoder encoder = new LameEncoder(format, 64, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		InputStream in = new FileInputStream(mRawPath);
		OutputStream out = new FileOutputStream(mMp3Path);
		try {
			int read;
			// readFully hands over whole PCM buffers, so only the last chunk can be short; the
			// loop ends when it returns 0 at end of file.
			while ((read = readFully(in, pcm)) > 0) {
				out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
			}
			// encodeFinish flushes the frames the encoder still holds; without it the end of the
			// recording is lost.
			out.write(mp3, 0, encoder.encodeFinish(mp3));
		} finally {
			encoder.close();
			in.close();
			out.close();
		}
	}

	/**
	 * Reads until the buffer is full or the stream ends and returns the count: for a 4608-byte
	 * buffer fed 4096 and then 512 bytes, it returns 4608.
	 */
	private static int readFully(InputStream in, byte[] buffer) throws IOException {
		int total = 0, read;
		while (total < buffer.length && (read = in.read(buffer, total, buffer.length - total)) != -1) {
			total += read;
		}
		return total;
	}

	public void close() {
		if (mAudioRecord != null) {
			mAudioRecord.release();
			// Nulling the field makes a second close() do nothing.
			mAudioRecord = null;
		}
	}
}
