/*
 * Base for tests that talk to the shop over HTTP. Each test gets a freshly started server and a
 * cleared current category, and the server is stopped afterwards. The helpers build a category
 * item, wait until an activity's list shows rows, and confirm an alert's message before checking
 * that the activity finishes.
 */
package com.fenrenor.neo24.activities;

import static host.AppHost.alert;
import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.fenrenor.neo24.data.StoreItem;
import com.sun.net.httpserver.HttpServer;

import host.ShopServer;

import org.junit.After;
import org.junit.Before;

/**
 * Tests against the stand-in shop server, from the start of the app (no current category).
 */
public abstract class ShopTest {

	protected HttpServer server;

	@Before
	public void startShop() throws Exception {
		// A static field outlives a single test in the same process, so it is reset to keep one
		// test's category out of the next.
		StoreBrowser.mCurrentItem = null;
		server = ShopServer.start();
	}

	@After
	public void stopShop() {
		// A delay of 0 closes the server without waiting for open exchanges.
		server.stop(0);
	}

	/** A category to browse or search in, as StoreBrowser remembers it */
	static StoreItem category(int id) {
		StoreItem item = new StoreItem();
		item.setItemId(id);
		item.setIsCategory(true);
		return item;
	}

	/** The activity's list once its rows are shown */
	static ListView loaded(Activity activity) throws Exception {
		ListView list = activity.findViewById(android.R.id.list);
		// Rows are added only once loading ends, so a child count above zero marks the list as
		// loaded.
		runUntil(() -> list.getChildCount() > 0);
		return list;
	}

	static void assertAlertCloses(Activity activity, String message) throws Exception {
		AlertDialog alert = alert();
		assertEquals(message, shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper is idled so the click's effect, finishing the activity, has run before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
