package com.fenvilia.services;

/**
 * One piece of printer data on its way to the device. An output ID of -1 means none; countDown
 * marks a job whose caller waits until it is sent.
 */
public class PrintJob {
	private final int outputID;
	private final byte[] data;
	private final boolean countDown;
	private final boolean pageMode;

	public PrintJob(int outputID, byte[] data, boolean countDown, boolean pageMode) {
		this.outputID = outputID;
		this.data = data;
		this.countDown = countDown;
		this.pageMode = pageMode;
	}

	public int getOutputID() { return outputID; }

	public byte[] getData() { return data; }

	public boolean isCountDown() { return countDown; }
}
