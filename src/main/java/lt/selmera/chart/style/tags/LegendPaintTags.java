package lt.selmera.chart.style.tags;

import java.util.Locale;

public enum LegendPaintTags implements AbstractPaintTags {
	DEFAULT, LABEL, NULL, FOCUS;

	public String getTag() {
		return name().toLowerCase(Locale.ROOT);
	}
}
