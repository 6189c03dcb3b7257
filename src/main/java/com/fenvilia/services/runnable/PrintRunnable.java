package com.fenvilia.services.runnable;

import com.bixolon.commonlib.connectivity.ConnectivityManager;
import com.fenvilia.services.PrintJob;
import com.fenvilia.services.posprinter.POSPrinterBaseService;

import java.util.concurrent.LinkedBlockingQueue;

import jpos.JposConst;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;

/**
 * Writes each job to the connection. A job with an output ID gets an OutputCompleteEvent once it
 * is sent, a failed write an ErrorEvent, and a job that its caller waits on releases it.
 */
public class PrintRunnable extends Thread {
	private final POSPrinterBaseService service;
	private final LinkedBlockingQueue<PrintJob> printQueue;
	private final LinkedBlockingQueue<JposEvent> eventQueue;
	private final ConnectivityManager connectivityManager;

	public PrintRunnable(POSPrinterBaseService service, LinkedBlockingQueue<PrintJob> printQueue, LinkedBlockingQueue<JposEvent> eventQueue,
			LinkedBlockingQueue<Integer> outputIDQueue, ConnectivityManager connectivityManager, EventRunnable eventRunnable) {
		this.service = service;
		this.printQueue = printQueue;
		this.eventQueue = eventQueue;
		this.connectivityManager = connectivityManager;
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				PrintJob job = printQueue.take();
				int result = connectivityManager.write(job.getData());
				if (result != 0) {
					eventQueue.put(new ErrorEvent(service, JposConst.JPOS_E_FAILURE, result, JposConst.JPOS_EL_OUTPUT, JposConst.JPOS_ER_RETRY));
				} else if (job.getOutputID() > 0) {
					eventQueue.put(new OutputCompleteEvent(service, job.getOutputID()));
				}
				if (job.isCountDown()) {
					service.countDown();
				}
			}
		} catch (InterruptedException e) {
			// shutdownThread() stops the thread this way.
		}
	}
}
