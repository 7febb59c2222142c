package lt.selmera.chart.android.stubs.java.awt.event;

/** A wheel turn; a negative rotation is away from the user (up). */
public class MouseWheelEvent extends MouseEvent {
	private static final long serialVersionUID = 1L;
	private final int wheelRotation;

	public MouseWheelEvent(Object source, int modifiersEx, int x, int y, int wheelRotation) {
		super(source, modifiersEx, x, y);
		this.wheelRotation = wheelRotation;
	}

	public int getWheelRotation() {
		return wheelRotation;
	}
}
