package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.style.tags.StockSeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Draws one candle per row: a body between open and close plus two vertical lines. The width is
 * derived from the spacing of the first keys.
 */
public class QuoteCandleStrategy<ChartProjector extends Projector> extends AbstractQuoteStrategy<ChartProjector> {

	private static final long	serialVersionUID	= -8785144197942187634L;

	/** Relative width of candles */
	private double				relativeWidth		= 2.0 / 3.0;

	/** Minimum width of candle in pixels */
	private long				minWidth			= 1;

	/** Maximum width of candle in pixels */
	private long				maxWidth			= Long.MAX_VALUE;

	/**
	 * Scratch points reused by every projection. draw and createLines overwrite them, so the
	 * narrowest-interval positions must be read before the drawing loop.
	 */
	protected Point2D			p1					= new Point2D(0.0, 0.0);
	protected Point2D			p2					= new Point2D(0.0, 0.0);
	protected Point2D			np					= new Point2D(0.0, 0.0);

	protected Line2D[] createLines(double width, Rectangle2D feature, double x, double hi, double lo, double op,
			double cl) {
		// width is in mapped x units; the body spans half of it on either side of x.
		double dx = width / 2.0;
		double min = Math.min(op, cl);
		double max = Math.max(op, cl);

		// Draw candle
		projectPoint(projector, np, p1, x - dx, min);
		projectPoint(projector, np, p2, x + dx, max);
		// Coordinates are floored to whole pixels so the body and lines align.
		double left = Math.floor(p1.x);
		double bottom = Math.floor(p1.y);
		double right = Math.floor(p2.x);
		double top = Math.floor(p2.y);
		feature.setFrame(left, top, right - left, bottom - top);

		projectPoint(projector, np, p1, x, lo);
		double lineX = Math.floor(p1.x);
		double lowY = Math.floor(p1.y);

		projectPoint(projector, np, p2, x, hi);
		double highY = Math.floor(p2.y);

		return new Line2D[] {
				new Line2D(lineX, lowY, lineX, bottom),
				new Line2D(lineX, top, lineX, highY)
		};
	}

	@Override
	public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper mapper, HotSpotMap map,
			Style style, Object paintKey, StockSeries series) {

		ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();
		super.draw(g, projector, mapper, map, style, paintKey, series);
		g.clip(projector.getProjectionAreaReference());

		// Draw quotes
		int count = model.getPointCount();
		ArrayList<Object> keys = new ArrayList<>();

		// find 10 non-null values
		int missing = 0;
		// Each null key extends the scan by one row, so nulls do not count toward the ten.
		// Example: three early nulls let the scan reach row 13.
		for (int i = 0; i < count && i < missing + 10; i++) {
			Object key = model.getValueAt(DataColumnType.KEY, i);
			if (key != null) {
				keys.add(key);
			} else {
				missing++;
			}
		}

		// get the minimal space (for accuracy) - width of drawing candle = 2/3
		// * minimal found space
		double m = 1;
		// m starts at 1, the whole mapped x range, and stays there with fewer than two keys. width
		// keeps the narrowest spacing.
		double width = 0;
		count = keys.size();
		for (int i = 0; i < count - 1; i++) {
			double next = xMapper.map(keys.get(i + 1));
			double current = xMapper.map(keys.get(i));
			double space = next - current;
			double ds = space * relativeWidth;
			// Only a narrower interval replaces m.
			if (ds >= m) continue;
			// remember the projected positions of the narrowest interval
			projectPoint(projector, np, p1, next, 0.0);
			projectPoint(projector, np, p2, current, 0.0);
			m = ds;
			width = space;
		}

		// This is the pixel distance of the narrowest interval, truncated. If that interval at
		// relativeWidth falls outside minWidth to maxWidth pixels, m is rescaled by the pixel
		// limit over dist. With fewer than two keys no interval was projected and m stays 1.
		double dist = (int)(p1.x - p2.x);
		if (count > 1 && dist * relativeWidth < minWidth) m = width * minWidth / dist;
		if (count > 1 && dist * relativeWidth > maxWidth) m = width * maxWidth / dist;

		MinMaxValues mmxx = minMaxValues.get(DataColumnType.KEY);
		MinMaxValues mmyy = minMaxValues.get(DataColumnType.VALUE);

		double hi, lo, cl, op;

		boolean nullHotSpotMap = map instanceof NullHotSpotMap;

		count = model.getPointCount();
		for (int i = 0; i < count; i++) {
			Object x = model.getValueAt(DataColumnType.KEY, i);
			Object th = model.getValueAt(DataColumnType.EXTENT, i);
			Object tl = model.getValueAt(DataColumnType.VALUE, i);
			Object to = model.getValueAt(DataColumnType.EXTRA, i);
			Object tc = model.getValueAt(DataColumnType.EXTRA2, i);

			// Rows missing any of the five columns are skipped entirely.
			if (x == null || th == null || tl == null || to == null || tc == null) continue;

			// Ranges are updated before the visibility test, so rows left of the view still count.
			// Rows after the first one past the right edge do not.
			mmxx.setMinMax(x);
			mmyy.setMinMax(th);
			mmyy.setMinMax(tl);

			double xx = xMapper.map(x);

			// Optimization of drawing
			double padding = m / 2;
			// A half-candle margin keeps partly visible candles at both edges. Returning early
			// assumes keys ascend.
			if (xx < 0 - padding) continue;
			if (xx > 1 + padding) return;

			hi = yMapper.map(th);
			lo = yMapper.map(tl);
			cl = yMapper.map(tc);
			op = yMapper.map(to);

			// A close below open selects the down style.
			StockSeriesPaintTags tag = cl < op ? StockSeriesPaintTags.DOWN_CANDLE : StockSeriesPaintTags.UP_CANDLE;
			Rectangle2D feature = new Rectangle2D();
			Line2D lines[] = createLines(m, feature, xx, hi, lo, op, cl);

			ShapePainter.paintFill(g, tag, paintMode, feature, style, i);
			ShapePainter.paintOutline(g, tag, feature, style, i);

			chartObjectsMap.mapChartObject(series, tag, feature);

			if (!nullHotSpotMap) {
				map.mapEntity(new IndexedChartElementEntity(series, metaModel, model, i), feature);
			}
			if (StyleUtils.isFocused(i, style)) {
				chartObjectsMap.mapChartObject(series, StockSeriesPaintTags.FOCUS, feature);
			}
			for (Line2D line : lines) {
				ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, line, style, i);
				if (!nullHotSpotMap) {
					map.mapEntity(new IndexedChartElementEntity(series, metaModel, model, i), line);
				}
				chartObjectsMap.mapChartObject(series, DefaultPaintTags.DEFAULT, line);
				if (StyleUtils.isFocused(i, style)) {
					chartObjectsMap.mapChartObject(series, StockSeriesPaintTags.FOCUS, line);
				}
			}

		}

	}

	/**
	 * Returns the relative width of candles to X axis unit interval.
	 * 
	 * @return relative width
	 * @see #setRelativeWidth(double)
	 */
	public double getRelativeWidth() {
		return relativeWidth;
	}

	/**
	 * Sets the range for candle width in pixels.
	 * 
	 * @param minWidth
	 *            minimum candle width in pixels
	 * @param maxWidth
	 *            maximum candle width in pixels
	 * 
	 * @throws IllegalArgumentException
	 *             if minWidth or maxWidth is < 0.
	 */
	public void setCandleWidthRange(long minWidth, long maxWidth) {
		// Zero is accepted. The pair is ordered so minWidth never exceeds maxWidth, e.g. (10, 3)
		// stores min 3 and max 10.
		if (minWidth < 0 || maxWidth < 0) {
			throw new IllegalArgumentException("Width of candle  should be positive");
		}
		if (minWidth < maxWidth) {
			this.minWidth = minWidth;
			this.maxWidth = maxWidth;
		} else {
			this.minWidth = maxWidth;
			this.maxWidth = minWidth;
		}
	}

	/**
	 * Sets the relative width of candles to X axis unit interval.
	 * 
	 * @param relativeWidth
	 * 
	 * @see #getRelativeWidth()
	 * @exception IllegalArgumentException
	 *                if relative width is <code>NaN</code> or if is
	 *                <code>INFINITY</code>.
	 */
	public void setRelativeWidth(double relativeWidth) {
		if (Double.isNaN(relativeWidth) || Double.isInfinite(relativeWidth)) {
			throw new IllegalArgumentException("Relative width should be from range [0..1].");
		}
		// Values under 1e-9, negatives included, become 0 and values over 1 become 1. Example:
		// -0.5 gives 0 and 1.5 gives 1.
		if (relativeWidth < 1e-9) {
			relativeWidth = 0;
		}
		this.relativeWidth = relativeWidth > 1 ? 1 : relativeWidth;
	}

}
