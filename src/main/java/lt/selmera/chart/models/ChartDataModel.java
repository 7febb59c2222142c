package lt.selmera.chart.models;

/** Rows of values by column. */
public interface ChartDataModel {
	int getPointCount();

	Object getValueAt(DataColumnType column, int index);

	ArrayDataModel castToArray();
}
