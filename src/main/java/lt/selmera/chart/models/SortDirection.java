/*
 * The two orders, ascending or descending, in which data can be sorted.
 */
package lt.selmera.chart.models;

public enum SortDirection {
	ASCENDING, DESCENDING
}
