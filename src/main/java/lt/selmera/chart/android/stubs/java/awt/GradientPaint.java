package lt.selmera.chart.android.stubs.java.awt;

/** A linear two-colour gradient; past the end points it repeats mirrored if cyclic, else clamps. */
public class GradientPaint implements Paint {
	public final float x1, y1, x2, y2;
	public final Color color1, color2;
	public final boolean cyclic;

	public GradientPaint(float x1, float y1, Color color1, float x2, float y2, Color color2, boolean cyclic) {
		this.x1 = x1;
		this.y1 = y1;
		this.color1 = color1;
		this.x2 = x2;
		this.y2 = y2;
		this.color2 = color2;
		this.cyclic = cyclic;
	}
}
