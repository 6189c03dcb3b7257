package com.fenvilia.printer.builder;

import com.fenvilia.printer.ThermalCommand;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns text with UnifiedPOS print escape sequences (ESC '|' [!] [#] [lowercase] Uppercase) into
 * ESC/POS commands, and encodes the rest of the text. Unsupported sequences are dropped.
 */
public final class EscapeSequenceBuilder {
	private static final Pattern SEQUENCE = Pattern.compile("\u001b\\|(!?)(\\d*)([a-z]*)([A-Z])");
	private static final byte ESC = ThermalCommand.ESC, GS = ThermalCommand.GS;

	/** ESC ! 0 (font A, no emphasis, no underline), GS ! 0 (normal size), GS B 0 (no reverse). */
	private static final byte[] NORMAL = {ESC, '!', 0, GS, '!', 0, GS, 'B', 0};

	private EscapeSequenceBuilder() {
	}

	/**
	 * @param codeTableCommand written first when not null
	 */
	public static byte[] build(String data, Charset charset, byte[] codeTableCommand) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (codeTableCommand != null)
			put(out, codeTableCommand);
		if (data == null)
			return out.toByteArray();
		Matcher m = SEQUENCE.matcher(data);
		int textStart = 0;
		while (m.find()) {
			put(out, data.substring(textStart, m.start()).getBytes(charset));
			byte[] command = command(m.group(1) + m.group(3) + m.group(4), m.group(2));
			if (command != null)
				put(out, command);
			textStart = m.end();
		}
		put(out, data.substring(textStart).getBytes(charset));
		return out.toByteArray();
	}

	private static void put(ByteArrayOutputStream out, byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	/** @param key "!" if present, the lowercase letters and the uppercase letter; digits apart */
	private static byte[] command(String key, String digits) {
		Integer number = digits.isEmpty() ? null : digits.length() > 6 ? 999999 : Integer.parseInt(digits);
		switch (key) {
		case "N":
			return NORMAL;
		case "bC":
		case "!bC":
			return new byte[] {ESC, 'E', (byte) (key.charAt(0) == '!' ? 0 : 1)};
		case "uC":
		case "!uC":
			return new byte[] {ESC, '-', (byte) (key.charAt(0) == '!' ? 0 : 1)};
		case "rvC":
		case "!rvC":
			return new byte[] {GS, 'B', (byte) (key.charAt(0) == '!' ? 0 : 1)};
		case "C":
			if (number == null || number < 1 || number > 4)
				return null;
			// 1 normal, 2 double wide, 3 double high, 4 both
			return new byte[] {GS, '!', new byte[] {0x00, 0x10, 0x01, 0x11}[number - 1]};
		case "lA":
			return ThermalCommand.LEFT_ALIGNMENT;
		case "cA":
			return ThermalCommand.CENTER_ALIGNMENT;
		case "rA":
			return ThermalCommand.RIGHT_ALIGNMENT;
		case "lF":
			return new byte[] {ESC, 'd', (byte) (number == null ? 1 : Math.min(number, 255))};
		case "P":
			// GS V m: m 0 full cut, m 1 partial cut
			return new byte[] {GS, 'V', (byte) (number == null || number >= 100 ? 0 : 1)};
		case "fP":
			return ThermalCommand.cutData(number == null ? 100 : number);
		default:
			return null;
		}
	}
}
