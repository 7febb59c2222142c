package lt.selmera.chart.style.tags;

import java.util.Locale;

public enum MarkerTextPaintTags implements AbstractPaintTags {
	DEFAULT, LABEL;

	public String getTag() {
		return name().toLowerCase(Locale.ROOT);
	}
}
