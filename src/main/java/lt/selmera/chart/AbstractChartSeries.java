/*
 * A base for a data series that holds a data model, a style, a name and the chart it belongs to;
 * subclasses render it in draw, and getProjector borrows the projector of the attached chart.
 */
package lt.selmera.chart;

import java.io.Serializable;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.style.Style;

/** A data set drawn on a chart. */
public abstract class AbstractChartSeries<P extends Projector, M extends ChartDataModel> implements ChartEntity, Serializable {
	private static final long serialVersionUID = 1L;
	public final Style style = new Style();
	protected M dataModel;
	private Chart<?> chart;
	private String name;

	protected AbstractChartSeries(M dataModel) {
		this.dataModel = dataModel;
	}

	public M getDataModel() {
		return dataModel;
	}

	public Chart<?> getChart() {
		return chart;
	}

	public void setChart(Chart<?> chart) {
		this.chart = chart;
	}

	@SuppressWarnings("unchecked")
	public P getProjector() {
		// Needs setChart first: with no chart attached this throws NullPointerException, and the
		// cast to P is unchecked.
		return (P) chart.projector();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract void draw(AbstractGraphics g);
}
