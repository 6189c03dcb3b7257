// Stands in for outside code: the vendor common library's logger. Writes to System.err so it runs off
// Android: LogE always, LogI and LogD only when the system property "fenvilia.log" is set.
package com.bixolon.commonlib.log;

public final class LogService {
	private LogService() {}

	public static void LogE(int level, String tag, String message) { print("E", tag, message); }

	public static void LogI(int level, String tag, String message) {
		if (System.getProperty("fenvilia.log") != null) print("I", tag, message);
	}

	public static void LogD(int level, String tag, String message) {
		if (System.getProperty("fenvilia.log") != null) print("D", tag, message);
	}

	private static void print(String kind, String tag, String message) {
		System.err.println(kind + "/" + tag + ": " + message);
	}
}
