// Stands in for a device: an ESC/POS receipt printer on TCP 127.0.0.1 that answers GS I, GS a and
// GS ( E queries and prints what it receives. Run: java PrinterStandIn [port] [model] [code page].
package com.fenvilia.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PrinterStandIn {
	private final ServerSocket server;
	private final String model, codePage;
	private final ByteArrayOutputStream all = new ByteArrayOutputStream();
	private byte[] pending = new byte[0];
	private Socket client;
	private boolean autoStatus, coverOpen, nearEnd, paperOut;

	/** Binds 127.0.0.1:port (0 = a free port). */
	public PrinterStandIn(int port, String model, String codePage) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		this.model = model;
		this.codePage = codePage;
	}

	public static void main(String[] args) throws IOException {
		PrinterStandIn p = new PrinterStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 9100,
				args.length > 1 ? args[1] : "SRP-350III", args.length > 2 ? args[2] : "PC437");
		System.out.println("Printer stand-in " + p.model + " listening on 127.0.0.1:" + p.getPort());
		p.serve();
	}

	public int getPort() { return server.getLocalPort(); }

	/** Serves clients one at a time on a daemon thread. */
	public void start() {
		Thread t = new Thread(this::serve, "printer-stand-in");
		t.setDaemon(true);
		t.start();
	}

	public synchronized void close() {
		quietly(server);
		quietly(client);
	}

	/** Everything received so far, from all clients, in order. */
	public synchronized byte[] received() { return all.toByteArray(); }

	public synchronized void clearReceived() { all.reset(); }

	/** Records the status and sends it at once when auto status back is on. */
	public synchronized void setStatus(boolean coverOpen, boolean nearEnd, boolean paperOut) {
		this.coverOpen = coverOpen;
		this.nearEnd = nearEnd;
		this.paperOut = paperOut;
		if (autoStatus) send(status());
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				synchronized (this) {
					client = s;
					pending = new byte[0];
				}
				InputStream in = s.getInputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) != -1; ) take(Arrays.copyOf(b, n));
			} catch (IOException e) {
				// client gone or stand-in closed
			}
		}
	}

	private synchronized void take(byte[] b) {
		show(b);
		all.writeBytes(b);
		byte[] p = Arrays.copyOf(pending, pending.length + b.length);
		System.arraycopy(b, 0, p, pending.length, b.length);
		int i = 0;
		for (; i < p.length; i++) {
			if (p[i] != 0x1D) continue;
			int left = p.length - i;
			if (left < 3) break; // maybe split: wait for more
			byte c = p[i + 1], n = p[i + 2];
			if (c == 'I') {
				send(text(n == 0x43 ? model : n == 0x45 ? codePage : String.format("FW V1.00 INFO %02X", n)));
				i += 2;
			} else if (c == 'a') {
				autoStatus = n != 0;
				if (autoStatus) send(status());
				i += 2;
			} else if (c == '(' && n == 'E') {
				if (left < 5) break;
				int len = (p[i + 3] & 0xFF) | (p[i + 4] & 0xFF) << 8;
				if (left < 5 + len) break;
				if (len > 0 && p[i + 5] == 4) send("7!00000000\0".getBytes(StandardCharsets.US_ASCII));
				i += 4 + len;
			}
		}
		pending = Arrays.copyOfRange(p, Math.min(i, p.length), p.length);
	}

	private byte[] status() {
		int paper = (nearEnd ? 0x03 : 0) | (paperOut ? 0x0C : 0);
		return new byte[] { (byte) (0x10 | (coverOpen ? 0x20 : 0)), 0, (byte) paper, 0 };
	}

	private static byte[] text(String s) { return ("_" + s + "\0").getBytes(StandardCharsets.US_ASCII); }

	private void send(byte[] reply) {
		try {
			if (client == null) return;
			OutputStream o = client.getOutputStream();
			o.write(reply);
			o.flush();
		} catch (IOException e) {
			// client gone
		}
	}

	private static void show(byte[] b) {
		StringBuilder hex = new StringBuilder(), txt = new StringBuilder();
		for (byte x : b) {
			hex.append(String.format("%02X ", x));
			txt.append(x >= 0x20 && x < 0x7F ? (char) x : '.');
		}
		System.out.println("<- " + hex + "| " + txt);
	}

	private static void quietly(java.io.Closeable c) {
		try {
			if (c != null) c.close();
		} catch (IOException e) {
			// closing
		}
	}
}
