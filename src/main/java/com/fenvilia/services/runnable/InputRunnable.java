package com.fenvilia.services.runnable;

import com.fenvilia.services.PrintJob;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Moves the jobs that the service queues to the print queue, in order.
 */
public class InputRunnable extends Thread {
	private final LinkedBlockingQueue<PrintJob> inputQueue;
	private final LinkedBlockingQueue<PrintJob> printQueue;

	public InputRunnable(LinkedBlockingQueue<PrintJob> inputQueue, LinkedBlockingQueue<PrintJob> printQueue) {
		this.inputQueue = inputQueue;
		this.printQueue = printQueue;
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				printQueue.put(inputQueue.take());
			}
		} catch (InterruptedException e) {
			// shutdownThread() stops the thread this way.
		}
	}
}
