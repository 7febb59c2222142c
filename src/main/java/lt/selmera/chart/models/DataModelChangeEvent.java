/*
 * Carries only the source model; a listener has to read the model again to see the changes.
 */
package lt.selmera.chart.models;

import java.util.EventObject;

public class DataModelChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public DataModelChangeEvent(Object source) {
		super(source);
	}
}
