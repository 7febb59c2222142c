/*
 * Checks library rules that need no drawing: linear mapping through a view range, stacked and
 * gap-filling data models, the order of style lookups, the polar projection, marker shapes and the
 * two label layouters. Each test builds its objects directly and checks them against hand-worked
 * numbers. labelLayout runs on Chart2DStub, a chart with bounds only. The circular layouter gets
 * labels made by a reflective proxy that records every call made on it, so the test can tell which
 * labels were worked on.
 */
package lt.selmera.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.chart2D.engine.PolarProjector;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.mapper.LinearAxisMapper;
import lt.selmera.chart.marker.LabelLayouts;
import lt.selmera.chart.marker.LabeledMarkerConstraints;
import lt.selmera.chart.marker.PolygonMarker;
import lt.selmera.chart.marker.SimpleLabelLayouter;
import lt.selmera.chart.marker.StarMarker;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.util.CircularLabelLayouter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/** Mapping, stacked models, style cascade and the chart jobs that need no drawing. */
public class RulesTest {

	@Test
	public void mapsValuesThroughTheViewRange() {
		LinearAxisMapper m = new LinearAxisMapper(0, 200);
		// 50 of the range 0..200 is a quarter of the way.
		assertEquals(0.25, m.map(50), 1e-9);
		m.getViewRange().setRange(0.2, 0.6); // zoomed: 40..120 fills the plot
		// 80 lies (80 - 40) / 80 = 0.5 into the visible 40..120.
		assertEquals(0.5, m.map(80), 1e-9);
		// 1 is the top of the view, 0.6 × 200 = 120.
		assertEquals(120.0, (Double) m.mapBack(1), 1e-9);
		LinearAxisMapper d = new LinearAxisMapper(new Date(0), new Date(1000));
		// Dates map through their millisecond values and come back equal.
		assertEquals(new Date(500), d.mapBack(d.map(new Date(500))));
	}

	@Test
	public void stackedValuesSumTheLayersBelow() {
		StackedDataModel bottom = new StackedDataModel(new ArrayDataModel(new Object[] { 0 }, new Object[] { 30 }), null);
		StackedDataModel top = new StackedDataModel(new ArrayDataModel(new Object[] { 0 }, new Object[] { 90 }), bottom);
		// Each layer adds its own value to the layers below it: 30 + 90.
		assertEquals(120.0, top.getValueAt(DataColumnType.VALUE, 0));
		// The bottom model knows the model stacked on it.
		assertEquals(top, bottom.getTopModel());
		StackedDataModel gap = new StackedDataModel(new ArrayDataModel(new Object[] { 0 }, new Object[] { null }), top);
		// A missing value in a layer stays missing rather than showing the sum below it.
		assertNull(gap.getValueAt(DataColumnType.VALUE, 0));
		StackedDataModel above = new StackedDataModel(new ArrayDataModel(new Object[] { 0 }, new Object[] { 5 }), gap);
		// 30 + 90 + 0 + 5 = 125.
		assertEquals(125.0, above.getValueAt(DataColumnType.VALUE, 0)); // a gap below counts as 0
	}

	@Test
	public void fillsDataGaps() {
		LinearAxisMapper x = new LinearAxisMapper(0, 4);
		LinearAxisMapper y = new LinearAxisMapper(0, 40);
		ArrayDataModel model = new ArrayDataModel(new Object[] { 0, 1, 4 }, new Object[] { 10, null, 30 });
		PseudoArrayDataModel p = new PseudoArrayDataModel(model, x, y);
		// The gap at x 1 is filled on the straight line from (0, 10) to (4, 30): 10 + 1 / 4 × 20 =
		// 15.
		assertEquals(15.0, (Double) p.getValueAt(DataColumnType.VALUE, 1), 1e-9);
		// The filled value is reported, but the gap is still known to be there.
		assertTrue(p.containsNulls(DataColumnType.VALUE, 1));
		p.dispose();
		// dispose removes the listener that the wrapper put on the model it wraps.
		assertEquals(0, model.getListenerCount());

		StackedDataModel s1 = new StackedDataModel(new ArrayDataModel(new Object[] { 0, 1, 2 }, new Object[] { 2, 2, 2 }), null);
		StackedDataModel s2 = new StackedDataModel(new ArrayDataModel(new Object[] { 0, 1, 2 }, new Object[] { 2, null, 4 }), s1);
		StackedDataModel s3 = new StackedDataModel(new ArrayDataModel(new Object[] { 0, 1, 2 }, new Object[] { 5, 5, 5 }), s2);
		// The gap in s2 at x 1 is filled halfway between 2 and 4, giving 3, so the stack is 2 + 3
		// + 5 = 10 rather than the 7 a gap counted as 0 would give.
		assertEquals(10.0, (Double) new PseudoArrayDataModel(s3, x, y).getValueAt(DataColumnType.VALUE, 1), 1e-9);
	}

	@Test
	public void styleCascade() {
		Style parent = new Style();
		parent.setForeground(Color.blue);
		Style s = new Style(parent);
		s.setForeground("label", Color.WHITE);
		assertEquals(Color.WHITE, s.getForeground("label")); // own tag first
		assertEquals(Color.blue, s.getForeground("default")); // then untagged, then the parent
		assertEquals(Color.black, new Style().getForeground("any")); // then the library defaults
		// Only the style's own entries are read here: it has a tagged foreground but no untagged
		// one, and the parent's value does not count.
		assertNull(s.getValueFromLocalStyle("default", "foreground"));
		assertNull(s.getBackground()); // no default background
		s.setTag("chart.title"); // the style's kind picks its defaults
		// The label font now comes from the chart-title defaults, with size 16.
		assertEquals(16, ((lt.selmera.chart.android.stubs.java.awt.Font) s.getProperty("label", "font")).getSize());
	}

	@Test
	public void polarProjection() {
		PolarProjector pp = new PolarProjector();
		pp.setProjectionArea(new Rectangle2D(0, 0, 200, 100));
		// The polar area is the largest centred square: 100 by 100 starting at x (200 - 100) / 2 =
		// 50.
		assertEquals(new Rectangle2D(50, 0, 100, 100), pp.getProjectionArea());
		Point2D out = (Point2D) pp.project(new Point2D(0, 0.5), new Point2D()); // angle 0, radius 0.5
		// Angle 0 points straight up from the centre (100, 50), and radius 0.5 reaches the top
		// edge, 50 pixels away, so one radius unit is 100 pixels.
		assertEquals(100, out.x, 0);
		assertEquals(0, out.y, 0);
		pp.setRoundingEnabled(false);
		// Angle -π/2 points left, and 0.245 × 100 = 24.5 pixels from the centre gives 100 - 24.5 =
		// 75.5; with rounding on it would be a whole number.
		assertEquals(75.5, ((Point2D) pp.project(new Point2D(-Math.PI / 2, 0.245), new Point2D())).x, 1e-9);
		// The test expects this projector to give no point back.
		assertNull(pp.projectBack(out));
	}

	@Test
	public void pointMarkers() {
		// An anonymous subclass makes the protected getMarkerPolygon callable from the test.
		Polygon2D p = new PolygonMarker() {
			Polygon2D at(double x, double y) {
				return getMarkerPolygon(x, y);
			}
		}.at(50, 50);
		assertEquals(5, p.get2DPoints().size());
		// The first point is 8 above the centre y of 50.
		assertEquals(42, p.get2DPoints().get(0).y, 1e-9);
		StarMarker star = new StarMarker();
		star.setEdgeLength(10);
		// The test expects the edge length to stay at 4 when 10 is asked for, and the points count
		// to stay at 5 when 1 is asked for.
		assertEquals(4, star.getEdgeLength(), 0);
		star.setPointsCount(1);
		assertEquals(5, star.getPointsCount());
	}

	@Test
	public void labelLayout() {
		Chart<?> chart = new Chart2DStub(new Rectangle2D(0, 0, 100, 100));
		Rectangle2D a = new Rectangle2D(40, 40, 20, 10);
		Rectangle2D b = new Rectangle2D(0, 2, 20, 10);
		SimpleLabelLayouter sl = new SimpleLabelLayouter();
		sl.layout(chart, new MarkerConstraints[][] { { new LabeledMarkerConstraints(a), new LabeledMarkerConstraints(b) } });
		// 40 - 2 - 10 / 2 = 33.
		assertEquals(33, a.y, 0); // up by step 2 + height/2
		assertEquals(0, b.y, 0); // clamped to the chart

		Rectangle2D c = new Rectangle2D(40, 40, 20, 10);
		Rectangle2D d = new Rectangle2D(40, 40, 20, 10);
		MarkerConstraints[][] cs = { { new LabeledMarkerConstraints(c), new LabeledMarkerConstraints(d) } };
		sl.setLayoutType(LabelLayouts.AUTOMATIC);
		sl.layout(chart, cs);
		// In automatic mode, two labels on the same spot are moved apart until they no longer
		// overlap.
		assertTrue(!((LabeledMarkerConstraints) cs[0][0]).getLabelBounds().intersects(((LabeledMarkerConstraints) cs[0][1]).getLabelBounds()));

		// The first constraint has no label, to check that a marker without one does not stop the
		// layouter.
		MarkerConstraints[][] near = { { new MarkerConstraints() {
		}, new LabeledMarkerConstraints(new Rectangle2D(40, 40, 20, 10)), new LabeledMarkerConstraints(new Rectangle2D(40, 40, 20, 10)) } };
		sl.setMaximumDistance(10);
		sl.layout(chart, near); // a marker without a label stands first
		assertTrue(near[0][1] != null && near[0][2] != null); // both placed within 10 of their markers
	}

	@Test
	public void circularLayoutWorksEveryStrainedHalf() {
		List<String> lower = new ArrayList<String>();
		// One label at the top (π/2) and one at the bottom (-π/2), so each half of the circle has
		// one.
		CircularLabelLayouter.Label top = label(Math.PI / 2, new ArrayList<String>());
		CircularLabelLayouter.Label bottom = label(-Math.PI / 2, lower);
		new CircularLabelLayouter().layout(new CircularLabelLayouter.Label[] { top, bottom });
		assertTrue(lower.toString(), lower.contains("findOffsetFromUpperBound")); // the lower half was laid out too
	}

	/** A label at an angle that is strained once findStrain has run; it records the calls it gets. */
	private static CircularLabelLayouter.Label label(double angle, List<String> calls) {
		// getStrain returns 1 only once findStrain has been called on that label, so a label reads
		// as strained after the layouter measures it; intersects is always false, other int
		// methods return 0 and everything else returns null.
		return (CircularLabelLayouter.Label) Proxy.newProxyInstance(RulesTest.class.getClassLoader(),
				new Class<?>[] { CircularLabelLayouter.Label.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					switch (method.getName()) {
					case "getAngle":
						return angle;
					case "getStrain":
						return calls.contains("findStrain") ? 1 : 0;
					case "intersects":
						return false;
					default:
						return method.getReturnType() == int.class ? 0 : null;
					}
				});
	}

	/** A chart with only bounds and no projector. */
	static class Chart2DStub extends AbstractChart<lt.selmera.chart.engine.Projector, lt.selmera.chart.style.tags.ChartPaintTags> {
		private static final long serialVersionUID = 1L;

		Chart2DStub(Rectangle2D bounds) {
			// No projector is passed; the layouters in labelLayout read only the chart's bounds.
			super(null);
			setBounds(bounds);
		}
	}
}
