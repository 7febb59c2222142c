package lt.selmera.chart.style.tags;

import java.util.Locale;

/** Names one styled part of a chart object; a Style keeps values per tag. */
public interface AbstractPaintTags {
	/** The enum constant's name, which every tag type has. */
	String name();

	/** The tag's name in lower case. */
	default String getTag() {
		return name().toLowerCase(Locale.ROOT);
	}
}
