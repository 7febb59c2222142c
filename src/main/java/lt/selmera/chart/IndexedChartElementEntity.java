/*
 * Identifies one painted row of a series by its series, the data and metadata models it was drawn
 * from, and its row index. The series is returned as the parent entity, which links each row to
 * its series.
 */
package lt.selmera.chart;

import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.MetaDataModel;

/** One row of a series, as painted. */
public class IndexedChartElementEntity implements ChartEntity {
	private final AbstractChartSeries<?, ?> series;
	private final MetaDataModel metaModel;
	private final ChartDataModel model;
	/**
	 * Row position in the model; it is not checked against the model's size.
	 */
	private final int index;

	public IndexedChartElementEntity(AbstractChartSeries<?, ?> series, MetaDataModel metaModel, ChartDataModel model,
			int index) {
		this.series = series;
		this.metaModel = metaModel;
		this.model = model;
		this.index = index;
	}

	/** The series the row belongs to. */
	public ChartEntity getParentEntity() {
		return series;
	}

	public MetaDataModel getMetaModel() {
		return metaModel;
	}

	public ChartDataModel getModel() {
		return model;
	}

	public int getIndex() {
		return index;
	}
}
