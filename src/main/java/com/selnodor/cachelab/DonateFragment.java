/*
 * Lets a logged-in user buy one of three in-app products through the Play billing service, then
 * upgrades the account on the server. onCreateView binds the billing service. When it connects, a
 * background task checks the stored login, loads and sorts the product details, and consumes any
 * purchases still owned. It then passes the list to ListUpdater on the UI thread. The button
 * starts the purchase flow, whose result reaches onActivityResult, where a second task calls the
 * server upgrade, consumes the purchase and stores the premium flag. parent, mService and
 * donateoptions are shared across these steps.
 */
package com.selnodor.cachelab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.android.vending.billing.IInAppBillingService;
import com.selnodor.cachelab.api.API;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DonateFragment extends PreferenceFragment {
	/**
	 * Set in onCreateView; shows donateoptions through adapter, so its positions are indices into
	 * that list.
	 */
	Spinner spinner = null;
	/**
	 * Hosting activity, stored in onAttach and used as the context for dialogs, preferences, the
	 * package name and service binding.
	 */
	Activity parent;
	SimpleAdapter adapter;
	Button donatebutton;
	/**
	 * One map per product with the keys productId, title and price, built on the background thread
	 * and read by ListUpdater and the donate button.
	 */
	ArrayList<Map<String, String>> donateoptions;
	/**
	 * Assigned by the connection task and set back to null when the service disconnects.
	 */
	IInAppBillingService mService;
	/**
	 * Random developer payload from the latest donate click, passed to getBuyIntent.
	 */
	String payload;

	/**
	 * Builds the dialog from parent, so it must run on the UI thread; that is why it is called
	 * only from onPostExecute and click handlers.
	 */
	protected void displayErrorDialog(int messageid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		builder.setTitle(R.string.error);
		builder.setMessage(messageid);
		builder.setPositiveButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing to do
					}
				});
		builder.show();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here because onCreateView, which runs later, binds the service through parent.
		parent = activity;
	}

	/**
	 * Receives the binding that onCreateView requests; the work after connecting runs in an
	 * AsyncTask to keep network and billing calls off the UI thread.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, final IBinder service) {
			new AsyncTask<Void, Void, Void>() {
				private ProgressDialog pd;
				// -1 means no error; each failing step overwrites it, so only the last error is
				// shown.
				int messageid = -1;

				@Override
				protected void onPreExecute() {
					// A non-cancelable dialog blocks input until onPostExecute dismisses it.
					pd = new ProgressDialog(parent);
					pd.setTitle(R.string.processing);
					pd.setMessage(parent
							.getString(R.string.donate_processing_init));
					pd.setCancelable(false);
					pd.setIndeterminate(true);
					pd.show();
				}

				@Override
				protected Void doInBackground(Void... arg0) {
					SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(parent);
					String username = pref.getString("pref_account_name", "");
					String password = pref.getString("pref_account_passwd", "");
					boolean islogged = false;
					// With no stored credentials the server is not asked, but the products are
					// still loaded; islogged stays false, so the button stays disabled.
					if (username.length() == 0 || password.length() == 0) {
						messageid = R.string.donate_error_nologin;
					} else {
						try {
							API.LoginResult loginres = API.checkLogin(username,
									password);
							// A null result and an unsuccessful login are both treated as a failed
							// check.
							if (loginres == null || !loginres.success) {
								messageid = R.string.pref_account_test_failed;
							} else {
								islogged = true;
							}
						} catch (IOException e) {
							messageid = R.string.api_connection_failed;
						} catch (JSONException e) {
							messageid = R.string.api_parsing_failed;
						}
					}

					mService = IInAppBillingService.Stub.asInterface(service);
					ArrayList<String> skuList = new ArrayList<String>();
					skuList.add("support_base");
					skuList.add("support_bronze");
					skuList.add("support_gold");
					// Sort rank for each requested SKU, so the spinner shows base, bronze, gold in
					// that order whatever order the service returns.
					final HashMap<String, Integer> order = new HashMap<String, Integer>();
					order.put("support_base", 1);
					order.put("support_bronze", 2);
					order.put("support_gold", 3);
					Bundle querySkus = new Bundle();
					querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
					try {
						Bundle skuDetails = mService.getSkuDetails(3,
								parent.getPackageName(), "inapp", querySkus);
						// Only response code 0 fills the list; any other code leaves donateoptions
						// unset and reports the load error.
						int response = skuDetails.getInt("RESPONSE_CODE");
						if (response == 0) {
							ArrayList<String> responseList = skuDetails
									.getStringArrayList("DETAILS_LIST");
							donateoptions = new ArrayList<Map<String, String>>();
							for (String thisResponse : responseList) {
								// A missing field throws JSONException, which ends the whole task
								// with the load error.
								JSONObject object = new JSONObject(thisResponse);
								String sku = object.getString("productId");
								String price = object.getString("price");
								String title = object.getString("title");
								HashMap<String, String> values = new HashMap<String, String>();
								values.put("productId", sku);
								values.put("title", title);
								values.put("price", price);
								donateoptions.add(values);
							}

							// Sort list by the fixed product order
							Collections.sort(donateoptions,
									new Comparator<Map<String, String>>() {
										@Override
										public int compare(
												Map<String, String> lhs,
												Map<String, String> rhs) {
											int lhsorder = order.get(lhs
													.get("productId"));
											int rhsorder = order.get(rhs
													.get("productId"));
											// Example: comparing support_gold (3) with
											// support_base (1) returns 1, so base sorts first;
											// equal ranks return 0.
											return lhsorder < rhsorder ? -1
													: lhsorder > rhsorder ? 1
															: 0;
										}
									});

							// Views may only be touched on the UI thread; the list is shown while
							// the consumption loop below is still running.
							parent.runOnUiThread(new ListUpdater(islogged));
						} else {
							messageid = R.string.donate_error_get;
						}

						// Starting as null means the loop runs at least once; it repeats only
						// while the call succeeds and a continuation token comes back.
						String continuationToken = null;

						// Consume all purchases still owned
						do {
							// Every still-owned in-app item is consumed by its purchaseToken, so
							// the same product can be bought again.
							Bundle ownedItems = mService.getPurchases(3,
									parent.getPackageName(), "inapp", null);
							response = ownedItems.getInt("RESPONSE_CODE");
							if (response == 0) {
								ArrayList<String> data = ownedItems
										.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
								continuationToken = ownedItems
										.getString("INAPP_CONTINUATION_TOKEN");
								for (int i = 0; i < data.size(); i++) {
									String dataitem = data.get(i);
									JSONObject object = new JSONObject(dataitem);
									String token = object
											.getString("purchaseToken");
									mService.consumePurchase(3,
											parent.getPackageName(), token);
								}
							}
						} while (response == 0 && continuationToken != null);
					} catch (RemoteException e) {
						// Billing service failures during loading or consumption are reported as
						// the load error.
						messageid = R.string.donate_error_get;
					} catch (JSONException e) {
						messageid = R.string.donate_error_get;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					pd.dismiss();
					if (messageid != -1)
						displayErrorDialog(messageid);
				}
			}.execute((Void[]) null);
		}
	};

	/**
	 * Runs on the UI thread and carries the login outcome captured in the background task.
	 */
	class ListUpdater implements Runnable {
		boolean enablebutton;

		public ListUpdater(boolean enablebutton) {
			this.enablebutton = enablebutton;
		}

		@Override
		public void run() {
			// Maps the title and price keys to the two text views of each spinner row.
			adapter = new SimpleAdapter(parent, donateoptions,
					R.layout.donate_item, new String[] { "title", "price" },
					new int[] { R.id.textView_donate_item_title,
							R.id.textView_donate_item_price });
			spinner.setAdapter(adapter);

			// Enabled only when the login check succeeded.
			donatebutton.setEnabled(enablebutton);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_donate, container,
				false);
		spinner = (Spinner) rootView.findViewById(R.id.spinner_donate);

		// Service
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		// Limits the bind intent to the Play Store package.
		serviceIntent.setPackage("com.android.vending");
		// Binding is asynchronous; mServiceConn.onServiceConnected runs later and performs the
		// loading.
		parent.bindService(serviceIntent, mServiceConn,
				Context.BIND_AUTO_CREATE);

		donatebutton = (Button) rootView.findViewById(R.id.button_donate);
		// Stays disabled until ListUpdater runs, which happens only after donateoptions and
		// mService have been assigned.
		donatebutton.setEnabled(false);
		donatebutton.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The spinner adapter is built on donateoptions, so the selected position indexes
				// the same entry.
				String sku = donateoptions.get(spinner.getSelectedItemPosition())
						.get("productId");
				try {
					String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!&/_-+*~#?=()[]^:.;,<>|";
					SecureRandom random = new SecureRandom();
					payload = "";
					// Builds 32 characters, each picked by SecureRandom from an index in 0 to
					// chars.length() - 1.
					for (int i = 0; i < 32; i++) {
						payload += chars.charAt(random.nextInt(chars.length()));
					}
					Bundle buyIntentBundle = mService.getBuyIntent(3, parent.getPackageName(), sku, "inapp", payload); 
					int response = buyIntentBundle.getInt("RESPONSE_CODE");
					// Only response code 0 yields a buy intent; other codes show the init error.
					if (response == 0) {
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						// Request code 10031 must match the one checked in onActivityResult.
						parent.startIntentSenderForResult(pendingIntent.getIntentSender(), 10031, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
					} else {
						displayErrorDialog(R.string.donate_error_init);
					}
				} catch (RemoteException e) {
					displayErrorDialog(R.string.donate_error_init);
				} catch (IntentSender.SendIntentException e) {
					displayErrorDialog(R.string.donate_error_init);
				}
			}
		});

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("", "hier");
		// Only the purchase flow's request code is handled; any other code is ignored.
		if (requestCode == 10031) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			// A cancelled or failed flow returns without any message.
			if (resultCode == Activity.RESULT_OK) {
				Log.e("", "Res="+responseCode);
				
				try {
					JSONObject jo = new JSONObject(purchaseData);
					// orderId and developerPayload are read only so that a missing field throws
					// JSONException and shows the post error; their values are unused.
					jo.getString("orderId");
					jo.getString("developerPayload");
					final String token = jo.getString("purchaseToken");
					new AsyncTask<Void, Void, Void>() {
						private ProgressDialog pd;
						int messageid = -1;

						@Override
						protected void onPreExecute() {
							pd = new ProgressDialog(parent);
							pd.setTitle(R.string.processing);
							pd.setMessage(parent
									.getString(R.string.donate_processing_post));
							pd.setCancelable(false);
							pd.setIndeterminate(true);
							pd.show();
						}

						@Override
						protected Void doInBackground(Void... arg0) {
							try {
								API api = new API(parent);
								// A null or unsuccessful upgrade result records an error, yet the
								// purchase is still consumed on the next line.
								API.PremResult res = api.upgradeToPrem();
								if (res == null || !res.success) {
									messageid = R.string.donate_error_post;
								}
								// Reached unless the upgrade call threw an I/O or parse exception,
								// in which case the purchase stays owned.
								mService.consumePurchase(3, parent.getPackageName(), token);
							} catch (IOException e) {
								messageid = R.string.api_connection_failed;
							} catch (JSONException e) {
								messageid = R.string.api_parsing_failed;
							} catch (RemoteException e) {
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							pd.dismiss();
							if (messageid != -1)
								displayErrorDialog(messageid);
							else {
								SharedPreferences pref = PreferenceManager
										.getDefaultSharedPreferences(parent);
								// The premium flag is saved only when no error was recorded;
								// commit writes it synchronously.
								pref.edit().putBoolean("pref_account_isprem", true).commit();
								
								AlertDialog.Builder builder = new AlertDialog.Builder(parent);
								builder.setTitle(R.string.success);
								builder.setMessage(R.string.donate_done);
								builder.setPositiveButton(R.string.dialog_continue,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent i = parent.getBaseContext().getPackageManager()
													     .getLaunchIntentForPackage( parent.getBaseContext().getPackageName() );
												// Restarts at the package's launch activity;
												// FLAG_ACTIVITY_CLEAR_TOP closes activities above an
												// existing instance.
												i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(i);
											}
										});
								builder.show();
							}
						}
					}.execute((Void[]) null);
				} catch (JSONException e) {
					displayErrorDialog(R.string.donate_error_post);
				} catch (Exception e) {
					// Any other failure while parsing or starting the task shows the same post
					// error.
					displayErrorDialog(R.string.donate_error_post);
				}
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		// Pairs with bindService in onCreateView, so every view creation binds once and every
		// destruction unbinds once.
		if(mServiceConn != null)
			parent.unbindService(mServiceConn);
		super.onDestroyView();
	}
}
