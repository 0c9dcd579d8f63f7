/*
 * Checks that an IntList trimmed while empty still grows for a new item.
 */
package dg.grow.geom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntListTest {
	@Test
	public void anEmptyTrimmedListStillGrows() {
		IntList list = new IntList();
		list.trim();
		list.addUnique(4);
		assertEquals(4, list.items[0]);
	}
}
