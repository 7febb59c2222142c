/*
 * Compares doubles with an absolute tolerance, so 0.1 + 0.2 equals 0.3.
 */
package lt.selmera.chart.util;

public final class DoubleComparator {
	private static final double EPSILON = 1e-9;

	private DoubleComparator() {
	}

	/** Equal within 1e-9. */
	public static boolean equals(double a, double b) {
		return Math.abs(a - b) < EPSILON;
	}
}
