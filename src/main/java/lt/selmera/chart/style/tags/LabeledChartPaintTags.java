/*
 * Labeled chart tag; DEFAULT lower-cases to the style tag "default".
 */
package lt.selmera.chart.style.tags;

public enum LabeledChartPaintTags implements AbstractPaintTags {
	DEFAULT;
}
