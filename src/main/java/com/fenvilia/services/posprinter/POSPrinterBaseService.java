/*
 * Implements the JavaPOS printer service lifecycle over one printer connection. claim picks a
 * transport from the JposEntry device bus and connects. It then handshakes with the printer to
 * read its model and code page, starts the reader thread and parser, and registers this object for
 * port-read and power events. Print data goes through inputData, which wraps it as a PrintJob on
 * the inherited inputQueue; in synchronous cases the caller then blocks on a CountDownLatch until
 * countDown() releases it. directIO, checkHealth and setTransactionControl build their commands in
 * the EscPosEmul instance, clearing it first, and feed them through the same path. release sends a
 * last command, disconnects, returns the parser slot and clears the enabled and claimed state.
 */
package com.fenvilia.services.posprinter;

import android.os.Build;

import com.bixolon.commonlib.common.BXLHelper;
import com.bixolon.commonlib.config.XPosConfig;
import com.bixolon.commonlib.connectivity.BluetoothLEService;
import com.bixolon.commonlib.connectivity.BluetoothService;
import com.bixolon.commonlib.connectivity.NetworkService;
import com.bixolon.commonlib.connectivity.USBService;
import com.bixolon.commonlib.emul.EscPosEmul;
import com.bixolon.commonlib.listener.PortReadEvent;
import com.bixolon.commonlib.listener.PortReadListener;
import com.bixolon.commonlib.listener.PowerStateEvent;
import com.bixolon.commonlib.listener.PowerStateListener;
import com.bixolon.commonlib.log.LogService;
import com.bixolon.commonlib.parser.BXLParser;
import com.bixolon.commonlib.queue.BXLQueue;
import com.bixolon.pdflib.License;
import com.fenvilia.BXLConst;
import com.fenvilia.printer.MobileCommand;
import com.fenvilia.printer.MobilePrinter;
import com.fenvilia.printer.POSPrinter;
import com.fenvilia.printer.Printer;
import com.fenvilia.services.CommonService;
import com.fenvilia.services.PrintJob;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeoutException;

import jpos.JavaPOSContext;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;

/**
 * Abstract base that acts as both the port-read and power-state listener of its own connection;
 * claim registers these two roles on connectivityManager after the handshake succeeds.
 */
public abstract class POSPrinterBaseService extends CommonService implements PortReadListener, PowerStateListener {
	/** Class Name for Debug Log */
    private static final String TAG = POSPrinterBaseService.class.getSimpleName();

    /** Transaction Control */
	protected int transactionControl = POSPrinterConst.PTR_TP_NORMAL;

    /**
     * Holds the last directIO command number above zero, recorded just before that command is
     * queued and exposed through getDirectIOCommand.
     */
    private int directIOCommand;

    /** Flag Status for DeviceEnable */
    private boolean chkDeviceResult = false;

	/** Printer Model Name */
	protected String printerModel = null;
	/** Code Page */
	private String codePage = null;

	/** Response Queue for onEvents */
	protected LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<byte[]>();

	/**
	 * The same queue is handed to executorThread in claim and emptied in release.
	 */
	protected BlockingQueue<byte[]> getResponseQueue() {
		return responseQueue;
	}

	/** To countdown completed printer sending */
	private final LinkedBlockingQueue<CountDownLatch> latchQueue = new LinkedBlockingQueue<CountDownLatch>();

    /** Parser for the printer responses */
    private BXLParser bxlParser;

	/**
	 * Static table shared by every instance: a true entry marks a parser slot as in use.
	 * getParserIndex takes a slot, and release or a failed claim frees it again; parserIndex is -1
	 * while an instance holds no slot.
	 */
	public static boolean[] isParser = new boolean[255];
    public int parserIndex = -1;

    /**
	 * Description of Claim() (from CommonService)
	 *
	 * Claims a device.<p>
	 * Claim gains exclusive access to a device. Claim should 
	 * be called prior to enabling a device.<p>
     *
	 * @param timeout	the amount of time in milliseconds claim will wait 
	 *                  to gain access to the Device.
	 * @throws JposException
	 */
	@Override
    public void claim(int timeout) throws JposException {
		// A second claim is rejected before any connection is attempted.
		if (getClaimed()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device is already claimed");
		}
		LogService.LogI(2, TAG, "SDK Version : " + BXLConst.SDK_VERSION);
		LogService.LogI(2, TAG, "CommonNative Version : V1.2.0");
        LogService.LogI(3, TAG, "++ claim(" + timeout + ")");
        // Kept in the inherited field and also passed to connect below.
        this.timeout = timeout;

		JposEntry jposEntry = getJposEntry();
		// Get the Device Bus and Address
		setDeviceBus((String) jposEntry.getPropertyValue("deviceBus"));
        setAddress((String) jposEntry.getPropertyValue(BXLConst.ADDRESS_PROP_NAME));

		// get the property of TCP/IP.
		String secure = (String) jposEntry.getPropertyValue(BXLConst.SECURE_PROP_NAME);
		// A missing or empty secure property means false; Boolean.parseBoolean also turns any
		// value other than "true", ignoring case, into false.
		if (secure == null || secure.length() == 0)
            secure = Boolean.toString(false);
		boolean isSecure = Boolean.parseBoolean(secure);

		String pinCode = (String) jposEntry.getPropertyValue(BXLConst.WIFI_DIRECT_PINCODE);
		if (pinCode == null)
            pinCode = "12345678";

		try {
			String deviceBus = getDeviceBus();
			String address = getAddress();
			// The default port is kept for every bus except Ethernet and WiFi, which may override
			// it from the address.
			int port = BXLConst.DEFAULT_PORT;

			// create connection
			if (deviceBus.equals(BXLConst.DEVICE_BUS_BLUETOOTH)) {
				connectivityManager = new BluetoothService(JavaPOSContext.getInstance().getContext());
			} else if (deviceBus.equals(BXLConst.DEVICE_BUS_ETHERNET) || deviceBus.equals(BXLConst.DEVICE_BUS_WIFI)) {
				// An address such as "a", then the delimiter, then "9100" becomes address "a" and
				// port 9100. If the port text fails to convert, the exception is caught and the
				// default port is used, but the address has already been cut to the part before
				// the delimiter.
				String[] temp = address.split(BXLConst.PORT_DELIMITER);
				if (temp.length > 1) {
					try{
						address = temp[0];
						port = BXLHelper.ToInt(temp[1]);
					} catch (Exception e) {
						port = BXLConst.DEFAULT_PORT;
					}
				}
				connectivityManager = new NetworkService(JavaPOSContext.getInstance().getContext());
			} else if (deviceBus.equals(BXLConst.DEVICE_BUS_USB)) {
				connectivityManager = new USBService(JavaPOSContext.getInstance().getContext());
			} else if (deviceBus.equals(BXLConst.DEVICE_BUS_BLUETOOTH_LE)) {
				connectivityManager = new BluetoothLEService(JavaPOSContext.getInstance().getContext());
			}

			// An unrecognized device bus creates no manager here, so this check reports the bus as
			// unsupported.
			if (connectivityManager == null) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
			}
			// Connect to device
			int connectionResult = connectivityManager.connect(address, port, timeout, isSecure);
			// Any non-zero result from connect is a failure; the manager is dropped so the next
			// claim starts from nothing.
			if (0 != connectionResult) {
				connectivityManager = null;
				throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_CANNOT_BE_CLAIMED);
            }

			// validate product name
            if (connectivityManager.getConnectionType() != 4) {
                // validateDevice reads replies directly with connectivityManager.read, and it runs
                // before the reader thread starts and before this object is added as port
                // listener.
                if (!validateDevice()) {
                    connectivityManager.disconnect();
                    connectivityManager = null;
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_CANNOT_BE_CLAIMED);
                }

                // Get the security code and return success
                Printer printer = getPrinter();
                // The security code is built from the product name and written once, right after
                // the handshake.
                byte[] code = printer.getSecurityCode(getProductName());
                connectivityManager.write(code);

                // Start the reader thread immediately after completing claim
                executorThread(this, responseQueue);

				// getParserIndex reserves a slot in the shared table and also stores it in
				// parserIndex, which SetAsbMode then uses.
				bxlParser = new BXLParser(1, getParserIndex());
				bxlParser.SetAsbMode(true, parserIndex);
                // The parser is attached to the connection before the two listeners are added.
                connectivityManager.setBxlParserEnable(bxlParser);
                connectivityManager.addPowerStateListener(this); //PowerStateListener
                connectivityManager.addPortReadListener(this); //PortReadListener

                // Claim the device
                getProperties().setClaimed(true); // Use this method of the POSPrinterProperties Class.

				setPowerState(JposConst.JPOS_PS_ONLINE, false);

			}
		} catch (Exception e) {
			// This catch also receives the JposExceptions thrown above, so they are rethrown as
			// new JposExceptions carrying the same message; a TimeoutException becomes
			// ERROR_CLAIM_TIMEOUT instead.
			LogService.LogE(3, TAG, e.toString());
			// A failure after the link is open closes it and frees the parser slot again.
			if (connectivityManager != null) {
				connectivityManager.disconnect();
				connectivityManager = null;
			}
			// Clearing both the table entry and parserIndex lets another instance take the slot.
			if (parserIndex >= 0) {
				isParser[parserIndex] = false;
				parserIndex = -1;
			}
			if (e instanceof TimeoutException) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_CLAIM_TIMEOUT);
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
		}

	} // end of Claim

	/**
	 * Verify if the device is MSO-Supported
	 *
	 * @param devName : Model Name
	 * @return if device name is on support list -> true
	 */
	private boolean isBluetoothMSO(String devName) {
		// Any name in this list counts as MSO-capable. For the three names checked below, the
		// printer is asked as well.
		String[] BT_MSO_LIST = { "SPP-R210", "SPP-R215", "SPP-R200II", "SPP-R300", "SPP-R400", "SPP-R400II", "SPP-R200III", "SPP-R310", "SPP-R318" };
		boolean BT_MSO = false;

		for (String name : BT_MSO_LIST) {
			if (devName.equals(name)) {
				BT_MSO = true;
				break;
			}
		}
		// For these three models a memory switch information request is written and the reply is
		// collected in 1-second reads. Once exactly 11 bytes have built up, byte 7 decides: 0x30
		// means true, any other value means false. If the write fails or 11 bytes do not build up
		// within 5 seconds, BT_MSO keeps the true it got from the list.
		if (BT_MSO && (devName.equals("SPP-R200III") || devName.equals("SPP-R310") || devName.equals("SPP-R318"))) {
			XPosConfig xPosConfig = new XPosConfig();
			xPosConfig.BufferClear();
			xPosConfig.AddGSBRE_GetMswInfo((byte) 0x50);
			int connectionResult = connectivityManager.write(xPosConfig.PopAll());
			if (0 == connectionResult) {
				long sTime, eTime;
				sTime = System.currentTimeMillis();
				byte[] buffer = null;
				BXLQueue bxlQueue = new BXLQueue();
				do {
					buffer = connectivityManager.read(1000);

					if ((buffer != null) && (buffer.length > 0)) {

						bxlQueue.pushBack(buffer);
					}
					if (bxlQueue.size() == 11) {
						buffer = bxlQueue.popAll();
						BT_MSO = (buffer[7] & 0xFF) == 0x30;

						LogService.LogD(2, TAG, "is BT-MSO : " + BT_MSO);
						break;
					}
					eTime = System.currentTimeMillis();
				} while ((eTime - sTime) < 5 * 1000);
			}
		}
		return BT_MSO;
	}

    @Override
    public void checkHealth(int level) throws JposException {
		// Every health check level requires an enabled device.
		if (!getDeviceEnabled())
			throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_DEVICE_NOT_ENABLED);
        switch (level) {
            case JposConst.JPOS_CH_INTERNAL:
				executeCheckHealth(level);
                break;
            // The external level also queues the printer's self-test data through the one-argument
            // inputData, so it may block until that data is sent.
            case JposConst.JPOS_CH_EXTERNAL:
				executeCheckHealth(level);
                inputData(getPrinter().getSelfTestData());
                break;
            // The interactive level and any unknown level are rejected.
            case JposConst.JPOS_CH_INTERACTIVE:
            default:
				throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_HEALTH_CHECK_LEVEL_NOT_SUPPORTED);
        }
    }

	/**
	 * Description of Release() (from CommonService)
	 *
	 * Releases control of a device. This also disables the device, deallocates 
	 * memory for the state, event queue, input queue, and output queue, 
	 * and terminates I/O on the port.<p>
	 *
	 * release relinquishes device specified by value of logicalName.
	 *
	 * @throws JposException
	 */
	@Override
    public void release() throws JposException {
        LogService.LogI(3, TAG, "release()");

        // The shared EscPosEmul buffer is cleared before the claim check, so even a rejected
        // release leaves it empty.
        EscPosEmul escPosEmul = EscPosEmul.getInstance();
        escPosEmul.BufferClear();

		if (!getClaimed()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_NOT_HAVE_EXCLUSIVE_ACCESS);
		}

        // With the PAX custom service, the auto status back off command is wrapped between a
        // printer unlock and a printer lock.
        if (BXLConst.customService == BXLConst.CUSTOM_SERVICE.PAX) {
            escPosEmul.AddGSFiveAU_PrinterUnlock();
        }

        escPosEmul.AddGSa_AutoStatusBack(false);

        if (BXLConst.customService == BXLConst.CUSTOM_SERVICE.PAX) {
            escPosEmul.AddGSFiveAL_PrinterLock();
        }

		// The power state goes offline before the last command is written and the link is closed.
		setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, false);
		connectivityManager.write(escPosEmul.PopAll());
		connectivityManager.disconnect();
		connectivityManager = null;
        // The parser slot is freed only if claim got as far as creating the parser; the table
        // entry is cleared and the parser is told to delete that slot.
        if (bxlParser != null) {
            isParser[parserIndex] = false;
            bxlParser.DeleteParser(parserIndex);
            bxlParser = null;
			parserIndex = -1;
        }
		// Pending responses are dropped, the reader reference is cleared and the thread pool is
		// shut down before the enabled and claimed flags are reset.
		responseQueue.clear();
        readerRunnable = null;
		shutdownThreadPool();

		if (getDeviceEnabled()) {
			setDeviceEnabled(false);
		}

		if (getClaimed()) {
			getProperties().setClaimed(false);
		}

	} // end of Release

	@Override
	public void directIO(int command, int[] data, Object object) throws JposException {
        if (!getDeviceEnabled()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_DEVICE_NOT_ENABLED);
        }

        EscPosEmul escPosEmul = EscPosEmul.getInstance();
        escPosEmul.BufferClear();

        byte[] cmd = null;

        // Commands 0 and 1 pass the caller's bytes through unchanged; object must be a non-empty
        // byte[].
        switch (command) {
            case 0:
            case 1:
                if ((object instanceof byte[]) == false || ((byte[]) object).length == 0)
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_INVALID_PARAMETER);
                cmd = (byte[]) object;
                break;
            case 2:
                // cmd is set only when AddGSI_Information reports that it added bytes; otherwise
                // nothing is queued.
                if (escPosEmul.AddGSI_Information((byte) 0x62) > 0)
                    cmd = escPosEmul.PopAll();
                break;
            case 3:
                // Command 3 writes a memory switch value from data[0], allowed from 0 to 90. The
                // value is sent as its binary digit characters, left-padded with 0x00 bytes to 8.
                // For example, 5 gives "101", which is sent as five 0x00 bytes and then the bytes
                // '1','0','1'. The largest value, 90, gives "1011010", whose 7 digits still fit in
                // the 8 bytes.
                if (data == null || data.length < 1 || data[0] < 0 || data[0] > 90)
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_INVALID_PARAMETER);
                String binaryString = Integer.toBinaryString(data[0]);
                LogService.LogD(3, TAG, "binaryString: " + binaryString);

                byte[] b = binaryString.getBytes();
                // The buffer length is exact: the start and change commands, one switch number
                // byte, eight data bytes and the terminate command, so array() returns exactly the
                // filled command.
                int size = MobileCommand.MEMORY_SWITCH_START_SETTING.length
                        + MobileCommand.MEMORY_SWITCH_CHANGE.length
                        + 1 // Memory Switch No.
                        + 8 // Memory Switch Data (binary string length)
                        + MobileCommand.MEMORY_SWITCH_TERMINATE_SETTING.length;

                ByteBuffer temp = ByteBuffer.allocate(size);
                temp.put(MobileCommand.MEMORY_SWITCH_START_SETTING);
                temp.put(MobileCommand.MEMORY_SWITCH_CHANGE);
                temp.put((byte) 0x05);
                for (int i = b.length; i < 8; i++) {
                    temp.put((byte) 0x00);
                }
                temp.put(b);
                temp.put(MobileCommand.MEMORY_SWITCH_TERMINATE_SETTING);

                cmd = temp.array();
                break;
            // Command 4 asks for a different information item depending on whether the printer is
            // a POSPrinter.
            case 4:
                if (getPrinter() instanceof POSPrinter)
					escPosEmul.AddGSI_Information((byte) 0x72);
				else
					escPosEmul.AddGSI_Information((byte) 0x70);
                if (escPosEmul.BufferSize() > 0)
                    cmd = escPosEmul.PopAll();
                break;
            // Commands 5 and 6 exist only for mobile printers; other printers get
            // ERROR_METHOD_NOT_SUPPORTED.
            case 5:
                if (getPrinter() instanceof MobilePrinter) {
                    cmd = MobileCommand.TPH_TEMPERATURE;
                } else {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
                }
                break;
            case 6:
                if (getPrinter() instanceof MobilePrinter) {
                    cmd = MobileCommand.TPH_TEMPERATURE_DETAIL;
                } else {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
                }
                break;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_COMMAND_INVALID);
        }
        // Only a non-empty command is queued. Command 0 is sent without recording directIOCommand.
        // The job gets no output ID and no latch, so directIO returns without waiting for the
        // send.
        if (cmd != null && cmd.length > 0) {
            if (command > 0)
                setDirectIOCommand(command);
            inputData(cmd, false, false);
        }
	} // end of DirectIO

    /**
     * Reads, increments and stores the output ID in the properties; after an ID of 0 the next job
     * gets 1.
     */
    private int increaseAndGetOutputID() {

        int outputID = ((POSPrinterProperties) getProperties()).getOutputID() + 1;
        ((POSPrinterProperties) getProperties()).setOutputID(outputID);

        return outputID;
    }

    /**
     * @return transaction control
     */
    public int getTransactionControl() {
        return transactionControl;
    }

    /*
     * Summary: This method set Transaction Control Status
     */
    protected void setTransactionControl(int control) throws JposException {
        LogService.LogD(2, TAG, "TransactionControl : " + transactionControl + " -> " + control);

        // isEOT is true only for a change from PTR_TP_TRANSACTION to PTR_TP_NORMAL. For example,
        // TRANSACTION then NORMAL queues the end command, while NORMAL then NORMAL queues nothing.
        boolean isEOT = transactionControl == POSPrinterConst.PTR_TP_TRANSACTION && control == POSPrinterConst.PTR_TP_NORMAL;

        // This is assigned before the job below is queued, so inputData already sees PTR_TP_NORMAL
        // and gives the job a new output ID. It also blocks until the job is sent.
        transactionControl = control;

        // Dummy Command to determine Print Control End.
        if (isEOT) {

            EscPosEmul escPosEmul = EscPosEmul.getInstance();
            escPosEmul.BufferClear();
            // printerModel comes from the handshake in validateDevice; SRP_S3000 models get a DLE
            // byte in front of the end command.
            if (printerModel.contains(BXLConst.SRP_S3000)) { //DLE 0x10 Check if it needs.
                escPosEmul.AddDLE();
            }
            escPosEmul.AddGSI_Information((byte) 0x42);
            inputData(escPosEmul.PopAll(), true, true);
        }
    }

	protected void setAlarm(int time) throws JposException {
		LogService.LogD(2, TAG, "setAlarm : " + time);
        EscPosEmul escPosEmul = EscPosEmul.getInstance();
        escPosEmul.BufferClear();
		connectivityManager.write(escPosEmul.PopAll());
	}

	@Override
    protected boolean validateDevice() {
        EscPosEmul escPosEmul = EscPosEmul.getInstance();
        escPosEmul.BufferClear();

		// Each query attempt reads for at most 2000 ms.
		final int READ_DELAY_MAX = 2000;   			//ms
		// Both values are reset so that the polling loops below stop only on replies read in this
		// call.
		printerModel = null;
		codePage = null;

		byte[] response = null;

		try {
            // Bluetooth links wait 500 ms before the first write.
            if (connectivityManager instanceof BluetoothService) {
                Thread.sleep(500);
            }

            if (BXLConst.customService == BXLConst.CUSTOM_SERVICE.PAX) {
                escPosEmul.BufferClear();
                escPosEmul.AddGSFiveAU_PrinterUnlock();
                connectivityManager.write(escPosEmul.PopAll());
            }

            // Get Model Information
            escPosEmul.AddGSa_AutoStatusBack(false);
            connectivityManager.write(escPosEmul.PopAll());

            int i = 0;
            int POLLING_SIZE = 2;
            long sTime = 0, eTime = 0;
            BXLQueue bxlQueue = new BXLQueue();

            escPosEmul.AddGSI_Information((byte) 0x43); // Model
            // Makes up to two attempts, each resending the same model query from Buffer() and
            // reading in 1-second chunks for up to 2 seconds. The queue is not cleared between
            // model attempts, so bytes from a first attempt still count in the second.
            for (i = 0; i < POLLING_SIZE && printerModel == null; i++) {
                connectivityManager.bufferClear();
                connectivityManager.write(escPosEmul.Buffer());

                sTime = System.currentTimeMillis();
                eTime = 0;

                do {
                    response = connectivityManager.read(1000);
                    if (response != null && response.length > 0) {
                        bxlQueue.pushBack(response);

                        // getModelName returns the first complete '_'-prefixed, NUL-ended string
                        // in the bytes gathered so far, or null while none is complete.
                        printerModel = getModelName(bxlQueue);
                        if (printerModel != null && !printerModel.isEmpty()) {
                            break;
                        }
                    }
                    eTime = System.currentTimeMillis();
                } while ((eTime - sTime) < READ_DELAY_MAX);
            }
            // With no model read after both attempts, about 4 seconds at most, the device is not
            // valid.
            if (printerModel == null) {
                LogService.LogE(3, TAG, "[Error] Not read the model name");
                return false;
            }

            // Get CodePage Information
            escPosEmul.BufferClear();
            escPosEmul.AddGSI_Information((byte) 0x45); // Code Page
            for (i = 0; i < POLLING_SIZE && codePage == null; i++) {
                connectivityManager.bufferClear();
                bxlQueue.clearQueue();
                connectivityManager.write(escPosEmul.Buffer());

                sTime = System.currentTimeMillis();
                eTime = 0;

                do {
                    response = connectivityManager.read(1000);
                    if (response != null && response.length > 0) {
                        bxlQueue.pushBack(response);

                        // The code page reply is complete once it starts with '_' and its last
                        // byte is 0. The stored text keeps the '_' and drops the NUL; for example,
                        // the bytes '_','P','C','4','3','7',0 give "_PC437".
                        if ((bxlQueue.getAt(0) == '_') && (bxlQueue.getAt(bxlQueue.size() - 1) == 0)) {
                            codePage = new String(BXLHelper.Copy(bxlQueue.getBuffer(), bxlQueue.size() - 1));
                            break;
                        }
                    }
                    eTime = System.currentTimeMillis();
                } while ((eTime - sTime) < READ_DELAY_MAX);
            }
            if (codePage == null) {
                LogService.LogE(3, TAG, "[Error] Not read the code page");
                return false;
            }

            // Setting the Bluetooth Device Name
			String deviceName = connectivityManager.getBluetoothDeviceName();
            // A missing Bluetooth name or the name "BLUETOOTH PRINTER" is replaced by the product
            // name.
            if (deviceName == null || deviceName.contains("BLUETOOTH PRINTER")) {
                deviceName = getProductName();
            }

            // Set the device name
            if (printerModel.contains(getProductName())) {
                if (!createPrinter(getProductName(), codePage, deviceName)) {
                    return false;
                }

                Printer printer = getPrinter();
                POSPrinterProperties properties = (POSPrinterProperties) getProperties();

                if (printer == null || properties == null)
                    return false;

                // The character encoding is taken from the first byte of a single read of up to 2
                // seconds; without a reply it is left unchanged.
                if (properties.isSupportUnicode()) {
                    escPosEmul.BufferClear();
                    escPosEmul.AddGSI_Information((byte) 0xFA);
                    connectivityManager.write(escPosEmul.PopAll());

                    response = connectivityManager.read(READ_DELAY_MAX);
                    if (response != null && response.length > 0) {
                        properties.setCharacterEncoding(response[0]);
                    }
                }

                // For BK3_3, bit 0x08 of the first reply byte turns on the presenter property.
                if (printer.getDeviceName().equals(BXLConst.BK3_3)) {
                    escPosEmul.BufferClear();
                    escPosEmul.AddGSI_Information((byte) 0x02);

                    connectivityManager.write(escPosEmul.PopAll());

                    response = connectivityManager.read(READ_DELAY_MAX);
                    if (response != null && response.length > 0) {
                        if ((response[0] & 0x08) == 0x08) {
                            LogService.LogD(3, TAG, "Supported presenter accessory");
                            properties.setPresenter(true);
                        }
                    }

                }

                if (printerModel.contains(BXLConst.SRP_B300)) {
                    getMaxWidth(properties);
                }

                if (printerModel.contains(BXLConst.BK5_3)) {
                    getMaxWidthBK5(properties);
                }

                // The PDF license flag is set only when the PdfCore class can be loaded; otherwise
                // the exception is logged and the handshake carries on.
                try {
                    Class.forName("com.bixolon.pdflib.PdfCore");
                    License license = License.getInstance();
                    license.setIsLicenseKey(true);
                } catch (Exception e) {
                    LogService.LogE(3, TAG, "Exception :" + e.getMessage());
                }

				// Set Delay Time and Packet Size
                if (connectivityManager instanceof BluetoothService) {
                    int DEFAULT_MAX_PACKET_SIZE = 500;
                    int DEFAULT_PACKET_PER_DELAY = 50;
                    int ANDROID_R = 30;

                    int DEFAULT_MAX_PACKET_PER_LINE = 0;
                    int DEFAULT_DELAY = 0;

                    boolean BT_MSO = false;

                    if (Build.VERSION.SDK_INT >= ANDROID_R) {
                        if (printer instanceof MobilePrinter) {
                            BT_MSO = isBluetoothMSO(printer.getDeviceName());
                        }
                    }

                    if (BT_MSO) {
                        DEFAULT_MAX_PACKET_SIZE = 495;
                        DEFAULT_PACKET_PER_DELAY = 200;
                        DEFAULT_MAX_PACKET_PER_LINE = 100;
                        DEFAULT_DELAY = 30;
                    }

                    connectivityManager.setMaxPacketSize(DEFAULT_MAX_PACKET_SIZE);
                    connectivityManager.setDelayTime(DEFAULT_PACKET_PER_DELAY);
                    connectivityManager.setMaxPacketPerLine(DEFAULT_MAX_PACKET_PER_LINE);
                    connectivityManager.setDelayLine(DEFAULT_DELAY);
                }

                escPosEmul.BufferClear();
                // Auto status back is turned on again only on this success path.
                escPosEmul.AddGSa_AutoStatusBack(true);
                connectivityManager.write(escPosEmul.PopAll());

                return true;
            } else {
                LogService.LogE(3, TAG, "Invalid printer model - " + printerModel + " : " + getProductName());
                return false;
            }
		} catch (InterruptedException e) {
			LogService.LogE(3, TAG, e.toString());
			return false;
		}
	}

    public String getPrinterModel() {
        return printerModel;
    }

	// Reads the REC paper width from the memory switch (SRP-B300)
	private void getMaxWidth(POSPrinterProperties properties) {
		byte[] response = null;
		BXLQueue bxlQueue = new BXLQueue();
		final int READ_DELAY_MAX = 2000;   			//ms
		long sTime = 0, eTime = 0;
		// The reply is complete when it starts with '7','!' and ends with 0. The character at
		// index 5 being '1' sets the width to 546; any other value keeps the current width. Reads
		// are 500 ms each, up to 2 seconds in all, and nothing happens if the write fails.
		byte[] cmdGetMsw = { 29, 40, 69, 2, 0, 4, 4 };
		sTime = System.currentTimeMillis();
		if (0 == connectivityManager.write(cmdGetMsw)) {
			do {
				response = connectivityManager.read(500);

				if ((response != null) && (response.length > 0)) {

					bxlQueue.pushBack(response);

					if ((bxlQueue.getAt(0) == '7') && (bxlQueue.getAt(1) == '!') && (bxlQueue.getAt(bxlQueue.size() - 1) == 0)) {
						if (bxlQueue.getAt(5) == '1')
							properties.setRecLineWidth(546);
						break;
					}
				}
				eTime = System.currentTimeMillis();
			} while ((eTime - sTime) < READ_DELAY_MAX);
		}

	}
	// Reads the REC paper width from the memory switch (BK5-3)
	private void getMaxWidthBK5(POSPrinterProperties properties) {
		byte[] response = null;
		BXLQueue bxlQueue = new BXLQueue();
		final int READ_DELAY_MAX = 2000;   			//ms
		long sTime = 0, eTime = 0;
		// The three characters at index 7 to 9 choose the width: "100" gives 640, "001" gives 2
		// inch at 203 dpi, "010" gives 2 inch, "011" gives 96. Any other pattern gives 3 inch at
		// 203 dpi.
		byte[] cmdGetMsw = { 29, 40, 69, 2, 0, 4, 7 };
		sTime = System.currentTimeMillis();
		if (0 == connectivityManager.write(cmdGetMsw)) {
			do {
				response = connectivityManager.read(500);

				if ((response != null) && (response.length > 0)) {

					bxlQueue.pushBack(response);

					if ((bxlQueue.getAt(0) == '7') && (bxlQueue.getAt(1) == '!') && (bxlQueue.getAt(bxlQueue.size() - 1) == 0)) {
						if ((bxlQueue.getAt(7) == '1') && (bxlQueue.getAt(8) == '0') && (bxlQueue.getAt(9) == '0')) {
							properties.setRecLineWidth(640);
						}
						else if ((bxlQueue.getAt(7) == '0') && (bxlQueue.getAt(8) == '0') && (bxlQueue.getAt(9) == '1')){
							properties.setRecLineWidth(BXLConst.LINE_WIDTH_2INCH_203DPI);
						}
						else if ((bxlQueue.getAt(7) == '0') && (bxlQueue.getAt(8) == '1') && (bxlQueue.getAt(9) == '0')){
							properties.setRecLineWidth(BXLConst.LINE_WIDTH_2INCH);
						}
						else if ((bxlQueue.getAt(7) == '0') && (bxlQueue.getAt(8) == '1') && (bxlQueue.getAt(9) == '1')){
							properties.setRecLineWidth(96);
						}
						else{
							properties.setRecLineWidth(BXLConst.LINE_WIDTH_3INCH_203DPI);
						}
						break;
					}
				}
				eTime = System.currentTimeMillis();
			} while ((eTime - sTime) < READ_DELAY_MAX);
		}

	}
	/**
	 * Both printer queries run only when the PdfCore class is present, and the key is read only
	 * after the printer reports a license.
	 */
	private void checkPDFLicense() {
		try {
			Class.forName("com.bixolon.pdflib.PdfCore");
			POSPrinterProperties properties = (POSPrinterProperties) getProperties();
			properties.setLicenseAvailable(isLicenseAvailable());

			if (properties.getLicenseAvailable()) {
				properties.setLicenseKey(getLicenseKey());
			}
		} catch (ClassNotFoundException e) {
			LogService.LogE(2, TAG, "Not supported PDF(ClassNotFoundException)");
		}
	}

	private boolean isLicenseAvailable() {
		try {
            EscPosEmul escPosEmul = EscPosEmul.getInstance();
            escPosEmul.BufferClear();
			// The first non-empty read decides: true only if its first byte is 0x31. A failed
			// write, no reply within 3 seconds or any exception gives false.
			byte[] response = {};
            escPosEmul.AddBSI_PDF((byte) 3);
            int connectionResult = connectivityManager.write(escPosEmul.PopAll());
			if (0 == connectionResult) {
				long sTime, eTime;
				sTime = System.currentTimeMillis();
				do {
					response = connectivityManager.read(500);

					if ((response != null) && (response.length > 0)) {
						return response[0] == 0x31;
					}
					eTime = System.currentTimeMillis();
				} while ((eTime - sTime) < 3 * 1000);
			}
		} catch (Exception e) {
            LogService.LogE(2, TAG, "isLicenseAvailable : " + e.toString());
		}
		return false;
	}

	/**
	 * Reads the PDF license key from the printer.
	 *
	 * @return license key
	 */
	private String getLicenseKey() {
		// Reads in 500 ms chunks for up to 3 seconds until the collected bytes pass
		// isValidResponse. An empty string is returned on timeout, on a failed write or on an
		// exception.
		try {
            EscPosEmul escPosEmul = EscPosEmul.getInstance();
            escPosEmul.BufferClear();
			byte[] response = null;
            escPosEmul.AddBSI_PDF((byte) 1);
            int connectionResult = connectivityManager.write(escPosEmul.PopAll());
			if (0 == connectionResult) {
				BXLQueue bxlQueue = new BXLQueue();
				long sTime, eTime;
				sTime = System.currentTimeMillis();
				do {
					response = connectivityManager.read(500);

					if ((response != null) && (response.length > 0)) {
						bxlQueue.pushBack(response);
						if (isValidResponse(bxlQueue.getBuffer())) {
							byte[] key = BXLHelper.Copy(bxlQueue.getBuffer(), bxlQueue.size(), 1, bxlQueue.size() - 2);
							return new String(key);
						}
					}

					eTime = System.currentTimeMillis();
				} while ((eTime - sTime) < 3 * 1000);
			}
		} catch (Exception e) {
            LogService.LogE(2, TAG, "getLicenseKey : " + e.toString());
		}
		return "";
	}

	private boolean isValidResponse(byte[] buffer) {
		boolean isValid = true;
		// A valid reply has more than two bytes, starts with 0x5F and ends with 0x00; the two
		// bytes 0x5F, 0x00 alone are rejected.
		if (buffer == null || buffer.length <= 2) {
			isValid = false;
		}
		if (isValid) {
			isValid = buffer[0] == 0x5F && buffer[buffer.length - 1] == 0x00;
		}
		return isValid;
	}

	/*
	 * Description of for other Printer to validate
	 * 1. get Bluetooth Device Name
	*/
	protected boolean validateDeviceForOther() {

		chkDeviceResult = true;

		// Uses fixed model and code page values in place of querying the printer, after the same
		// 500 ms pause that validateDevice uses for Bluetooth.
		printerModel = "_SRP-350III";
		codePage = "_PC437";

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			LogService.LogE(3, TAG, e.toString());
		}


		if (printerModel.indexOf(getProductName()) >= 0) {
			String deviceName = connectivityManager.getBluetoothDeviceName();
			LogService.LogD(3, TAG, "deviceName: " + deviceName + ", productName:" + getProductName());
			// Uses the same device name fallback as validateDevice: a null name, or one containing
			// "BLUETOOTH PRINTER", becomes the product name.
			createPrinter(getProductName(), codePage, deviceName != null && deviceName.indexOf("BLUETOOTH PRINTER") < 0 ? deviceName : getProductName());
			chkDeviceResult = true;
		} else {
			chkDeviceResult = false;
		}

		return chkDeviceResult;
	}

	private void executeCheckHealth(int level) {
        POSPrinterProperties posPrinterProperties = (POSPrinterProperties) getProperties();
		StringBuffer buffer = new StringBuffer();

		// Messages are added in this order: cover, paper out, paper low. The level's header then
		// goes in front. For example, an internal check with the cover open gives
		// INTERNAL_CHECK_HEALTH_COMPLETE, a newline, then "The printer cover is open.\n".
		if (posPrinterProperties.isCoverOpen()) {
			buffer.append("The printer cover is open.\n");
		}
		if (posPrinterProperties.isRecEmpty()) {
			buffer.append("The receipt is out of paper.\n");
		}
		if (posPrinterProperties.isRecNearEnd()) {
			buffer.append("The receipt paper is low.\n");
		}

		if (level == JposConst.JPOS_CH_INTERNAL) {
			buffer.insert(0, BXLConst.INTERNAL_CHECK_HEALTH_COMPLETE + "\n");
		} else if (level == JposConst.JPOS_CH_EXTERNAL) {
			buffer.insert(0, BXLConst.EXTERNAL_CHECK_HEALTH_COMPLETE + "\n");
		}

		getProperties().setCheckHealthText(buffer.toString());
	}

    protected void inputData(byte[] data) throws JposException {
        if (data == null) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
        }

        POSPrinterProperties properties = (POSPrinterProperties) getProperties();

        boolean increaseOutputID = false;
        // Picks the flags from the current mode. In async mode outside a transaction the job gets
        // a new output ID and the caller does not wait. In sync line mode outside a transaction
        // there is no ID and the caller waits. Inside a transaction the job gets neither.
        boolean countDown = (!properties.isAsyncMode()) && (!getPrinter().isPageMode()) && (getTransactionControl() != POSPrinterConst.PTR_TP_TRANSACTION);

        if (properties.isAsyncMode() && getTransactionControl() != POSPrinterConst.PTR_TP_TRANSACTION) {
            increaseOutputID = true;
        }

        inputData(data, increaseOutputID, countDown);
    }

    protected void inputData(byte[] data, boolean increaseOutputID, boolean countDown) throws JposException {
        if (data == null) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
        }

        try {
            int outputID = -1;

            // Even when an ID is asked for, it is assigned only while transactionControl is
            // PTR_TP_NORMAL; otherwise the job carries -1.
            if (increaseOutputID && transactionControl == POSPrinterConst.PTR_TP_NORMAL) {
                outputID = increaseAndGetOutputID();
            }

            // The job records the countDown flag and the page mode current at the time it is
            // queued.
            inputQueue.put(new PrintJob(outputID, data, countDown, getPrinter().isPageMode()));

            if (countDown) {
                // The wait starts only after the job is on inputQueue.
                await();
            }
        } catch (InterruptedException e) {
            LogService.LogE(3, TAG, e.toString());
            throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
        }
    }

    /**
     * Blocks until the queued print job has been sent.
     */
    private void await() throws InterruptedException {
        CountDownLatch countDownLatch;

        try {
            countDownLatch = new CountDownLatch(1);
            // The latch is queued only after the job has gone onto inputQueue. The sender may
            // signal first; countDown() then waits for this latch. An interrupt stops the wait,
            // keeps the thread's interrupt status and is thrown to the caller.
            latchQueue.put(countDownLatch);

            countDownLatch.await();
        } catch (InterruptedException e) {
            LogService.LogE(3, TAG, e.toString());
            Thread.currentThread().interrupt();
            throw e;
        }
    }

    public void countDown() {

        try {

            // take() blocks until a latch is queued. Latches are released in the order await
            // queued them, one per call. An interrupt is logged and not rethrown, and no latch is
            // released.
            CountDownLatch latch = latchQueue.take();

            if (latch != null) {
                latch.countDown();
            }

        } catch (InterruptedException e) {
            LogService.LogE(3, TAG, e.toString());
        }
    }

    /**
     * @param command DirectIO command
     */
    public void setDirectIOCommand(int command) {
        directIOCommand = command;
    }

    /**
     * @return DirectIO command
     */
    public int getDirectIOCommand() {
        return directIOCommand;
    }

    private String getModelName(BXLQueue bxlQueue) {
        int len = bxlQueue.size();

        if (len <= 0)
            return null;

        // Scans for '_', collects bytes up to the next 0 and tests the prefixes. Every collected
        // string starts with '_', so the last entry accepts any complete segment. For example, the
        // bytes 'x','_','S','R','P',0 give "_SRP". An unfinished segment gives null, so the caller
        // keeps reading.
        String[] preList = new String[]{ "_SRP", "_SPP", "_BK", "_SMB", "_SLP", "_XM7", "_" };
        boolean isStart = false;
        BXLQueue temp = new BXLQueue();

        for (int i = 0; i < len; i++) {

            if (isStart) {
                temp.pushBack(bxlQueue.getAt(i));

                if (bxlQueue.getAt(i) == 0) {
                    String result = new String(BXLHelper.Copy(temp.getBuffer(), temp.size() - 1));

                    for(int j = 0; j < preList.length; j++) {
                        if (result.startsWith(preList[j]))
                            return result;
                    }

                    temp.clearQueue();
                    isStart = false;
                }
            } else {
                isStart = bxlQueue.getAt(i) == '_';

                if (isStart)
                    temp.pushBack(bxlQueue.getAt(i));
            }
        }
        return null;
    }

	/**
	 * Takes the lowest free slot and marks it used, one instance at a time. When all 255 slots are
	 * taken it returns -1 and parserIndex is left unchanged.
	 */
	private int getParserIndex() {
		// Locks on the class because the slot table is static and shared by all instances.
		synchronized (POSPrinterBaseService.class) {
			for (int i = 0; i < 255; i++) {
				if (!isParser[i]) {
					isParser[i] = true;
					parserIndex = i;
					return parserIndex;
				}
			}
		}
		return -1;
	}

    @Override
    public void powerStateOccurred(PowerStateEvent powerStateEvent) {
        try {
            // Locks on this instance, as portReadOccurred does, so power and read events of one
            // service are handled one at a time.
            synchronized (this) {

                LogService.LogD(1, TAG, "PowerState : " + powerStateEvent.getPowerState());

                // Only power state 1001 changes the service state, to offline, passing along the
                // event's thread exception; other states are only logged.
                if (powerStateEvent.getPowerState() == 1001) {
                    setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, powerStateEvent.getThreadException());
                }

                powerStateEvent = null;
            }
        } catch (Exception e) {
			e.printStackTrace();
        }
    }

    @Override
    public void portReadOccurred(PortReadEvent portReadEvent) {
        try {
            synchronized (this) {
				int dataType = portReadEvent.getDataType();
                byte[] buffer = (byte[]) portReadEvent.getObject();

                // Data type 0 goes to the reader as a status update and type 1 is dispatched as
                // data; other types and null buffers are ignored.
                if (dataType == 0) {
                    if (buffer != null)
						readerRunnable.setStatusUpdate(buffer);
                } else if (dataType == 1) {
                    if (buffer != null)
                        readerRunnable.dispatch(buffer);
                }
                buffer = null;
                portReadEvent = null;
            }
        } catch (Exception e) {
			// Any exception, including one from a cleared readerRunnable, is logged here and not
			// passed back to the connection.
			LogService.LogE(3, TAG, "portReadOccurred : " + e.toString());
        }
    }
}
