package lt.selmera.chart.style.tags;

/** Names one styled part of a chart object; a Style keeps values per tag. */
public interface AbstractPaintTags {
	String getTag();
}
