/*
 * Lower-cased, UP_CANDLE and DOWN_CANDLE match the Style defaults' candle backgrounds.
 */
package lt.selmera.chart.style.tags;

public enum StockSeriesPaintTags implements AbstractPaintTags {
	UP_CANDLE, DOWN_CANDLE, UP_STOCK, DOWN_STOCK, FOCUS;
}
