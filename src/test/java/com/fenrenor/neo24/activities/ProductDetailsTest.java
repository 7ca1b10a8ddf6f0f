/*
 * Tests ProductDetails against the shop server. It covers details loaded for a product opened from
 * a category list, the full-description dialog and calling the shop. It also covers the wishlist
 * refusing a duplicate, and sending the product link by mail with address checking and a
 * remembered address. The last case is closing when the id is unknown. details builds the activity
 * from a productId extra and waits until the product has loaded or the activity is finishing;
 * other test classes reuse it.
 */
package com.fenrenor.neo24.activities;

import static host.AppHost.alert;
import static host.AppHost.next;
import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenor.neo24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest extends ShopTest {

	static ProductDetails details(int productId) throws Exception {
		ProductDetails details = Robolectric.buildActivity(ProductDetails.class,
			new Intent().putExtra("productId", productId)).setup().get();
		// Loading runs asynchronously: either the product arrives or, for an unknown id, the
		// activity finishes. Waiting on both ends the wait in either outcome.
		runUntil(() -> details.getProduct() != null || details.isFinishing());
		return details;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the test checks its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void productFromTheListShowsItsDetailsFullDescriptionAndCallsTheShop() throws Exception {
		StoreBrowser.mCurrentItem = category(11);
		Activity browser = Robolectric.setupActivity(StoreBrowser.class);
		// Row 0 of category 11 is its first product, which opens details with that product's id.
		shadowOf(loaded(browser)).performItemClick(0);
		Activity details = next(browser);
		// The details view stays hidden until loading has ended.
		runUntil(() -> details.findViewById(R.id.product_details_view).getVisibility() == View.VISIBLE);

		assertEquals("Telewizor LED 32\" Orion", text(details, R.id.product_name));
		assertEquals("999.00 PLN", text(details, R.id.product_price));
		assertEquals("dostępny", text(details, R.id.product_availability));
		assertEquals("Telewizor 32 cale, HD Ready.", text(details, R.id.product_description));
		ImageView picture = details.findViewById(R.id.product_img);
		// The picture loads separately from the text, so it needs its own wait.
		runUntil(() -> picture.getDrawable() != null);
		assertNotNull(picture.getDrawable());

		details.findViewById(R.id.productDetailsButton).performClick();
		WebView description = (WebView) shadowOf(alert()).getView();
		// The dialog's WebView receives the product_details_css string placed in front of the
		// description HTML.
		assertEquals(details.getString(R.string.product_details_css)
			+ "<h3>Orion 32\"</h3><p>Rozdzielczość <b>1366x768</b>, 2 x HDMI.</p>",
			shadowOf(description).getLastLoadDataWithBaseURL().data);
		click(alert());

		details.findViewById(R.id.productCallButton).performClick();
		// The call is confirmed through a dialog; the call intent starts only after its positive
		// button.
		click(alert());
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + details.getString(R.string.config_contact_call_phone), call.getDataString());
	}

	@Test
	public void wishlistTakesAProductOnce() throws Exception {
		ProductDetails details = details(102);
		shadowOf(details).clickMenuItem(R.id.menu_wishlist_add);
		assertEquals("Produkt zosta\u0142 dodany do Listy \u017bycze\u0144", ShadowToast.getTextOfLatestToast());
		// A second add of the same product shows a different toast instead of adding it again.
		shadowOf(details).clickMenuItem(R.id.menu_wishlist_add);
		assertEquals("Ten produkt znajduje si\u0119 ju\u017c na Li\u015bcie \u017bycze\u0144", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendRefusesAnInvalidAddressAndMailsTheLinkToAValidOne() throws Exception {
		ProductDetails details = details(103);
		shadowOf(details).clickMenuItem(R.id.menu_send);
		AlertDialog dialog = alert();
		((EditText) shadowOf(dialog).getView()).setText("jan.kowalski");
		click(dialog);
		assertEquals("Podaj prawid\u0142owy adres e-mail", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(details).getNextStartedActivity());

		shadowOf(details).clickMenuItem(R.id.menu_send);
		dialog = alert();
		((EditText) shadowOf(dialog).getView()).setText("jan@mail.example");
		click(dialog);
		// A valid address is saved under user_email and is prefilled when send is opened again, as
		// the last step checks.
		assertEquals("jan@mail.example", PreferenceManager.getDefaultSharedPreferences(details).getString("user_email", ""));
		// The mail goes through a chooser; its EXTRA_INTENT holds the ACTION_SEND carrying the
		// product's store link as its text.
		Intent send = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("jan@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("http://www.shop.example/p103.html", send.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(details).clickMenuItem(R.id.menu_send);
		assertEquals("jan@mail.example", ((EditText) shadowOf(alert()).getView()).getText().toString());
	}

	@Test
	public void unknownProductShowsTheFailureToastAndCloses() throws Exception {
		// Id 999 is not in the shop, so loading fails and the activity closes itself.
		ProductDetails details = details(999);
		assertTrue(details.isFinishing());
		assertEquals("Nie uda\u0142o si\u0119 pobra\u0107 danych. Sprawd\u017a stan po\u0142\u0105czenia z sieci\u0105.",
			ShadowToast.getTextOfLatestToast());
	}
}
