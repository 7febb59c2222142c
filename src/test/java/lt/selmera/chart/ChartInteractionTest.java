/*
 * Drives the chart library under Robolectric with native graphics. setUp builds a fresh Chart2D on
 * the 0..10 and 0..100 mappers inside a JChartPanel laid out at 300 by 200. Each test then adds a
 * legend, plugins or composite views, paints into the shared bitmap and checks pixels, view bounds
 * or model state. Input reaches the code two ways: AWT-style mouse events go straight to a plugin,
 * and Android MotionEvents go through the panel's onTouchEvent. JUnit makes a new instance per
 * test, so the bitmap and both mappers never carry over between tests.
 */
package lt.selmera.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelEvent;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.engine.AndroidGraphics;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.events.MultitouchEvent;
import lt.selmera.chart.legend.ColorScaleLegend;
import lt.selmera.chart.legend.symbols.ColorLegendSymbol;
import lt.selmera.chart.mapper.LinearAxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.plugins.ActiveChartPlugin;
import lt.selmera.chart.plugins.AxisMarker;
import lt.selmera.chart.plugins.PieChartRotator;
import lt.selmera.chart.plugins.PieChartZoomer;
import lt.selmera.chart.plugins.PointLineValue;
import lt.selmera.chart.plugins.TouchZoomer;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.swing.JChartPanel;
import lt.selmera.chart.view.LabelView;
import lt.selmera.chart.view.LabeledChart;
import lt.selmera.chart.view.SimpleChart;
import lt.selmera.chart.view.ViewGrid;
import lt.selmera.chart.view.ViewGridIndexed;
import lt.selmera.math.geom.Rectangle2D;

/** The legend, the interaction plugins and the composite layouts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartInteractionTest {
	/**
	 * Same size as the panel layout, so a panel coordinate is the same pixel in the bitmap.
	 */
	private final Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
	/**
	 * Shared by the X axis and by the LineSeries in the tests, so a change to its view range (as
	 * in pinchZoom) moves both the axis and the line.
	 */
	private final LinearAxisMapper xm = new LinearAxisMapper(0, 10);
	private final LinearAxisMapper ym = new LinearAxisMapper(0, 100);
	private Chart2D chart;
	private JChartPanel panel;

	@Before
	public void setUp() {
		chart = new Chart2D(new Axis2D(Orientation.HORIZONTAL, xm), new Axis2D(Orientation.VERTICAL, ym));
		panel = new JChartPanel(RuntimeEnvironment.getApplication(), chart);
		// The screen points used below come from this area; its centre is (45 + 240 / 2, 10 + 170
		// / 2) = (165, 95).
		panel.layout(0, 0, 300, 200); // projection area (45, 10, 240, 170)
	}

	private void paint() {
		// Clearing to 0 (transparent) first means no pixel from the previous paint survives, and
		// count treats 0 as untouched.
		bitmap.eraseColor(0);
		panel.paint(new Canvas(bitmap));
	}

	private int count(int rgb) {
		// An empty Rect contains no point, so the whole bitmap is counted.
		return count(rgb, new Rect());
	}

	/** The pixels of a colour outside the given rectangle. */
	private int count(int rgb, Rect skipped) {
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// The alpha byte is masked off to compare colours, but a whole pixel of 0 is
				// rejected, so a cleared pixel is never counted as black (rgb 0).
				n += (bitmap.getPixel(x, y) & 0xffffff) == rgb && bitmap.getPixel(x, y) != 0 && !skipped.contains(x, y) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void colourScaleLegend() {
		int[] colours = { 0xff0000, 0x00ff00, 0x0000ff };
		LegendEntry[] entries = new LegendEntry[3];
		for (int i = 0; i < 3; i++) {
			// Entry i spans i * 10 to (i + 1) * 10, giving the ranges 0-10, 10-20 and 20-30.
			entries[i] = new LegendEntry("" + i * 10, "" + (i + 1) * 10, new ColorLegendSymbol(new Color(colours[i], false)), null);
		}
		ColorScaleLegend legend = new ColorScaleLegend(entries);
		panel.setView(legend);
		panel.layout(0, 0, 300, 45); // too short for four labels: it scrolls
		paint();
		assertEquals(4, legend.getContainingObjects().size()); // 3 ranges, 4 boundary labels
		// Red is the first range's swatch; this count is the baseline for the scrolled paint
		// below.
		int red = count(0xff0000);
		assertTrue(red > 0);
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 25, 0)); // drag up by 20
		// The finger moves from y 25 to y 5, the 20 pixels the first comment names.
		panel.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 5, 0));
		panel.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 5, 0));
		paint();
		assertTrue(count(0xff0000) < red); // scrolled: the first swatch moved out
		AndroidGraphics g = new AndroidGraphics(new Canvas(bitmap));
		// A legend with no entries asks for no space at all.
		assertEquals(new lt.selmera.chart.android.stubs.java.awt.Dimension(0, 0), new ColorScaleLegend().getPreferredSize(g)); // no entries
	}

	@Test
	public void pieRotateAndZoom() {
		PieSeries pie = new PieSeries(new ArrayDataModel(new Object[] { "a", "b" }, new Object[] { 50, 50 }));
		chart.addSeries(pie);
		PieChartRotator rotator = new PieChartRotator();
		PieChartZoomer zoomer = new PieChartZoomer();
		chart.addPlugin(rotator);
		chart.addPlugin(zoomer);
		List<String> fired = new ArrayList<String>();
		rotator.addActionListener(e -> fired.add(e.getActionCommand()));
		zoomer.addActionListener(e -> fired.add(e.getActionCommand()));
		paint(); // centre (165, 95), radius 68
		// The press at (200, 60) lies 35 right of and 35 above the centre, at 45 degrees; the drag
		// to (165, 60) is straight above it, at 90 degrees, so the pointer turns by 45 degrees,
		// the start angle the test expects.
		rotator.mousePressed(new MouseEvent(panel, 0x1040, 200, 60));
		rotator.mouseDragged(new MouseEvent(panel, 0x1040, 165, 60));
		assertEquals(45, pie.getStartAngle(), 1e-9);
		pie.setInnerRadius(0.1);
		// The test expects the inner radius to scale by the same factor as the zoom, 0.1 × 0.75 =
		// 0.075.
		zoomer.mouseWheelMoved(new MouseWheelEvent(panel, 0, 165, 60, -2));
		assertEquals(0.3, pie.getRadius(), 1e-9);
		assertEquals(0.075, pie.getInnerRadius(), 1e-9);
		// Each plugin fires one action, in the order the calls were made.
		assertEquals("[ROTATE, ZOOM]", fired.toString());
	}

	@Test
	public void pinchZoom() {
		TouchZoomer tz = new TouchZoomer(chart.getXAxis(), chart.getYAxis(), null, false);
		chart.addPlugin(tz);
		LineSeries line = new LineSeries(new ArrayDataModel(new Object[] { 0, 10 }, new Object[] { 0, 100 }), xm, ym);
		// Blue lets count find the line's pixels apart from axes and text.
		line.style.setForeground("default", new Color(0, 0, 255));
		chart.addSeries(line);
		paint();
		// Zooming X to 0.2..0.6 first makes the pinch act on a range that is already zoomed rather
		// than on the full one.
		xm.getViewRange().setRange(0.2, 0.6);
		tz.multiTouchBegin(new MultitouchEvent(panel, new Point(105, 95), 100)); // at 25% of the width
		tz.multiTouchChange(new MultitouchEvent(panel, new Point(105, 95), 200));
		tz.multiTouchEnd(new MultitouchEvent(panel, new Point(105, 95), 200));
		// The finger distance doubles, so the view span halves from 0.4 to 0.2 about the touched
		// point: 25% of 0.2..0.6 is 0.3, and it stays put, giving 0.3 - 0.25 × 0.2 = 0.25 and 0.3
		// + 0.75 × 0.2 = 0.45.
		assertEquals(0.25, xm.getViewRange().getMinimum(), 1e-9);
		assertEquals(0.45, xm.getViewRange().getMaximum(), 1e-9);
		// The touch y 95 is the vertical middle of the plot, so Y halves about 0.5 and the bottom
		// edge maps back to 0.25 × 100 = 25.
		assertEquals(25.0, (Double) ym.mapBack(0), 1e-9); // y zoomed about the centre too: [0.25, 0.75]
		paint();
		// Part of the line is still in view after the zoom.
		assertTrue(count(0x0000ff) > 0);
		assertEquals(0, count(0x0000ff, new Rect(45, 10, 285, 180))); // the line is drawn only inside the plot
	}

	@Test
	public void axisCrosshairAndValueAtPoint() {
		LineSeries line = new LineSeries(new ArrayDataModel(new Object[] { 0, 10 }, new Object[] { 0, 100 }), xm, ym);
		chart.addSeries(line);
		AxisMarker marker = new AxisMarker(chart.getXAxis(), chart.getYAxis());
		PointLineValue value = new PointLineValue(chart.getXAxis(), chart.getYAxis(), new LineSeries[] { line });
		chart.addPlugin(marker);
		chart.addPlugin(value);
		paint();
		// The right-button press shows the axis marker for (100, 100).
		marker.mousePressed(new MouseEvent(panel, MouseEvent.BUTTON3_DOWN_MASK, 100, 100));
		// The line runs from (0, 0) to (10, 100), so its midpoint (5, 50) is drawn at the plot
		// centre (165, 95).
		value.mousePressed(new MouseEvent(panel, MouseEvent.BUTTON1_DOWN_MASK, 165, 95)); // on the line
		paint();
		assertEquals(0, bitmap.getPixel(100, 183) & 0xffffff); // the X axis triangle, below y 180
		// Alpha 0xff with rgb 0 means an opaque black pixel, which the cleared background (all 0)
		// cannot be.
		assertEquals(0xff, bitmap.getPixel(100, 183) >>> 24);
		int guide = 0;
		// Scans the 110 pixels of row 95 between the Y axis and the picked point; the test expects
		// a dashed line, which leaves gaps and so lights fewer than all of them.
		for (int x = 50; x < 160; x++) {
			guide += bitmap.getPixel(x, 95) != 0 ? 1 : 0;
		}
		assertTrue(guide > 40 && guide < 110); // a dashed guide to the Y axis
		marker.mouseReleased(new MouseEvent(panel, 0, 100, 100));
		paint();
		// The whole pixel is 0 again, so after the release nothing is drawn there.
		assertEquals(0, bitmap.getPixel(100, 183));

		// An X range up to 1e8 makes the marker label a large number, to test its formatting.
		Chart2D big = new Chart2D(new Axis2D(Orientation.HORIZONTAL, new LinearAxisMapper(0, 1e8)), new Axis2D(Orientation.VERTICAL, ym));
		panel.setView(big);
		AxisMarker bigMarker = new AxisMarker(big.getXAxis(), big.getYAxis());
		big.addPlugin(bigMarker);
		paint();
		List<String> texts = new ArrayList<String>();
		// drawString is overridden to record each label instead of drawing it.
		bigMarker.drawMarkers(new AndroidGraphics(new Canvas(bitmap)) {
			@Override
			public void drawString(String text, double x, double y) {
				texts.add(text);
			}
		}, new lt.selmera.math.geom.Point2D(165, 95)); // the middle: 50,000,000
		// x 165 is halfway across the plot, 0.5 × 1e8, and the test expects digits grouped by
		// commas.
		assertEquals("50,000,000", texts.get(0));
	}

	@Test
	public void dragSubView() {
		SimpleChart simple = new SimpleChart(chart);
		LabelView<lt.selmera.chart.style.tags.LabeledChartPaintTags> note = new LabelView<>("Note");
		simple.addView(note);
		panel.setView(simple);
		ActiveChartPlugin drag = new ActiveChartPlugin();
		chart.addPlugin(drag);
		paint(); // first layout: each child at (0, 0)
		// The press at (5, 5) falls on the note at (0, 0), and the drag moves it by (50, 40).
		drag.mousePressed(new MouseEvent(panel, 0x600, 5, 5));
		drag.mouseDragged(new MouseEvent(panel, 0x600, 55, 45));
		// Only the position changes; the note keeps its size.
		assertEquals(new Rectangle2D(50, 40, note.getWidth(), note.getHeight()), note.getBounds());
	}

	@Test
	public void dragSubViewPastTheAxisMarker() {
		SimpleChart simple = new SimpleChart(chart);
		LabelView<lt.selmera.chart.style.tags.LabeledChartPaintTags> note = new LabelView<>("Note");
		simple.addView(note);
		panel.setView(simple);
		chart.addPlugin(new AxisMarker(chart.getXAxis(), chart.getYAxis())); // no marker showing
		chart.addPlugin(new ActiveChartPlugin());
		paint();
		// The same drag as in dragSubView but through touch events with Alt held; AxisMarker sits
		// before ActiveChartPlugin, and the test expects the drag still to reach the second
		// plugin.
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, KeyEvent.META_ALT_ON));
		panel.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 55, 45, KeyEvent.META_ALT_ON));
		assertEquals(50, note.getX(), 0);
	}

	@Test
	public void compositeLayouts() {
		AndroidGraphics g = new AndroidGraphics(new Canvas(bitmap));
		ViewGrid grid = new ViewGrid(3, 1);
		// With weights 1, 1 and 2 and a 5-pixel gap between columns, 210 wide gives a unit of (210
		// - 2 × 5) / 4 = 50, so the cells start at 0, 55 and 110, and the last is 100 wide.
		grid.setColumnWeight(2, 2);
		List<LabelView<?>> cells = new ArrayList<LabelView<?>>();
		for (int i = 0; i < 3; i++) {
			LabelView<?> v = new LabelView<>("v" + i);
			cells.add(v);
			grid.addView(v);
		}
		grid.setBounds(0, 0, 210, 100);
		grid.draw(g);
		assertEquals(55, cells.get(1).getX(), 1e-9);
		assertEquals(new Rectangle2D(110, 0, 100, 100), cells.get(2).getBounds());
		ViewGrid heavyFirst = new ViewGrid(2, 1);
		heavyFirst.setColumnWeight(0, 2);
		LabelView<?> second = new LabelView<>("b");
		heavyFirst.addView(new LabelView<>("a"));
		heavyFirst.addView(second);
		heavyFirst.setBounds(0, 0, 155, 100); // unit (155 - 5) / 3 = 50
		heavyFirst.draw(g);
		assertEquals(new Rectangle2D(105, 0, 50, 100), second.getBounds()); // one gap per column, not per weight
		ViewGridIndexed indexed = new ViewGridIndexed(2, 1);
		// The view is placed by index in column 1 with column 0 left empty; the empty column still
		// takes its weight, so the geometry matches heavyFirst.
		indexed.setColumnWeight(0, 2);
		LabelView<?> right = new LabelView<>("r");
		indexed.addView(right, 1, 0);
		indexed.setBounds(0, 0, 155, 100);
		indexed.draw(g);
		assertEquals(new Rectangle2D(105, 0, 50, 100), right.getBounds());

		ViewGrid square = new ViewGrid(2, 2);
		for (int i = 0; i < 3; i++) {
			square.addView(new LabelView<>("s" + i));
		}
		try {
			square.setGridSize(1, 2); // the third view stands in the second row
			fail();
		} catch (IllegalArgumentException expected) {
		}
		ViewGrid column = new ViewGrid(1, 2);
		LabelView<?> only = new LabelView<>("o");
		column.addView(only);
		column.setGridSize(1, 3); // one row, three columns
		column.setBounds(0, 0, 160, 100);
		column.draw(g);
		// Three columns and two gaps in 160 give (160 - 10) / 3 = 50 per column.
		assertEquals(new Rectangle2D(0, 0, 50, 100), only.getBounds());

		LabelView<?> main = new LabelView<>("main");
		LabeledChart lc = new LabeledChart(main);
		lc.setTitle("Sales");
		lc.setLeftNote("kg");
		lc.setBounds(0, 0, 300, 200);
		// The title takes its preferred height at the top, the left note its preferred width, and
		// the main view fills the rest.
		lc.draw(g);
		double title = lc.getTitleView().getBounds().height;
		assertEquals(lc.getTitleView().getPreferredSize(g).height, title, 0);
		assertEquals(lc.getLeftView().getPreferredSize(g).width, main.getX(), 0);
		assertEquals(new Rectangle2D(main.getX(), title, 300 - main.getX(), 200 - title), main.getBounds());
		// A zero title height would let the checks above pass without a title being laid out.
		assertNotEquals(0, title, 0);

		SimpleChart simple = new SimpleChart(chart);
		LabelView<?> note = new LabelView<>("Note");
		simple.addView(note);
		simple.setBounds(0, 0, 300, 200);
		// The first draw at 300 wide gives the note its preferred width, the base the doubled
		// width below is compared to.
		simple.draw(g);
		simple.setBounds(0, 0, 600, 200);
		simple.draw(g);
		assertEquals(2 * note.getPreferredSize(g).width, note.getWidth(), 1e-9); // every child scales, not just the first
	}
}
