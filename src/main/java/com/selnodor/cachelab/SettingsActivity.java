package com.selnodor.cachelab;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import java.util.List;

/**
 * Settings: the headers of preference_header lead to the account, navigation and donate pages.
 */
public class SettingsActivity extends PreferenceActivity
{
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

	public static class AccountFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_account);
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
