package lt.selmera.chart.marker;

import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.MarkerConstraints;

/** Moves marker labels, given per series and point; a label dropped becomes null. */
public interface LabelLayouter {
	@SuppressWarnings("rawtypes")
	void layout(Chart chart, MarkerConstraints[][] constraints);
}
