package lt.selmera.chart.models;

import java.io.Serializable;
import java.util.ArrayList;

/** One column of per-row values. */
public class DataModelColumn implements Serializable {
	private static final long serialVersionUID = 1L;
	private final ArrayList<Object> values = new ArrayList<Object>();

	public void add(Object value) {
		values.add(value);
	}

	/** Null past the end. */
	public Object getValueAt(int index) {
		return index < values.size() ? values.get(index) : null;
	}
}
