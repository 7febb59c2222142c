package lt.selmera.chart.chart2D;

import java.util.ArrayList;

import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.engine.RectangularProjector;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.ChartPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A chart on a plane with an X axis below and a Y axis left of the plot. It paints the plot
 * background, the series, the markers, the axes, then the plugins. In draft mode (set while a
 * gesture runs) it paints without antialiasing.
 */
public class Chart2D extends MultiSeriesChartBase<Projector2D> {
	private static final long serialVersionUID = 1L;
	private static final int LEFT = 45, BOTTOM = 20, TOP = 10, RIGHT = 15;
	private final Axis2D xAxis;
	private final Axis2D yAxis;
	private final ArrayList<MarkerLine> markers = new ArrayList<MarkerLine>();
	private boolean draftMode;

	public Chart2D(Axis2D xAxis, Axis2D yAxis) {
		this(xAxis, yAxis, new RectangularProjector());
	}

	public Chart2D(Axis2D xAxis, Axis2D yAxis, Projector2D projector) {
		super(projector);
		this.xAxis = xAxis;
		this.yAxis = yAxis;
	}

	public Projector2D getProjector() {
		return projector;
	}

	public Axis2D getXAxis() {
		return xAxis;
	}

	public Axis2D getYAxis() {
		return yAxis;
	}

	/** Adds a marker line or range, painted over the series. */
	public void addMarker(MarkerLine marker) {
		markers.add(marker);
		marker.setChart(this);
	}

	/** Repaints, so an animation driven by paint keeps going while draft mode is set. */
	public void setDraftMode(boolean draftMode) {
		this.draftMode = draftMode;
		repaint();
	}

	@Override
	protected void layout(AbstractGraphics g) {
		Rectangle2D b = getBounds();
		Rectangle2D area = new Rectangle2D(b.x + LEFT, b.y + TOP, Math.max(0, b.width - LEFT - RIGHT),
				Math.max(0, b.height - TOP - BOTTOM));
		projector.setProjectionArea(area);
		projector.prepare();
		xAxis.setBounds(area.x, area.y + area.height, area.width, BOTTOM);
		yAxis.setBounds(b.x, area.y, LEFT, area.height);
	}

	@Override
	protected void paint(AbstractGraphics g) {
		g.setAntialiasing(!draftMode);
		ShapePainter.paintFill(g, ChartPaintTags.DEFAULT, PaintMode.FILL_PAINT, projector.getProjectionAreaReference(), style);
		paintSeries(g);
		for (MarkerLine m : markers) {
			AbstractGraphics mg = g.create();
			m.draw(mg);
			mg.dispose();
		}
		xAxis.draw(g);
		yAxis.draw(g);
		super.paint(g);
	}
}
