/*
 * Base JavaPOS service shared by the cash drawer, MSR, POS printer and smart card services. It
 * holds the device entry, the connection and a properties object chosen in open by the subclass
 * type, and answers the common BaseService calls from those properties. For printers,
 * createPrinter reads device info for the product to size the receipt properties and pick a
 * printer class. executorThread then starts event, input and print threads that share this
 * service's blocking queues, and shutdownThreadPool drains, clears and stops them. setPowerState
 * turns power changes into events on the event queue, and the order of calls is setJposEntry, then
 * open, then the rest.
 */
package com.fenvilia.services;

import com.bixolon.commonlib.connectivity.ConnectivityManager;
import com.bixolon.commonlib.deviceinfo.XDeviceInfo;
import com.bixolon.commonlib.log.LogService;
import com.fenvilia.BXLConst;
import com.fenvilia.printer.ImpactDotPrinter;
import com.fenvilia.printer.MobilePrinter;
import com.fenvilia.printer.POSPrinter;
import com.fenvilia.printer.Printer;
import com.fenvilia.services.cashdrawer.CashDrawerBaseService;
import com.fenvilia.services.cashdrawer.CashDrawerProperties;
import com.fenvilia.services.localsmartcardrw.LocalSmartCardRWBaseService;
import com.fenvilia.services.localsmartcardrw.LocalSmartCardRWProperties;
import com.fenvilia.services.msr.MSRBaseService;
import com.fenvilia.services.msr.MSRProperties;
import com.fenvilia.services.posprinter.POSPrinterBaseService;
import com.fenvilia.services.posprinter.POSPrinterProperties;
import com.fenvilia.services.runnable.EventRunnable;
import com.fenvilia.services.runnable.InputRunnable;
import com.fenvilia.services.runnable.PrintRunnable;
import com.fenvilia.services.runnable.ReaderRunnable;
import com.fenvilia.services.smartcardrw.SmartCardRWBaseService;
import com.fenvilia.services.smartcardrw.SmartCardRWProperties;

import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

public abstract class CommonService implements JposServiceInstance, BaseService {
	private static final String TAG = CommonService.class.getSimpleName();

	/**
	 * Static list shared by every service instance in the process; deleteInstance removes this
	 * instance from it, and Vector's own locking guards each single call.
	 */
	public static Vector<CommonService> commonServiceQueue = new Vector<CommonService>();

	/**
	 * Holds the three worker threads that executorThread starts, so shutdownThreadPool can
	 * interrupt them, wait for them and then drop the references.
	 */
	public class ThreadPool {
		public EventRunnable eventRunnable = null;
		public PrintRunnable printRunnable = null;
		public InputRunnable inputRunnable = null;
	}

	private String logicalName = "";
	private EventCallbacks eventCallbacks;
	private JposEntry jposEntry;
	private String productName;
	private String deviceBus;

	/**
	 * These five queues are passed by reference into the runnables built in executorThread, which
	 * is how the worker threads share work and events.
	 */
	protected LinkedBlockingQueue<PrintJob> inputQueue = new LinkedBlockingQueue<PrintJob>();
	protected LinkedBlockingQueue<PrintJob> printQueue = new LinkedBlockingQueue<PrintJob>();
	protected LinkedBlockingQueue<JposEvent> eventQueue = new LinkedBlockingQueue<JposEvent>();
	protected LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
	protected LinkedBlockingQueue<Integer> outputIDQueue = new LinkedBlockingQueue<Integer>();

	protected ThreadPool threadPool = new ThreadPool();

	private CommonProperties properties;
	private Printer printer;

	protected ReaderRunnable readerRunnable;
	protected ConnectivityManager connectivityManager = null;
	protected int timeout;
	private String address;

	public LinkedBlockingQueue<PrintJob> getInputQueue() {
		return inputQueue;
	}

	public LinkedBlockingQueue<PrintJob> getPrintQueue() {
		return printQueue;
	}

	public LinkedBlockingQueue<JposEvent> getEventQueue() {
		return eventQueue;
	}

	public LinkedBlockingQueue<Runnable> getWorkQueue() {
		return workQueue;
	}

	public LinkedBlockingQueue<Integer> getOutputIDQueue() {
		return outputIDQueue;
	}

	public ReaderRunnable getReaderRunnable() {
		return readerRunnable;
	}

	public ConnectivityManager getConnectivityManager() {
		return connectivityManager;
	}

	public JposEntry getJposEntry() {
		return jposEntry;
	}

	public ThreadPool getThreadPool() {
		return threadPool;
	}

	public Printer getPrinter() {
		return printer;
	}

	public CommonProperties getProperties() {
		return properties;
	}

	public EventCallbacks getEventCallbacks() {
		return eventCallbacks;
	}

	public String getProductName() {
		return productName;
	}

	public String getDeviceBus() {
		return deviceBus;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Replacing a queue through a setter after executorThread has run does not reach threads
	 * already built, since they keep the reference they were given.
	 */
	public void setInputQueue(LinkedBlockingQueue<PrintJob> inputQueue) {
		this.inputQueue = inputQueue;
	}

	public void setPrintQueue(LinkedBlockingQueue<PrintJob> printQueue) {
		this.printQueue = printQueue;
	}

	public void setEventQueue(LinkedBlockingQueue<JposEvent> eventQueue) {
		this.eventQueue = eventQueue;
	}

	public void setWorkQueue(LinkedBlockingQueue<Runnable> workQueue) {
		this.workQueue = workQueue;
	}

	public void setOutputIDQueue(LinkedBlockingQueue<Integer> outputIDQueue) {
		this.outputIDQueue = outputIDQueue;
	}

	public void setReaderRunnable(ReaderRunnable readerRunnable) {
		this.readerRunnable = readerRunnable;
	}

	public void setConnectivityManager(ConnectivityManager connectivityManager) {
		this.connectivityManager = connectivityManager;
	}

	/**
	 * Must be called before open, which reads the product name from this entry.
	 */
	public void setJposEntry(JposEntry jposEntry) {
		this.jposEntry = jposEntry;
	}

	public void setPrinter(Printer printer) {
		this.printer = printer;
	}

	public void setThreadPool(ThreadPool threadPool) {
		this.threadPool = threadPool;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setDeviceBus(String deviceBus) {
		this.deviceBus = deviceBus;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public void deleteInstance() throws JposException {
		// Removal failures are logged rather than thrown, so this catch keeps deleteInstance from
		// raising an exception.
		try {
			commonServiceQueue.remove(this);
		} catch (Exception e) {
			LogService.LogE(2, TAG, "DeleteInstance : " + e.toString());
		}
	}

	protected abstract boolean validateDevice();

	/**
	 * properties is only created in open, so this and the other delegating getters rely on open
	 * having run first.
	 */
	@Override
	public String getCheckHealthText() throws JposException {
		return properties.getCheckHealthText();
	}

	@Override
	public boolean getClaimed() throws JposException {
		return properties.isClaimed();
	}

	@Override
	public boolean getDeviceEnabled() throws JposException {
		return properties.isDeviceEnabled();
	}

	@Override
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		LogService.LogI(2, TAG, "setDeviceEnabled(" + deviceEnabled + ")");
		// The check comes first, so an unclaimed device fails with JPOS_E_NOTCLAIMED; when
		// claimed, the new value is only stored in properties and no device I/O happens here.
		if (!getClaimed()) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, BXLConst.ERROR_NOT_HAVE_EXCLUSIVE_ACCESS);
		}
		properties.setDeviceEnabled(deviceEnabled);
	}

	@Override
	public String getDeviceServiceDescription() throws JposException {
		return properties.getDeviceServiceDescription();
	}

	@Override
	public int getDeviceServiceVersion() throws JposException {
		return properties.getDeviceServiceVersion();
	}

	@Override
	public boolean getFreezeEvents() throws JposException {
		return properties.isFreezeEvents();
	}

	@Override
	public void setFreezeEvents(boolean freezeEvents) throws JposException {
		// Freezing events is not offered: every call fails with JPOS_E_ILLEGAL whatever the
		// argument.
		throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
	}

	@Override
	public String getPhysicalDeviceDescription() throws JposException {
		return properties.getPhysicalDeviceDescription();
	}

	@Override
	public String getPhysicalDeviceName() throws JposException {
		return properties.getPhysicalDeviceName();
	}

	@Override
	public int getState() throws JposException {
		return properties.getState();
	}

	@Override
	public void close() throws JposException {
		LogService.LogI(2, TAG, "close()");
		// A failing release is logged and ignored so the state still ends up JPOS_S_CLOSED.
		try {
			if (getClaimed())
				release();
		} catch (JposException e) {
			LogService.LogE(2, TAG, "close : " + e.toString());
		}
		properties.setState(JposConst.JPOS_S_CLOSED);
	}

	@Override
	public void directIO(int command, int[] data, Object object) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
	}

	@Override
	public void open(String logicalName, EventCallbacks eventCallbacks) throws JposException {
		LogService.LogI(2, TAG, "open(" + logicalName + ", " + eventCallbacks + ")");
		this.logicalName = logicalName;
		this.eventCallbacks = eventCallbacks;
		// The product name comes from the JposEntry set earlier and overwrites any value given
		// through setProductName.
		this.productName = (String) jposEntry.getPropertyValue(JposEntry.PRODUCT_NAME_PROP_NAME);

		// The first base-service type that matches picks the properties subclass; each open builds
		// a fresh object, so values from an earlier session are not carried over.
		if (this instanceof CashDrawerBaseService) {
			properties = new CashDrawerProperties();
		} else if (this instanceof MSRBaseService) {
			properties = new MSRProperties();
		} else if (this instanceof POSPrinterBaseService) {
			properties = new POSPrinterProperties();
		} else if (this instanceof SmartCardRWBaseService) {
			properties = new SmartCardRWProperties();
		} else if (this instanceof LocalSmartCardRWBaseService) {
			properties = new LocalSmartCardRWProperties();
		}

		properties.setState(JposConst.JPOS_S_IDLE);
	}

	/**
	 * Returns false at once, leaving printer as it was, when XDeviceInfo does not know the
	 * product; otherwise it writes line width, characters per line for fonts A, B and C, the
	 * page-mode area and Unicode support into properties, then picks a printer class from the
	 * device type. properties must be POSPrinterProperties, set when open ran on a
	 * POSPrinterBaseService, or the casts throw ClassCastException.
	 */
	protected boolean createPrinter(String productName, String printLanguage, String deviceBus) {

		XDeviceInfo xDeviceInfo = new XDeviceInfo();

		if (!xDeviceInfo.GetDeviceInfo(productName, 0)) {
			return false;
		}

		int devType = xDeviceInfo.GetType(false);
		int detailDevType = xDeviceInfo.GetType(true);
		// The width in dots drives every line size below; for example 640 over a 12-dot font gives
		// 640 / 12 = 53 characters, with integer division dropping the remainder.
		int printDensityRealWidth = xDeviceInfo.GetMaxWidth();
		// PAX service uses a fixed width for SRP-S3 models
		if (BXLConst.customService == BXLConst.CUSTOM_SERVICE.PAX && productName.contains("SRP-S3")) {
			printDensityRealWidth = 640;
		}

		((POSPrinterProperties) properties).setRecLineWidth(printDensityRealWidth);
		((POSPrinterProperties) properties).setRecLineChars(printDensityRealWidth / BXLConst.FONT_A_WIDTH);
		((POSPrinterProperties) properties).setRecLineCharsList(printDensityRealWidth / BXLConst.FONT_A_WIDTH + "," + printDensityRealWidth / BXLConst.FONT_B_WIDTH + "," + printDensityRealWidth / BXLConst.FONT_C_WIDTH);
		((POSPrinterProperties) properties).setPageModeArea(printDensityRealWidth + "," + 2400);

		((POSPrinterProperties) properties).setSupportUnicode(xDeviceInfo.IsSupportUnicode());

		// A type matching no branch leaves no printer, so the result is false.
		if (devType == 3) {
			printer = new MobilePrinter(productName, (POSPrinterProperties) properties, printLanguage, deviceBus);

		} else if (devType == 2) {
			// Within device type 2, detail type 22 selects ImpactDotPrinter and every other detail
			// type gets POSPrinter.
			if (detailDevType == 22) {
				printer = new ImpactDotPrinter(productName, (POSPrinterProperties) properties, printLanguage, deviceBus);
			} else {
				printer = new POSPrinter(productName, (POSPrinterProperties) properties, printLanguage, deviceBus);
			}

		} else if (devType == 6) {
			printer = new POSPrinter(productName, (POSPrinterProperties) properties, printLanguage, deviceBus);


		} else if (devType == 8) {
			printer = new POSPrinter(productName, (POSPrinterProperties) properties, printLanguage, deviceBus);

		} else if (devType == 1) {

			printer = new POSPrinter(productName, (POSPrinterProperties) properties, printLanguage, deviceBus);

		} else if (devType == 7) {
			printer = new MobilePrinter(productName, (POSPrinterProperties) properties, printLanguage, deviceBus);
		} else {
			printer = null;
		}

		// True only if a printer object was created for this product.
		return printer != null;
	}

	/**
	 * Synchronized so two callers cannot build thread sets at the same time. The event thread is
	 * created first because the PrintRunnable is handed it along with the queues and the
	 * connection. ReaderRunnable is built and given the response queue but is not started here.
	 */
	protected synchronized void executorThread(POSPrinterBaseService service, LinkedBlockingQueue<byte[]> posPrinterResponseService) {

		threadPool.eventRunnable = new EventRunnable(eventQueue);
		threadPool.inputRunnable = new InputRunnable(inputQueue, printQueue);
		threadPool.printRunnable = new PrintRunnable(service, printQueue, eventQueue, outputIDQueue, connectivityManager, threadPool.eventRunnable);
		readerRunnable = new ReaderRunnable(service, eventQueue, outputIDQueue, printQueue);
		readerRunnable.setPosPrinterResponseService(posPrinterResponseService);

		threadPool.eventRunnable.start();
		threadPool.inputRunnable.start();
		threadPool.printRunnable.start();

	}

	protected void shutdownThreadPool() {

		// Waits with no time limit until the event thread has drained every pending event, so
		// listeners still get them before shutdown. With no running event thread to drain them,
		// or when called from that thread itself, the events are dropped instead.
		while (eventQueue.size() > 0 && threadPool.eventRunnable != null && threadPool.eventRunnable.isAlive()
				&& threadPool.eventRunnable != Thread.currentThread()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				LogService.LogE(2, TAG, "EventQueue Clear : " + e.toString());
			}
		}

		// The queues are cleared before the threads are stopped, so jobs, outputs and work still
		// waiting are discarded rather than processed.
		inputQueue.clear();
		printQueue.clear();
		eventQueue.clear();
		workQueue.clear();
		outputIDQueue.clear();

		// Each thread gets up to 5000 ms and the waits run one after another, so this step can
		// take about 15 s on top of the event drain above.
		shutdownThread(threadPool.inputRunnable, 5 * 1000);
		shutdownThread(threadPool.printRunnable, 5 * 1000);
		shutdownThread(threadPool.eventRunnable, 5 * 1000);

		threadPool.inputRunnable = null;
		threadPool.printRunnable = null;
		threadPool.eventRunnable = null;
	}

	/**
	 * Interrupts the thread and polls isAlive every 100 ms until it ends or more than timeout ms
	 * have passed; a thread that outlives the limit is logged and left running. A null or finished
	 * thread returns at once, and an interrupt of the caller during a sleep is printed while the
	 * wait goes on.
	 */
	protected void shutdownThread(Thread thread, int timeout) {
		if (thread == null || !thread.isAlive()) {
			return;
		}

		thread.interrupt();
		long sTime = System.currentTimeMillis();
		long eTime = 0;
		while (thread.isAlive()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			eTime = System.currentTimeMillis();
			if (eTime - sTime > timeout) {
				LogService.LogE(2, TAG, "Fail to ShutdownThread(timeout)");
				break;
			}
		}
	}

	/**
	 * Synchronized so power changes are queued and recorded one at a time. An online status always
	 * queues a StatusUpdateEvent; any other status queues events only when it comes from a
	 * read-thread failure and the recorded power state is not already OFF_OFFLINE, so a failure
	 * arriving after that adds nothing.
	 */
	public synchronized void setPowerState(int status, boolean readThreadException) {
		try {
			if (status == JposConst.JPOS_SUE_POWER_ONLINE) {
				eventQueue.put(new StatusUpdateEvent(this, status));
			} else {
				if (readThreadException && getProperties().getPowerState() != JposConst.JPOS_PS_OFF_OFFLINE) {
					eventQueue.put(new StatusUpdateEvent(this, status));
					LogService.LogE(2, TAG, "printQueue empty = " + printQueue.isEmpty());
					// Pending print jobs add an ErrorEvent with JPOS_ER_RETRY as the suggested
					// response; the following cast needs POSPrinterProperties on this path.
					if (!printQueue.isEmpty()) {
						eventQueue.put(new ErrorEvent(this, JposConst.JPOS_E_EXTENDED, JposConst.JPOS_PS_OFF_OFFLINE, 0, JposConst.JPOS_ER_RETRY));
					}
					((POSPrinterProperties) properties).setPrinterStatus(64);
				}
			}
		} catch (InterruptedException e) {
			LogService.LogE(2, TAG, "setPowerState : " + e.toString());
		}
		// Runs after the checks above, so they compare against the previous power state; the new
		// state is recorded even when queueing was interrupted.
		getProperties().setPowerState(status);
	}
}
