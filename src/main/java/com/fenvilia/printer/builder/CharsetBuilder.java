package com.fenvilia.printer.builder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Maps a JavaPOS character set (BXLConst.CS_*) to the Java charset that encodes it. */
public final class CharsetBuilder {
	private CharsetBuilder() {
	}

	/** The charset, or ISO-8859-1 when the set has none or this JVM lacks it. */
	public static Charset getCharset(int characterSet) {
		String name = charsetName(characterSet);
		return name != null && Charset.isSupported(name) ? Charset.forName(name) : StandardCharsets.ISO_8859_1;
	}

	private static String charsetName(int characterSet) {
		switch (characterSet) {
		case 437: case 775: case 850: case 852: case 855: case 857:
		case 860: case 862: case 863: case 864: case 865: case 866:
			return "IBM" + characterSet;
		case 737:
			return "x-IBM737";
		case 858:
			return "IBM00858";
		case 928:
			return "ISO-8859-7"; // ELOT 928
		case 1250: case 1251: case 1252: case 1253: case 1254:
		case 1255: case 1256: case 1257: case 1258:
			return "windows-" + characterSet;
		case 7065:
			return "x-IBM1098"; // Farsi
		case 7565:
			return "JIS_X0201"; // Katakana
		case 8411: case 8414: case 8416: case 8418: case 8442:
			return "x-IBM874"; // Thai
		case 5601:
			return "EUC-KR";
		case 6605:
			return "Big5";
		case 2312:
			return "GB2312";
		case 8374:
			return "Shift_JIS";
		default:
			return null; // 7572 Khmer, 3031 and 3032 TCVN-3: no Java charset
		}
	}
}
