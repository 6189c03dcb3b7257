package com.fenvilia.services.runnable;

import com.fenvilia.services.posprinter.POSPrinterBaseService;
import com.fenvilia.services.posprinter.POSPrinterProperties;

import java.util.concurrent.LinkedBlockingQueue;

import jpos.POSPrinterConst;
import jpos.events.DirectIOEvent;
import jpos.events.JposEvent;
import jpos.events.StatusUpdateEvent;

/**
 * Takes what the connection reads from the printer: auto status back frames update the
 * properties and raise StatusUpdateEvents, replies answer a pending directIO command.
 */
public class ReaderRunnable {
	private final POSPrinterBaseService service;
	private final LinkedBlockingQueue<JposEvent> eventQueue;
	private LinkedBlockingQueue<byte[]> posPrinterResponseService;

	public ReaderRunnable(POSPrinterBaseService service, LinkedBlockingQueue<JposEvent> eventQueue, LinkedBlockingQueue<Integer> outputIDQueue,
			LinkedBlockingQueue<?> printQueue) {
		this.service = service;
		this.eventQueue = eventQueue;
	}

	public void setPosPrinterResponseService(LinkedBlockingQueue<byte[]> posPrinterResponseService) {
		this.posPrinterResponseService = posPrinterResponseService;
	}

	/**
	 * Reads a 4-byte ESC/POS auto status back frame: byte 1 bit 5 is the cover, byte 3 bits 0-1
	 * paper near end and bits 2-3 paper end. Only changes raise events.
	 */
	public void setStatusUpdate(byte[] status) throws InterruptedException {
		if (status.length < 4) {
			return;
		}
		POSPrinterProperties properties = (POSPrinterProperties) service.getProperties();
		boolean coverOpen = (status[0] & 0x20) != 0;
		boolean recEmpty = (status[2] & 0x0C) != 0;
		boolean recNearEnd = !recEmpty && (status[2] & 0x03) != 0;

		if (coverOpen != properties.isCoverOpen()) {
			properties.setCoverOpen(coverOpen);
			eventQueue.put(new StatusUpdateEvent(service, coverOpen ? POSPrinterConst.PTR_SUE_COVER_OPEN : POSPrinterConst.PTR_SUE_COVER_OK));
		}
		if (recEmpty != properties.isRecEmpty() || recNearEnd != properties.isRecNearEnd()) {
			properties.setRecEmpty(recEmpty);
			properties.setRecNearEnd(recNearEnd);
			int paper = recEmpty ? POSPrinterConst.PTR_SUE_REC_EMPTY : recNearEnd ? POSPrinterConst.PTR_SUE_REC_NEAREMPTY : POSPrinterConst.PTR_SUE_REC_PAPEROK;
			eventQueue.put(new StatusUpdateEvent(service, paper));
		}
	}

	/**
	 * A reply answers the pending directIO command as a DirectIOEvent, and otherwise goes to the
	 * response queue.
	 */
	public void dispatch(byte[] reply) throws InterruptedException {
		int command = service.getDirectIOCommand();
		if (command > 0) {
			service.setDirectIOCommand(0);
			eventQueue.put(new DirectIOEvent(service, command, 0, reply));
		} else {
			posPrinterResponseService.put(reply);
		}
	}
}
