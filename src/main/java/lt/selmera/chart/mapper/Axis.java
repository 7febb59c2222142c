/*
 * Gives access to the mapper that turns this axis's values into positions on the 0..1 plot scale.
 */
package lt.selmera.chart.mapper;

public interface Axis {
	AxisMapper getMapper();
}
