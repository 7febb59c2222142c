/*
 * Draws each stock quote as a high-low-close bar: a vertical line from high to low with a short
 * rightward tick at the close. draw lets the parent strategy run, clips to the projection area,
 * derives a tick length from the spacing of the first keys, then walks every row, mapping values
 * through xMapper and yMapper and handing them to createLines, which projects them to floored
 * pixel coordinates. The p1, p2 and np points are shared scratch state overwritten by each
 * projectPoint call, so projections must not overlap.
 */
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
import lt.selmera.chart.style.tags.StockSeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;

public class QuoteHLCStrategy<ChartProjector extends Projector>
        extends AbstractQuoteStrategy<ChartProjector> {

    private static final long serialVersionUID = -2022783772403258691L;

    /**
     * Reusable scratch points; every projectPoint call writes into them, so their values hold only
     * until the next projection.
     */
    protected Point2D p1 = new Point2D(0.0, 0.0);
    protected Point2D p2 = new Point2D(0.0, 0.0);
    protected Point2D np = new Point2D(0.0, 0.0);

    /** Relative width of candles */
    private double relativeWidth = 2.0 / 3.0;

    /**
     * width is in mapped x units, the same scale as x; the close tick runs from the bar to x plus
     * half of it.
     */
    protected Line2D[] createLines(double width, double x, double hi, double lo, double op,
            double cl) {
        projectPoint(projector, np, p1, x, hi);
        projectPoint(projector, np, p2, x, lo);
        double l = Math.floor(p1.x);
        double highY = Math.floor(p1.y);
        double lowY = Math.floor(p2.y);

        projectPoint(projector, np, p1, x, cl);
        projectPoint(projector, np, p2, x + width / 2.0, cl);
        double r = Math.floor(p2.x);
        double closeY = Math.floor(p2.y);

        // A tick narrower than one pixel, as when width is zero or maps to under a pixel, is
        // widened to one pixel so the close mark stays visible.
        if (r - l < 1) {
            r = l + 1;
        }

        return new Line2D[] {
                new Line2D(l, highY, l, lowY), new Line2D(l, closeY, r, closeY)
        };
    }

    @Override
    public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper mapper, HotSpotMap map,
            Style style, Object paintKey, StockSeries series) {

        ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();

        // The parent draw runs before the clip is set, so this clip bounds only the quotes drawn
        // below.
        super.draw(g, projector, mapper, map, style, paintKey, series);
        g.clip(projector.getProjectionAreaReference());

        // Draw quotes
        int count = model.getPointCount();

        ArrayList<Object> keys = new ArrayList<>();

        // find 10 non-null values
        int missing = 0;
        // Collects up to ten non-null keys; each null row extends the scan by one, so nulls do not
        // count toward the ten. Example: two early nulls let the scan reach row 11.
        for (int i = 0; i < count - 1 && i < missing + 10; i++) {
            Object key = model.getValueAt(DataColumnType.KEY, i);

            if (key != null) {
                keys.add(key);
            }
            else {
                missing++;
            }
        }

        // get the minimal space (for accuracy) - width of drawing candle = 2/3
        // * minimal found space
        double m = 1;

        count = keys.size();

        // m starts at 1, the whole mapped x range, and ends as the smallest key spacing times
        // relativeWidth; it stays 1 with fewer than two keys. Example: keys mapped to 0.0, 0.1 and
        // 0.25 give spacings 0.1 and 0.15, so with 2/3 m becomes about 0.067.
        for (int i = 0; i < count - 1; i++) {
            double space = xMapper.map(keys.get(i + 1)) - xMapper.map(keys.get(i));
            double ds = space * this.relativeWidth;

            if (m < ds)
                continue;

            m = ds;
        }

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

            if (x == null || th == null || tl == null || to == null || tc == null)
                continue;

            // Only the key, high and low feed the min/max tracking, and this happens before the
            // visibility test, so rows off the left edge still count.
            mmxx.setMinMax(x);
            mmyy.setMinMax(th);
            mmyy.setMinMax(tl);

            double xx = xMapper.map(x);

            // Optimization of drawing
            double padding = m / 2;
            // Half a tick of slack keeps bars at the edges drawn; rows left of it are skipped, and
            // the first row right of it ends drawing, so later rows are neither painted nor
            // tracked.
            if (xx < 0 - padding)
                continue;
            if (xx > 1 + padding)
                return;

            hi = yMapper.map(th);
            lo = yMapper.map(tl);
            cl = yMapper.map(tc);
            op = yMapper.map(to);

            // Compares mapped close with mapped open; a close below the open picks the down style.
            StockSeriesPaintTags tag = cl < op ? StockSeriesPaintTags.DOWN_STOCK : StockSeriesPaintTags.UP_STOCK;

            Line2D lines[] = createLines(m, xx, hi, lo, op, cl);

            // Each line is painted, registered as a hot spot unless the map is a NullHotSpotMap,
            // recorded in the chart objects map under the tag, and recorded again under FOCUS when
            // the row is focused.
            for (Line2D line : lines) {
                ShapePainter.paintOutline(g, tag, line, style, i);

                if (!nullHotSpotMap) {
                    map.mapEntity(new IndexedChartElementEntity(series, metaModel, model, i), line); // Hot points here
                }

                chartObjectsMap.mapChartObject(series, tag, line);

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
        // Values under 1e-9, negatives included, become 0 and values above 1 become 1; for example
        // -0.5 gives 0 and 1.5 gives 1.
        if (relativeWidth < 1e-9) {
            relativeWidth = 0;
        }
        this.relativeWidth = relativeWidth > 1 ? 1 : relativeWidth;
    }

}
