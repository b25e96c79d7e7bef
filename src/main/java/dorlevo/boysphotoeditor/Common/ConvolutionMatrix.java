/*
 * Applies a 3x3 weighted kernel to a bitmap and returns a new bitmap of the same size and config.
 * Callers fill Matrix with applyConfig or setAll and set Factor and Offset. They then pass the
 * object to computeConvolution3x3, which weights each RGB channel over every full 3x3
 * neighbourhood, scales and clamps the sums, and writes the result to the window's centre pixel,
 * keeping that pixel's alpha.
 */
package dorlevo.boysphotoeditor.Common;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionMatrix {
    public static final int SIZE = 3;

    /**
     * The first index is the horizontal offset and the second the vertical offset within the
     * window, matching pixels[i][j] below. Every loop here uses indices 0 to 2, so the array must
     * be at least SIZE by SIZE.
     */
    public double[][] Matrix;
    public double Factor = 1.0;
    public double Offset = 1.0;

    public ConvolutionMatrix(int size) {
        Matrix = new double[size][size];
    }

    public void applyConfig(double[][] config) {
        for(int x = 0; x < SIZE; ++x) {
            for(int y = 0; y < SIZE; ++y) {
                Matrix[x][y] = config[x][y];
            }
        }
    }

    public void setAll(double value) {
        for(int x = 0; x < SIZE; ++x) {
            for(int y = 0; y < SIZE; ++y) {
                Matrix[x][y] = value;
            }
        }
    }

    public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());

        int A, R, G, B;
        int sumR, sumG, sumB;
        int[][] pixels = new int[SIZE][SIZE];

        // Stopping two short of each edge keeps x+2 and y+2 inside the source. Images narrower or
        // shorter than 3 pixels skip the loop entirely, and the one-pixel border of result is
        // never written.
        for(int y = 0; y < height - 2; ++y) {
            for(int x = 0; x < width - 2; ++x) {

                // get pixel matrix
                for(int i = 0; i < SIZE; ++i) {
                    for(int j = 0; j < SIZE; ++j) {
                        pixels[i][j] = src.getPixel(x + i, y + j);
                    }
                }

                // get alpha of center pixel
                A = Color.alpha(pixels[1][1]);

                // init color sum
                sumR = sumG = sumB = 0;

                // get sum of RGB on matrix
                for(int i = 0; i < SIZE; ++i) {
                    for(int j = 0; j < SIZE; ++j) {
                        // The compound assignment narrows the running total back to int after
                        // every term, so fractional products lose their fraction at each step.
                        sumR += (Color.red(pixels[i][j]) * matrix.Matrix[i][j]);
                        sumG += (Color.green(pixels[i][j]) * matrix.Matrix[i][j]);
                        sumB += (Color.blue(pixels[i][j]) * matrix.Matrix[i][j]);
                    }
                }

                // get final Red
                R = (int)(sumR / matrix.Factor + matrix.Offset);
                if(R < 0) {
                    R = 0;
                }
                else if(R > 255) {
                    R = 255;
                }

                // get final Green
                G = (int)(sumG / matrix.Factor + matrix.Offset);
                if(G < 0) {
                    G = 0;
                }
                else if(G > 255) {
                    G = 255;
                }

                // get final Blue
                B = (int)(sumB / matrix.Factor + matrix.Offset);
                if(B < 0) {
                    B = 0;
                }
                else if(B > 255) {
                    B = 255;
                }

                // apply new pixel
                result.setPixel(x + 1, y + 1, Color.argb(A, R, G, B));
            }
        }

        // final image
        return result;
    }
}
