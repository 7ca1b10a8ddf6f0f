/*
 * Checks that the settings screen offers the theme and both icon switches. It also checks that a
 * stored theme choice applies to activities created afterwards. Finally, each icon switch must
 * hide only its own kind of row icon in StoreItemAdapter. Settings are written straight to the
 * default shared preferences, and the activities and adapters read them when they are created
 * later.
 */
package com.fenrenor.neo24.activities;

import static host.AppHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.fenrenor.neo24.R;
import com.fenrenor.neo24.data.StoreItem;
import com.fenrenor.neo24.data.StoreItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void preferencesOptionOpensTheSettingsAndTheThemeAppliesToEveryScreen() throws Exception {
		Main main = Robolectric.setupActivity(Main.class);
		// With no stored choice, the light theme is used.
		assertEquals(R.style.LightTheme, main.getThemeResId());
		shadowOf(main).clickMenuItem(R.id.menu_preferences);
		Preferences preferences = (Preferences) next(main);
		for (String key : new String[] {"app_theme", "show_category_icon", "show_product_icon"}) {
			assertNotNull(key, preferences.findPreference(key));
		}
		assertEquals(R.style.LightTheme, preferences.getThemeResId());

		// commit writes synchronously, so the next activity to be set up already sees the black
		// theme.
		prefs().edit().putString("app_theme", "black").commit();
		assertEquals(R.style.BlackTheme, Robolectric.setupActivity(Main.class).getThemeResId());
		assertEquals(R.style.BlackTheme, Robolectric.setupActivity(Wishlist.class).getThemeResId());
	}

	@Test
	public void iconSwitchesHideThatKindOfRowIcon() {
		Activity activity = Robolectric.setupActivity(Wishlist.class);
		ListView list = new ListView(activity);
		ArrayList<StoreItem> items = new ArrayList<StoreItem>();
		// One category row at position 0 and one product row at position 1. Both have an icon URL,
		// so only the switch decides visibility.
		for (boolean category : new boolean[] {true, false}) {
			StoreItem item = new StoreItem();
			item.setIsCategory(category);
			item.setIconUrl("http://www.shop.example/brak.jpg");
			items.add(item);
		}
		for (String off : new String[] {"show_category_icon", "show_product_icon"}) {
			// Both switches are reset to true before one is turned off, so the previous round
			// leaves nothing behind.
			prefs().edit().putBoolean("show_category_icon", true).putBoolean("show_product_icon", true)
				.putBoolean(off, false).commit();
			// The adapter is rebuilt after each commit so that it sees that round's settings.
			StoreItemAdapter adapter = new StoreItemAdapter(activity, R.layout.row, items, list);
			for (int i = 0; i < 2; i++) {
				// hidden is true exactly when the row's kind matches the switch turned off. That
				// means row 0 with show_category_icon and row 1 with show_product_icon.
				boolean hidden = (i == 0) == off.equals("show_category_icon");
				assertEquals(off + i, hidden ? View.GONE : View.VISIBLE,
					adapter.getView(i, null, list).findViewById(R.id.icon).getVisibility());
			}
		}
	}
}
