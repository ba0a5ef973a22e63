/*
 * Robolectric tests of how MainActivity starts and switches tabs, with the stub server started
 * before each test. One test checks that the launcher intent targets MainActivity and that tapping
 * each bottom tab moves the ViewPager to that tab's page and colours only that tab's label. The
 * other checks that a start intent naming a product opens ProductDetailsActivity once, and not
 * again when the activity comes back to the front.
 */
package com.elvaza.freefp;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elvaza.freefp.ui.MainActivity;
import com.elvaza.freefp.ui.ProductDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void server() {
		ServerHelper.start();
	}

	@Test
	public void launcherOpensMainScreenAndTabsSwitchByTapping() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_main_page);
		// Tabs are tapped starting with products, and home comes last, so every tap moves away
		// from the page that is current.
		int[] tabs = {R.id.ll_tab_products, R.id.ll_tab_customer, R.id.ll_tab_find, R.id.ll_tab_user, R.id.ll_tab_home};
		int[] texts = {R.id.tv_tab_products, R.id.tv_tab_customer, R.id.tv_tab_find, R.id.tv_tab_user, R.id.tv_tab_home};
		int on = main.getResources().getColor(R.color.tab_on);
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Lets the page change run before it is checked.
			ServerHelper.settle(100);
			// Tab i maps to page (i + 1) % 5: products is page 1, and home, last in the array at i
			// = 4, wraps to page 0.
			assertEquals((i + 1) % 5, pager.getCurrentItem());
			assertEquals(on, ((TextView) main.findViewById(texts[i])).getCurrentTextColor());
			// (i + 4) % 5 is the tab tapped before this one. For i = 0 that is home at index 4,
			// the page shown on launch, whose label must have lost the on colour.
			assertTrue(((TextView) main.findViewById(texts[(i + 4) % 5])).getCurrentTextColor() != on);
		}
	}

	@Test
	public void aStartNamingAProductOpensItsDetailsOnce() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("productType", "信托").putExtra("id", "3");
		// The controller is kept, not just the activity, so the lifecycle can be driven again
		// below.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, start).setup();
		Intent details = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("3", details.getStringExtra("id"));
		// After this lifecycle cycle, no second details screen may be started.
		main.pause().stop().restart().resume(); // back from the details
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}
}
