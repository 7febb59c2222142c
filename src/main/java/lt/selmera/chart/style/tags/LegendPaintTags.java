/*
 * Legend tags; FOCUS gives "focus", the tag StyleUtils reads the focused index from.
 */
package lt.selmera.chart.style.tags;

public enum LegendPaintTags implements AbstractPaintTags {
	DEFAULT, LABEL, NULL, FOCUS;
}
