/*
 * Default paint tag; DEFAULT lower-cases to the style tag "default".
 */
package lt.selmera.chart.style.tags;

public enum DefaultPaintTags implements AbstractPaintTags {
	DEFAULT;
}
