/*
 * Lists the stored caches from a database cursor, works out per-row status text in a view binder,
 * and sends taps, context-menu edits and deletes, and new-cache requests to other activities or
 * the database. onAttach builds the adapter with the first cursor before onCreateView gives it to
 * the ListView. onResume, adding a cache and deleting one each swap in a fresh cursor through
 * refreshList, and onDetach drops the last one. Editing a foreign or published cache asks for
 * confirmation first.
 */
package com.selnodor.cachelab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class CachesListFragment extends Fragment implements AdapterView.OnItemClickListener{

	Activity parent;
	/**
	 * Created in onAttach, so it already exists when onCreateView attaches it to the list.
	 */
	SimpleCursorAdapter cacheslistadapter;
	Database db;
	FragmentManager fm;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		db = new Database(activity);
		
		// Columns pair with toViews by position, so "changed" fills the not-uploaded view and
		// "ownlisting" fills the creator label before the binder overrides them.
		final String[] fromCols = {"name", "gcid", "ownername", "changed", "ownlisting"};
		
		final int[] toViews = { 
				R.id.textView_caches_list_item_cache_name,
				R.id.textView_caches_list_item_gcid, 
				R.id.textView_caches_list_item_creator,
				R.id.textView_caches_list_item_notuploaded,
				R.id.textView_caches_list_item_creatorlabel,
		};
		parent = activity;
		// The host activity must be a FragmentActivity or this cast throws.
		fm = ((FragmentActivity) parent).getSupportFragmentManager();
		
		cacheslistadapter = new SimpleCursorAdapter(
				getActivity(), R.layout.caches_list_item, db.getCaches(),
				fromCols, toViews, 0);
		
		// Returning true tells the adapter this view is fully bound; false lets it still write the
		// column's text into the view.
		cacheslistadapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			
			@Override
			public boolean setViewValue(View view, Cursor cursor, int col) {
				
				// The "rated" and "published" columns are read even though they are not mapped, so
				// the cursor from getCaches must contain them.
				boolean ownlisting = cursor.getInt(cursor.getColumnIndex("ownlisting")) != 0;

				boolean changed = cursor.getInt(cursor.getColumnIndex("changed")) != 0;
				boolean rated = cursor.getInt(cursor.getColumnIndex("rated")) != 0;
				
				boolean published = cursor.getInt(cursor.getColumnIndex("published")) != 0;
				switch (view.getId()) {
				// Own listings hide the label; returning true keeps the raw ownlisting value from
				// being written into it.
				case R.id.textView_caches_list_item_creatorlabel:
					view.setVisibility(ownlisting ? View.GONE : View.VISIBLE);
					return true;
				// Only visibility is set here; returning false lets the adapter fill in the owner
				// name.
				case R.id.textView_caches_list_item_creator:
					view.setVisibility(ownlisting ? View.GONE : View.VISIBLE);
					return false;
				case R.id.textView_caches_list_item_notuploaded:
					
					String modifiedstr = parent.getString(R.string.cache_list_item_notuploaded);
					
					// For own listings, changed=true and published=false gives "<modified>, <not
					// published>", while changed=false and published=true hides the view.
					if(ownlisting) {
						view.setVisibility((changed || !published) ? View.VISIBLE : View.GONE);
						String notpublishedstr = parent.getString(R.string.cache_list_item_notpublished);
						
						((TextView)view).setText((changed?modifiedstr:"") + (changed && !published ? ", " : "") + (published?"":notpublishedstr));
					} else {
						// For foreign caches the view shows when the cache is unrated or changed,
						// and the not-rated text has the owner name put in place of its
						// placeholder.
						view.setVisibility((!rated || changed)? View.VISIBLE : View.GONE);
						String ratedstr = parent.getString(R.string.cache_list_item_notrated)
								.replace("%%username%%", cursor.getString(cursor.getColumnIndex("ownername")));
						
						// text is only updated while the view is shown
						if(changed || !rated) {
							((TextView)view).setText((changed?modifiedstr:"") + (changed && !rated ? ", " : "") + (rated?"":ratedstr));
						}
					}
					return true;
				default:
					return false;
				}
			}
		});
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// changeCursor closes the list's last cursor.
		cacheslistadapter.changeCursor(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_caches_list, container, false);
		ListView cachesList = (ListView) rootView.findViewById(R.id.listView_caches);
		cachesList.setAdapter(cacheslistadapter);
		cachesList.setOnItemClickListener(this);
		
		// The row id in the context menu info is the cursor's _id, which SimpleCursorAdapter
		// requires.
		registerForContextMenu(cachesList);
		return rootView;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		parent.getMenuInflater().inflate(R.menu.cache_list_context, menu);
	}
	
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    	final Database.CacheData res = db.getCache(info.id);
    	// Deletion is run through the fragment registered as the pager's first page, not through
    	// this reference directly.
    	final CachesListFragment frag = findThis();
    	switch (item.getItemId()) {
        case R.id.cache_list_context_edit:
        	// Only own, unpublished caches open the editor straight away; every other case shows a
        	// warning dialog first.
        	if(res.ownlisting && !res.published) {
        		CacheEditorActivity.intentStartActivity(parent, res.id);
        	} else {
        		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        		builder.setTitle(R.string.warning);
        		
        		if(!res.ownlisting) {
        			// this is foreign cache
        			builder.setMessage(R.string.sync_foreign_warning);
        		} else {
        			// this is own, but published cache
        			builder.setMessage(R.string.sync_published_warning);
        		}
        		builder.setPositiveButton(R.string.dialog_continue, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CacheEditorActivity.intentStartActivity(parent, res.id);
					}
				});
        		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
        		builder.show();
        	}
        	
        	return true;
        	
        case R.id.cache_list_context_delete:
        	AlertDialog.Builder builder = new AlertDialog.Builder( parent );  
			// The cache name replaces the %%cachename%% placeholder in the confirmation text.
			builder.setMessage(getString(R.string.delete_cache_confirm_message).replace("%%cachename%%", res.name));  
			builder.setTitle(R.string.delete_cache_confirm_title);
			builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					frag.deleteCache(info.id);
				}
			});
			builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			builder.show();
        	return true;
        
        default:
            return super.onContextItemSelected(item);
        }
    }
	
	private CachesListFragment findThis() {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// pages, so this finds page 0.
		return (CachesListFragment) fm.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The id passed here is the row's _id from the cursor.
		CacheActivity.intentStartActivity(getActivity(), id);
	}
	
	public void addNewCache(String gcid) {
		long id = db.addCache(gcid, "Untitled");
		// An id of -1 means the insert was refused, and the dialog reports the cache as already
		// existing.
		if(id==-1){
			AlertDialog.Builder builder = new AlertDialog.Builder( parent );  
    		builder.setTitle(R.string.error);  
    		builder.setMessage(R.string.create_cache_exists);
      		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
       			public void onClick(DialogInterface dialog, int which) {
       				
       			}
       		});
   			builder.show();
		} else {
			// The list is reloaded before the new cache opens, so the new row is there on return.
			refreshList();
			
			CacheActivity.intentStartActivity(getActivity(), id);
		}
	}
	
	public void deleteCache(long id) {
		db.deleteCache(id);
		refreshList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on resume shows changes made in the cache or editor activities.
		refreshList();
	}
	
	public void refreshList() {
		
		// changeCursor closes the previous cursor, so each refresh releases the old query.
		cacheslistadapter.changeCursor(db.getCaches());
		
		cacheslistadapter.notifyDataSetChanged();
	}

}
