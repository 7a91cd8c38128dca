/*
 * Hosts the saved-recordings list fragment in a dialog-style activity and routes action-bar
 * commands to it. onCreate adds a fresh fragment on first creation or picks up the one the
 * fragment manager restored. onCreateOptionsMenu stores the menu, wires search, and hides the
 * delete item. Select-all toggles on an AtomicBoolean that updateSelectAllMenu keeps in step with
 * the submenu's title and icon, and the delete item's visibility follows whether anything got
 * selected. updateSelectAllMenu and updateOptionsMenu read the stored menu field, so they need
 * onCreateOptionsMenu to have run first.
 */
package com.cyvelix.asl.autoVoiceRecorder.savedrecordings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.SearchView;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.kailash.framework.dialog.DialogActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.SearchQueryListener;
import unnamed.RecordingsFragment;
import unnamed.SerializableBase;

public class SavedRecordingsActivity extends DialogActivity 
{
	private RecordingsFragment showRecordingsFragment;
	
	private Menu menu;
	/**
	 * True while the select-all item reads as deselect-all. Only updateSelectAllMenu writes it,
	 * and onOptionsItemSelected reads it to choose the toggle direction.
	 */
	private AtomicBoolean isSelectAllClicked = new AtomicBoolean(false);

	/**
	 * Returns the fragment the menu commands act on. It stays null if onCreate found no fragment
	 * container.
	 */
	public static RecordingsFragment getShowRecordingsFragment(SavedRecordingsActivity instance) {
		return instance.showRecordingsFragment;
	}
	
	public SavedRecordingsActivity() 
	{
		super(R.layout.activity_saved_recordings);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.savedRecordings);
		
		if (findViewById(R.id.savedRecordings_fragment_container) != null) 
		{
			// After recreation the fragment manager restores the fragment itself, so adding
			// another here would stack a second copy; the menu acts on the restored one.
			if (savedInstanceState != null) {
				showRecordingsFragment = (RecordingsFragment) getFragmentManager().findFragmentById(R.id.savedRecordings_fragment_container);
				return;
	        }
			openShowFragment();
		}
	}
	
	private void openShowFragment()
	{
		showRecordingsFragment = new RecordingsFragment();
		// The launching intent's extras become the fragment's arguments.
		showRecordingsFragment.setArguments(getIntent().getExtras());
		getFragmentManager().beginTransaction().replace(R.id.savedRecordings_fragment_container, showRecordingsFragment)
		.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.action_bar, menu);
		// Kept so updateSelectAllMenu and updateOptionsMenu can reach menu items after inflation.
		this.menu = menu;
		
		SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
		
		// One listener object handles both query text changes and closing the search view.
		SearchQueryListener sr = new SearchQueryListener(this);
		search.setOnQueryTextListener(sr);
		
		// For onClose() of search
		search.setOnCloseListener(sr);
		// Delete starts hidden until a selection exists.
		updateOptionsMenu(false);
		
		return super.onCreateOptionsMenu(menu);
	}

	public void updateSelectAllMenu(boolean enable) 
	{
		MenuItem actMenu = menu.findItem(R.id.action_dropdown);
		SubMenu sub = actMenu.getSubMenu();
		
		 MenuItem selAll = sub.findItem(R.id.action_selectAll);
		 // The flag is set before the title changes so the next click toggles the other way. For
		 // example, enable=true shows deselAll with the checked icon, and the next click
		 // deselects.
		 isSelectAllClicked.set(enable);
		 if(enable) {
			 selAll.setTitle(getString(R.string.deselAll));
			 selAll.setIcon(R.drawable.checked_box_submenu_img);
		 } else {
			 selAll.setTitle(getString(R.string.selAll));
			 selAll.setIcon(R.drawable.unchecked_box_submenu_img);
		 }
	}
	public void updateOptionsMenu(boolean isVisible) 
	{
		 
		MenuItem delBtn = menu.findItem(R.id.action_delete);
		delBtn.setVisible(isVisible);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.action_refresh:
				showRecordingsFragment.refreshView();
				return true;
			case R.id.action_delete:
				showRecordingsFragment.deleteMultipleSavedRecordings();
				return true;
			case R.id.action_selectAll:
				
				// When the flag is set, everything is deselected and delete is hidden. Otherwise
				// selectAllRecordings reports whether anything was selected. For an empty list
				// that is false, so delete stays hidden and the item keeps reading select-all.
				if(isSelectAllClicked.get()) {
					showRecordingsFragment.deselectRecordings();
					updateOptionsMenu(false);
					updateSelectAllMenu(false);
				}
				else {
					boolean isEnableDeletBtn = showRecordingsFragment.selectAllRecordings();
					updateOptionsMenu(isEnableDeletBtn);
					updateSelectAllMenu(isEnableDeletBtn);
				}
				
				
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	/**
	 * Returns null, and setSavedInstanceState ignores its argument, so no state passes through the
	 * SerializableBase hooks.
	 */
	@Override
	public SerializableBase getSavedInstanceState() {
		return null;
	}

	@Override
	public void setSavedInstanceState(SerializableBase sb) {
		
	}
}
