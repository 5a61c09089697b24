/*
 * Static helpers for audio and image handling: recognising wav and mp3 files by extension, reading
 * little-endian integers from byte arrays, reinterpreting Latin-1 text in another charset,
 * formatting seconds as hh:mm:ss, choosing a public storage folder, and decoding a bitmap that is
 * subsampled and then scaled to a bounding box. The methods share no state. MediaFileFilter builds
 * on isAudioFile, and the time labels build on formatTime.
 */
package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class MediaUtils {

	/**
	 * Has an empty body, so calling it has no effect.
	 */
	public static void prepare(Context context) {
	}

	public static boolean isAudioFile(File f) {
		boolean result = false;
		// isFile rejects directories and paths that do not exist before the name is checked.
		if (f.isFile())
			result = hasAudioExtension(f.getName());
		return result;
	}

	public static boolean hasAudioExtension(String fileName) {
		boolean result = false;
		if (fileName != null) {
			// Only the text after the last dot counts: "Song.MP3" matches because the comparison
			// ignores case, while "song.mp3.bak" and a name with no dot are rejected.
			int index = fileName.lastIndexOf(".");
			if (index != -1) {
				String ext = fileName.substring(index + 1);
				String[] extensions = { "wav", "mp3" };
				for(int i = 0; i < extensions.length; i++) {
					if (extensions[i].equalsIgnoreCase(ext)) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	public static int readUInt16LE(byte[] b, int offset) {
		// Masking with 0xff stops sign extension: bytes 0x34 then 0x12 give 0x1234, which is 4660.
		return b[offset] & 0xff | (b[offset + 1] & 0xff) << 8;
	}

	/**
	 * Copies four bytes and ORs them in at shifts 0, 8, 16 and 24. Returning long keeps values up
	 * to 2^32-1 non-negative, and fewer than four bytes after offset throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static long readUInt32LE(byte[] b, int offset) {
		byte[] buffer = new byte[4];
		int i = 0;
		for(int pos = offset; pos < offset + 4; pos++, i++) {
			buffer[i] = b[pos];
		}

		long value = 0L;
		for(int shift = 0, j = 0; shift < 32; shift += 8, j++) {
			value |= (long)(buffer[j] & 0xff) << shift;
		}

		return value;
	}

	/**
	 * Turns each char back into one byte through ISO-8859-1, then decodes those bytes as charset,
	 * which recovers text whose raw bytes had been read as Latin-1. Null or empty input is
	 * returned unchanged, and an unsupported charset name returns null.
	 */
	public static String convertCharset(String str, String charset) {
		String result = str;
		if (str != null && str.length() != 0) {
			try {
				byte[] bytes = str.getBytes("ISO-8859-1");
				result = new String(bytes, charset);
			} catch (UnsupportedEncodingException e) {
				result = null;
			}
		}

		return result;
	}

	/**
	 * Example: 3725 gives hour 1, minutes (3725-3600)/60 = 2 and seconds 3725%60 = 5, so the
	 * result is "01:02:05"; 100 hours or more print three digits.
	 */
	public static String formatTime(long time) {
		int hour = (int) (time / 3600L);
		int minutes = (int) ((time - hour * 3600) / 60L);
		int seconds = (int) (time % 60L);
		return twoDigits(hour) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
	}

	private static String twoDigits(int i) {
		return (i < 10 ? "0" : "") + i;
	}

	/**
	 * Tries the public Music, Downloads and Podcasts folders, then the external storage root,
	 * download cache, data directory and system root, and returns the first one that is not null.
	 */
	public static File getDefaultMusicDir() {
		File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

		if (musicDir == null) {
			musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		}

		if (musicDir == null) {
			musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS);
		}

		if (musicDir == null) {
			musicDir = Environment.getExternalStorageDirectory();
		}

		if (musicDir == null) {
			musicDir = Environment.getDownloadCacheDirectory();
		}

		if (musicDir == null) {
			musicDir = Environment.getDataDirectory();
		}

		if (musicDir == null) {
			musicDir = Environment.getRootDirectory();
		}

		return musicDir;
	}

	/**
	 * The first decode reads only the bounds. A zero width or height means a 1000-pixel limit.
	 * Example: a 3000x2000 image with 1000x1000 limits gives scaleW 4, scaleH 3 and sample size 4;
	 * the decoder may round the sample size down to a power of two. Decoding at 750x500 then
	 * scales to 1000x666. The result is stretched to touch the box on one axis, so small images
	 * are enlarged.
	 */
	public static Bitmap decodeScaledBitmap(byte[] bytes, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		final int maxWidth = width != 0 ? width : 1000;
		final int maxHeight = height != 0 ? height : 1000;
		final int scaleW = options.outWidth / maxWidth + 1;
		final int scaleH = options.outHeight / maxHeight + 1;
		final int scale = Math.max(scaleW, scaleH);
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		if (bitmap != null) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			// Compares how much each axis would have to grow. The axis with the smaller factor
			// sets the limit and the other axis keeps the aspect ratio, using integer division.
			if ((float) maxWidth / (float) width > (float) maxHeight / (float) height) {
				width = width * maxHeight / height;
				height = maxHeight;
			} else {
				height = height * maxWidth / width;
				width = maxWidth;
			}
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return bitmap;
	}
}
