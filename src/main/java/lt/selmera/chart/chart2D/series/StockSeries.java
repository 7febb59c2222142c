/*
 * Holds quote data with its axis mappers and hands drawing to a replaceable quote strategy, a
 * candle strategy unless another is set. The strategy reads the model, mappers and meta model back
 * through this series' getters, so these must be set before drawing.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.MetaDataModel;

/** Price quotes drawn by a quote strategy (candles by default). */
public class StockSeries extends AbstractChartSeries<Projector2D, ArrayDataModel> {
	private static final long serialVersionUID = 1L;
	private final AxisMapper xMapper;
	private final AxisMapper yMapper;
	private MetaDataModel metaModel;
	private AbstractQuoteStrategy<Projector2D> strategy = new QuoteCandleStrategy<Projector2D>();

	public StockSeries(ArrayDataModel model, AxisMapper xMapper, AxisMapper yMapper) {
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

	public MetaDataModel getMetaModel() {
		return metaModel;
	}

	public void setMetaModel(MetaDataModel metaModel) {
		this.metaModel = metaModel;
	}

	public AbstractQuoteStrategy<Projector2D> getStrategy() {
		return strategy;
	}

	public void setStrategy(AbstractQuoteStrategy<Projector2D> strategy) {
		this.strategy = strategy;
	}

	@Override
	public void draw(AbstractGraphics g) {
		// A new plane mapper is built on every draw and no paint key is passed; the strategy keeps
		// this draw's ranges for its getMinMaxValues.
		strategy.draw(g, getProjector(), new PlaneMapper2D(), getChart().container().getHotSpotMap(), style, null, this);
	}
}
