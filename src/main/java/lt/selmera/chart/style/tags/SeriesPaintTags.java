/*
 * Series paint tag; DEFAULT lower-cases to the style tag "default".
 */
package lt.selmera.chart.style.tags;

public enum SeriesPaintTags implements AbstractPaintTags {
	DEFAULT;
}
