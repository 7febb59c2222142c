package lt.selmera.chart.marker;

/** Where labels move from their marker: a fixed direction, or AUTOMATIC to avoid overlaps. */
public enum LabelLayouts {
	TOP, TOP_RIGHT, RIGHT, BOTTOM_RIGHT, BOTTOM, BOTTOM_LEFT, LEFT, TOP_LEFT, AUTOMATIC
}
