/*
 * Chains action listeners into a binary tree, so one listener reference can stand for many. Firing
 * calls the left branch, then the right.
 */
package lt.selmera.chart.android.stubs.java.awt;

import lt.selmera.chart.android.stubs.java.awt.event.ActionEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ActionListener;

/** Joins action listeners into one. */
public class AWTEventMulticaster implements ActionListener {
	private final ActionListener a, b;

	private AWTEventMulticaster(ActionListener a, ActionListener b) {
		this.a = a;
		this.b = b;
	}

	public void actionPerformed(ActionEvent e) {
		a.actionPerformed(e);
		b.actionPerformed(e);
	}

	public static ActionListener add(ActionListener a, ActionListener b) {
		// A null on either side returns the other, so adding to null gives back the listener
		// itself, with no wrapper.
		return a == null ? b : b == null ? a : new AWTEventMulticaster(a, b);
	}

	public static ActionListener remove(ActionListener l, ActionListener old) {
		if (l == old || l == null) {
			return null;
		}
		if (l instanceof AWTEventMulticaster) {
			AWTEventMulticaster m = (AWTEventMulticaster) l;
			// Removes old from both branches and joins them again; add collapses any branch that
			// became null.
			return add(remove(m.a, old), remove(m.b, old));
		}
		return l;
	}
}
