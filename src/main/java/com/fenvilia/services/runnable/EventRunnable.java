/*
 * Runs as its own thread, taking events from a shared queue one at a time and firing each through
 * the callbacks of the service that raised it. Listeners therefore run on this thread, in the
 * order the events were queued.
 */
package com.fenvilia.services.runnable;

import com.fenvilia.services.CommonService;

import java.util.concurrent.LinkedBlockingQueue;

import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

/**
 * Hands each queued event to the EventCallbacks of the service that raised it, in queue order.
 */
public class EventRunnable extends Thread {
	private final LinkedBlockingQueue<JposEvent> eventQueue;

	public EventRunnable(LinkedBlockingQueue<JposEvent> eventQueue) {
		this.eventQueue = eventQueue;
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				JposEvent event = eventQueue.take();
				// Callbacks are looked up per event from its source, so one queue can carry events
				// from several services. The source must be a CommonService.
				EventCallbacks callbacks = ((CommonService) event.getSource()).getEventCallbacks();
				// An event whose service has no callbacks is taken from the queue and lost.
				if (callbacks == null) {
					continue;
				}
				// An event of a type not matched below is taken and dropped without notice.
				if (event instanceof StatusUpdateEvent) {
					callbacks.fireStatusUpdateEvent((StatusUpdateEvent) event);
				} else if (event instanceof ErrorEvent) {
					callbacks.fireErrorEvent((ErrorEvent) event);
				} else if (event instanceof OutputCompleteEvent) {
					callbacks.fireOutputCompleteEvent((OutputCompleteEvent) event);
				} else if (event instanceof DirectIOEvent) {
					callbacks.fireDirectIOEvent((DirectIOEvent) event);
				} else if (event instanceof DataEvent) {
					callbacks.fireDataEvent((DataEvent) event);
				}
			}
		} catch (InterruptedException e) {
			// shutdownThread() stops the thread this way.
		}
	}
}
