/*
 * Shows a full-screen server page chosen by the TYPE extra, with a loading dialog in the matched
 * language that the web client dismisses when the page finishes or fails. onCreate reads the
 * intent extras and resolves the message row. It opens the dialog and only then starts loading, so
 * hideProgress always finds a dialog to dismiss. Back presses walk the page history before
 * closing.
 */
package com.jalvotra.mypubli.jdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import cat.lib.files.FileUtils;

public class InterstitialActivity extends Activity {	
	public static final int PAGE_HOME			= 0;
	public static final int PAGE_INTERSTITIAL	= 1;
	public static final int PAGE_PACKAGE		= 2;

	/**
	 * Each row is language code, dialog title, dialog message; row 0 is the fallback when the
	 * requested language is not listed.
	 */
	private final String [][] MESSAGES			= {	{"EN","Applications","Loading..."},
													{"CA","Aplicacions","Carregant..."},
													{"ES","Aplicaciones","Cargando..."},
													{"FR","Applications","Chargement"},
													{"IT","Applicazioni","Caricamento..."},
													{"PT","Aplicações","Carregamento..."} };
	private InterstitialActivity activity		= null;
	private String lang							= null;
	private String serverUrl					= null;
	private int type							= 0;
	private String packageName					= null;
	private int langIndex						= 0;
	private ProgressDialog progress				= null;
	private WebView webView						= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyWebViewClient myWebViewClient;
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		lang = getIntent().getStringExtra("LANG");
		serverUrl = getIntent().getStringExtra("SERVER");
		// A missing TYPE, or any value other than the three constants, loads the same index.xml
		// URL as the home page.
		type = getIntent().getIntExtra("TYPE", PAGE_HOME);
		packageName = getIntent().getStringExtra("PACKAGE");
		langIndex = getLangIndex(lang);
		myWebViewClient = new MyWebViewClient();
		myWebViewClient.setActivity(this);
		showProgress();
		String url;
		// Example: TYPE 2 with PACKAGE com.a requests fitxaApp.xml with
		// action=selectAppIfAvailable&idApp=com.a, plus lang and this app's own package; a missing
		// LANG extra is concatenated as the text null.
		if (type == PAGE_PACKAGE) url = FileUtils.concatFolder(serverUrl,"fitxaApp.xml?action=selectAppIfAvailable&idApp=" + packageName + "&lang=" + lang + "&package=" + getPackageName());
		else
		if (type == PAGE_HOME) url = FileUtils.concatFolder(serverUrl,"index.xml?lang=" + lang + "&package=" + getPackageName());
		else
		if (type == PAGE_INTERSTITIAL) url = FileUtils.concatFolder(serverUrl,"interstitial.xml?lang=" + lang + "&package=" + getPackageName());
		else url = FileUtils.concatFolder(serverUrl,"index.xml?lang=" + lang + "&package=" + getPackageName());
		webView = new WebView(this);
		webView.setWebViewClient(myWebViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		setContentView(webView);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        
        // Back is always consumed: it goes one page back in the WebView, or closes the activity
        // when there is no history.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            res = super.onKeyDown(keyCode, event);
	    }

        return res;
    }

	private int getLangIndex(String lang) {
		int langIndex;
		
		langIndex = -1;
		// Case-insensitive scan that stops at the first match; for example "ca" gives 1, while
		// null or "DE" stay at -1 and become 0, the English row.
		for (int cont1=0; langIndex == -1 && cont1 < MESSAGES.length; cont1++) {
			if (MESSAGES[cont1][0].equalsIgnoreCase(lang)) langIndex = cont1;
		}
		if (langIndex == -1) langIndex = 0;
		
		return langIndex;
	}
	
	public void showProgress() {
		DialogInterface.OnCancelListener listener;

		if (langIndex >= MESSAGES.length) langIndex = 0;		
		// Cancelling the dialog, for example with back while the page loads, closes the whole
		// activity.
		listener = new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		};
		progress = ProgressDialog.show(this,MESSAGES[langIndex][1],MESSAGES[langIndex][2],true,true,listener);
	}
	
	public void hideProgress() {
		progress.dismiss();
	}
}
