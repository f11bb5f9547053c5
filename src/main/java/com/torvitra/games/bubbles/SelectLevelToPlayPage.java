/*
 * Fragment page that shows the levels of one mode as a grid and also serves as that grid's adapter
 * and click listener. When the activity is created it binds itself to the selectionLevels grid,
 * scrolls to the current level and loads the thumbnail bitmaps, which onDestroy unloads again.
 * Level counts, unlock progress and level cells are read live from the hosting MainActivity each
 * time the grid asks, so the page must be attached to that activity. In puzzle mode an extra
 * trailing tile follows the levels, and a tap stores the chosen 1-based level and opens GamePage.
 */
package com.torvitra.games.bubbles;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.torvitra.games.bubbles.common.GameDefs;
import com.torvitra.games.bubbles.puzzle.BitmapsManager;
import com.torvitra.games.lib.PageFragment;

public class SelectLevelToPlayPage extends PageFragment implements ListAdapter, AdapterView.OnItemClickListener {
	// 1 = play mode, 2 = edit mode
	protected int mode = GameDefs.MODE_PUZZLE;
	/**
	 * Holds the bitmaps that every ThumbView created in getView draws with; it is filled in
	 * initResources and emptied in onDestroy.
	 */
	private BitmapsManager bitmapsManager = new BitmapsManager();
	protected GridView selectionLevels = null;

	public SelectLevelToPlayPage()
	{
		fragmentLayoutId = R.layout.select_level;
	}	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// The grid is looked up in the activity's view hierarchy, and this page serves as both its
		// adapter and its click listener.
		selectionLevels = getActivity().findViewById(R.id.selectionLevels);
		selectionLevels.setAdapter(this);
		selectionLevels.setOnItemClickListener(this);
		
		int currentLevel = ((MainActivity)getActivity()).gameData.getCurrentLevel();
		// Levels are 1-based and grid positions are 0-based, so level 3 scrolls to position 2.
		selectionLevels.setSelection(currentLevel-1);
		
		initResources();
	}
	
	@Override
	public void onDestroy() 
	{
		releaseResources();
		super.onDestroy();
	}
	
	public void initResources()
	{
		bitmapsManager.loadBitmaps(getResources());
	}
	
	public void releaseResources()
	{
		bitmapsManager.unloadBitmaps();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// In play mode some tiles can be locked, so the grid must ask isEnabled for each position.
		return mode==GameDefs.MODE_EDIT;
	}

	@Override
	public boolean isEnabled(int position) 
	{
		// Edit mode can open any level.
		if (mode==GameDefs.MODE_EDIT)
			return true;
		// The trailing tile after the last level is never clickable.
		if (position==count())
			return false;
		else {
			// A level becomes playable once the one before it is finished: with a max finished
			// level of 5, positions 0 to 5 (levels 1 to 6) are enabled. Disabled tiles do not
			// report clicks to onItemClick.
			return position<=((MainActivity)getActivity()).gameData.getMaxFinishedLevel();
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {}

	@Override
	public int getCount() {
		// With 30 levels in puzzle mode this reports 31 positions, and position 30 is the trailing
		// tile drawn by getView.
		return count()+(mode==GameDefs.MODE_PUZZLE?1:0);
	}

	@Override
	public Object getItem(int position) {
		// Both items and ids are the 1-based level number of the position.
		return position+1;
	}

	@Override
	public long getItemId(int position) {
		return position+1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view;

		// The trailing tile shows R.drawable.next, and a recycled SoonView is reused as is because
		// its content never changes.
		if (mode==GameDefs.MODE_PUZZLE && position==count()) {
			if (convertView!=null && convertView instanceof SoonView) {
				view=convertView;
			} else {
				view=new SoonView(parent.getContext());
				((SoonView)view).setImageResource(R.drawable.next);
				((SoonView)view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				view.setPadding(10,0,10,0);
			}
		} else {
			if (convertView!=null && convertView instanceof ThumbView) {
				view=convertView;
			} else {
				view=new ThumbView(parent.getContext(), bitmapsManager);
			}

			MainActivity mainActivity = (MainActivity)getActivity();
			// In edit mode this page must be a SelectLevelToEditPage; it is passed so the thumb
			// can outline the selected position, and every level's cells are shown.
			if (mode==GameDefs.MODE_EDIT) {
				((ThumbView)view).setData( (SelectLevelToEditPage)this, mainActivity.levelsData.getLevel(position+1, mode), position);
			} else {
				int[][] data=null;
				// Locked levels keep data null, which makes ThumbView draw the lock instead of
				// bubbles.
				if (position<=mainActivity.gameData.getMaxFinishedLevel()) {
					data = mainActivity.levelsData.getLevel(position+1, mode);
				} 
				((ThumbView)view).setData( null, data, position);
			}
		}
		
		return view;
	}

	@Override
	public int getItemViewType(int position) {
		// This matches the split in getView, so the grid recycles SoonViews only into the trailing
		// slot and ThumbViews everywhere else; in edit mode no position equals count(), so only
		// type 0 occurs.
		if (position==count()) return 1;
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty even when there are zero levels.
		return false;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		MainActivity activity = (MainActivity)getActivity();

		// The 1-based level is stored before either navigation call.
		activity.gameData.setCurrentLevel(position+1);
		if (mode==GameDefs.MODE_EDIT) {
			Bundle bundle=new Bundle();
			// Edit mode pushes GamePage with an "edit" flag in its arguments, while play mode
			// jumps to it without arguments.
			bundle.putBoolean("edit", true);
			activity.pushPage(GamePage.class, bundle);
		} else {
			activity.jumpToPage(GamePage.class);			
		}
	}
	
	private int count() 
	{
		// Size of the current mode's level list, read from the activity on every call.
		return ((MainActivity)getActivity()).levelsData.size(mode);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}
}
