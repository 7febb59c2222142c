/*
 * LabelView paints VERTICAL text rotated to read upwards, anything else normally.
 */
package lt.selmera.chart.style.enums;

public enum Orientation {
	HORIZONTAL, VERTICAL
}
