/*
 * Tests the contact menu, the mail body and the about dialog on the start screen, the category
 * browser and product details. contact drives the three-entry chooser dialog. It clicks one entry
 * and idles the main looper so the posted work runs. For entry 0 it also confirms the extra call
 * dialog, and then it returns whatever was started. The tests reach the menu both through the
 * fourth start-screen row and through the options menu. They check the call, text and mail
 * intents, plus the context lines added to the mail body.
 */
package com.fenrenor.neo24.activities;

import static host.AppHost.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenor.neo24.R;
import com.fenrenor.neo24.data.StoreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BaseTest extends ShopTest {

	/**
	 * Expected mail subject; the SMS and mail bodies use a different wording, which the tests
	 * check literally.
	 */
	private static final String HEADER = "SHOP.EXAMPLE - Prośba o kontakt";

	/** Picks an item of the contact menu that the activity shows, and returns what it starts */
	private static Intent contact(Activity activity, int item) throws Exception {
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Three entries in a fixed order that the tests rely on: 0 calls, 1 texts, 2 mails.
		assertEquals(3, menu.getAdapter().getCount());
		shadowOf(menu).performItemClick(item);
		shadowOf(Looper.getMainLooper()).idle();
		// Calling asks for confirmation first, so its positive button must be pressed before any
		// intent is started.
		if (item == 0) {
			alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Null when nothing was started, as in the last step of the first test.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String mailBody(Activity activity) throws Exception {
		Intent chooser = contact(activity, 2);
		// The mail goes out through a chooser, so the real ACTION_SEND intent sits in the
		// chooser's EXTRA_INTENT.
		return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void contactEntryCallsTextsAndMailsTheShop() throws Exception {
		Main main = Robolectric.setupActivity(Main.class);
		ListView entries = main.findViewById(R.id.menuListView);

		// Position 3 is the contact entry, the fourth start-screen row.
		shadowOf(entries).performItemClick(3);
		Intent call = contact(main, 0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + main.getString(R.string.config_contact_call_phone), call.getDataString());

		shadowOf(main).clickMenuItem(R.id.menu_contact);
		Intent sms = contact(main, 1);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(main.getString(R.string.config_contact_sms_phone), sms.getStringExtra("address"));
		assertEquals("SHOP.EXAMPLE - Proszę o kontakt\n", sms.getStringExtra("sms_body"));

		shadowOf(entries).performItemClick(3);
		Intent mail = contact(main, 2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(main.getString(R.string.config_contact_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(HEADER, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("SHOP.EXAMPLE - Proszę o kontakt\n", mail.getStringExtra(Intent.EXTRA_TEXT));

		// A device without a dialer: OK starts nothing, and the app goes on
		shadowOf(main.getApplication()).checkActivities(true);
		shadowOf(entries).performItemClick(3);
		assertNull(contact(main, 0));
	}

	@Test
	public void mailBodyNamesWhatIsViewedAndThePhonesNumber() throws Exception {
		Main main = Robolectric.setupActivity(Main.class);
		// When the telephony service reports a line number, the body begins with a line carrying
		// it.
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("600100200");
		shadowOf(main).clickMenuItem(R.id.menu_contact);
		assertEquals("Numer telefonu: 600100200\nSHOP.EXAMPLE - Proszę o kontakt\n", mailBody(main));

		// With no line number, the body has no phone line; only its ending is checked from here
		// on.
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
		StoreItem audio = category(12);
		audio.setName("Audio");
		// StoreBrowser reads the category from this static field, so it must be set before the
		// activity is created.
		StoreBrowser.mCurrentItem = audio;
		StoreBrowser browser = Robolectric.setupActivity(StoreBrowser.class);
		loaded(browser);
		shadowOf(browser).clickMenuItem(R.id.menu_contact);
		// While browsing a category, the body ends with a line naming that category; for a
		// product, it names the product.
		assertTrue(mailBody(browser).endsWith("\nObecnie oglądam [Kategoria: Audio]"));

		ProductDetails details = ProductDetailsTest.details(121);
		shadowOf(details).clickMenuItem(R.id.menu_contact);
		assertTrue(mailBody(details).endsWith("\nObecnie oglądam [Głośnik Bluetooth Echo]"));
	}

	@Test
	public void aboutShowsNameVersionAndYearsAndItsButtonCloses() {
		Main main = Robolectric.setupActivity(Main.class);
		shadowOf(main).clickMenuItem(R.id.menu_about);
		Dialog about = ShadowDialog.getLatestDialog();
		String text = ((TextView) about.findViewById(R.id.aboutDialogText)).getText().toString();
		assertTrue(text, text.startsWith("Shop.example\n"));
		assertTrue(text, text.contains("Wersja: 1.0"));
		// The range ends at the year read at run time, so this assertion holds in any year.
		assertTrue(text, text.contains("© 2010 - " + Calendar.getInstance().get(Calendar.YEAR) + " SHOP.EXAMPLE"));

		about.findViewById(R.id.aboutDialogButton).performClick();
		assertFalse(about.isShowing());
	}
}
