/*
 * Sets colour effects on an ImageView as a colour filter, so only the drawing changes and the
 * bitmap's pixels stay as they are. Each public method builds a 4x5 matrix and passes it to apply,
 * or passes a saturation value to saturation. Both end in setColorFilter, which replaces any
 * filter set before, so effects never stack, and applyEffectNone removes the filter.
 */
package dorlevo.boysphotoeditor.Activity;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The colour effects of the effects screen, each a colour matrix filter set on the view.
 */
public class Effects {

    /**
     * Each row gives one output channel as a weighted sum of R, G, B and A plus the last entry, on
     * a 0 to 255 scale, with results clamped to that range.
     */
    private static void apply(ImageView view, float[] matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrix)));
    }

    /**
     * Zero saturation leaves only the luminance, 1 leaves colours as they are, and values above 1
     * push them further from grey.
     */
    private static void saturation(ImageView view, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static void applyEffectNone(ImageView view) {
        view.clearColorFilter();
    }

    /** Grey. */
    public static void applyEffect1(ImageView view) {
        saturation(view, 0);
    }

    /** Sepia. */
    public static void applyEffect2(ImageView view) {
        // White (255, 255, 255) maps to red 344 and green 307, both clamped to 255, and to blue
        // 239, which gives the brown cast.
        apply(view, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Negative. */
    public static void applyEffect4(ImageView view) {
        // Each colour becomes 255 less itself, so red 200 turns 55, while alpha is kept.
        apply(view, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    /** Vivid colours. */
    public static void applyEffect5(ImageView view) {
        saturation(view, 2);
    }

    /** Warm. */
    public static void applyEffect6(ImageView view) {
        apply(view, new float[]{
                1.2f, 0, 0, 0, 10,
                0, 1, 0, 0, 0,
                0, 0, 0.8f, 0, -10,
                0, 0, 0, 1, 0});
    }

    /** Cool. */
    public static void applyEffect7(ImageView view) {
        apply(view, new float[]{
                0.8f, 0, 0, 0, -10,
                0, 1, 0, 0, 0,
                0, 0, 1.2f, 0, 10,
                0, 0, 0, 1, 0});
    }

    /** Red and blue swapped. */
    public static void applyEffect14(ImageView view) {
        apply(view, new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Bright. */
    public static void applyEffect15(ImageView view) {
        apply(view, new float[]{
                1, 0, 0, 0, 50,
                0, 1, 0, 0, 50,
                0, 0, 1, 0, 50,
                0, 0, 0, 1, 0});
    }

    /** Dark. */
    public static void applyEffect17(ImageView view) {
        apply(view, new float[]{
                0.6f, 0, 0, 0, 0,
                0, 0.6f, 0, 0, 0,
                0, 0, 0.6f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** High contrast. */
    public static void applyEffect18(ImageView view) {
        // Channels are stretched about 128, which stays fixed (1.5 x 128 - 64 = 128), so 200
        // becomes 236 and 50 becomes 11.
        apply(view, new float[]{
                1.5f, 0, 0, 0, -64,
                0, 1.5f, 0, 0, -64,
                0, 0, 1.5f, 0, -64,
                0, 0, 0, 1, 0});
    }

    /** Green tint. */
    public static void applyEffect20(ImageView view) {
        apply(view, new float[]{
                0.7f, 0, 0, 0, 0,
                0, 1.2f, 0, 0, 20,
                0, 0, 0.7f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Faded. */
    public static void applyEffect21(ImageView view) {
        // The range is squeezed toward a raised floor: 0 becomes 60 and 255 becomes about 239.
        apply(view, new float[]{
                0.7f, 0, 0, 0, 60,
                0, 0.7f, 0, 0, 60,
                0, 0, 0.7f, 0, 60,
                0, 0, 0, 1, 0});
    }

    /** Purple tint. */
    public static void applyEffect22(ImageView view) {
        apply(view, new float[]{
                1.1f, 0, 0, 0, 20,
                0, 0.7f, 0, 0, 0,
                0, 0, 1.2f, 0, 30,
                0, 0, 0, 1, 0});
    }
}
