/*
 * Robolectric tests for the start screens: the splash screen moves on to WelcomeActivity and
 * finishes when no ad comes, and each home-screen button starts its own screen, with two buttons
 * each opening the scan and login screens.
 */
package com.drameria.zhuoweiaqws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void splashGoesHomeWhenNoAdComes() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Idling the main looper runs the splash's posted hand-off before the started intent is
		// read.
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void eachHomeButtonOpensItsScreen() {
		WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		int[] buttons = { R.id.linearLayout_1, R.id.start_btn, R.id.linearLayout_2,
				R.id.linearLayout_3, R.id.linearLayout_4, R.id.set_btn };
		Class<?>[] screens = { AdOneKeyScanActivity.class, AdOneKeyScanActivity.class,
				LoginActivity.class, LoginActivity.class, RootMainActivity.class,
				MoreMainActivity.class };
		// buttons and screens are parallel arrays: the button at index i must start the screen at
		// the same index.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (buttons[i] == R.id.set_btn) {
				// Only the settings button passes fromto 1, which the more screen uses to know it
				// came from home.
				assertEquals(1, next.getIntExtra("fromto", 0));
			}
		}
	}
}
