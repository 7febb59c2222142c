/*
 * Callback for wheel rotation events.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

import java.util.EventListener;

public interface MouseWheelListener extends EventListener {
	void mouseWheelMoved(MouseWheelEvent e);
}
