/*
 * Marker paint tag; DEFAULT lower-cases to the style tag "default".
 */
package lt.selmera.chart.style.tags;

public enum MarkerPaintTags implements AbstractPaintTags {
	DEFAULT;
}
