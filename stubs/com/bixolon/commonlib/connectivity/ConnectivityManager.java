// Stands in for outside code: the vendor common library's printer connection (a byte stream to a
// printer). Here it is always TCP; the radio and USB kinds reach the device named by the system
// property "fenvilia.device" ("host:port", default "127.0.0.1:9100").
package com.bixolon.commonlib.connectivity;

import com.bixolon.commonlib.listener.PortReadEvent;
import com.bixolon.commonlib.listener.PortReadListener;
import com.bixolon.commonlib.listener.PowerStateEvent;
import com.bixolon.commonlib.listener.PowerStateListener;
import com.bixolon.commonlib.log.LogService;
import com.bixolon.commonlib.parser.BXLParser;
import com.bixolon.commonlib.queue.BXLQueue;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.SSLSocketFactory;

/**
 * Until a PortReadListener is added, received bytes wait for read(); from then on they go through the
 * parser (or as replies, type 1) to the listeners. A dropped link (not disconnect()) gives listeners
 * PowerStateEvent(1001, true). Methods return 0 on success.
 */
public abstract class ConnectivityManager {
	private static final String TAG = "ConnectivityManager";
	private final BXLQueue readBuffer = new BXLQueue();
	private final List<PortReadListener> readListeners = new CopyOnWriteArrayList<>();
	private final List<PowerStateListener> powerListeners = new CopyOnWriteArrayList<>();
	private final Object deliverLock = new Object();
	private Socket socket;
	private volatile OutputStream out;
	private volatile BXLParser parser;
	private volatile int maxPacketSize, delayTime, maxPacketPerLine, delayLine;

	public abstract int getConnectionType();

	/** No radio here: null (the caller then uses the product name). */
	public String getBluetoothDeviceName() { return null; }

	/** timeout in ms; 0 or less means 3000. */
	public int connect(String address, int port, int timeout, boolean isSecure) {
		return open(address, port, timeout, isSecure);
	}

	/** Connects to the device named by "fenvilia.device" instead of a radio or USB address. */
	protected int connectStandIn(int timeout) {
		String device = System.getProperty("fenvilia.device", "127.0.0.1:9100");
		int colon = device.lastIndexOf(':');
		try {
			int port = Integer.parseInt(device.substring(colon + 1));
			return open(device.substring(0, colon), port, timeout, false);
		} catch (RuntimeException e) {
			LogService.LogE(2, TAG, "Bad fenvilia.device: " + device);
			return -1;
		}
	}

	private int open(String address, int port, int timeout, boolean isSecure) {
		disconnect();
		Socket s = null;
		try {
			s = isSecure ? SSLSocketFactory.getDefault().createSocket() : new Socket();
			s.connect(new InetSocketAddress(address, port), timeout > 0 ? timeout : 3000);
			s.setTcpNoDelay(true);
			InputStream in = s.getInputStream();
			bufferClear();
			synchronized (this) {
				socket = s;
				out = s.getOutputStream();
			}
			Socket reading = s;
			Thread reader = new Thread(() -> readLoop(reading, in), "port-reader");
			reader.setDaemon(true);
			reader.start();
			return 0;
		} catch (IOException | RuntimeException e) {
			LogService.LogE(2, TAG, "connect " + address + ":" + port + " : " + e);
			close(s);
			return -1;
		}
	}

	public void disconnect() {
		Socket s;
		synchronized (this) {
			s = socket;
			socket = null;
			out = null;
		}
		close(s);
	}

	/** Sends in packets of the max packet size (0: all at once) with the set delays. */
	public int write(byte[] data) {
		if (data == null || data.length == 0) return 0;
		OutputStream o = out;
		if (o == null) return -1;
		try {
			synchronized (o) {
				int step = maxPacketSize > 0 ? maxPacketSize : data.length;
				for (int off = 0, packets = 1; off < data.length; off += step, packets++) {
					o.write(data, off, Math.min(step, data.length - off));
					o.flush();
					pause(delayTime);
					if (maxPacketPerLine > 0 && packets % maxPacketPerLine == 0) pause(delayLine);
				}
			}
			return 0;
		} catch (IOException e) {
			LogService.LogE(2, TAG, "write : " + e);
			return -1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		}
	}

	/** The bytes received so far, waiting up to timeout ms for some; null when none came. */
	public byte[] read(int timeout) {
		synchronized (readBuffer) {
			long end = System.currentTimeMillis() + timeout, left;
			try {
				while (readBuffer.size() == 0 && (left = end - System.currentTimeMillis()) > 0)
					readBuffer.wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return readBuffer.size() == 0 ? null : readBuffer.popAll();
		}
	}

	public void bufferClear() { readBuffer.clearQueue(); }

	public void setBxlParserEnable(BXLParser parser) { this.parser = parser; }

	public void addPowerStateListener(PowerStateListener listener) { powerListeners.add(listener); }

	/** From now on received bytes, and those still unread, go to the listeners. */
	public void addPortReadListener(PortReadListener listener) {
		synchronized (deliverLock) {
			byte[] unread;
			synchronized (readBuffer) {
				readListeners.add(listener);
				unread = readBuffer.popAll();
			}
			deliver(unread);
		}
	}

	public void setMaxPacketSize(int size) { maxPacketSize = size; }

	public void setDelayTime(int ms) { delayTime = ms; }

	public void setMaxPacketPerLine(int packets) { maxPacketPerLine = packets; }

	public void setDelayLine(int ms) { delayLine = ms; }

	private void readLoop(Socket s, InputStream in) {
		byte[] b = new byte[4096];
		try {
			for (int n; (n = in.read(b)) != -1; ) received(Arrays.copyOf(b, n));
		} catch (IOException e) {
			// link dropped or closed
		}
		synchronized (this) {
			if (socket != s) return; // disconnect() closed it
			socket = null;
			out = null;
		}
		close(s);
		PowerStateEvent event = new PowerStateEvent(1001, true);
		for (PowerStateListener l : powerListeners) l.powerStateOccurred(event);
	}

	private void received(byte[] data) {
		synchronized (deliverLock) {
			synchronized (readBuffer) {
				if (readListeners.isEmpty()) {
					readBuffer.pushBack(data);
					readBuffer.notifyAll();
					return;
				}
			}
			deliver(data);
		}
	}

	private void deliver(byte[] data) {
		if (data.length == 0) return;
		BXLParser p = parser;
		List<PortReadEvent> events = p != null ? p.parse(data) : List.of(new PortReadEvent(1, data));
		for (PortReadEvent event : events) {
			for (PortReadListener l : readListeners) {
				try {
					l.portReadOccurred(event);
				} catch (RuntimeException e) {
					LogService.LogE(2, TAG, "portReadOccurred : " + e);
				}
			}
		}
	}

	private static void pause(int ms) throws InterruptedException {
		if (ms > 0) Thread.sleep(ms);
	}

	private static void close(Socket s) {
		try {
			if (s != null) s.close();
		} catch (IOException e) {
			// closing quietly
		}
	}
}
