/*
 * Turns numbers, or dates as epoch milliseconds, into a position on the whole 0..1 scale and back;
 * the parent class then applies the view range. With min 0 and max 6, toScale(3) is 0.5 and
 * fromScale(0.5) is 3.0; in date mode, fromScale rounds the result to whole milliseconds.
 */
package lt.selmera.chart.mapper;

import java.util.Date;

/** Numbers, or dates if the bounds are dates, placed linearly between a minimum and a maximum. */
public class LinearAxisMapper extends AbstractAxisMapper {
	private static final long serialVersionUID = 1L;
	private final double min;
	private final double max;
	private final boolean dates;

	public LinearAxisMapper(double min, double max) {
		this(min, max, false);
	}

	public LinearAxisMapper(Date min, Date max) {
		this(min.getTime(), max.getTime(), true);
	}

	private LinearAxisMapper(double min, double max, boolean dates) {
		this.min = min;
		this.max = max;
		this.dates = dates;
	}

	@Override
	protected double toScale(Object value) {
		// Only a Date or a Number is accepted; any other value fails the Number cast.
		double v = value instanceof Date ? ((Date) value).getTime() : ((Number) value).doubleValue();
		return (v - min) / (max - min);
	}

	@Override
	protected Object fromScale(double scale) {
		double v = min + scale * (max - min);
		return dates ? new Date(Math.round(v)) : (Object) v;
	}
}
