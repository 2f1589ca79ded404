/*
 * Static QR code maker. zxing's QRCodeWriter encodes the text into a bit matrix, which is copied
 * row by row into an ARGB pixel array and then into a new Bitmap.
 */
package com.jd.pet.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Makes the QR code ("二维码") picture of a text: black modules on white.
 */
public class DimensionalCodeUtils {

	/** Width and height of the picture in pixels. */
	private static final int SIZE = 300;

	public static Bitmap create2DCode(String str) throws WriterException {
		// Throws WriterException when zxing can't encode the text.
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, SIZE, SIZE);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: pixel (x, y) sits at y * width + x, so (2, 1) in a 300-wide
				// matrix lands at 302. A set module becomes opaque black and any other opaque
				// white.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
