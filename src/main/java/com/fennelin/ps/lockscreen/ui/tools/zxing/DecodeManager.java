/*
 * Decodes barcodes from Android bitmaps through ZXing, using one shared instance from getInstance.
 * A Bitmap becomes a BitmapLuminanceSource, then a HybridBinarizer, then a BinaryBitmap, each step
 * made by one decode overload, and the last overload passes the image to a single
 * MultiFormatReader. The constructor fills a hint map with the default formats and UTF-8, and the
 * setters overwrite its entries key by key. A failed decode gives null instead of an exception.
 */
package com.fennelin.ps.lockscreen.ui.tools.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class DecodeManager {

	public static final Collection<BarcodeFormat> mPRODUCT_FORMATS = EnumSet
			.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
					BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
					BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
	public static final Collection<BarcodeFormat> mONE_D_FORMATS = EnumSet.of(
			BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
			BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
	static {
		// This block runs after both sets exist, so the general one-dimensional set also holds
		// every product format, and getDefaultDecodeFormats relies on that.
		mONE_D_FORMATS.addAll(mPRODUCT_FORMATS);
	}

	public static final Collection<BarcodeFormat> mQR_CODE_FORMATS = EnumSet
			.of(BarcodeFormat.QR_CODE);
	public static final Collection<BarcodeFormat> mDATA_MATRIX_FORMATS = EnumSet
			.of(BarcodeFormat.DATA_MATRIX);

	private MultiFormatReader mMultiFormatReader;
	private Map<DecodeHintType, Object> mHints;

	private static DecodeManager instance = null;

	private DecodeManager() {
		mMultiFormatReader = new MultiFormatReader();
		mHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		mHints.put(DecodeHintType.POSSIBLE_FORMATS, getDefaultDecodeFormats());
		mHints.put(DecodeHintType.CHARACTER_SET, getDefaultCharacterSet());
	}

	/**
	 * Builds a new set on each call, so the shared constants are not changed: the one-dimensional
	 * formats, with product formats, plus QR Code and Data Matrix.
	 */
	private Collection<BarcodeFormat> getDefaultDecodeFormats() {
		Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
		decodeFormats.addAll(mONE_D_FORMATS);
		decodeFormats.addAll(mQR_CODE_FORMATS);
		decodeFormats.addAll(mDATA_MATRIX_FORMATS);
		return decodeFormats;
	}

	public void setDecodeFormats(Collection<BarcodeFormat> decodeFormats) {
		mHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
	}

	private String getDefaultCharacterSet() {
		return "UTF-8";
	}

	public void setCharacterSet(String characterSet) {
		mHints.put(DecodeHintType.CHARACTER_SET, characterSet);
	}

	public void setResultPointCallback(ResultPointCallback resultPointCallback) {
		mHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	public static DecodeManager getInstance() {
		// The instance is created on the first call and then reused, so every caller shares one
		// reader and one hint map.
		if (instance == null) {
			instance = new DecodeManager();
		}
		return instance;
	}

	/**
	 * Returns null when the reader finds no barcode, because ReaderException is caught here.
	 */
	public Result decode(BinaryBitmap binaryBitmap) {
		try {
			return mMultiFormatReader.decode(binaryBitmap);
		} catch (ReaderException e) {
			e.printStackTrace();
		} finally {
			// The reset runs after success and failure alike, clearing reader state before the
			// next image.
			mMultiFormatReader.reset();
		}
		return null;
	}

	public Result decode(Bitmap bitmap) {
		// A null input at any stage of the chain returns null at once instead of building the next
		// wrapper.
		if (bitmap == null)
			return null;
		return decode(new BitmapLuminanceSource(bitmap));
	}

	public Result decode(LuminanceSource luminanceSource) {
		if (luminanceSource == null)
			return null;
		return decode(new HybridBinarizer(luminanceSource));
	}

	public Result decode(Binarizer binarizer) {
		if (binarizer == null)
			return null;
		return decode(new BinaryBitmap(binarizer));
	}

	public class BitmapLuminanceSource extends LuminanceSource {

		private byte[] mBitmapPixels;

		protected BitmapLuminanceSource(Bitmap bitmap) {
			super(bitmap.getWidth(), bitmap.getHeight());
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			mBitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
			for (int i = 0; i < pixels.length; ++i) {
				// Keeps only the low 8 bits of each ARGB pixel, which is the blue channel; for
				// 0xFF336699 the stored value is 0x99.
				mBitmapPixels[i] = (byte) pixels[i];
			}
		}

		@Override
		public byte[] getMatrix() {
			return mBitmapPixels;
		}

		@Override
		public byte[] getRow(int y, byte[] row) {
			// Row y starts at index y times the width, so with width 640, row 2 begins at 1280.
			// The caller's array must hold at least one full row, since none is allocated here.
			System.arraycopy(mBitmapPixels, y * getWidth(), row, 0, getWidth());
			return row;
		}

	}

}
