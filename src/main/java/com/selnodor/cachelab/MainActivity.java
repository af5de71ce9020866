/*
 * Hosts two list pages in a ViewPager and keeps them in step with the action bar tabs. Selecting a
 * tab moves the pager and rebuilds the options menu, and swiping the pager selects the matching
 * tab. The menu is chosen from the current page. Its actions start other screens, sync caches with
 * the server or ask for a new script's name. After a sync or a name entry, the activity reaches
 * the live page fragments through their pager tags to refresh them or add to them.
 */
package com.selnodor.cachelab;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.selnodor.cachelab.api.API;

/**
 * Main screen: the caches page (0) and the scripts page (1) in a pager, switched by action bar tabs.
 * Each page has its own options menu.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener
{
	ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

		// The stored premium flag picks between the two layouts; it is read only here, so a change
		// shows on the next onCreate.
		if (pref.getBoolean("pref_account_isprem", false))
			setContentView(R.layout.activity_main);
		else
			setContentView(R.layout.activity_main_ads);

		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mPager = (ViewPager) findViewById(R.id.pager);
		// FragmentPagerAdapter creates each page once and keeps it under a tag, which lets page()
		// find it later; position 0 gives the caches list and every other position gives the
		// scripts list.
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public Fragment getItem(int position)
			{
				return position == 0 ? new CachesListFragment() : new ScriptsListFragment();
			}

			@Override
			public int getCount()
			{
				return 2;
			}
		});
		// Swiping selects the matching tab, and selecting the tab calls onTabSelected, which sets
		// the same page again and rebuilds the menu.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// Tabs are added in page order, so a tab's position equals its page index, which both
		// onTabSelected and onPageSelected rely on.
		actionBar.addTab(actionBar.newTab().setText(R.string.title_fragment_caches).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.title_fragment_scripts).setTabListener(this));
	}

	/**
	 * FragmentPagerAdapter tags its pages "android:switcher:" + R.id.pager + ":" + position, which
	 * is also how the list fragments find themselves.
	 */
	Fragment page(int position)
	{
		// Gives null while the adapter has not yet created that page.
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		mPager.setCurrentItem(tab.getPosition());
		// The menu depends on the current page, so it is rebuilt after each switch.
		invalidateOptionsMenu();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Page 0 gets the cache menu and any other page gets the script menu.
		getMenuInflater().inflate(mPager.getCurrentItem() == 0 ? R.menu.cache_fragment : R.menu.script_fragment, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_new_cache:
				CreateCacheActivity.intentStartActivity(this);
				return true;
			case R.id.action_sync:
				sync();
				return true;
			case R.id.action_new_script:
				askScriptName();
				return true;
			case R.id.action_settings:
				startActivity(new Intent(this, SettingsActivity.class));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Syncs own caches with the server and reloads the caches page; without an account only a
	 * message is shown.
	 */
	void sync()
	{
		// Valid only means a stored name and password are both non-empty; they are not checked
		// against the server here.
		if (!new API(this).isValid())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.error);
			builder.setMessage(R.string.api_no_logindata);
			builder.setPositiveButton(R.string.dialog_ok, null);
			builder.show();
			return;
		}

		// The list is refreshed whether or not the sync succeeded; if the caches page has not been
		// created yet, there is nothing to refresh.
		new Synchronization(this).run(new Synchronization.OnSyncFinishedListener()
		{
			@Override
			public void syncFinished(boolean success)
			{
				CachesListFragment caches = (CachesListFragment) page(0);
				if (caches != null)
					caches.refreshList();
			}
		});
	}

	void askScriptName()
	{
		// The layout is inflated once and held in a final variable, so the OK listener reads the
		// text typed into this same view.
		final View content = getLayoutInflater().inflate(R.layout.dialog_item_name, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.new_script_name);
		builder.setView(content);
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String name = ((EditText) content.findViewById(R.id.dialog_item_name_text)).getText().toString();
				((ScriptsListFragment) page(1)).addNewScript(name);
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel, null);
		builder.show();
	}
}
