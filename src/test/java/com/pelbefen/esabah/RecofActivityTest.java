/*
 * Checks only that RecofActivity sets a single content view and that its options menu inflates
 * with the settings item and its title.
 */
package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class RecofActivityTest {

	@Test
	public void opensWithItsLayoutAndMenu() {
		RecofActivity activity = Robolectric.buildActivity(RecofActivity.class).setup().get();
		// The content frame holds exactly one child, the layout the activity set.
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
	}
}
