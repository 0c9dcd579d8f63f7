/*
 * Growable int array used as a set of unique values, carrying an integer box (left, top, width,
 * height) that can be tested against a Rect. addUnique does a linear scan, so each add costs
 * O(size), and trim shrinks the backing array to exactly size entries. The items array is public
 * and may be longer than the stored count; only its first size entries hold values.
 */
package dg.grow.geom;

public class IntList {
    private int capacity;
    public int height = 0;
    public int[] items;
    public int left = 0;
    private int size;
    public int top = 0;
    public int width = 0;

    public IntList() {
        this.size = 0;
        this.capacity = 40;
        this.items = new int[this.capacity];
    }

    /**
     * The third parameter is height and the fourth is width, the reverse of the order in Rect's
     * constructor.
     */
    public IntList(int left, int top, int height, int width) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.size = 0;
        this.capacity = 40;
        this.items = new int[this.capacity];
    }

    /**
     * Copies the whole old array, then keeps only the first size entries; after trim, capacity
     * equals size, so the next addUnique must grow the array first.
     */
    public void trim() {
        int i;
        int cap = this.capacity;
        int[] tempItems = new int[cap];
        for (i = 0; i < cap; i++) {
            tempItems[i] = this.items[i];
        }
        this.capacity = this.size;
        this.items = new int[this.capacity];
        for (i = 0; i < this.size; i++) {
            this.items[i] = tempItems[i];
        }
    }

    /**
     * Linear search for an equal value; a duplicate is ignored and leaves size unchanged.
     */
    public void addUnique(int i) {
        int j;
        boolean found = false;
        int j2 = 0;
        while (j2 < this.size) {
            if (this.items[j2] == i) {
                found = true;
                break;
            }
            j2++;
        }
        if (!found) {
            if (this.size >= this.capacity) {
                int cap = this.capacity;
                int[] tempItems = new int[cap];
                for (j = 0; j < cap; j++) {
                    tempItems[j] = this.items[j];
                }
                // Capacity grows to 2.5 times its value plus one, for example 40 becomes 101 and
                // a trimmed 0 becomes 1.
                this.capacity = (int) (this.capacity + this.capacity * 1.5d) + 1;
                this.items = new int[this.capacity];
                // Copies all old cap entries into the larger array before the new value is stored
                // at index size.
                j2 = 0;
                while (true) {
                    j = j2;
                    if (j >= cap) {
                        break;
                    }
                    this.items[j] = tempItems[j];
                    j2 = j + 1;
                }
            }
            this.items[this.size] = i;
            this.size++;
        }
    }

    /**
     * Edges are inclusive, so a box whose bottom edge equals other.top still intersects. Example:
     * top 0, height 10 and other.top 10 gives 10 < 10, which is false, so there is no early
     * return.
     */
    public boolean intersects(Rect other) {
        if (this.top + this.height < other.top || this.top > other.bottom()) {
            return false;
        }
        if (this.left + this.width < other.left || this.left > other.right()) {
            return false;
        }
        return true;
    }
}
