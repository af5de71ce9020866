/*
 * Every test calls newDatabase in its setup before it starts any activity, so the app and the test
 * share one fresh database. The other helpers drive Robolectric's looper, shadows and preferences
 * the way the screens need.
 */
package com.selnodor.cachelab;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.android.vending.billing.BillingStandIn;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared by the tests: a new database per test, background tasks run in place, account and dialogs.
 */
public final class TestSupport
{
	/** Database keeps one static connection: dropping it gives this test's app a new database. */
	public static Database newDatabase(Context context) throws Exception
	{
		// Found by its field name, so renaming the field makes this throw NoSuchFieldException.
		Field f = Database.class.getDeclaredField("database");
		f.setAccessible(true);
		// The field is static, so the target object is null.
		f.set(null, null);
		return new Database(context);
	}

	/** AsyncTasks run at once on the calling thread; their results still arrive through the looper. */
	public static void runTasksInPlace()
	{
		// Runnable::run executes each task's background work at once, before execute returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static void login(Context context, String name, String passwd)
	{
		// commit writes synchronously, so the screens read the account at once.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_account_name", name).putString("pref_account_passwd", passwd).commit();
	}

	/** Hands the billing stand-in to the app's bind intent, as the host's store app would. */
	public static void handBillingIn()
	{
		// A bind with this action and package then connects to the BillingStandIn binder; the
		// intent must match the app's bind intent exactly.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingStandIn"), new BillingStandIn());
	}

	/** Opens the settings page of the given header, as a tap on the header does. */
	public static SettingsActivity openSettingsPage(int header)
	{
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		// header is a position in the header list; idling lets the page's fragment be added and
		// shown.
		shadowOf(settings.getListView()).performItemClick(header);
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	/** Runs what is posted to the main looper, then gives the dialog shown last. */
	public static AlertDialog latestDialog()
	{
		// Dialogs posted to the looper are not shown until it runs, so it is idled before asking.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Long-presses a row of the list and picks an entry of its context menu; gives the dialog shown next. */
	public static AlertDialog contextMenu(ListView list, int row, int entry)
	{
		// The context menu is shown as a dialog; entry is its position there, and the dialog it
		// opens is then the latest one.
		list.showContextMenuForChild(list.getChildAt(row));
		shadowOf(latestDialog()).clickOnItem(entry);
		return latestDialog();
	}

	/** The message of the dialog shown last. */
	public static String latestMessage()
	{
		return shadowOf(latestDialog()).getMessage().toString();
	}
}
