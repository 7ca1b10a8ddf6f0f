/*
 * Shows one product whose id arrives in the launching intent's "productId" extra. onCreate hides
 * the details view, then either reuses a Product kept across a configuration change or calls
 * loadProduct. loadProduct parses the product on a background thread and posts returnRes to the UI
 * thread, which either finishes the screen or calls setProductView; that method fills the labels,
 * reveals the view and fetches the picture on another thread. The details button uses the same
 * thread-then-UI-callback pattern through loadProductDetails and returnResProductDetails to show
 * the full description in a dialog. The wishlist and send options both read the mProduct set by
 * the load.
 */
package com.fenrenor.neo24.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenor.neo24.R;
import com.fenrenor.neo24.data.Product;
import com.fenrenor.neo24.data.ProductParser;
import com.fenrenor.neo24.data.WishlistDbAdapter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductDetails extends Activity {
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Holds the most recent background job; loadProduct and loadProductDetails each replace it
	 * before starting their thread.
	 */
	private Runnable viewProduct;
	/**
	 * Written by the loader thread and read on the UI thread in returnRes;
	 * onRetainNonConfigurationInstance also hands it back so a rotation does not fetch again.
	 */
	private Product	mProduct = null;
	/**
	 * Filled by the description loader; returnResProductDetails treats null or empty as a failed
	 * fetch.
	 */
	private String mProductDescription = "";
	/**
	 * Taken from the intent in onCreate and reused later by the details button.
	 */
	private int productId = 0;

	public void onCreate(Bundle savedInstanceState) {
		Preferences.setTheme(this);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);
		
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; getInt gives 0 when the "productId" key is
		// absent.
		productId = extras.getInt("productId");
		
		// Hide product details until they are loaded
		this.findViewById(R.id.product_details_view).setVisibility(View.GONE);

		// A non-null value is the Product returned by onRetainNonConfigurationInstance before a
		// configuration change, so the network call is skipped and the view is filled directly.
		mProduct = (Product) getLastNonConfigurationInstance();
		if (mProduct == null) {
			loadProduct(productId);
		} else {
			setProductView();
		}
		
		Button detailsButton = (Button)  findViewById(R.id.productDetailsButton);
		detailsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadProductDetails(productId);
			}
		});	
		
		Button callButton = (Button) findViewById(R.id.productCallButton);
		callButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Base.storeCall(ProductDetails.this);
			}
		});
		
		// Long-pressing the details view opens the contact menu built in onCreateContextMenu; the
		// menu_contact option opens the same menu programmatically.
		registerForContextMenu(findViewById(R.id.product_details_view));
	}	
	
	public Object onRetainNonConfigurationInstance() {
		return mProduct;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
	 	MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		
		// These two items are made visible here; other screens that inflate the same menu resource
		// leave them as the resource defines them.
		menu.findItem(R.id.menu_wishlist_add).setVisible(true);
		menu.findItem(R.id.menu_send).setVisible(true);
		
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for items handled in this switch; for anything else Base handles the item and false
		// is returned.
		boolean ret = true;
		
		switch (item.getItemId()) {
			case R.id.menu_wishlist_add:
				WishlistDbAdapter adapter = new WishlistDbAdapter(this);
				
				try {
					// The returned id picks the toast: a positive id is a new row, 0 is reported
					// as already on the wishlist, and a negative value shows no message.
					long id = adapter.insert(mProduct);
					
					if (id > 0) {
						Toast.makeText(this, "Produkt zosta\u0142 dodany do Listy \u017bycze\u0144", Toast.LENGTH_SHORT).show();
					} else if (id == 0) {
						Toast.makeText(this, "Ten produkt znajduje si\u0119 ju\u017c na Li\u015bcie \u017bycze\u0144", Toast.LENGTH_SHORT).show();
					}
				} catch (SQLiteException e) {
					// A database error is only logged; the user sees no message.
					Log.e("ERROR", e.getMessage());
				}
				
				break;
			case R.id.menu_contact:
				findViewById(R.id.product_details_view).showContextMenu();
	    		break;

			case R.id.menu_send:
				// Popup window for entering e-mail address
				final EditText input = new EditText(this);
				
				// Use stored user e-mail
				SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(this);
				// Prefills the dialog with the address saved by the last valid send.
				String email = prefs.getString("user_email", "");
				if (email != "") {
					input.setText(email);
				}
				
				// Displays dialog box
				new AlertDialog.Builder(this)
				.setTitle("Wy\u015blij link")
				.setMessage("Podaj adres e-mail, na kt\u00f3ry ma zosta\u0107 wys\u0142any link do strony z opisem produktu")
				.setView(input)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) {
						Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
						Matcher m = p.matcher(input.getText());
	
						// Entered e-mail is valid
						if (m.matches()) {
							SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(ProductDetails.this);
		
							// The address is saved before sending so the next dialog opens with
							// it; commit writes synchronously.
							settings.edit().putString("user_email", input.getText().toString()).commit();
			            	sendEmail(input.getText().toString());
						} else {
							Toast.makeText(ProductDetails.this, "Podaj prawid\u0142owy adres e-mail", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				}).show();
				break;
	    		
			default:
				Base.onOptionsItemSelected(item, this);
				ret = false;
				break;
		}
		
		return ret;
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.context_menu_contact, menu);
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		return Base.onContextItemSelected(item, this);
	}

	/**
	 * Loads product information
	 */
	private void loadProduct(final int productId) {
		// The runnable parses on a new thread and always posts returnRes afterwards, so when
		// parsing throws mProduct stays null and returnRes closes the screen.
		viewProduct = new Runnable()
		{
			public void run()
			{
				try
				{
					ProductParser parser = new ProductParser("http://www.shop.example/dodatki/_api/mobile-api.php?method=product.getDetails&product_id=" + productId);
					mProduct = parser.parse();
					// The half-second pause comes after parsing, so it only delays the UI
					// callback.
					Thread.sleep(500);
				}
				catch (Exception e)
				{
					Log.e("BACKGROUND_PROC", e.getMessage());
				}
				runOnUiThread(returnRes);
			}
		};
		Thread thread =  new Thread(viewProduct);
		thread.start();
		// The dialog is shown after the thread starts, but the callback is posted to the UI
		// thread's queue and cannot run before this method returns, so the dialog exists when
		// returnRes dismisses it.
		m_ProgressDialog = ProgressDialog.show(ProductDetails.this, "Prosz\u0119 czeka\u0107", "Trwa pobieranie danych...", true);
	}
	
	/**
	 * Loads description (fulldescription) for selected product
	 */
	private void loadProductDetails(final int productId) {
		// Same pattern as loadProduct, but only the description of the parsed Product is kept and
		// returnResProductDetails is posted instead.
		viewProduct = new Runnable()
		{
			public void run()
			{
				try
				{
					ProductParser parser = new ProductParser("http://www.shop.example/dodatki/_api/mobile-api.php?method=product.getFullDescription&product_id=" + productId);
					Product p = parser.parse();
					// If parse throws, mProductDescription keeps its previous value; on the first
					// press that is the empty initial string, which the callback reports as a
					// failure.
					mProductDescription = p.getDescription();
					Thread.sleep(500);
				}
				catch (Exception e)
				{
					Log.e("BACKGROUND_PROC", e.getMessage());
				}
				runOnUiThread(returnResProductDetails);
			}
		};
		Thread thread =  new Thread(viewProduct);
		thread.start();
		m_ProgressDialog = ProgressDialog.show(ProductDetails.this, "Prosz\u0119 czeka\u0107", "Trwa pobieranie danych...", true);
	}
	
    private void sendEmail(String email) {
    	// Builds a plain-text send intent addressed to the given address with the product's store
    	// URL as the body, and lets the user pick the app through a chooser.
    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		emailIntent.setType("text/plain"); 
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {email}); 
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SHOP.EXAMPLE - Strona produktu"); 
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mProduct.getStoreUrl()); 
        startActivity(Intent.createChooser(emailIntent, "Wy\u015blij wiadomo\u015b\u0107...")); 
	}

	/**
	 * Runs on the UI thread and needs mProduct non-null; it fills the labels, reveals the details
	 * view hidden in onCreate, then starts the image download.
	 */
	private void setProductView() {
		TextView label = (TextView) findViewById(R.id.product_name);
		label.setText(mProduct.getName());

		label = (TextView) findViewById(R.id.product_price);
		label.setText(mProduct.getPrice() + " PLN");
	
		label = (TextView) findViewById(R.id.product_availability);
		label.setText(mProduct.getAvailability());
	
		label = (TextView) findViewById(R.id.product_description);
		label.setText(mProduct.getDescription());
	
		final ImageView imgView = (ImageView) findViewById(R.id.product_img);
	
		// Unhide elements
		this.findViewById(R.id.product_details_view).setVisibility(View.VISIBLE);
	
		if (mProduct.getImgUrl() != "") {
			// The picture is fetched off the UI thread and shown when it arrives
			new Thread() {
				public void run() {
					URL url;
					try {
						url = new URL(mProduct.getImgUrl());
						// The bitmap is decoded on the worker thread and only the setImageBitmap
						// call is posted back, because views may be touched only on the UI thread.
						final Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
						runOnUiThread(new Runnable() {
							public void run() {
								imgView.setImageBitmap(bmp);
							}
						});
					} catch (MalformedURLException e) {
						// A bad URL or failed download only prints the stack trace; the image view
						// keeps whatever the layout gave it.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * Returns the loaded product, or null until returnRes has run after a successful load.
	 */
	public Product getProduct() {
		return mProduct;
	}
	
	/**
	 * Runs on the UI thread after loadProduct's thread: it closes the progress dialog, then either
	 * shows a toast and finishes the screen when no product was parsed, or fills the view.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			m_ProgressDialog.dismiss();
			
			if (mProduct == null) {
				Toast.makeText(ProductDetails.this, "Nie uda\u0142o si\u0119 pobra\u0107 danych. Sprawd\u017a stan po\u0142\u0105czenia z sieci\u0105.", Toast.LENGTH_SHORT).show();
				ProductDetails.this.finish();
			} else {
				setProductView();
			}
		}
	};
	
	/**
	 * On success it renders the description in a WebView inside a dismissible dialog; on failure
	 * it shows a toast and finishes the whole screen, not just the dialog.
	 */
	private Runnable returnResProductDetails = new Runnable() {
		public void run() {
			m_ProgressDialog.dismiss();
			
			if (mProductDescription == null || mProductDescription.equals("")) {
				Toast.makeText(ProductDetails.this, "Nie uda\u0142o si\u0119 pobra\u0107 danych. Sprawd\u017a stan po\u0142\u0105czenia z sieci\u0105.", Toast.LENGTH_SHORT).show();
				ProductDetails.this.finish();
			} else {
				WebView wv = new WebView(ProductDetails.this);
				String html_css = getString(R.string.product_details_css);
				// The string from the product_details_css resource is concatenated in front of the
				// description, so both are loaded as one HTML document.
				wv.loadDataWithBaseURL("", html_css + mProductDescription, "text/html", "utf-8", "about:blank");
				
			    new AlertDialog.Builder(ProductDetails.this)
			    .setView(wv)
			    .setTitle("Szczeg\u00f3\u0142owy opis")
				.setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		}
	};
}
