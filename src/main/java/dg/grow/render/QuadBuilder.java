package dg.grow.render;

import java.util.ArrayList;

/**
 * Collects quads as 2D vertex and UV lists for array upload.
 */
public class QuadBuilder {
    private float unitHeight = 0.0f;
    private float unitWidth = 0.0f;
    private ArrayList vertices = new ArrayList();
    private ArrayList uvs = new ArrayList();
    private float zoom = 1.0f;

    public QuadBuilder(float unitWidth, float unitHeight, float zoom) {
        this.unitWidth = unitWidth;
        this.unitHeight = unitHeight;
        this.zoom = zoom;
    }

    /**
     * Each call adds 4 corners, 8 floats per list, in the order top-left, bottom-left,
     * bottom-right, top-right. UVs are zoomed and then divided by the unit size. Example: zoom 2,
     * unitWidth 100, left 10, width 20 gives u values 0.2 and 0.6.
     */
    public void addQuad(float left, float top, float width, float height) {
        left *= this.zoom;
        top *= this.zoom;
        width *= this.zoom;
        height *= this.zoom;
        this.uvs.add(Float.valueOf(left / this.unitWidth));
        this.uvs.add(Float.valueOf(top / this.unitHeight));
        this.uvs.add(Float.valueOf(left / this.unitWidth));
        this.uvs.add(Float.valueOf((top + height) / this.unitHeight));
        this.uvs.add(Float.valueOf((left + width) / this.unitWidth));
        this.uvs.add(Float.valueOf((top + height) / this.unitHeight));
        this.uvs.add(Float.valueOf((left + width) / this.unitWidth));
        this.uvs.add(Float.valueOf(top / this.unitHeight));
        // Vertices hold the zoomed width and height, not 0..1 values, so the 40 from the example
        // above stays 40.
        this.vertices.add(Float.valueOf(0.0f));
        this.vertices.add(Float.valueOf(0.0f));
        this.vertices.add(Float.valueOf(0.0f));
        this.vertices.add(Float.valueOf(height));
        this.vertices.add(Float.valueOf(width));
        this.vertices.add(Float.valueOf(height));
        this.vertices.add(Float.valueOf(width));
        this.vertices.add(Float.valueOf(0.0f));
    }

    public float[] toUvArray() {
        float[] uvs = new float[this.uvs.size()];
        for (int i = 0; i < uvs.length; i++) {
            uvs[i] = ((Float) this.uvs.get(i)).floatValue();
        }
        return uvs;
    }

    public float[] toVertexArray() {
        float[] vertices = new float[this.vertices.size()];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = ((Float) this.vertices.get(i)).floatValue();
        }
        return vertices;
    }
}
