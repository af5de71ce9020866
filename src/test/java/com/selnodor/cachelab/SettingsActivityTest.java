/*
 * Opens settings pages by header index through TestSupport and clicks rows of the opened page's
 * preference list. On page 0, row 3 starts CreateAccountActivity; on page 1, row 1 turns the map
 * setting off in the default shared preferences.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
	ListView preferenceList(SettingsActivity settings)
	{
		// The header click added the page as the first fragment.
		PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
		return (ListView) page.getView().findViewById(android.R.id.list);
	}

	@Test
	public void accountPageOpensCreateAccount()
	{
		SettingsActivity account = TestSupport.openSettingsPage(0);
		shadowOf(preferenceList(account)).performItemClick(3);
		assertEquals(CreateAccountActivity.class.getName(),
				shadowOf(account).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void navigationPageSwitchesTheMapPageOff()
	{
		SettingsActivity navigation = TestSupport.openSettingsPage(1);
		// category "map", then its check box
		shadowOf(preferenceList(navigation)).performItemClick(1);
		// The default given is true, so false shows the click stored the unchecked value.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(navigation).getBoolean("enable_google_maps", true));
	}
}
