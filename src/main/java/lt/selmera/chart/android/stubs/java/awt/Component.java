package lt.selmera.chart.android.stubs.java.awt;

import android.content.Context;
import android.view.PointerIcon;

/**
 * The Android view a chart is shown in. A cursor is a PointerIcon type (an Integer), shown while
 * a mouse points at the view; null restores the default.
 */
public class Component extends android.view.View {
	private Object cursor;

	public Component(Context context) {
		super(context);
	}

	public Object getCursor() {
		return cursor;
	}

	public void setCursor(Object cursor) {
		this.cursor = cursor;
		setPointerIcon(cursor instanceof Integer ? PointerIcon.getSystemIcon(getContext(), (Integer) cursor) : null);
	}

	/** Position in the parent and size, in pixels. */
	public Rectangle getBounds() {
		return new Rectangle(getLeft(), getTop(), getWidth(), getHeight());
	}

	public void repaint() {
		postInvalidate();
	}
}
