package com.ti.eps.activation.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts folders and the files whose extension is one of a list.
 */
public class ExampleFileFilter extends FileFilter {

	private final List<String> extensions = new ArrayList<String>();

	private String description;

	/**
	 * @param extension
	 *            an accepted extension, without the dot
	 */
	public ExampleFileFilter(String extension) {
		addExtension(extension);
	}

	/**
	 * @param extension
	 *            another accepted extension, without the dot; case is ignored
	 */
	public void addExtension(String extension) {
		// Extensions are stored in lower case so accept compares in one case. Locale.ENGLISH keeps
		// this independent of the default locale.
		extensions.add(extension.toLowerCase(Locale.ENGLISH));
	}

	@Override
	public boolean accept(File f) {
		// Folders always pass, so the chooser can still move between them.
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 rejects names with no dot and names whose only dot comes first, such as ".lic".
		// For example, "key.LIC" passes when "lic" was added.
		return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ENGLISH));
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
