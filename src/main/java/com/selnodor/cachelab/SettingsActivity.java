/*
 * Shows preference pages under headers and passes activity results on to the donate page. The
 * donate fragment is remembered when it attaches. onActivityResult then forwards every result to
 * it, whatever its request code, as long as one has attached.
 */
package com.selnodor.cachelab;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import java.util.List;

/**
 * Settings: the headers of preference_header lead to the account, navigation and donate pages.
 */
public class SettingsActivity extends PreferenceActivity
{
	/** The donate page shown, which gets the store's answer to its purchase. */
	DonateFragment donate;

	@Override
	public void onBuildHeaders(List<Header> target)
	{
		loadHeadersFromResource(R.xml.preference_header, target);
	}

	@Override
	protected boolean isValidFragment(String fragmentName)
	{
		return true;
	}

	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		// Only the latest DonateFragment attached is kept, and the field stays set after that page
		// is left.
		if (fragment instanceof DonateFragment)
			donate = (DonateFragment) fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before any donate page has attached are not passed on.
		if (donate != null)
			donate.onActivityResult(requestCode, resultCode, data);
	}

	public static class AccountFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_account);
		}

		/** Create account may have stored a new account meanwhile. */
		@Override
		public void onResume()
		{
			super.onResume();
			// The edit fields are set from the stored values, so a value written elsewhere while
			// this page was paused shows up; a missing value shows as empty text.
			SharedPreferences pref = getPreferenceManager().getSharedPreferences();
			((EditTextPreference) findPreference("pref_account_name")).setText(pref.getString("pref_account_name", ""));
			((EditTextPreference) findPreference("pref_account_passwd")).setText(pref.getString("pref_account_passwd", ""));
		}
	}

	public static class NavigationFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_navigation);
		}
	}
}
