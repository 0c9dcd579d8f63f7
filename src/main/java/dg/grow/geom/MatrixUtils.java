/*
 * Static helpers that edit 4x4 column-major float matrices, laid out as android.opengl.Matrix uses
 * them, for 2D transforms. translate, scale and rotate each post-multiply the given matrix in
 * place. rotate builds its rotation in the shared scratch array and is the only method that locks
 * it.
 */
package dg.grow.geom;

import android.opengl.Matrix;
import android.util.FloatMath;

public class MatrixUtils {
    /**
     * Holds two matrices: the rotation at offset 0 and the product at offset 16.
     */
    private static final float[] scratch = new float[32];
    private static float sinAngle = 0.0f;
    private static float cosAngle = 0.0f;

    public static void rotate(float[] m, float a) {
        synchronized (scratch) {
            float[] rot = scratch;
            setRotation(rot, a);
            Matrix.multiplyMM(scratch, 16, m, 0, rot, 0);
            // The product goes into scratch first because multiplyMM's output must not overlap its
            // inputs; copying it back leaves m * R in m.
            System.arraycopy(rot, 16, m, 0, 16);
        }
    }

    public static void translate(float[] m, float x, float y) {
        for (int d = 0; d < 4; d++) {
            // Adds x times column 0 plus y times column 1 to column 3, which gives m * T(x, y).
            m[d + 12] += (m[d] * x) + (m[d + 4] * y);
        }
    }

    /**
     * Same result as translate, but src stays unchanged and the result goes into dest.
     */
    public static void translateFrom(float[] dest, float[] src, float x, float y) {
        for (int j = 0; j < 12; j++) {
            dest[j] = src[j];
        }
        for (int i = 0; i < 4; i++) {
            dest[i + 12] = ((src[i] * x) + (src[i + 4] * y)) + src[i + 12];
        }
    }

    public static void setRotation(float[] m, float a) {
        m[3] = 0.0f;
        m[7] = 0.0f;
        m[11] = 0.0f;
        m[12] = 0.0f;
        m[13] = 0.0f;
        m[14] = 0.0f;
        m[15] = 1.0f;
        // Degrees to radians; the matrix rotates about the z axis, so 90 puts about 0 in m[0] and
        // 1 in m[1].
        float a2 = 0.017453292f * a;
        sinAngle = FloatMath.sin(a2);
        cosAngle = FloatMath.cos(a2);
        m[0] = cosAngle;
        m[5] = cosAngle;
        m[1] = sinAngle;
        m[4] = -sinAngle;
        m[2] = 0.0f;
        m[6] = 0.0f;
        m[8] = 0.0f;
        m[9] = 0.0f;
        m[10] = 1.0f;
    }

    /**
     * Multiplies column 0 by x and column 1 by y, which gives m * S(x, y, 1); the z column keeps
     * its values.
     */
    public static void scale(float[] m, float x, float y) {
        for (int d = 0; d < 4; d++) {
            m[d] = m[d] * x;
            m[d + 4] = m[d + 4] * y;
            m[d + 8] = m[d + 8] * 1.0f;
        }
    }
}
