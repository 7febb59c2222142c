/*
 * Receives an event after a model's column has been replaced.
 */
package lt.selmera.chart.models;

import java.util.EventListener;

public interface ChartDataModelListener extends EventListener {
	void modelChanged(DataModelChangeEvent e);
}
