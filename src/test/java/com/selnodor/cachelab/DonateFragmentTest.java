/*
 * Checks the donate page of the settings screen against a local ApiServer: the list of products,
 * the state of the donate button with and without a login, and how a purchase result is handled.
 * openDonate runs TestSupport's task and billing setup and then opens settings page 2.
 * answerPurchase feeds a successful store result straight into onActivityResult and returns the
 * message that appears. Whether the account then becomes premium depends on what the server has
 * recorded for it.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.Spinner;

import com.selnodor.cachelab.api.API;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DonateFragmentTest {
	Application app = RuntimeEnvironment.getApplication();
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server, which tearDown stops.
		server = ApiServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The donate page of the settings, with the billing stand-in handed in. */
	Activity openDonate() {
		TestSupport.runTasksInPlace();
		TestSupport.handBillingIn();
		return TestSupport.openSettingsPage(2);
	}

	@Test
	public void listsSupportOptionsAndAnswersPurchaseUnpaid() throws Exception {
		API.createAccount("donor", "secret12", "donor@example.com");
		TestSupport.login(app, "donor", "secret12");
		Activity activity = openDonate();

		Spinner options = (Spinner)activity.findViewById(R.id.spinner_donate);
		// Three products, expected in the order base, bronze, gold by productId.
		assertEquals(3, options.getCount());
		String[] order = { "support_base", "support_bronze", "support_gold" };
		for (int i = 0; i < 3; i++)
			assertEquals(order[i], ((Map<?, ?>)options.getItemAtPosition(i)).get("productId"));

		Button donate = (Button)activity.findViewById(R.id.button_donate);
		// Enabled when logged in; pressing it here still ends in donate_error_init.
		assertTrue(donate.isEnabled());
		donate.performClick();
		assertEquals(app.getString(R.string.donate_error_init), TestSupport.latestMessage());
	}

	/** The store's answer to a purchase, delivered by the host to the settings activity. */
	String answerPurchase() {
		// RESPONSE_CODE 0 plus purchase JSON with orderId, developerPayload and purchaseToken is
		// the successful result the page reads.
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{orderId:'1', developerPayload:'p', purchaseToken:'t'}");
		// Every call opens a new settings page, so each answer is delivered to a new activity.
		shadowOf(openDonate()).callOnActivityResult(10031, Activity.RESULT_OK, data);
		return TestSupport.latestMessage();
	}

	@Test
	public void purchaseAnswerUpgradesOnlyWhatTheServerRecorded() throws Exception {
		API.createAccount("donor", "secret12", "donor@example.com");
		TestSupport.login(app, "donor", "secret12");
		// Before the server has a record of the purchase, the page reports donate_error_post and
		// leaves pref_account_isprem false.
		assertEquals(app.getString(R.string.donate_error_post), answerPurchase());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_account_isprem", false));

		server.recordPurchase("donor");
		// Once recordPurchase has run for the account, the same answer is accepted and sets the
		// premium preference.
		assertEquals(app.getString(R.string.donate_done), answerPurchase());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_account_isprem", false));
	}

	@Test
	public void withoutAccountListsOptionsButCannotBuy() {
		Activity activity = openDonate();
		assertEquals(3, ((Spinner)activity.findViewById(R.id.spinner_donate)).getCount());
		// Without a login the products still load, but the button stays disabled and the nologin
		// message shows.
		assertFalse(activity.findViewById(R.id.button_donate).isEnabled());
		assertEquals(app.getString(R.string.donate_error_nologin), TestSupport.latestMessage());
	}
}
