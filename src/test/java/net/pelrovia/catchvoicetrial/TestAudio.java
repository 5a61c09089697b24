package net.pelrovia.catchvoicetrial;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Audio files for the tests: WAV tones written here, and a one-second 440 Hz MP3 at half scale
 * (tone.mp3, made once with lame).
 */
final class TestAudio {

	/**
	 * A mono sine of 440 Hz with the given peak (1.0 = full scale), 8-bit unsigned or 16-bit.
	 */
	static File writeWav(File file, int rate, int bits, double seconds, double peak) throws IOException {
		int count = (int) (rate * seconds);
		int bytes = bits / 8;
		ByteBuffer b = ByteBuffer.allocate(44 + count * bytes).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + count * bytes).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * bytes)
				.putShort((short) bytes).putShort((short) bits).put("data".getBytes()).putInt(count * bytes);
		for (int i = 0; i < count; i++) {
			double v = peak * Math.sin(2 * Math.PI * 440 * i / rate);
			if (bits == 8) {
				b.put((byte) (128 + (int) Math.round(v * 127)));
			} else {
				b.putShort((short) Math.round(v * 32767));
			}
		}
		Files.write(file.toPath(), b.array());
		return file;
	}

	static File copyMp3(File file) throws IOException {
		try (InputStream in = TestAudio.class.getResourceAsStream("/tone.mp3"); OutputStream out = new FileOutputStream(file)) {
			in.transferTo(out);
		}
		return file;
	}

	/**
	 * A new folder holding a.wav (1 s) and b.wav (2 s).
	 */
	static File sampleFolder() throws IOException {
		File dir = Files.createTempDirectory("voices").toFile();
		writeWav(new File(dir, "a.wav"), 8000, 16, 1.0, 0.5);
		writeWav(new File(dir, "b.wav"), 8000, 16, 2.0, 0.5);
		return dir;
	}

	/**
	 * Peak of the 16-bit samples after a 44-byte header.
	 */
	static int peak16(File wav) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int peak = 0;
		for (int i = 44; i + 1 < b.limit(); i += 2) {
			peak = Math.max(peak, Math.abs(b.getShort(i)));
		}
		return peak;
	}
}
