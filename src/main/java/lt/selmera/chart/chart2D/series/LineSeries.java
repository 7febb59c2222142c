/*
 * Draws a series as a polyline: each row with both a key and a value is mapped through the axis
 * mappers, copied in mapped units for the markers, then projected in place and appended to the
 * line, and each segment between drawn points goes to the hot spot map. With a
 * PercentageAreaLineStrategy over a StackedDataModel, rows plot as their share of the stack and
 * the band down to the layer below is filled before the outline, so the outline stays on top.
 */
package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

/**
 * A line through the rows of a model (KEY against VALUE), skipping rows with a missing value, with
 * an optional marker at every point. Each segment is a hot spot of its starting row.
 */
public class LineSeries extends AbstractChartSeries<Projector2D, ChartDataModel> {
	private static final long serialVersionUID = 1L;
	private final AxisMapper xMapper;
	private final AxisMapper yMapper;
	/**
	 * Typed as Object; draw only reacts to a PercentageAreaLineStrategy, and any other value gives
	 * a plain line.
	 */
	private Object strategy;
	private Marker marker;
	private MetaDataModel metaModel;

	public LineSeries(ChartDataModel model, AxisMapper xMapper, AxisMapper yMapper) {
		super(model);
		this.xMapper = xMapper;
		this.yMapper = yMapper;
	}

	public AxisMapper getXMapper() {
		return xMapper;
	}

	public AxisMapper getYMapper() {
		return yMapper;
	}

	/** Null for a plain line, or a PercentageAreaLineStrategy. */
	public Object getStrategy() {
		return strategy;
	}

	public void setStrategy(Object strategy) {
		this.strategy = strategy;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public void setMetaModel(MetaDataModel metaModel) {
		this.metaModel = metaModel;
	}

	/** The row in mapped units, or null when its key or value is missing. */
	private Point2D mapped(ChartDataModel m, int i, boolean share) {
		Object k = m.getValueAt(DataColumnType.KEY, i);
		Object v = m.getValueAt(DataColumnType.VALUE, i);
		if (k == null || v == null) {
			return null;
		}
		if (share) {
			Double s = ((PercentageAreaLineStrategy) strategy).share((StackedDataModel) m, i);
			return s == null ? null : new Point2D(xMapper.map(k), s);
		}
		return new Point2D(xMapper.map(k), yMapper.map(v));
	}

	@Override
	public void draw(AbstractGraphics g) {
		Projector2D p = getProjector();
		HotSpotMap hs = getChart().container().getHotSpotMap();
		boolean share = strategy instanceof PercentageAreaLineStrategy && dataModel instanceof StackedDataModel;
		List<Point2D> points = new ArrayList<Point2D>();
		Polygon2D line = new Polygon2D();
		Point2D prev = null;
		for (int i = 0; i < dataModel.getPointCount(); i++) {
			Point2D pt = mapped(dataModel, i, share);
			if (pt == null) {
				continue;
			}
			// The copy keeps mapped units for the markers, because the next line overwrites pt
			// with screen coordinates.
			points.add(new Point2D(pt));
			p.project(pt, pt);
			line.addPoint(pt);
			if (prev != null) {
				hs.mapEntity(new IndexedChartElementEntity(this, metaModel, dataModel, i - 1), new Line2D(prev, pt));
			}
			prev = pt;
		}
		if (share) {
			// The area begins as the top edge left to right, and the loop adds the lower edge
			// right to left so the polygon does not cross itself; where there is no layer below,
			// or its share is missing, the point drops to 0 at the key's x.
			Polygon2D area = new Polygon2D(line.get2DPoints());
			StackedDataModel below = ((StackedDataModel) dataModel).getBottomModel();
			for (int i = dataModel.getPointCount() - 1; i >= 0; i--) {
				Point2D pt = below == null ? null : mapped(below, i, true);
				Object k = dataModel.getValueAt(DataColumnType.KEY, i);
				if (pt == null && k != null) {
					pt = new Point2D(xMapper.map(k), 0);
				}
				if (pt != null) {
					area.addPoint((Point2D) p.project(pt, pt));
				}
			}
			ShapePainter.paintFill(g, SeriesPaintTags.DEFAULT, PaintMode.FILL_PAINT, area, style);
		}
		ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, line, style);
		if (marker != null) {
			// n counts only rows that got a point, so points.get(n) matches row i, since mapped
			// skips the same rows here as in the first loop.
			for (int i = 0, n = 0; i < dataModel.getPointCount(); i++) {
				if (mapped(dataModel, i, share) == null) {
					continue;
				}
				marker.reset();
				marker.setEntity(new IndexedChartElementEntity(this, metaModel, dataModel, i));
				marker.setLocation(p, points.get(n++));
				marker.prepare(g);
				marker.draw(g, SeriesPaintTags.DEFAULT, style);
			}
		}
	}
}
