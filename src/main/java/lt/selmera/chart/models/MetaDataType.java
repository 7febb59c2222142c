/*
 * Kinds of extra per-row data; LABEL supplies text for marker labels.
 */
package lt.selmera.chart.models;

public enum MetaDataType {
	LABEL
}
