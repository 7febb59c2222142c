package lt.selmera.chart.mapper;

/** Maps axis values to the 0..1 scale of the visible plot and back. */
public interface AxisMapper {
	double map(Object value);

	Object mapBack(double value);

	/** The part of the plot, in 0..1, the axis is drawn over. */
	AxisMapperRange getProjectionRange();
}
