package com.ti.eps.activation;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

import stub.server.ActivationServer;

/**
 * Shared set-up for the tests: well-formed license numbers and the activation-server stand-in.
 */
public final class TestSupport {

	private static final String CHECK_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private TestSupport() {
	}

	/**
	 * @param productId
	 *            two-digit product id
	 * @param conf
	 *            configuration character
	 * @param filler
	 *            letters and digits after the configuration, up to 27 of them
	 * @return the license number in its 5-5-5-5-5-6 groups, check character included
	 */
	public static String licenseNumber(int productId, char conf, String filler) {
		// Example: product 36, conf '4' and filler "" give "364" plus 27 zeros, 30 characters. The
		// check character makes 31, grouped 5-5-5-5-5-6.
		StringBuilder body = new StringBuilder(String.format("%02d", productId)).append(conf).append(filler);
		// A filler longer than 27 characters is not cut, so the number would run past 31
		// characters.
		while (body.length() < 30) {
			body.append('0');
		}
		CRC32 crc = new CRC32();
		crc.update(body.toString().getBytes(StandardCharsets.US_ASCII));
		// The CRC32 of the 30 ASCII characters, modulo 36, picks a digit or an upper-case letter.
		body.append(CHECK_CHARS.charAt((int) (crc.getValue() % 36)));
		// Inserting from the right keeps the earlier positions valid: the dashes land after
		// characters 25, 20, 15, 10 and 5.
		for (int i = 25; i > 0; i -= 5) {
			body.insert(i, '-');
		}
		return body.toString();
	}

	/**
	 * Starts the activation-server stand-in on a free loopback port and points this JVM's HTTP
	 * proxy setting at it.
	 * 
	 * @return the port
	 */
	public static int startActivationServer() throws IOException {
		int port;
		// Binding port 0 gives a free port. The socket is closed so the server can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		ActivationServer.main(new String[] { Integer.toString(port) });
		// Requests go through the proxy, so the server receives them whatever host they name.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", Integer.toString(port));
		return port;
	}

	/**
	 * @return the live threads of executor pools made with the default thread factory
	 */
	public static Set<Thread> poolThreads() {
		// The default thread factory names pool threads pool-N-thread-M.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-") && t.isAlive())
				.collect(Collectors.toSet());
	}

	/**
	 * Fails unless every pool thread started since before ends within 10 s.
	 */
	public static void waitForPoolThreadsToEnd(Set<Thread> before) throws Exception {
		// Polled on the event thread, which only reads thread state here.
		GuiSupport.waitFor("the activation's worker threads to end", 10000, () -> {
			Set<Thread> left = poolThreads();
			left.removeAll(before);
			return left.isEmpty();
		});
	}
}
