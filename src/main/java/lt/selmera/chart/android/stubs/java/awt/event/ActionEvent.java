/*
 * An event carrying a source, a numeric id and a command string, for action listeners.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

import java.util.EventObject;

public class ActionEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	/**
	 * The id value for an action that was performed.
	 */
	public static final int ACTION_PERFORMED = 1001;
	private final int id;
	private final String command;

	public ActionEvent(Object source, int id, String command) {
		super(source);
		this.id = id;
		this.command = command;
	}

	public int getID() {
		return id;
	}

	public String getActionCommand() {
		return command;
	}
}
