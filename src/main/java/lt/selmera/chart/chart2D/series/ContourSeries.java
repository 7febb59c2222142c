package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.style.AspectRatio;

/**
 * A contour series keeps an aspect ratio between its axes. Contour drawing itself is not part of
 * this library build: draw paints nothing.
 */
public class ContourSeries extends AbstractChartSeries<Projector2D, ChartDataModel> {
	private static final long serialVersionUID = 1L;
	private AspectRatio aspectRatio;

	public ContourSeries(ChartDataModel model) {
		super(model);
	}

	public AspectRatio getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(AspectRatio aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	@Override
	public void draw(AbstractGraphics g) {
	}
}
