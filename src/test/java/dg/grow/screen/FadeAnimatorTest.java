/*
 * Checks that calling show on an already shown FadeAnimator keeps it SHOWN, and that a later hide
 * still fades it to HIDDEN.
 */
package dg.grow.screen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FadeAnimatorTest {
	@Test
	public void showingAgainWhenShownStillLetsItHide() {
		FadeAnimator fade = new FadeAnimator();
		fade.show();
		fade.update(1);
		assertEquals(FadeState.SHOWN, fade.state);

		fade.show();
		fade.update(0.1f);
		assertEquals(FadeState.SHOWN, fade.state);
		fade.hide();
		fade.update(0.1f);
		fade.update(1);
		assertEquals(FadeState.HIDDEN, fade.state);
	}
}
