/*
 * Hands out Typeface objects for the text dialog by loading one of four DejaVu font files from the
 * app's assets. Every public method calls font with a fixed file name. The names repeat in the
 * same order (oblique, bold oblique, serif condensed bold, bold), so several methods give the same
 * face. Each call loads the file anew; nothing is cached here.
 */
package dorlevo.boysphotoeditor.TextDemo;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces of the text dialog, each a font file in assets/fonts.
 */
public class FontFace {

    private static Typeface font(Context context, String file) {
        // The path is relative to the assets folder, so the files must sit in assets/fonts.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
    }

    /**
     * First of the repeating group of four: f3, f4, f5 and f6 match f16, f18, f19 and f20, and
     * each later group.
     */
    public static Typeface f3(Context context) {
        return font(context, "DejaVuSansMono-Oblique.ttf");
    }

    public static Typeface f4(Context context) {
        return font(context, "DejaVuSansMono-BoldOblique.ttf");
    }

    public static Typeface f5(Context context) {
        return font(context, "DejaVuSerifCondensed-Bold.ttf");
    }

    public static Typeface f6(Context context) {
        return font(context, "DejaVuSansMono-Bold.ttf");
    }

    /**
     * Starts the second round of the same four files.
     */
    public static Typeface f16(Context context) {
        return font(context, "DejaVuSansMono-Oblique.ttf");
    }

    public static Typeface f18(Context context) {
        return font(context, "DejaVuSansMono-BoldOblique.ttf");
    }

    public static Typeface f19(Context context) {
        return font(context, "DejaVuSerifCondensed-Bold.ttf");
    }

    public static Typeface f20(Context context) {
        return font(context, "DejaVuSansMono-Bold.ttf");
    }

    /**
     * Third round, from f24 to f29.
     */
    public static Typeface f24(Context context) {
        return font(context, "DejaVuSansMono-Oblique.ttf");
    }

    public static Typeface f26(Context context) {
        return font(context, "DejaVuSansMono-BoldOblique.ttf");
    }

    public static Typeface f28(Context context) {
        return font(context, "DejaVuSerifCondensed-Bold.ttf");
    }

    public static Typeface f29(Context context) {
        return font(context, "DejaVuSansMono-Bold.ttf");
    }

    /**
     * From here the four files repeat in steps of four through f41.
     */
    public static Typeface f30(Context context) {
        return font(context, "DejaVuSansMono-Oblique.ttf");
    }

    public static Typeface f31(Context context) {
        return font(context, "DejaVuSansMono-BoldOblique.ttf");
    }

    public static Typeface f32(Context context) {
        return font(context, "DejaVuSerifCondensed-Bold.ttf");
    }

    public static Typeface f33(Context context) {
        return font(context, "DejaVuSansMono-Bold.ttf");
    }

    public static Typeface f34(Context context) {
        return font(context, "DejaVuSansMono-Oblique.ttf");
    }

    public static Typeface f35(Context context) {
        return font(context, "DejaVuSansMono-BoldOblique.ttf");
    }

    public static Typeface f36(Context context) {
        return font(context, "DejaVuSerifCondensed-Bold.ttf");
    }

    public static Typeface f37(Context context) {
        return font(context, "DejaVuSansMono-Bold.ttf");
    }

    /**
     * f38 gives the same face as f3, f16, f24, f30 and f34.
     */
    public static Typeface f38(Context context) {
        return font(context, "DejaVuSansMono-Oblique.ttf");
    }

    public static Typeface f39(Context context) {
        return font(context, "DejaVuSansMono-BoldOblique.ttf");
    }

    public static Typeface f40(Context context) {
        return font(context, "DejaVuSerifCondensed-Bold.ttf");
    }

    public static Typeface f41(Context context) {
        return font(context, "DejaVuSansMono-Bold.ttf");
    }
}
