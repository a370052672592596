/*
 * Checks network reachability on a background thread. It fetches the content of a URL over HTTP,
 * or, when the string is not a valid URL, treats it as a host name and tests reachability for up
 * to 3 seconds. The caller reads the result through isSuccessful after the run.
 */
package com.ti.eps.activation.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class SDAPing implements Runnable {
	private String urlToCheck = "";
	private boolean isSuccessful = false;
	/**
	 * Interrupted only when the HTTP fetch succeeds, not when the host-name fallback succeeds.
	 */
	private Thread parent = null;
	
	public SDAPing (String urlToCheck, Thread parent) {
		this.urlToCheck = urlToCheck;
		this.parent = parent;
	}
	
	public SDAPing (Thread parent) {
		this("http://education.example/", parent);
	}
	
	public void run() {
		try {
			URL url = new URL(urlToCheck);
			HttpURLConnection urlConnect = (HttpURLConnection) url.openConnection();
			urlConnect.getContent();
			urlConnect.disconnect();
			isSuccessful = true;
			// interrupt the parent thread once the connection is made
			if (parent != null)
				parent.interrupt();
		} catch (MalformedURLException me) {
			// A bare host name is not a valid URL, so it lands here.
			try {
				isSuccessful = InetAddress.getByName(urlToCheck).isReachable(3000);	// check connectivity for 3 seconds
			} catch (UnknownHostException e) {
				isSuccessful = false;
			} catch (IOException e) {
				isSuccessful = false;
			}
		} catch (UnknownHostException e) {
			isSuccessful = false;
		} catch (IOException e) {
			isSuccessful = false;
		}
	}
	
	public boolean isSuccessful() {
		return isSuccessful;
	}

}
