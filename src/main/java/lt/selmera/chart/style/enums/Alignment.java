/*
 * Text placement in a box; TextPainter treats unmatched values as left or top.
 */
package lt.selmera.chart.style.enums;

public enum Alignment {
	TOP, BOTTOM, LEFT, RIGHT, CENTER
}
