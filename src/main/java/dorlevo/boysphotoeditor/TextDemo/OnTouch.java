/*
 * A one-method callback; what clearing a border means is left to the implementer.
 */
package dorlevo.boysphotoeditor.TextDemo;

/**
 * Told when the stickers on the picture should lose their edit border.
 */
public interface OnTouch {
    void removeBorder();
}
