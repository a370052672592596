package com.ti.eps.activation.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads and writes whole text files in the platform's default encoding.
 */
public class ReadWriteTextFile {

	private static final Logger LOG = Logger.getLogger(ReadWriteTextFile.class.getName());

	/**
	 * @param file
	 *            file to read
	 * @return the whole file, line separators kept as they are in the file; "" when it cannot be
	 *         read
	 */
	public static String getContents(File file) {
		try {
			// Decoded with the platform default charset, the same one setContents encodes with.
			return new String(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			LOG.log(Level.SEVERE, "Could not read " + file, e);
			// An unreadable file also gives "", so callers cannot tell it from an empty one.
			return "";
		}
	}

	/**
	 * Replaces the file's contents with the text, creating the file when it does not exist.
	 * 
	 * @param file
	 *            file to write
	 * @param contents
	 *            text to write
	 * @throws IOException
	 *             when the file cannot be written
	 */
	public static void setContents(File file, String contents) throws IOException {
		// An existing file is truncated before the new text is written.
		Files.write(file.toPath(), contents.getBytes());
	}
}
