/*
 * Holds a pair of values that mappers read as the visible part of the scale. setRange stores both
 * exactly as given, so a pair with minimum above maximum flips the mapping. The getters return
 * boxed Double values.
 */
package lt.selmera.chart.mapper;

import java.io.Serializable;

/** A minimum and maximum on the 0..1 scale. */
public class AxisMapperRange implements Serializable {
	private static final long serialVersionUID = 1L;
	private double minimum;
	private double maximum;

	public AxisMapperRange(double minimum, double maximum) {
		setRange(minimum, maximum);
	}

	public Double getMinimum() {
		return minimum;
	}

	public Double getMaximum() {
		return maximum;
	}

	public void setRange(double minimum, double maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}
}
