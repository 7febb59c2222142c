package lt.selmera.chart.android.stubs.java.awt;

import android.graphics.Bitmap;

/** A picture held as an Android Bitmap; the observer arguments are not used. */
public class Image {
	private final Bitmap bitmap;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth(Object observer) {
		return bitmap.getWidth();
	}

	public int getHeight(Object observer) {
		return bitmap.getHeight();
	}
}
