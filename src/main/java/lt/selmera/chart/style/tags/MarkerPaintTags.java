package lt.selmera.chart.style.tags;

import java.util.Locale;

public enum MarkerPaintTags implements AbstractPaintTags {
	DEFAULT;

	public String getTag() {
		return name().toLowerCase(Locale.ROOT);
	}
}
