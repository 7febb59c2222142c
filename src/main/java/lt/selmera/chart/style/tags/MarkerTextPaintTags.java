/*
 * Marker text tags; LABEL lower-cases to the style tag "label".
 */
package lt.selmera.chart.style.tags;

public enum MarkerTextPaintTags implements AbstractPaintTags {
	DEFAULT, LABEL;
}
