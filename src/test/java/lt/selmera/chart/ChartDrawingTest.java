/*
 * Draws charts onto a 300 × 200 ARGB bitmap in native graphics mode, so the pixels read back are
 * real, and checks colors and hit maps. JUnit builds a fresh test instance per test, so every test
 * starts with a blank bitmap, x mapped 0..10 and y mapped 0..100, and a chart laid out in a panel.
 * Data space maps onto the projection area (45, 10, 240, 170) with y flipped. For example, x 5 →
 * 45 + 5/10 × 240 = 165, and y 50 → 10 + 170 − 85 = 95. Some tests paint through the panel and
 * read its object or hot-spot maps, while others call a strategy or shape directly on g.
 */
package lt.selmera.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.HorizontalMarkerLine;
import lt.selmera.chart.chart2D.VerticalMarkerRange;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.breakline.JaggedBreakLineStrategy;
import lt.selmera.chart.chart2D.breakline.SimpleBreakLineStrategy;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.PercentageAreaLineStrategy;
import lt.selmera.chart.chart2D.series.PieSliceLabelEntry;
import lt.selmera.chart.chart2D.series.QuoteCandleStrategy;
import lt.selmera.chart.chart2D.series.StockSeries;
import lt.selmera.chart.engine.AndroidGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.mapper.LinearAxisMapper;
import lt.selmera.chart.marker.MiddleLineMarker;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.GradientStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.swing.JChartPanel;
import lt.selmera.chart.util.GradientPaintUtil;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/** The drawing jobs, checked by pixels on a Bitmap and by the hit maps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartDrawingTest {
	/**
	 * A pixel never drawn stays 0 (fully transparent black), which the tests use to mean "nothing
	 * here".
	 */
	private final Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
	/**
	 * g draws straight onto the bitmap, for tests that bypass the panel.
	 */
	private final AndroidGraphics g = new AndroidGraphics(new Canvas(bitmap));
	private final LinearAxisMapper xm = new LinearAxisMapper(0, 10);
	private final LinearAxisMapper ym = new LinearAxisMapper(0, 100);
	private Chart2D chart;
	private JChartPanel panel;

	@Before
	public void setUp() {
		// Both axes are built on the shared mappers, so series given xm and ym line up with them.
		chart = new Chart2D(new Axis2D(Orientation.HORIZONTAL, xm), new Axis2D(Orientation.VERTICAL, ym));
		panel = new JChartPanel(RuntimeEnvironment.getApplication(), chart);
		panel.layout(0, 0, 300, 200); // projection area (45, 10, 240, 170)
	}

	private void paint() {
		// Each paint wraps the same bitmap in a new Canvas. Earlier drawing stays unless the
		// bitmap is erased.
		panel.paint(new Canvas(bitmap));
	}

	private int rgb(int x, int y) {
		// Masking off alpha leaves the RGB value alone to compare.
		return bitmap.getPixel(x, y) & 0xffffff;
	}

	@Test
	public void markerLineAtALevel() {
		HorizontalMarkerLine m = new HorizontalMarkerLine(chart.getYAxis());
		m.style.setForeground("default", new Color(255, 0, 0));
		m.setLevel(50);
		chart.addMarker(m);
		paint();
		assertEquals(0xff0000, rgb(150, 95)); // 10 + 170 - 85
		// The hit shape is 4 px tall around the line, so y 97 still hits the marker drawn at 95.
		ChartObjectsMap.Entry e = panel.getChartObjectsMap().findAt(new Point2D(150, 97));
		assertSame(m, e.owner);
		assertEquals(new Rectangle2D(43, 93, 243, 4), e.shape.getBounds2D()); // stroke 1 insets the ends
		m.setLevel(150); // off the axis: nothing drawn or mapped
		paint();
		// After the level is moved off the axis, nothing is mapped even at the old line's y.
		assertEquals(null, panel.getChartObjectsMap().findAt(new Point2D(150, 95)));
		HorizontalMarkerLine labelled = new HorizontalMarkerLine(chart.getYAxis());
		labelled.setLabel("Target");
		labelled.style.setProperty("label", "position", null); // no position: the left end
		labelled.setLevel(20);
		chart.addMarker(labelled);
		paint();
		// Level 20 is at y 180 − 34 = 146. The hit at x 150, far from the left-end label, shows
		// that the line itself is mapped too.
		assertSame(labelled, panel.getChartObjectsMap().findAt(new Point2D(150, 146)).owner);
	}

	@Test(expected = IllegalArgumentException.class)
	public void markerRangeBand() {
		VerticalMarkerRange r = new VerticalMarkerRange(chart.getXAxis());
		r.style.setBackground("default", new Color(0, 0, 255));
		r.setRange(5, 7.5);
		chart.addMarker(r);
		paint();
		assertEquals(0x0000ff, rgb(180, 100)); // x from 165 to 225
		// The band's hit shape spans the whole projection height, from y 10 for 170 px.
		assertEquals(new Rectangle2D(165, 10, 60, 170), panel.getChartObjectsMap().findAt(new Point2D(180, 100)).shape);
		// A start above the end must throw IllegalArgumentException, which the expected clause
		// needs. The asserts before it must pass first, since an AssertionError would fail the
		// test.
		r.setRange(7.5, 5);
		paint();
	}

	@Test
	public void axisBreakBands() {
		Style style = new Style();
		new JaggedBreakLineStrategy().draw(g, Orientation.HORIZONTAL, PaintMode.FILL_PAINT, new Rectangle2D(0, 0, 94, 40),
				style, new Point2D(0, 20), new Point2D(94, 20));
		// After the jagged strategy draws, the style's background is white.
		assertEquals(Color.WHITE, style.getBackground());
		assertEquals(0xffffff, rgb(50, 20)); // filled between the zigzags
		assertEquals(0, bitmap.getPixel(50, 1)); // above the top zigzag
		Style simple = new Style();
		new SimpleBreakLineStrategy().draw(g, Orientation.HORIZONTAL, PaintMode.FILL_PAINT, new Rectangle2D(0, 50, 94, 40),
				simple, new Point2D(0, 70), new Point2D(94, 70));
		// The simple strategy's stroke is dashed, with a first dash of 3.
		assertEquals(3f, ((BasicStroke) simple.getStroke("")).getDashArray()[0], 0);
	}

	@Test
	public void dataSpaceShapes() {
		// Two rectangles built from the bounds: the full box, and a zero-width one 0.4 to the
		// right of its left edge.
		Shape2D shape = new Shape2D() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void initShape() {
				shapeList.add(new Rectangle(new Rectangle2D(bounds.x, bounds.y, bounds.width, bounds.height)));
				shapeList.add(new Rectangle(new Rectangle2D(bounds.x + 0.4, bounds.y, 0, bounds.height)));
			}
		};
		Style style = new Style();
		style.setBackground("default", new Color(0, 255, 0));
		style.setForeground("default", new Color(255, 0, 0));
		// With a 100 × 100 area, one data unit spans 100 px.
		chart.projector().setProjectionArea(new Rectangle2D(0, 0, 100, 100));
		// y runs upward: 0.2..0.6 becomes pixel rows 80..40. The zero-width rectangle sits at x
		// (0.5 + 0.4) × 100 = 90.
		shape.setBounds(0.5, 0.2, 0.3, 0.4);
		shape.draw(0, g, chart.projector(), new PlaneMapper2D(), style, PaintMode.FILL_PAINT);
		assertEquals(0x00ff00, rgb(65, 60)); // filled inside (50..80, 40..80)
		assertEquals(0xff0000, rgb(90, 60)); // the zero-width one: a 1 px line at x 90
	}

	@Test
	public void gradientFill() {
		GradientStyle<SeriesPaintTags> gs = new GradientStyle<SeriesPaintTags>();
		gs.setColors(new Color(255, 0, 0), new Color(0, 0, 255));
		GradientPaintUtil.paint(gs, new Style(), PaintMode.FILL_PAINT, g, new Rectangle2D(10, 0, 100, 20));
		// The left edge is near pure red and the last column, 10 + 100 − 1 = 109, near pure blue.
		assertTrue((rgb(10, 10) >> 16) > 240 && (rgb(109, 10) & 0xff) > 240);
		assertSame(Color.black, g.getPaint()); // the old paint is back
		GradientStyle<SeriesPaintTags> random = new GradientStyle<SeriesPaintTags>();
		GradientPaintUtil.paint(random, new Style(), PaintMode.FILL_PAINT, g, new Rectangle2D(0, 0, 5, 5));
		// A style with no colors set has its second color filled in by the paint call.
		assertNotNull(random.getColors()[1]);
	}

	@Test
	public void pieSliceLabel() {
		FontMetrics fm = g.getFontMetrics();
		PieSliceLabelEntry e = new PieSliceLabelEntry("A 25%", 50, 0, 0, 0, 90, new Point2D(100, 100), fm, 10);
		assertEquals(45, e.getHalfAngle(), 0);
		e.setLabelPosition(new Rectangle2D(100, 50, 0, 0));
		e.setRotate(90);
		Rectangle2D b = e.getPreferredBounds(fm);
		// The preferred bounds start at the label position with the text's width and the font's
		// height.
		assertEquals(new Rectangle2D(100, 50, fm.stringWidth("A 25%"), fm.getHeight()), b);
		Area a = e.getFullArea(); // rotated about its corner: the top edge runs straight down
		Point2D second = a.getOutline().get2DPoints().get(1);
		// The outline starts 1 px above and left of the corner, at (99, 49). After the 90° turn,
		// its top edge runs down by width + 2.
		assertEquals(99, second.x, 0);
		assertEquals(49 + b.width + 2, second.y, 0);
		e.paint(g, b);
		int dark = 0;
		// Counts drawn pixels in the strip one font height wide left of x 100, over the rows the
		// rotated text should cover.
		for (int y = 50; y < 50 + b.width; y++) {
			for (int x = 100 - fm.getHeight(); x <= 100; x++) {
				dark += bitmap.getPixel(x, y) != 0 ? 1 : 0;
			}
		}
		assertTrue(dark > 10); // the text stands below the corner, left of it
	}

	@Test
	public void stockCandles() {
		// Keys 2, 5 and 8 with lows 20, 30 and 40 and highs 80, 90 and 95.
		ArrayDataModel model = new ArrayDataModel(new Object[] { 2, 5, 8 }, new Object[] { 20, 30, 40 });
		model.setColumn(DataColumnType.EXTENT, new Object[] { 80, 90, 95 });
		model.setColumn(DataColumnType.EXTRA, new Object[] { 40, 70, 50 }); // open
		model.setColumn(DataColumnType.EXTRA2, new Object[] { 60, 50, 80 }); // close
		StockSeries s = new StockSeries(model, xm, ym);
		QuoteCandleStrategy<lt.selmera.chart.chart2D.engine.Projector2D> candles = new QuoteCandleStrategy<lt.selmera.chart.chart2D.engine.Projector2D>();
		s.setStrategy(candles);
		chart.addSeries(s);
		paint();
		// the second candle closes below its open: the down style, filled red
		assertEquals(0xc80000, rgb(160, 80)); // body 141..189 x 61..95, wick at x 165
		assertEquals(0xc80000, rgb(165, 80)); // the wicks stop at the body
		// The hot-spot map returns the second candle, index 1, for a point inside its body.
		IndexedChartElementEntity hit = (IndexedChartElementEntity) panel.getHotSpotMap().findEntityAt(new Point2D(160, 80));
		assertEquals(1, hit.getIndex());
		assertEquals(0xffffff, rgb(230, 60)); // the rising third candle, in the up style
		// The value range includes the highs, so its maximum is the top high of 95.
		assertEquals(95.0, candles.getMinMaxValues(DataColumnType.VALUE).getMax());
	}

	/** Down candles at the keys, low 20, high 90, open 60, close 40 (body y 78..112). */
	private void candles(QuoteCandleStrategy<lt.selmera.chart.chart2D.engine.Projector2D> candles, Object... keys) {
		Object[] lo = new Object[keys.length], hi = new Object[keys.length], op = new Object[keys.length], cl = new Object[keys.length];
		java.util.Arrays.fill(lo, 20);
		java.util.Arrays.fill(hi, 90);
		java.util.Arrays.fill(op, 60);
		java.util.Arrays.fill(cl, 40);
		ArrayDataModel model = new ArrayDataModel(keys, lo);
		model.setColumn(DataColumnType.EXTENT, hi);
		model.setColumn(DataColumnType.EXTRA, op);
		model.setColumn(DataColumnType.EXTRA2, cl);
		StockSeries s = new StockSeries(model, xm, ym);
		s.setStrategy(candles);
		chart.addSeries(s);
		paint();
	}

	@Test
	public void candleWidths() {
		QuoteCandleStrategy<lt.selmera.chart.chart2D.engine.Projector2D> narrow = new QuoteCandleStrategy<lt.selmera.chart.chart2D.engine.Projector2D>();
		narrow.setCandleWidthRange(10, 20);
		candles(narrow, 4, 4.1, 8, 9); // narrowest 2.4 px: widened to 10 px of it, 12 px
		assertEquals(0xc80000, rgb(241, 100)); // the candle at 8 (x 237)
		assertEquals(0, bitmap.getPixel(252, 100)); // ...ends before the one at 9 (x 261)
	}

	@Test
	public void oneOrTwoCandles() {
		candles(new QuoteCandleStrategy<lt.selmera.chart.chart2D.engine.Projector2D>(), 5);
		// With one key there is no neighbour to size against, so the candle spans the plot and
		// covers x 100.
		assertEquals(0xc80000, rgb(100, 100)); // one candle: as wide as the plot
		// setUp rebuilds the chart and panel but not the bitmap field, so the old candle must be
		// erased by hand.
		setUp(); // a new chart
		bitmap.eraseColor(0);
		candles(new QuoteCandleStrategy<lt.selmera.chart.chart2D.engine.Projector2D>(), 2, 8); // 2/3 of 144 px each
		// Keys 2 and 8 are at x 93 and 237. Candles 96 px wide cover 45..141 and 189..285, so x
		// 130 is inside the first and x 165 falls in the gap.
		assertEquals(0xc80000, rgb(130, 100));
		assertEquals(0, bitmap.getPixel(165, 100)); // between them
	}

	@Test
	public void labelBetweenStackedLines() {
		// The top layer stacks 90 on the bottom's 30 for a total of 120. The percentage strategy
		// scales the total to 1.
		StackedDataModel bottom = new StackedDataModel(new ArrayDataModel(new Object[] { 0, 5, 10 }, new Object[] { 30, 30, 30 }), null);
		StackedDataModel top = new StackedDataModel(new ArrayDataModel(new Object[] { 0, 5, 10 }, new Object[] { 90, 90, 90 }), bottom);
		LineSeries line = new LineSeries(top, xm, ym);
		line.setStrategy(new PercentageAreaLineStrategy());
		MiddleLineMarker m = new MiddleLineMarker();
		line.setMarker(m);
		chart.addSeries(line);
		paint();
		// the top of the stack is at 1 (y 10), the bottom layer at 30/120 = 0.25 (y 137.5)
		Rectangle2D label = m.getLabelBounds();
		double h = label.height;
		// 127.5 is the gap between the top line (y 10) and the bottom layer (y 137.5). The label
		// is centred halfway down it, offset by half its own height.
		assertEquals(10 + ((int) h) / 2 + 127.5 / 2, label.y, 1e-9);
		assertEquals(285 - label.width, label.x, 1); // the last point's label is shifted left
	}
}
