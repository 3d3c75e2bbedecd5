/*
 * Each method opens and parses the whole file through AudioFileIO.read, so asking for both header
 * and tag reads the file twice; any failure reaches the caller as an Exception.
 */
package lplayer.utils;

import java.io.File;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.Tag;

/**
 * Reads a file's audio header (type, bit rate, sample rate) and tag through jaudiotagger. Both
 * throw when the file cannot be read.
 */
public final class AudioHeaderReader {

	public static AudioHeader readHeader(File file) throws Exception {
		return AudioFileIO.read(file).getAudioHeader();
	}

	public static Tag readTag(File file) throws Exception {
		return AudioFileIO.read(file).getTag();
	}
}
