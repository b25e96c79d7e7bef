// Stand-in for the native stack blur library (not served): a box blur in plain Java, run twice
// (across, then down) so that each pixel takes the mean of the pixels within radius.
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {

    /** Returns a blurred copy of the bitmap and leaves it as it is. */
    public static Bitmap process(Bitmap original, int radius) {
        int w = original.getWidth(), h = original.getHeight();
        int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius > 0) {
            pixels = blurPass(pixels, w, h, radius, 1, w);
            pixels = blurPass(pixels, h, w, radius, w, 1);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    // Blurs `lines` lines of `length` pixels; step walks along a line, lineStep from one to the next.
    private static int[] blurPass(int[] in, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                // At the edges the window shrinks to the pixels present, so radius 2 at i = 0
                // averages 3 pixels. Stack blur instead repeats the edge pixel.
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                long a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    int p = in[start + j * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                int n = to - from + 1;
                out[start + i * step] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
        return out;
    }
}
