package lt.selmera.chart.style;

/** Whether a series keeps the ratio between its axes; NONE lets each axis scale alone. */
public enum AspectRatio {
	NONE
}
