// Stands in for outside code: the vendor common library's event for a change of the link's power state.
package com.bixolon.commonlib.listener;

/** Power state 1001 means the link dropped; the flag tells that the reader thread ended on it. */
public class PowerStateEvent {
	private final int powerState;
	private final boolean threadException;

	public PowerStateEvent(int powerState, boolean threadException) {
		this.powerState = powerState;
		this.threadException = threadException;
	}

	public int getPowerState() { return powerState; }

	public boolean getThreadException() { return threadException; }
}
