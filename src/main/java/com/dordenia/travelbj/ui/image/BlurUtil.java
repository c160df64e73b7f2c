/*
 * Blurs with a running window sum: each step adds the pixel entering the window and subtracts the
 * one leaving it, so the cost per pixel does not grow with radius. The first pass runs along rows
 * into temp, and the second runs along columns back into pixels.
 */
package com.dordenia.travelbj.ui.image;

import android.graphics.Bitmap;

/**
 * Box blur over a copy of the bitmap: one horizontal and one vertical pass of width 2 * radius + 1.
 */
public class BlurUtil {

	public static Bitmap blur(Bitmap source, int radius) {
		// A mutable ARGB_8888 copy, so the source is left untouched and the pixels come out as
		// packed 32-bit colours.
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Row pass: h lines of length w, with lines w apart and neighbours 1 apart. The column
		// pass swaps these values.
		pass(pixels, temp, h, w, w, 1, radius);
		pass(temp, pixels, w, h, 1, w, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// 沿一个方向求窗口平均，边缘取最近像素
	private static void pass(int[] in, int[] out, int lines, int len,
			int lineStep, int step, int r) {
		int n = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			// Sums run in A, R, G, B order. Edges repeat the nearest pixel, so the window always
			// holds n samples and dividing by n keeps each channel within 0..255.
			int[] sum = new int[4];
			for (int i = -r; i <= r; i++) {
				add(sum, in[base + clamp(i, len) * step], 1);
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16
						| (sum[2] / n) << 8 | sum[3] / n;
				// Slides the window for position i + 1 by adding the pixel at i + r + 1 and
				// removing the one at i - r.
				add(sum, in[base + clamp(i + r + 1, len) * step], 1);
				add(sum, in[base + clamp(i - r, len) * step], -1);
			}
		}
	}

	private static void add(int[] sum, int color, int sign) {
		// The unsigned shift takes alpha as 0..255, and the other channels are masked to 8 bits.
		sum[0] += sign * (color >>> 24);
		sum[1] += sign * ((color >> 16) & 0xff);
		sum[2] += sign * ((color >> 8) & 0xff);
		sum[3] += sign * (color & 0xff);
	}

	private static int clamp(int i, int len) {
		return Math.max(0, Math.min(len - 1, i));
	}
}
