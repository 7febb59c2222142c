/*
 * The names under which a data model stores and reads its column arrays.
 */
package lt.selmera.chart.models;

public enum DataColumnType {
	KEY, VALUE, EXTENT, EXTRA, EXTRA2
}
