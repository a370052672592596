package com.ti.eps.activation;

import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * A Swing timer that counts its ticks: the listener increments {@link #time}, which restarts at 0
 * each time the timer is started.
 */
public class ProgressTimer extends Timer {

	private static final long serialVersionUID = 1L;

	/**
	 * Ticks counted since the timer was last started.
	 */
	public int time;

	/**
	 * @param delay
	 *            milliseconds between ticks
	 * @param listener
	 *            called on every tick
	 */
	public ProgressTimer(int delay, ActionListener listener) {
		super(delay, listener);
	}

	@Override
	public void start() {
		// Reset before starting, so no tick of this run adds to the count left from the previous
		// run.
		time = 0;
		super.start();
	}
}
