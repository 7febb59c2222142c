package lt.selmera.chart.text;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.math.geom.Rectangle2D;

/** Text placed in a box: margins on each side, aligned LEFT and TOP unless set otherwise. */
public abstract class AbstractTextPainter implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String text;
	/** Space left and right of the text. */
	protected int xMargin;
	/** Space above and below the text. */
	protected int yMargin;
	protected Alignment horizontalAlignment = Alignment.LEFT;
	protected Alignment verticalAlignment = Alignment.TOP;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setHorizontalMargin(int margin) {
		xMargin = margin;
	}

	public void setVerticalMargin(int margin) {
		yMargin = margin;
	}

	public void setMargin(int margin) {
		xMargin = margin;
		yMargin = margin;
	}

	public void setHorizontalAlignment(Alignment alignment) {
		horizontalAlignment = alignment;
	}

	public void setVerticalAlignment(Alignment alignment) {
		verticalAlignment = alignment;
	}

	/** The size in the graphics' current font. */
	public Dimension getMinimumSize(AbstractGraphics g) {
		return getMinimumSize(g.getFontMetrics());
	}

	public abstract Dimension getMinimumSize(FontMetrics fm);

	/** Paints in the graphics' current font and colour. */
	public abstract void paint(AbstractGraphics g, Rectangle2D bounds);
}
