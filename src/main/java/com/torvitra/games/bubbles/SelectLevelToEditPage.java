/*
 * Lets the level list reorder levels: a long press marks a level, the next tap moves it to the
 * tapped position, and taps with nothing marked act as on the play page.
 */
package com.torvitra.games.bubbles;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torvitra.games.bubbles.common.GameDefs;

public class SelectLevelToEditPage extends SelectLevelToPlayPage implements AdapterView.OnItemLongClickListener {
	/**
	 * -1 means nothing is marked; otherwise the position of the marked level.
	 */
	private int itemLock = -1;
	public SelectLevelToEditPage(){
		this.mode = GameDefs.MODE_EDIT;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.selectionLevels.setOnItemLongClickListener(this);
	}

	
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Later long presses are ignored until a tap clears the mark.
		if (itemLock==-1){
			itemLock = position;
			selectionLevels.invalidateViews();
		}
		return true;
	}

	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (itemLock>-1){
			// Tapping the marked level again just clears the mark.
			if (itemLock!=position){
				((MainActivity) this.getActivity()).levelsData.moveLevel(itemLock, position);
			}
			itemLock=-1;
			selectionLevels.invalidateViews();
		}else{
			super.onItemClick(parent, view, position,id);
		}
	}

	public int getItemLock() {
		return itemLock;
	}
}
