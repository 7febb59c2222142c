package lt.selmera.chart.style.tags;

import java.util.Locale;

public enum StockSeriesPaintTags implements AbstractPaintTags {
	UP_CANDLE, DOWN_CANDLE, UP_STOCK, DOWN_STOCK, FOCUS;

	public String getTag() {
		return name().toLowerCase(Locale.ROOT);
	}
}
