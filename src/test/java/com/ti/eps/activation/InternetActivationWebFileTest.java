/*
 * Writes small activation files into a temporary folder and checks two things for each:
 * readFromWebFile returns false and isInfoReadFromFile stays false. Each rejected file differs
 * from the four well-formed lines in one way. One has a padding line that makes it over 1080
 * bytes, one has a .doc extension, one lacks the *B line and one lacks #_Host.Name.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertFalse;

import com.ti.eps.activation.ui.WizardFlowModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The web portal file parser's rejections: size, extension and the required keys.
 */
public class InternetActivationWebFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Lines end with the platform separator, so a file's byte count grows by one or two per line
	 * depending on the system.
	 */
	private static final String NL = System.getProperty("line.separator");

	private static final String LICENSE_LINE = "*B 4QK7Z9PLM2XW8RTA3CV6BN1YHJ5DFG0E";
	private static final String NUMBER_LINE = "#_License.Number=" + TestSupport.licenseNumber(36, '4', "WEB");
	private static final String OS_LINE = "#_OS=Linux";
	private static final String HOST_LINE = "#_Host.Name=classroom-pc";

	private File write(String name, String... lines) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append(line).append(NL);
		}
		File file = new File(tmp.getRoot(), name);
		// US-ASCII writes one byte per character, so the size limit depends only on character
		// counts.
		Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.US_ASCII));
		return file;
	}

	private static void assertRejected(String why, File file) {
		WizardFlowModel model = new WizardFlowModel();
		assertFalse(why, InternetActivation.readFromWebFile(file, model));
		// A rejected file must also leave the model unmarked, not just return false.
		assertFalse(why, model.isInfoReadFromFile());
	}

	@Test(timeout = 60000)
	public void sizeExtensionAndMissingKeysAreRejected() throws Exception {
		// The padding line alone is 1080 characters, a "#" and then 1079 "x". Added to the other
		// lines and separators, this puts the file over the limit on any platform.
		StringBuilder padding = new StringBuilder("#");
		while (padding.length() < 1080) {
			padding.append('x');
		}
		assertRejected("over 1080 bytes", write("big.txt", LICENSE_LINE, NUMBER_LINE, OS_LINE, HOST_LINE, padding.toString()));
		assertRejected(".doc", write("activation.doc", LICENSE_LINE, NUMBER_LINE, OS_LINE, HOST_LINE));
		assertRejected("no *B/*C line", write("nolicense.txt", NUMBER_LINE, OS_LINE, HOST_LINE));
		assertRejected("no #_Host.Name", write("nohost.txt", LICENSE_LINE, NUMBER_LINE, OS_LINE));
	}
}
