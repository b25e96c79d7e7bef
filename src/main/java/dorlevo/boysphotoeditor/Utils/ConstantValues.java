/*
 * Shared static int fields for app-wide state; eraser_bg starts at 1, the others at 0.
 */
package dorlevo.boysphotoeditor.Utils;

public class ConstantValues {

    public static int eraser_bg = 1;


    static public int textstickercount;
    static public int boldtext;
    static public int stickercount;
    static public int stickercount_overlay;

    static public int destination;

}
