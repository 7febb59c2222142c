/*
 * Two choices for painting axis labels: horizontal or vertical text.
 */
package lt.selmera.chart.style.enums;

public enum AxisLabelPaint {
	HORIZONTAL_TEXT, VERTICAL_TEXT
}
