/*
 * Checks SpriteRenderer text widths at scale 1.6: a newline does not add width, width doubles with
 * size, and a block is as wide as its widest line.
 */
package dg.grow.render;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dg.grow.geom.Rect;

@RunWith(RobolectricTestRunner.class)
public class SpriteRendererTest {
	@Test
	public void textIsMeasuredInOneRunAndScaledBySize() {
		SpriteRenderer world = new SpriteRenderer();
		world.scale = 1.6f;
		int width = world.measureText("abc", 40);
		assertEquals(world.measureText("abcab", 40), world.measureText("abc\nab", 40));
		assertEquals(2 * width, world.measureText("abc", 80));

		Rect block = world.measureLines(new String[] { "ab", "abc" }, 40);
		assertEquals(width, block.width, 0);
		// Two lines at size 40 and scale 1.6 give 2 * 40 * 1.6 = 128.
		assertEquals(2 * 40 * 1.6f, block.height, 0.001f);
	}
}
