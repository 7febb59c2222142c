package lt.selmera.chart.plugins;

import java.io.Serializable;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.engine.AbstractGraphics;

/**
 * Adds behaviour to a chart (AbstractChart.addPlugin): active while the chart has a container, and
 * painted after the chart on every frame.
 */
public abstract class AbstractChartPlugin<T extends AbstractChart<?, ?>> implements Serializable {
	private static final long serialVersionUID = 1L;
	private T chart;

	public T getChart() {
		return chart;
	}

	public void setChart(T chart) {
		this.chart = chart;
	}

	public abstract void activate();

	public abstract void deactivate();

	/** Paints over the chart; nothing by default. */
	public void paint(AbstractGraphics g) {
	}
}
