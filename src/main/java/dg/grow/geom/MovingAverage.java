/*
 * Average over the last capacity samples, kept in a ring buffer with a running sum so that each
 * add and each read takes constant time.
 */
package dg.grow.geom;

public class MovingAverage {
    private float[] samples;
    private float sum = 0.0f;
    private float capacity = 0.0f;
    private int index = 0;
    private boolean first = true;

    public MovingAverage(int capacity) {
        this.capacity = capacity;
        this.samples = new float[capacity];
    }

    public float average() {
        return this.sum / this.capacity;
    }

    public void addSample(float x) {
        // The first sample fills the whole window, so average() equals that sample at once instead
        // of ramping up from zero; before any sample it returns 0.
        if (this.first) {
            for (int i = 0; i < this.capacity; i++) {
                this.samples[i] = x;
                this.sum += x;
            }
            this.first = false;
            return;
        }
        // Takes the oldest sample out of the sum, puts the new one in its slot, and wraps index
        // back to 0 at capacity.
        this.sum -= this.samples[this.index];
        this.sum += x;
        this.samples[this.index] = x;
        this.index++;
        if (this.index >= this.capacity) {
            this.index = 0;
        }
    }
}
