/*
 * Paints a pie or ring from the VALUE column: the values are summed, each row gets a sweep in
 * proportion to its share, and its slice is built as a polygon of arc points, filled with the row
 * index handed to the painter, registered as a hot spot and labelled just outside the outer
 * radius. Nothing is painted while the total is not above zero.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A pie of the VALUE column: slices run counter-clockwise from the start angle (degrees, 0 at three
 * o'clock), filled from the style's palette, each labelled with its KEY and share outside the pie.
 * Radii are fractions of the smaller side of the projection area.
 */
public class PieSeries extends AbstractChartSeries<Projector, ChartDataModel> {
	private static final long serialVersionUID = 1L;
	private double startAngle;
	private double radius = 0.4;
	private double innerRadius;

	public PieSeries(ChartDataModel model) {
		// The default palette the slices are filled from.
		super(model);
		style.setProperty("", "palette", new Color[] { new Color(0x4e79a7, false), new Color(0xf28e2b, false),
				new Color(0xe15759, false), new Color(0x76b7b2, false), new Color(0x59a14f, false) });
	}

	/** The centre in mapped units. */
	public Point2D getCenterPoint() {
		return new Point2D(0.5, 0.5);
	}

	public double getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(double startAngle) {
		this.startAngle = startAngle;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getInnerRadius() {
		return innerRadius;
	}

	public void setInnerRadius(double innerRadius) {
		this.innerRadius = innerRadius;
	}

	@Override
	public void draw(AbstractGraphics g) {
		Projector p = getProjector();
		HotSpotMap hs = getChart().container().getHotSpotMap();
		Rectangle2D area = p.getProjectionAreaReference();
		// Radii scale with the shorter side, so with the default 0.4 a 400 by 300 area gives an
		// outer radius of 120 pixels.
		double side = Math.min(area.width, area.height);
		Point2D c = getCenterPoint();
		p.project(c, c);
		double total = 0;
		for (int i = 0; i < dataModel.getPointCount(); i++) {
			Object v = dataModel.getValueAt(DataColumnType.VALUE, i);
			total += v == null ? 0 : ((Number) v).doubleValue();
		}
		FontMetrics fm = g.getFontMetrics();
		double a = startAngle;
		for (int i = 0; i < dataModel.getPointCount() && total > 0; i++) {
			Object v = dataModel.getValueAt(DataColumnType.VALUE, i);
			double sweep = v == null ? 0 : ((Number) v).doubleValue() / total * 360;
			Polygon2D slice = new Polygon2D();
			// One point every 5 degrees or less, plus the end point: a 90 degree sweep gives 19
			// points 5 degrees apart.
			int steps = (int) Math.ceil(sweep / 5) + 1;
			for (int k = 0; k < steps; k++) {
				slice.addPoint(arc(c, radius * side, a + sweep * k / (steps - 1)));
			}
			// Walking the inner arc in reverse closes the ring sector; with innerRadius 0 every
			// inner point is the centre, which gives a plain wedge.
			for (int k = steps - 1; k >= 0; k--) {
				slice.addPoint(arc(c, innerRadius * side, a + sweep * k / (steps - 1)));
			}
			slice.close();
			ShapePainter.paint(g, SeriesPaintTags.DEFAULT, PaintMode.FILL_PAINT, slice, style, i);
			hs.mapEntity(new IndexedChartElementEntity(this, null, dataModel, i), slice);
			// The percentage comes from the sweep: 90 degrees over 3.6 gives 25%.
			String text = dataModel.getValueAt(DataColumnType.KEY, i) + " " + Math.round(sweep / 3.6) + "%";
			PieSliceLabelEntry label = new PieSliceLabelEntry(text, radius * side, 0, innerRadius * side, a, sweep, c, fm, 6);
			// The label anchor sits 6 pixels beyond the outer radius at the slice's middle angle.
			Point2D at = arc(c, radius * side + 6, a + sweep / 2);
			label.setLabelPosition(new Rectangle2D(at.x, at.y, 0, 0));
			Rectangle2D b = label.getPreferredBounds(fm);
			// On the left half the bounds move left by their width so the text runs away from the
			// pie; on both sides they are centred vertically on the anchor.
			b.translate(at.x < c.x ? -b.width : 0, -b.height / 2);
			label.setLabelPosition(b);
			g.setColor((Color) style.getProperty("", "color"));
			label.paint(g, b);
			a += sweep;
		}
	}

	private static Point2D arc(Point2D c, double r, double degrees) {
		// y is subtracted because screen y grows downward, so growing angles turn
		// counter-clockwise from three o'clock.
		double t = Math.toRadians(degrees);
		return new Point2D(c.x + r * Math.cos(t), c.y - r * Math.sin(t));
	}
}
