package com.ti.eps.activation;

import com.ti.eps.sda.SDAUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs one connectivity check on its own thread and keeps the result for callers to poll.
 */
public class PingService implements Runnable {

	private static final Logger LOG = Logger.getLogger(PingService.class.getName());
	/**
	 * Static, so the result is shared by all instances; once true, it is never reset. Volatile, as
	 * other threads poll it while the check runs.
	 */
	private static volatile boolean isInternetAvailable = false;
	private boolean isWebServiceConnection = false;
	private volatile boolean isPingServiceFinished = false;
	private int retryCounter = 0;
	private static PingService INSTANCE = null;

	/**
	 * Synchronized so that only one instance and one thread are created; the first call also
	 * starts the check.
	 */
	public static synchronized PingService getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PingService(false);
			Thread PingServiceThread = new Thread(INSTANCE, "PingServiceThread");
			PingServiceThread.start();
		}
		return INSTANCE;
	}

	/**
	 * The flag picks the check that run performs; getInstance always passes false.
	 */
	protected PingService(boolean isWebServiceConnection) {
		this.isWebServiceConnection = isWebServiceConnection;
	}

	/**
	 * This function calls either pingserver to check if
	 * server is available or ping soapservice
	 */
	@Override
	public void run() {
		if (isWebServiceConnection) {
			pingSoapService();
		} else {
			pingServer();
		}

	}

	private void pingServer() {		
		// Proxy settings are applied before the connection opens so that the request goes through
		// them.
		String urlToCheck = "http://education.example/";
		SDAUtil.setHttpProxy();
		LOG.info("Checking if internet is available.");
		try {
			URL url = new URL(urlToCheck);
			HttpURLConnection urlConnect = (HttpURLConnection) url.openConnection();
			// Connecting and reading the content each time out after 10 s.
			urlConnect.setConnectTimeout(10000);
			urlConnect.setReadTimeout(10000);
			urlConnect.getContent();
			urlConnect.disconnect();
			isInternetAvailable = true;
		} catch (MalformedURLException e) {
			try {
				// Fallback used only if the URL is malformed; it resolves the whole string as a
				// host name with a 3 s reach test.
				isInternetAvailable = InetAddress.getByName(urlToCheck).isReachable(3000);				
			} catch (UnknownHostException e1) {
				LOG.log(Level.FINEST, " Malformed URL UnknownHostException : " + e1.getMessage());
			} catch (IOException e1) {
				LOG.log(Level.FINEST, "Malformed URL IOException : " + e1.getMessage());
			}
		} catch (SocketTimeoutException te) {
			LOG.log(Level.FINEST, "Timeout getting connection: " + te.getMessage());
		} catch (IOException e) {
			LOG.log(Level.FINEST, "Can not get connection to: " + e.getMessage());
		} finally {
			//Set the isPingServiceFinished so that its available for other task to depend on
			isPingServiceFinished = true;
			
			// Finished is set in every case, so pollers must check isInternetAvailable as well.
			if( isInternetAvailable){
				LOG.info("Internet connection found");		
			}else{
				LOG.info("Internet connection not found");
			}
		}
	}

	private void pingSoapService() {
		// Marks the check finished without any network access, so availability stays false.
		isPingServiceFinished = true;
	}
	
	public boolean isInternetAvailable()
	{
		return isInternetAvailable;		
	}
	
	public boolean isPingServiceFinished()
	{
		return isPingServiceFinished;
	}

	public int getRetryCounter() {
		return retryCounter;
	}

	public void setRetryCounter(int retryCounter) {
		this.retryCounter = retryCounter;
	}
	
	
}
