package lt.selmera.chart.mapper;

import java.io.Serializable;

/**
 * A mapper with a view range: the part of the whole value scale (0..1) that is visible. Zooming
 * narrows it; map stretches it to 0..1.
 */
public abstract class AbstractAxisMapper implements AxisMapper, Serializable {
	private static final long serialVersionUID = 1L;
	private final AxisMapperRange viewRange = new AxisMapperRange(0, 1);
	private final AxisMapperRange projectionRange = new AxisMapperRange(0, 1);

	/** The value on the whole scale, 0 at the minimum and 1 at the maximum. */
	protected abstract double toScale(Object value);

	protected abstract Object fromScale(double scale);

	public double map(Object value) {
		double min = viewRange.getMinimum();
		return (toScale(value) - min) / (viewRange.getMaximum() - min);
	}

	public Object mapBack(double value) {
		double min = viewRange.getMinimum();
		return fromScale(min + value * (viewRange.getMaximum() - min));
	}

	public AxisMapperRange getViewRange() {
		return viewRange;
	}

	public AxisMapperRange getProjectionRange() {
		return projectionRange;
	}
}
