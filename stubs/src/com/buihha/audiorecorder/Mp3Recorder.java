// Stand-in for the buihha MP3 microphone recorder (not served): no microphone here, so it writes silent MP3 frames as long as the recording ran.
package com.buihha.audiorecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {

	/** MPEG-2 Layer III, 8 kbit/s, 16 kHz, mono: 36 bytes of all-zero (silent) data per 36 ms frame. */
	private static final byte[] SILENT_FRAME = new byte[36];
	private static final int FRAME_MILLIS = 36;

	static {
		SILENT_FRAME[0] = (byte) 0xFF;
		SILENT_FRAME[1] = (byte) 0xF3;
		SILENT_FRAME[2] = (byte) 0x18;
		SILENT_FRAME[3] = (byte) 0xC0;
	}

	private String mp3Path;
	private FileOutputStream out;
	private long startTime;

	public void setMp3Path(String path) {
		mp3Path = path;
	}

	public void startRecording() throws IOException {
		File file = new File(mp3Path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		out = new FileOutputStream(file);
		startTime = System.currentTimeMillis();
	}

	public void stopRecording() throws IOException {
		if (out == null) {
			return;
		}
		try {
			long frames = Math.max(1, (System.currentTimeMillis() - startTime) / FRAME_MILLIS);
			for (long i = 0; i < frames; i++) {
				out.write(SILENT_FRAME);
			}
		} finally {
			out.close();
			out = null;
		}
	}
}
