/*
 * Chart paint tag; DEFAULT becomes the style tag "default" via getTag.
 */
package lt.selmera.chart.style.tags;

public enum ChartPaintTags implements AbstractPaintTags {
	DEFAULT;
}
