package lt.selmera.chart.style.enums;

/** How ShapePainter fills: with the tag's background colour, or with its GradientStyle. */
public enum PaintMode {
	FILL_PAINT, GRADIENT_PAINT
}
