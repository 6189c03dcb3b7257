package com.fenvilia.printer.builder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvilia.BXLConst;

import java.io.File;

import jpos.POSPrinterConst;

/** Builds the ESC/POS raster image command (GS v 0) of a bitmap file for POSPrinter.printBitmap. */
public final class BitmapBuilder {
	private BitmapBuilder() {
	}

	/**
	 * @param width     POSPrinterConst.PTR_BM_ASIS or the printed width in dots, 1 to lineWidth
	 * @param alignment PTR_BM_LEFT, PTR_BM_CENTER, PTR_BM_RIGHT or a left offset in dots
	 * @param lineWidth the printable width in dots
	 * @param align     false leaves the image at the print position (page mode)
	 * @throws IllegalArgumentException with the BXLConst message of the bad argument
	 */
	public static byte[] getBitmapData(String fileName, int width, int alignment, int lineWidth, boolean align)
			throws IllegalArgumentException {
		Bitmap bitmap = fileName == null || !new File(fileName).isFile() ? null : BitmapFactory.decodeFile(fileName);
		if (bitmap == null)
			throw new IllegalArgumentException(BXLConst.ERROR_BITMAP_FILE_NAME);
		int w = width == POSPrinterConst.PTR_BM_ASIS ? bitmap.getWidth() : width;
		if (w < 1 || w > lineWidth)
			throw new IllegalArgumentException(BXLConst.ERROR_BITMAP_WIDTH);
		if (alignment < 0 && alignment != POSPrinterConst.PTR_BM_LEFT
				&& alignment != POSPrinterConst.PTR_BM_CENTER && alignment != POSPrinterConst.PTR_BM_RIGHT)
			throw new IllegalArgumentException(BXLConst.ERROR_BITMAP_ALIGNMENT);
		int left = 0;
		if (align) {
			if (alignment == POSPrinterConst.PTR_BM_CENTER)
				left = (lineWidth - w) / 2;
			else if (alignment == POSPrinterConst.PTR_BM_RIGHT)
				left = lineWidth - w;
			else if (alignment >= 0)
				left = alignment;
			if (left + w > lineWidth)
				throw new IllegalArgumentException(BXLConst.ERROR_BITMAP_ALIGNMENT);
		}
		if (w != bitmap.getWidth()) {
			int h = Math.max(1, Math.round((float) bitmap.getHeight() * w / bitmap.getWidth()));
			bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		}
		return raster(bitmap, left);
	}

	/** GS v 0 m xL xH yL yH d1..dk: m 0 (normal), x bytes a row, y rows, MSB the leftmost dot. */
	private static byte[] raster(Bitmap bitmap, int left) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int xBytes = (left + w + 7) / 8;
		byte[] out = new byte[8 + xBytes * h];
		byte[] header = {0x1D, 'v', '0', 0, (byte) xBytes, (byte) (xBytes >> 8), (byte) h, (byte) (h >> 8)};
		System.arraycopy(header, 0, out, 0, 8);
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			bitmap.getPixels(row, 0, w, 0, y, w, 1);
			for (int x = 0; x < w; x++) {
				int c = row[x];
				int luminance = (299 * ((c >> 16) & 0xFF) + 587 * ((c >> 8) & 0xFF) + 114 * (c & 0xFF)) / 1000;
				if ((c >>> 24) >= 128 && luminance < 128) {
					int dot = left + x;
					out[8 + y * xBytes + dot / 8] |= (byte) (0x80 >> (dot % 8));
				}
			}
		}
		return out;
	}
}
