package lt.selmera.chart.chart2D.series;

import java.io.Serializable;

import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;

/**
 * Draws a stacked line as a share of the whole stack (0..1), filled down to the layer below.
 */
public class PercentageAreaLineStrategy implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The stacked value over the top layer's stacked value; null if either is missing. */
	public Double share(StackedDataModel layer, int index) {
		StackedDataModel top = layer;
		while (top.getTopModel() != null) {
			top = top.getTopModel();
		}
		Object v = layer.getValueAt(DataColumnType.VALUE, index);
		Object t = top.getValueAt(DataColumnType.VALUE, index);
		return v == null || t == null ? null : ((Number) v).doubleValue() / ((Number) t).doubleValue();
	}
}
