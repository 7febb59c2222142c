package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.util.MinMaxValues;

/**
 * Draws the rows of a StockSeries (KEY, EXTENT high, VALUE low, EXTRA open, EXTRA2 close). This
 * draw takes the series' model and mappers and restarts the key and value ranges; subclasses call
 * it first, then draw.
 */
public abstract class AbstractQuoteStrategy<P extends Projector> implements Serializable {
	private static final long serialVersionUID = 1L;
	protected P projector;
	protected PlaneMapper mapper;
	protected ArrayDataModel model;
	protected AxisMapper xMapper;
	protected AxisMapper yMapper;
	protected MetaDataModel metaModel;
	protected PaintMode paintMode = PaintMode.FILL_PAINT;
	protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(DataColumnType.class);

	public void draw(AbstractGraphics g, P projector, PlaneMapper mapper, HotSpotMap map, Style style, Object paintKey,
			StockSeries series) {
		this.projector = projector;
		this.mapper = mapper;
		model = series.getDataModel();
		xMapper = series.getXMapper();
		yMapper = series.getYMapper();
		metaModel = series.getMetaModel();
		minMaxValues.put(DataColumnType.KEY, new MinMaxValues());
		minMaxValues.put(DataColumnType.VALUE, new MinMaxValues());
		PaintMode mode = (PaintMode) style.getProperty("", "paintMode");
		if (mode != null) {
			paintMode = mode;
		}
	}

	/** The key (KEY) or value (VALUE) range met in the last draw. */
	public MinMaxValues getMinMaxValues(DataColumnType column) {
		return minMaxValues.get(column);
	}

	/** Maps (x, y) through the plane mapper into tmp, then projects it into dst. */
	protected void projectPoint(P projector, lt.selmera.math.geom.Point2D tmp, lt.selmera.math.geom.Point2D dst, double x,
			double y) {
		mapper.map(x, y, tmp);
		projector.project(tmp, dst);
	}
}
