/*
 * Builds shaders for painting text, each with two to four random colours spread evenly and placed
 * by the stored size.
 */
package dorlevo.boysphotoeditor.TextDemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import java.util.Random;

/**
 * Makes shaders of random colours that span a text of the given size.
 */
public class GradientManager {
    private final Random random = new Random();
    private final Point size;

    public GradientManager(Context context, Point size) {
        this.size = size;
    }

    public Shader getRandomLinearGradient() {
        // Runs along the diagonal from the top left to (size.x, size.y); MIRROR reflects it past
        // the ends.
        return new LinearGradient(0, 0, size.x, size.y, randomColors(), null, Shader.TileMode.MIRROR);
    }

    public Shader getRandomRadialGradient() {
        // The radius is half the larger side and at least 1, because RadialGradient rejects a
        // radius of zero. A 300x100 size gives centre (150, 50) and radius 150.
        float radius = Math.max(1, Math.max(size.x, size.y) / 2f);
        return new RadialGradient(size.x / 2f, size.y / 2f, radius, randomColors(), null, Shader.TileMode.MIRROR);
    }

    public Shader getRandomSweepGradient() {
        return new SweepGradient(size.x / 2f, size.y / 2f, randomColors(), null);
    }

    private int[] randomColors() {
        // nextInt(3) gives 0 to 2, so there are 2 to 4 colours, and a new set is drawn on every
        // call.
        int[] colors = new int[2 + random.nextInt(3)];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }
        return colors;
    }
}
