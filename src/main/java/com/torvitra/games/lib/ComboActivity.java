package com.torvitra.games.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.lib.utils.StringUtils;

import com.torvitra.games.bubbles.R;

/**
 * Modal menu that returns the index of the chosen option as the result code, or -1 on cancel or
 * back.
 */
public class ComboActivity extends Activity implements View.OnTouchListener, View.OnClickListener
{
	private LinearLayout[] layouts = null;
	private Button btnCancel = null;
	private boolean showCancelButton = false;
	private String caption = null;
	private String subcaption = null;
	private String[] stringsArray = null;
	
	/**
	 * Creació del Activity per gestionar una combo-Menú.
	 * @param state		Estat desat de l'Activity
	 * La llista de textos de les opcions es rep a l'extra "STRINGS". El número d'elements indica el número d'opcions.
	 * Els valors de l'array poden ser NULL, en aquest cas no es crea cap opció per aquella posició.
	 */
	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setFinishOnTouchOutside exists only from API 11. Touching outside must not close the
		// menu without setting a result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  setFinishOnTouchOutside(false);
		Intent intent = getIntent();
		stringsArray = intent.getStringArrayExtra("STRINGS");
		caption = intent.getStringExtra("CAPTION");
		subcaption = intent.getStringExtra("SUBCAPTION");
		showCancelButton = intent.getBooleanExtra("SHOW_CANCEL_BUTTON", true);
		int idView = intent.getIntExtra("ID_ACTIVITY_LAYOUT", R.layout.activity_combo);
		int idItem = intent.getIntExtra("ID_ITEM_LAYOUT", R.layout.combo_option);
		if (idView == -1)  idView = R.layout.activity_combo;
		if (idItem == -1)  idItem = R.layout.combo_option;

		setContentView(idView);

		LinearLayout comboSurface = (LinearLayout)findViewById(R.id.comboSurface);

		TextView tvCaption = (TextView)findViewById(R.id.comboCaption);
		tvCaption.setText(caption);
		LinearLayout surfaceSubcaption = (LinearLayout)findViewById(R.id.subcaptionSurface);
		TextView tvSubcaption = (TextView)findViewById(R.id.comboSubcaption);
		tvSubcaption.setText(subcaption);

		if (StringUtils.isNotEmpty(subcaption))  surfaceSubcaption.setVisibility(View.VISIBLE);
		else  surfaceSubcaption.setVisibility(View.GONE);

		LinearLayout buttonSurface = (LinearLayout)findViewById(R.id.buttonSurface);
		if (showCancelButton)  buttonSurface.setVisibility(View.VISIBLE);
		else  buttonSurface.setVisibility(View.GONE);

		// A missing "STRINGS" extra throws here. layouts keeps the same indices as stringsArray,
		// so the result index matches the caller's array even when some entries are null.
		layouts = new LinearLayout[stringsArray.length];
		for (int cont1 = 0; cont1 < stringsArray.length; cont1++)
		{
			if (stringsArray[cont1] != null)
			{
				getLayoutInflater().inflate(idItem, comboSurface, true);
				// The inflated item's ids are reset to 0 below, so each findViewById returns the
				// item that was just added rather than an earlier one.
				layouts[cont1] = (LinearLayout)findViewById(R.id.layoutOption);
				layouts[cont1].setOnTouchListener(this);
				layouts[cont1].setOnClickListener(this);
				layouts[cont1].setId(0);
				TextView t = (TextView)findViewById(R.id.layoutOptionText);
				t.setText(stringsArray[cont1]);
				t.setId(0);
			}
			else  layouts[cont1] = null;
		}
		
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}
	
	/**
	 * En el onTouch simulem el efecte de capgirem l'element a l'hora d'interactuar amb ell.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Pressing highlights the row. Any other action restores white so the row does not stay
		// highlighted after a cancelled gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN)  view.setBackgroundColor(Color.parseColor("#aaaa80"));
		else if (event.getAction() == MotionEvent.ACTION_UP)  view.setBackgroundColor(Color.parseColor("#ffffff"));
		else  view.setBackgroundColor(Color.parseColor("#ffffff"));
		// Returning false lets the click listener still receive the tap.
		return false;
	}

	/**
	 * Procés de click. Retorna com a resultat l'índex de l'opció premuda, o -1 si no és cap opció.
	 */
	@Override
	public void onClick(View v)
	{
		int response = -1;
		for (int cont1 = 0; cont1 < stringsArray.length; cont1++)
		{
			// Taps that are not on an option, such as the cancel button, leave the result at -1.
			if (v == layouts[cont1])  response = cont1;
		}
		setResult(response);
		finish();
	}
	
	/**
	 * Captura del event del botó back. Retorna -1 com a resultat i tanca l'activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(-1);
			finish();
		}
		else  res = super.onKeyDown(keyCode, event);
		return res;
    }
}
