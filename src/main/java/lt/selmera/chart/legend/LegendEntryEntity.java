package lt.selmera.chart.legend;

import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.LegendEntry;

/** A legend entry as painted, pointing at the chart object it stands for. */
public class LegendEntryEntity implements ChartEntity {
	private final ChartEntity item;
	private final LegendEntry entry;

	public LegendEntryEntity(ChartEntity item, LegendEntry entry) {
		this.item = item;
		this.entry = entry;
	}

	public ChartEntity getItem() {
		return item;
	}

	public LegendEntry getEntry() {
		return entry;
	}
}
