/*
 * Tracks extremes as values arrive; numbers other than Double are widened to Double first, so an
 * Integer 3 and a Double 2.5 compare.
 */
package lt.selmera.chart.util;

import java.io.Serializable;

/** The least and greatest of the values seen (numbers or dates). */
public class MinMaxValues implements Serializable {
	private static final long serialVersionUID = 1L;
	private Comparable<Object> min;
	private Comparable<Object> max;

	@SuppressWarnings("unchecked")
	public void setMinMax(Object value) {
		// Values must be mutually comparable; mixing numbers with dates throws ClassCastException
		// at compareTo.
		Comparable<Object> v = (Comparable<Object>) (value instanceof Number && !(value instanceof Double)
				? (Object) ((Number) value).doubleValue() : value);
		if (min == null || v.compareTo(min) < 0) {
			min = v;
		}
		if (max == null || v.compareTo(max) > 0) {
			max = v;
		}
	}

	public Object getMin() {
		return min;
	}

	public Object getMax() {
		return max;
	}
}
