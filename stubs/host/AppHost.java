/*
 * Stand-in for the Android device: runs the app's activities on Robolectric, the app's host here,
 * against the stand-in shop server (ShopServer). The README's start command runs it: it launches
 * activities.Main, prints the start screen, then follows "Przeglądaj sklep" and prints the shop's
 * root categories. Its helpers also let tests follow the app from screen to screen.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenor.neo24.R;
import com.fenrenor.neo24.activities.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		ShopServer.start();
		Main main = Robolectric.setupActivity(Main.class);
		System.out.println("== " + main.getTitle());
		print(main.findViewById(R.id.menuListView));

		shadowOf((ListView) main.findViewById(R.id.menuListView)).performItemClick(1);
		Activity browser = next(main);
		ListView list = browser.findViewById(android.R.id.list);
		runUntil(() -> list.getAdapter().getCount() > 0);
		System.out.println("== " + browser.getTitle());
		print(list);
	}

	private static void print(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.itemName);
			System.out.println("  " + name.getText());
		}
	}

	/**
	 * Starts the activity that the given one started last, as the device would.
	 */
	public static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(
			Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * Runs the main looper, as the device would, until the app's background work leads to done.
	 */
	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		// This loop gives up silently after 20 seconds, so callers must check their own condition
		// afterward. A device's looper would keep running instead.
		long deadline = System.nanoTime() + 20_000_000_000L;
		while (!done.getAsBoolean() && System.nanoTime() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Runs the main looper until the app shows an alert (not a progress dialog), and returns it.
	 */
	public static AlertDialog alert() throws InterruptedException {
		runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
			&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
