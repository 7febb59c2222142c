/*
 * Keeps one array for each column type in an EnumMap; setColumn replaces a column and tells every
 * registered listener. Columns may differ in length: reading a row past the end of a shorter
 * column, or from a column that was never set, yields null.
 */
package lt.selmera.chart.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;

/** Columns of values held in arrays; a null cell is a missing value. */
public class ArrayDataModel implements ChartDataModel, Serializable {
	private static final long serialVersionUID = 1L;
	private final EnumMap<DataColumnType, Object[]> columns = new EnumMap<DataColumnType, Object[]>(DataColumnType.class);
	private final ArrayList<ChartDataModelListener> listeners = new ArrayList<ChartDataModelListener>();

	public ArrayDataModel() {
	}

	public ArrayDataModel(Object[] keys, Object[] values) {
		setColumn(DataColumnType.KEY, keys);
		setColumn(DataColumnType.VALUE, values);
	}

	public void setColumn(DataColumnType column, Object[] values) {
		// The caller's array is stored as given, so later writes to it change the model without
		// any event.
		columns.put(column, values);
		DataModelChangeEvent e = new DataModelChangeEvent(this);
		// Listeners are called from a copy of the list, so a listener can add or remove listeners
		// during the notification without breaking the loop.
		for (ChartDataModelListener l : new ArrayList<ChartDataModelListener>(listeners)) {
			l.modelChanged(e);
		}
	}

	public void addListener(ChartDataModelListener l) {
		listeners.add(l);
	}

	public void removeListener(ChartDataModelListener l) {
		listeners.remove(l);
	}

	public int getListenerCount() {
		return listeners.size();
	}

	/** The length of the longest column. */
	public int getPointCount() {
		// An empty model gives 0; with 7 keys and 5 values the count is 7, and rows 5 and 6 have a
		// null value.
		int n = 0;
		for (Object[] c : columns.values()) {
			n = Math.max(n, c.length);
		}
		return n;
	}

	public Object getValueAt(DataColumnType column, int index) {
		Object[] c = columns.get(column);
		return c == null || index >= c.length ? null : c[index];
	}

	public ArrayDataModel castToArray() {
		// Already an array model, so it returns itself.
		return this;
	}
}
