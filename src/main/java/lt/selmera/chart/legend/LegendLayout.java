package lt.selmera.chart.legend;

/** GRID_LAYOUT packs the entries at their size; EXPANDED_LAYOUT spreads them over the legend. */
public enum LegendLayout {
	GRID_LAYOUT, EXPANDED_LAYOUT
}
