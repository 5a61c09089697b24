package net.pelrovia.catchvoicetrial.audio;

import android.graphics.Bitmap;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.IOException;

import net.pelrovia.catchvoicetrial.MediaUtils;

/**
 * ID3 tags and length of an MP3 file. Tag text is returned as the tag holds it; a tag stored in
 * ISO-8859-1 keeps its bytes as chars 0-255, which MediaUtils.convertCharset turns back.
 */
public class Mp3Info {

	private Mp3File file;

	/**
	 * Anything that is not a readable MP3, a WAV file included, throws IOException.
	 */
	public Mp3Info(String path) throws IOException {
		try {
			file = new Mp3File(path);
		} catch (UnsupportedTagException e) {
			throw new IOException(e);
		} catch (InvalidDataException e) {
			throw new IOException(e);
		}
	}

	/**
	 * The ID3v2 tag when there is one, else the ID3v1 tag, else null.
	 */
	private ID3v1 getTag() {
		return file.hasId3v2Tag() ? file.getId3v2Tag() : file.getId3v1Tag();
	}

	public String getTitle() {
		ID3v1 tag = getTag();
		return tag == null ? null : tag.getTitle();
	}

	public String getAlbum() {
		ID3v1 tag = getTag();
		return tag == null ? null : tag.getAlbum();
	}

	public String getArtist() {
		ID3v1 tag = getTag();
		return tag == null ? null : tag.getArtist();
	}

	/**
	 * The embedded picture fitted into 300x300, or null.
	 */
	public Bitmap getCover() {
		byte[] image = file.hasId3v2Tag() ? file.getId3v2Tag().getAlbumImage() : null;
		return image == null ? null : MediaUtils.decodeScaledBitmap(image, 300, 300);
	}

	/**
	 * Length in milliseconds.
	 */
	public int getDuration() {
		return (int) file.getLengthInMilliseconds();
	}

	/**
	 * Mp3File closes the file once it has read it, so only the reference is dropped.
	 */
	public void close() {
		file = null;
	}

	public void release() {
		close();
	}
}
