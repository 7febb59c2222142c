package lt.selmera.chart.style;

import java.io.Serializable;
import java.util.HashMap;

import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.style.enums.PaintMode;

/**
 * Style values kept per paint tag and key. A lookup takes the first value found in: this style's
 * tag, this style's untagged values, then the same in each parent, then the library defaults for
 * the style's own tag (its kind, such as "chart.title"), for the paint tag, and untagged.
 */
public class Style implements Serializable {
	private static final long serialVersionUID = 1L;
	/** The library defaults. */
	public static final Style DEFAULTS = new Style();
	static {
		DEFAULTS.setForeground(Color.black);
		DEFAULTS.setStroke(new BasicStroke(1));
		DEFAULTS.setProperty("", "font", new Font(null, Font.PLAIN, 12));
		DEFAULTS.setProperty("", "color", Color.black);
		DEFAULTS.setProperty("", "paintMode", PaintMode.FILL_PAINT);
		DEFAULTS.setProperty("chart.title", "font", new Font(null, Font.BOLD, 16));
		DEFAULTS.setBackground("down_candle", new Color(200, 0, 0));
		DEFAULTS.setBackground("up_candle", Color.WHITE);
	}

	private final HashMap<String, HashMap<String, Object>> values = new HashMap<String, HashMap<String, Object>>();
	private String tag;
	private Style parent;

	public Style() {
	}

	public Style(Style parent) {
		this.parent = parent;
	}

	public void setParent(Style parent) {
		this.parent = parent;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/** Sets a value for a paint tag; a null or empty tag sets the untagged value, null removes. */
	public void setProperty(String tag, String key, Object value) {
		tag = tag == null ? "" : tag;
		HashMap<String, Object> map = values.get(tag);
		if (map == null) {
			values.put(tag, map = new HashMap<String, Object>());
		}
		if (value == null) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
	}

	/** Only what was set on this style for exactly this tag. */
	public Object getValueFromLocalStyle(String tag, String key) {
		HashMap<String, Object> map = values.get(tag == null ? "" : tag);
		return map == null ? null : map.get(key);
	}

	public Object getProperty(String tag, String key) {
		for (Style s = this; s != null; s = s.parent) {
			Object v = s.getValueFromLocalStyle(tag, key);
			if (v == null) {
				v = s.getValueFromLocalStyle("", key);
			}
			if (v != null) {
				return v;
			}
		}
		if (this == DEFAULTS) {
			return null;
		}
		Object v = this.tag == null ? null : DEFAULTS.getValueFromLocalStyle(this.tag, key);
		return v != null ? v : DEFAULTS.getProperty(tag, key);
	}

	public Object getObject(String tag, String key) {
		return getProperty(tag, key);
	}

	public Color getBackground() {
		return getBackground("");
	}

	public Color getBackground(String tag) {
		return (Color) getProperty(tag, "background");
	}

	public void setBackground(Color c) {
		setBackground("", c);
	}

	public void setBackground(String tag, Color c) {
		setProperty(tag, "background", c);
	}

	public Color getForeground(String tag) {
		return (Color) getProperty(tag, "foreground");
	}

	public void setForeground(Color c) {
		setForeground("", c);
	}

	public void setForeground(String tag, Color c) {
		setProperty(tag, "foreground", c);
	}

	public Stroke getStroke(String tag) {
		return (Stroke) getProperty(tag, "stroke");
	}

	public void setStroke(Stroke s) {
		setProperty("", "stroke", s);
	}

	public void setStroke(String tag, Stroke s) {
		setProperty(tag, "stroke", s);
	}

	public void setFont(String tag, Font f) {
		setProperty(tag, "font", f);
	}

	/** The antialiasing hint, or null to leave the graphics as they are. */
	public Boolean getRenderingHints() {
		return (Boolean) getProperty("", "antialias");
	}
}
