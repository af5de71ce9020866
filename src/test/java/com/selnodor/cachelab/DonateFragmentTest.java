package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.Spinner;

import com.android.vending.billing.BillingStandIn;
import com.selnodor.cachelab.api.API;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DonateFragmentTest {
	Application app = RuntimeEnvironment.getApplication();

	Activity openDonate() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingStandIn"), new BillingStandIn());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, new DonateFragment()).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static CharSequence lastDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	@Test
	public void listsSupportOptionsAndAnswersPurchaseUnpaid() throws Exception {
		ApiServer server = ApiServer.start(0);
		try {
			API.createAccount("donor", "secret12", "donor@example.com");
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString("pref_account_name", "donor").putString("pref_account_passwd", "secret12").commit();
			Activity activity = openDonate();

			Spinner options = (Spinner)activity.findViewById(R.id.spinner_donate);
			assertEquals(3, options.getCount());
			String[] order = { "support_base", "support_bronze", "support_gold" };
			for (int i = 0; i < 3; i++)
				assertEquals(order[i], ((Map<?, ?>)options.getItemAtPosition(i)).get("productId"));

			Button donate = (Button)activity.findViewById(R.id.button_donate);
			assertTrue(donate.isEnabled());
			donate.performClick();
			assertEquals(app.getString(R.string.donate_error_init), lastDialogMessage());
		} finally {
			server.stop();
		}
	}

	@Test
	public void withoutAccountListsOptionsButCannotBuy() {
		Activity activity = openDonate();
		assertEquals(3, ((Spinner)activity.findViewById(R.id.spinner_donate)).getCount());
		assertFalse(activity.findViewById(R.id.button_donate).isEnabled());
		assertEquals(app.getString(R.string.donate_error_nologin), lastDialogMessage());
	}
}
