/*
 * Shows text through a painter built afresh for each size query and paint, with margin 2, vertical
 * centring and the label's horizontal alignment, choosing the rotated painter for VERTICAL. Font
 * and colour come from the view's style through TextStyle, and the size is measured in that same
 * font.
 */
package lt.selmera.chart.view;

import lt.selmera.chart.AbstractView;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;

/** A line of text, centred unless aligned otherwise; VERTICAL reads upwards. */
public class LabelView<E extends AbstractPaintTags> extends AbstractView<E> {
	private static final long serialVersionUID = 1L;
	/**
	 * Wraps the inherited style as it stands when this field is initialised, after the superclass
	 * constructor has run.
	 */
	private final TextStyle<E> textStyle = new TextStyle<E>(style);
	private String text;
	private Alignment horizontalAlignment = Alignment.CENTER;
	private Orientation orientation = Orientation.HORIZONTAL;

	public LabelView(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setHorizontalAlignment(Alignment alignment) {
		horizontalAlignment = alignment;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	private TextPainter painter() {
		// A new painter per call means text, alignment and orientation changes need no extra
		// state.
		TextPainter p = orientation == Orientation.VERTICAL ? new Rotated90TextPainter(text) : new TextPainter(text);
		p.setMargin(2);
		p.setHorizontalAlignment(horizontalAlignment);
		p.setVerticalAlignment(Alignment.CENTER);
		return p;
	}

	@Override
	public Dimension getPreferredSize(AbstractGraphics g) {
		// A VERTICAL label whose text is 50 wide and 12 high measures 54 by 16 with margins, then
		// 16 by 54 once swapped.
		return painter().getMinimumSize(g.getFontMetrics(textStyle.getFont()));
	}

	@Override
	protected void paint(AbstractGraphics g) {
		// The painter draws in the graphics' current font and colour, so both are set first.
		g.setFont(textStyle.getFont());
		g.setColor(textStyle.getColor());
		painter().paint(g, getBounds());
	}
}
