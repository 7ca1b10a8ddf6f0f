/*
 * Static helpers shared by the app's activities. Their options-menu and contact context-menu
 * selections are passed here, and the contact actions (call, SMS, e-mail) open the matching system
 * app through intents. The SMS and e-mail texts come from getContactBody, which checks which
 * activity the passed context is and adds what the user is viewing. The about dialog reads the app
 * name and package version when it opens. Contexts are cast to Activity types, so callers must
 * pass their own activity, not an application context.
 */
package com.fenrenor.neo24.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrenor.neo24.R;
import com.fenrenor.neo24.data.StoreItem;

import java.util.Calendar;

public class Base
{

	/**
	 * Returns true when the item was handled here and false otherwise, so the activity can fall
	 * back to its own handling. The contact entry needs a ListActivity, because it opens the
	 * context menu of that activity's list.
	 */
	public static boolean onOptionsItemSelected(MenuItem item, Context context)
	{
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_search:
				((Activity) context).onSearchRequested();
				return true;
			case R.id.menu_contact:
				((ListActivity) context).getListView().showContextMenu();
				return true;
			case R.id.menu_wishlist:
				context.startActivity(new Intent(context, Wishlist.class));
				return true;
			case R.id.menu_preferences:
				context.startActivity(new Intent(context, Preferences.class));
				return true;
			case R.id.menu_about:
				onAbout((Activity) context);
				return true;
			default:
				return false;
		}
	}

	public static boolean onContextItemSelected(MenuItem item, Context context)
	{
		switch (item.getItemId()) {
            case R.id.cmenu_contact_call:
                storeCall(context);
                break;
            case R.id.cmenu_contact_sms:
                storeSendSms(context);
                break;
            case R.id.cmenu_contact_email:
            	storeSendEmail(context);
                break;
        }
		// The result is false for every item, including the three contact actions handled above.
		return false;
	}

	public static void storeCall(Context context)
	{
		try {
			// The call starts only after the user presses OK; Cancel just closes the dialog. A device
			// without a dialer is caught in onClick, where the call starts.
			new AlertDialog.Builder(context)
				.setMessage("Naciśnij OK, aby zadzwonić do sklepu Shop.example")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    Intent callIntent = new Intent(Intent.ACTION_CALL);
	                	// The number comes from a string resource and gets a tel: scheme.
	                	// ACTION_CALL places the call directly instead of first showing it in the
	                	// dialer.
	                	callIntent.setData(Uri.parse("tel:" + context.getString(R.string.config_contact_call_phone)));
	                	try {
	                		context.startActivity(callIntent);
	                	} catch (ActivityNotFoundException ex) {
	                	}
	                }
	            })
	            .setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                }
	            })
				.show();
        } catch (ActivityNotFoundException ex) {
        }
	}

	public static void storeSendSms(Context context)
	{
		try {
			// A view intent with the SMS/MMS directory type and the address and sms_body extras
			// opens a messaging app with the recipient and text filled in. Any failure, including
			// having no such app, is swallowed, so nothing happens.
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.putExtra("sms_body", Base.getContactBody(context));
			i.putExtra("address", context.getString(R.string.config_contact_sms_phone));
			i.setType("vnd.android-dir/mms-sms");
			context.startActivity(i);
        } catch (Exception ex) {
        }
	}

	public static void storeSendEmail(Context context)
	{
	    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    emailIntent.setType("text/plain");
	    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.config_contact_email) });
	    
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SHOP.EXAMPLE - Prośba o kontakt");
	    
	    // The sender's own number is added first only when the device reports a non-empty one. For
	    // example, 123456789 gives a first line "Numer telefonu: 123456789" before the contact
	    // body.
	    String phoneNumber = Base.getMyPhoneNumber(context);
	    String additionalBody = (phoneNumber != null && !phoneNumber.equals("")) ? 
	    		"Numer telefonu: "+phoneNumber+"\n" : "";
	    
	    
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
	    		additionalBody+Base.getContactBody(context));
	    
	    context.startActivity(Intent.createChooser(emailIntent, "Wyślij wiadomość..."));
	}
	
	private static String getContactBody(Context context)
	{
		String body = "SHOP.EXAMPLE - Proszę o kontakt\n";
		
		// Adds what the user is looking at: the search query, the current store category, or the
		// product name. The category is read from StoreBrowser's static field and skipped when
		// null. Other contexts get only the greeting line.
		if(context instanceof ProductSearch) {			
			body += " (szukano: "+((ProductSearch) context).getSearchQuery()+")";
		} else if(context instanceof StoreBrowser) {
			StoreItem currentItem = StoreBrowser.mCurrentItem;
			
			if(currentItem != null) {
				body += "Obecnie oglądam [Kategoria: "+currentItem.getName()+"]";
			}
		} else if(context instanceof ProductDetails) {
			body += "Obecnie oglądam ["+((ProductDetails) context).getProduct().getName()+"]";
		}
		
		return body;
	}

	private static String getMyPhoneNumber(Context context)
	{
		// May return null or an empty string when the number is not known, and storeSendEmail
		// checks for both.
		TelephonyManager tMgr = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tMgr.getLine1Number();
	}

	public static void onAbout(Activity context)
	{
		String applName = context.getString(R.string.app_name);
		String applVer = "?";
		
		// If the package lookup fails, the version stays "?".
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			applVer = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		
		String aboutText =
			"<h2>"+applName+"</h1>"+
			"<p>Wersja: "+applVer+"</p>"+
			"<p>&copy; 2010 - "+currentYear+" SHOP.EXAMPLE Sp. z o.o.</p>"+
			"<p>Projekt i wykonanie:<br/>Jan Kowalski<br>jan.kowalski@mail.example</p>";
		
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.about);
		dialog.setTitle("O programie");
		TextView text = (TextView) dialog.findViewById(R.id.aboutDialogText);
		// The link movement method makes links in the HTML text clickable.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setText(Html.fromHtml(aboutText));
		dialog.show();
		 
		// The button is looked up in the dialog's own layout, set by setContentView above, and
		// only dismisses the dialog.
		Button dialogButton = (Button) dialog.findViewById(R.id.aboutDialogButton);
		dialogButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        dialog.dismiss();
		    }
		});
	}

}
