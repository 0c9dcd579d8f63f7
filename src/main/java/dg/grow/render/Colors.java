/*
 * Shared RGBA color constants, each an array of four floats with channels from 0 to 1 and alpha
 * last. The fields are public, static and not final, and the arrays are mutable, so writing into
 * one changes that color everywhere it is used.
 */
package dg.grow.render;

public class Colors {
    public static float[] DIM_BLACK = {0.0f, 0.0f, 0.0f, 0.7f};
    public static float[] BLACK = {0.0f, 0.0f, 0.0f, 1.0f};
    public static float[] HALF_BLACK = {0.0f, 0.0f, 0.0f, 0.5f};
    public static float[] DARK_BLACK = {0.0f, 0.0f, 0.0f, 0.6f};
    public static float[] GREEN = {0.09f, 0.768f, 0.0f, 1.0f};
    public static float[] CYAN = {0.0f, 0.729f, 1.0f, 1.0f};
    public static float[] RED = {0.937f, 0.0f, 0.0f, 1.0f};
    public static float[] PURPLE = {0.615f, 0.0f, 0.937f, 1.0f};
    public static float[] BROWN = {0.4196f, 0.2157f, 0.0f, 1.0f};
    public static float[] GRAY = {0.5f, 0.5f, 0.5f, 1.0f};
    public static float[] PURE_RED = {1.0f, 0.0f, 0.0f, 1.0f};
    public static float[] LIGHT_BLUE = {0.67f, 0.886f, 1.0f, 1.0f};
    public static float[] BLUE = {0.0f, 0.564f, 1.0f, 1.0f};
    public static float[] WHITE = {1.0f, 1.0f, 1.0f, 1.0f};
    public static float[] FAINT_WHITE = {1.0f, 1.0f, 1.0f, 0.1f};
    public static float[] SOFT_WHITE = {1.0f, 1.0f, 1.0f, 0.4f};
    public static float[] HALF_WHITE = {1.0f, 1.0f, 1.0f, 0.5f};
}
