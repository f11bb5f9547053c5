/*
 * Lets the user edit a name passed in the NAME extra and returns the result to the caller. The
 * field starts with the incoming name, Accept returns the field's text with REQUEST_NAME_OK, and
 * Cancel or Back return REQUEST_NAME_CANCEL. Each view lookup is null-checked, so a layout without
 * one of the widgets only loses that widget's behaviour.
 */
package com.torvitra.games.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cat.lib.utils.StringUtils;

import com.torvitra.games.bubbles.R;

/**
 * Edits a name passed in the NAME extra. Result REQUEST_NAME_OK returns the new name in NAME;
 * REQUEST_NAME_CANCEL means cancelled.
 */
public class RequestNameActivity extends Activity {
	private SharedPreferences settings = null;
	private BaseActivity mainActivity = null;
	/**
	 * Starts as the NAME extra, null when the caller sent none, and is replaced by the field's
	 * text on Accept.
	 */
	private String name = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_request_name);
		
		Intent myIntent = getIntent();
		name = myIntent.getStringExtra("NAME");

		EditText eNewName = (EditText)findViewById(R.id.eNewName);
		if(eNewName != null){
			eNewName.setText(StringUtils.notNull(name));
			eNewName.requestFocus();
		}
		
		Button btnAccept = (Button) findViewById(R.id.btnAccept);
		if(btnAccept != null){
			btnAccept.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// The field is looked up again on click; if it is missing, the incoming name
					// is returned unchanged and may be null.
					EditText eNewName = (EditText)findViewById(R.id.eNewName);
					if(eNewName != null){
						name = eNewName.getText().toString();
					}
					
					Intent i = new Intent();			
					i.putExtra("NAME", name);
					setResult(BaseActivity.REQUEST_NAME_OK, i);
					finish();				
				}
			});
		}
		
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		if(btnCancel != null){
			btnCancel.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// No data intent is passed, so the caller receives null data on cancel.
					setResult(BaseActivity.REQUEST_NAME_CANCEL, null);
					finish();				
				}
			});
		}		

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for Back marks the key as handled, so the default Back handling does not
		// also run after finish.
		boolean res = true;
		// Back reports cancel like the Cancel button; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(BaseActivity.REQUEST_NAME_CANCEL);
			finish();
		}
		else
			res = super.onKeyDown(keyCode, event);
		
		return res;
	}
}
