package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;
import android.widget.Spinner;

import com.selnodor.cachelab.api.API;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DonateFragmentTest {
	Application app = RuntimeEnvironment.getApplication();

	/** The donate page of the settings, with the billing stand-in handed in. */
	Activity openDonate() {
		TestSupport.runTasksInPlace();
		TestSupport.handBillingIn();
		return TestSupport.openSettingsPage(2);
	}

	@Test
	public void listsSupportOptionsAndAnswersPurchaseUnpaid() throws Exception {
		ApiServer server = ApiServer.start(0);
		try {
			API.createAccount("donor", "secret12", "donor@example.com");
			TestSupport.login(app, "donor", "secret12");
			Activity activity = openDonate();

			Spinner options = (Spinner)activity.findViewById(R.id.spinner_donate);
			assertEquals(3, options.getCount());
			String[] order = { "support_base", "support_bronze", "support_gold" };
			for (int i = 0; i < 3; i++)
				assertEquals(order[i], ((Map<?, ?>)options.getItemAtPosition(i)).get("productId"));

			Button donate = (Button)activity.findViewById(R.id.button_donate);
			assertTrue(donate.isEnabled());
			donate.performClick();
			assertEquals(app.getString(R.string.donate_error_init), TestSupport.latestMessage());
		} finally {
			server.stop();
		}
	}

	@Test
	public void withoutAccountListsOptionsButCannotBuy() {
		Activity activity = openDonate();
		assertEquals(3, ((Spinner)activity.findViewById(R.id.spinner_donate)).getCount());
		assertFalse(activity.findViewById(R.id.button_donate).isEnabled());
		assertEquals(app.getString(R.string.donate_error_nologin), TestSupport.latestMessage());
	}
}
