/*
 * Called once for each recognised gesture, with the event naming its kind.
 */
package lt.selmera.chart.events;

import java.util.EventListener;

public interface GestureListener extends EventListener {
	void gesture(GestureEvent e);
}
