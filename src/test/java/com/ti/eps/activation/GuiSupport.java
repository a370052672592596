package com.ti.eps.activation;

import com.ti.eps.activation.ui.ActivationInputPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Finds windows and named components for the window tests and runs code on the event thread.
 */
public final class GuiSupport {

	private GuiSupport() {
	}

	/**
	 * @return the first component named name under root (root included), or null
	 */
	public static Component find(Component root, String name) {
		// Depth first in component order, so with duplicate names the first one found wins. name
		// must not be null.
		if (name.equals(root.getName())) {
			return root;
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				Component found = find(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * @return true when a component named name is showing on the screen
	 */
	public static boolean isShowing(Window window, String name) {
		Component c = find(window, name);
		return c != null && c.isShowing();
	}

	/**
	 * @return the first visible dialog holding a component named name, or null
	 */
	public static JDialog visibleDialogWith(String name) {
		// getWindows also lists hidden windows, so only visible dialogs count.
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isVisible() && find(w, name) != null) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/**
	 * @return the first visible dialog holding a button with this text, or null
	 */
	public static AbstractButton visibleButton(String text) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isVisible()) {
				AbstractButton b = button(w, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static AbstractButton button(Component root, String text) {
		// Matches the exact text, so a localized label must be passed as looked up.
		if (root instanceof AbstractButton && text.equals(((AbstractButton) root).getText())) {
			return (AbstractButton) root;
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				AbstractButton found = button(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Polls the condition on the event thread every 100 ms until it gives a non-null, non-false
	 * value, and fails with the message after timeoutMs.
	 */
	public static <T> T waitFor(String what, long timeoutMs, Callable<T> condition) throws Exception {
		// With a timeoutMs of zero or less the condition is never checked and the wait fails at
		// once.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// Evaluated on the event thread so Swing state is read there.
			T value = onEdt(condition);
			// Null and Boolean FALSE both mean not yet. Any other value, such as a found
			// component, ends the wait and is returned.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Timed out waiting for " + what);
	}

	/**
	 * Runs the code on the event thread and waits for its result.
	 */
	public static <T> T onEdt(Callable<T> code) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		// invokeAndWait throws if called on the event thread itself, so these helpers must be
		// called from a test thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(code.call());
			} catch (Exception e) {
				// Any Exception from code is rethrown as is on the calling thread, not wrapped.
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/**
	 * Puts the license number's groups into the six fields of the license number panel, then
	 * lets the panel update Next as a paste does.
	 */
	public static void typeLicenseNumber(Window wizard, String number) throws Exception {
		onEdt(() -> {
			// Field names are numbered from 1. A number with more than six groups finds no field
			// and fails with a NullPointerException.
			String[] groups = number.split("-");
			for (int i = 0; i < groups.length; i++) {
				((JTextComponent) find(wizard, "act.activationserial" + (i + 1) + ".field")).setText(groups[i]);
			}
			((ActivationInputPanel) find(wizard, "act.input.panel")).setNextButtonState(false, false, false);
			return null;
		});
	}

	/**
	 * Presses the button named name under window, on the event thread, and waits for its action.
	 */
	public static void click(Window window, String name) throws Exception {
		onEdt(() -> {
			((AbstractButton) find(window, name)).doClick();
			return null;
		});
	}
}
