/*
 * Shows a tappable promotional banner that a TimerEx refreshes from the server. Each onTimer tick
 * posts the language, app package and edat to PublicitatConnector. It parses the reply as
 * image|link|id, downloads the image, and sends a message to ViewHandler. That handler calls
 * refresh on the thread that built the view, which resizes it, sets the background and binds the
 * click. A package link click reports the banner id to the click endpoint in the background before
 * opening the package. Both requests store any new session id back on the owner.
 */
package com.jalvotra.mypubli.jdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cat.lib.errors.ErrorEx;
import cat.lib.files.FileUtils;
import cat.lib.locale.LocaleUtils;
import cat.lib.tcpIP.HttpUtils;
import cat.lib.timers.TimerEx;
import cat.lib.timers.Timezable;
import cat.lib.utils.StreamUtils;
import cat.lib.utils.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PubliView extends RelativeLayout implements Timezable {
	private final int DELAY					= 30000;
	private AppParams owner					= null;
	private TimerEx timer					= null;
	private ViewHandler handler				= null;
	/**
	 * Set while a fetch runs, so a tick arriving mid-fetch is skipped instead of overlapping it.
	 */
	private boolean working					= false;
	private boolean active					= false;
	private boolean initializated			= false;
	/**
	 * Lets the first fetch run even while the host activity is not in front.
	 */
	private boolean firstTime				= true;
	/**
	 * Sent as the edat parameter; 18 unless a constructor or setEdat changes it.
	 */
	private int edat						= 18;
	private String lang						= null;
	private String bannerImage				= null;
	private String bannerLink				= null;
	private String bannerId					= null;
	private Drawable banner					= null;

	public PubliView(AppParams owner) {
		super((Activity)owner.getActivity());
		this.owner = owner;
		handler = new ViewHandler(this);
		timer = new TimerEx();
	}

	public PubliView(AppParams owner,int edat) {
		super((Activity)owner.getActivity());
		this.owner = owner;
		this.edat = edat;
		handler = new ViewHandler(this);
		timer = new TimerEx();
	}

	public PubliView(AppParams owner,int edat,String lang) {
		super((Activity)owner.getActivity());
		this.owner = owner;
		this.edat = edat;
		this.lang = lang;
		handler = new ViewHandler(this);
		timer = new TimerEx();
	}

	public void onTimer(TimerEx sender) {
		ErrorEx error;
		String url;
		String data;
		InputStream in;
		Map<String,Object> params;
		HttpURLConnection connection;
		String newSessionId;

		if (!working && active && (owner.getActivity().isInFront() || firstTime)) {
			working = true;
			firstTime = false;
			error = new ErrorEx();
			data = null;
			url = FileUtils.concatFolder(owner.getServerUrl(),"PublicitatConnector");
			// Without an explicit language, the default locale's ISO language is used and kept for
			// later ticks.
			if (lang == null) lang = StringUtils.notNull(LocaleUtils.getISO1Language(Locale.getDefault()));
			params = new HashMap<String, Object>();
			params.put("lang",lang);
			params.put("package",((Activity)owner.getActivity()).getApplicationContext().getPackageName());
			params.put("edat", edat);
			connection = HttpUtils.requestUrlConnection(url,HttpUtils.METHOD_POST,HttpUtils.encodeParams(params),null,owner.getSessionId(),HttpUtils.DEFAULT_TIME_OUT,error);
			newSessionId = HttpUtils.getSessionId(connection);
			// Only a non-empty session id replaces the stored one, so the owner keeps the last id
			// the server issued.
			if (!StringUtils.isEmpty(newSessionId)) owner.setSessionId(newSessionId);
			in = HttpUtils.getInputStream(connection,url,error);
			if (in != null && error.getError() == null) {
				data = StreamUtils.inputStreamToString(in,"utf-8",error);
			}
			HttpUtils.disconnect(connection,error);
			// Example: a reply a.png|package:com.a|7 loads serverUrl/thumbals/a.png and keeps link
			// package:com.a and id 7; a null image field clears the banner, and after any error
			// the previous banner stays.
			if (data != null && error.getError() == null) {
				bannerImage	= StringUtils.getParam(data, '|', 0);
				bannerLink	= StringUtils.getParam(data, '|', 1);
				bannerId 	= StringUtils.getParam(data, '|', 2);
				if (bannerImage != null) {
					url = FileUtils.concatFolder(owner.getServerUrl(),"thumbals/" + bannerImage);
					if (active) banner = owner.getHttpImage(url, "image", new ErrorEx());
				} else {
					banner = null;
				}
			}
			// The refresh message goes out even after an error, so refresh reruns with whatever
			// banner is held.
			Message message = handler.obtainMessage();
			handler.sendMessage(message);
			working = false;
		}
	}

	public int getEdat() {
		return edat;
	}

	public void setEdat(int edat) {
		this.edat = edat;
	}

	public void setLanguage(String lang) {
		this.lang = lang;
	}

	public void start() {
		// A running timer is not restarted, and the view becomes active only if it already has a
		// parent, so add it to a layout before calling start.
		if (timer.getStatus() == TimerEx.STOPPED) timer.start(this,10,DELAY);
		initializated = true;
		if (getParent() != null) active = true;
	}

	/**
	 * Stops fetching and detaches but leaves the timer ticking; calling start after re-adding
	 * makes it active again, whereas free also stops the timer.
	 */
	public void removeView() {
		ViewGroup parent;
		
		active = false;
		parent = (ViewGroup)getParent();
		if (parent != null) parent.removeView(this);
	}
	
	public void free() {
		ViewGroup parent;
		
		active = false;
		timer.stop();
		parent = (ViewGroup)getParent();
		if (parent != null) parent.removeView(this);
	}

	public void refresh() {
		if (active) {
			if (banner != null) {
				int width, height;
				DisplayMetrics metrics;

				// Fit a 320x50 banner to the shorter side of the screen
				metrics = getResources().getDisplayMetrics();
				width = metrics.widthPixels;
				height = metrics.heightPixels;
				// Example: a 1080x1920 or a 1920x1080 screen both give width 1080 and height
				// 50*1080/320 = 168.75, truncated to 168.
				if (width > height) width = height;
				height = (int) (50 * (width / 320.0));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				setLayoutParams(params);
				setBackgroundDrawable(banner);
			}
			if (bannerImage != null) {
				// The click keeps the link and id of the banner shown, whatever the timer thread fetches next
				final String link = bannerLink, id = bannerId;
				setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String url = link;
						boolean newInstall;
						Intent intent;
						String bannerType = StringUtils.getParam(link, ':', 0);
						// For a package link the app counts as a new install when it has no launch
						// intent, and the click is reported only when the banner has an id.
						if (bannerType.equalsIgnoreCase("package")) {
							url = StringUtils.getParam(link, ':', 1);
							newInstall = false;
							intent = ((Activity)owner.getActivity()).getPackageManager().getLaunchIntentForPackage(url);
							if (intent == null) newInstall = true;
							if (StringUtils.isNotEmpty(id)) bannerClick(id,newInstall);
							owner.openPackage(url);
						} else if (bannerType.equalsIgnoreCase("http")) {
							owner.openUrl(url);
						} else {
							owner.openUrl(url);
						}
					}
				});
			}
		}
	}
	
	public void bannerClick(final String bannerId,final boolean newInstall) {
		// Runs on its own thread so the click listener does not block on the network; the response
		// body is read and discarded.
		new Thread(new Runnable() {
			public void run() {
				ErrorEx error;
				String url;
				InputStream in;
				Map<String,Object> params;
				HttpURLConnection connection;
				String newSessionId;

				error = new ErrorEx();
				url = FileUtils.concatFolder(owner.getServerUrl(),"click");
				params = new HashMap<String, Object>();
				params.put("id",bannerId);
				params.put("newInstall", newInstall);
				connection = HttpUtils.requestUrlConnection(url,HttpUtils.METHOD_POST,HttpUtils.encodeParams(params),null,owner.getSessionId(),HttpUtils.DEFAULT_TIME_OUT,error);
				newSessionId = HttpUtils.getSessionId(connection);
				if (!StringUtils.isEmpty(newSessionId)) owner.setSessionId(newSessionId);
				in = HttpUtils.getInputStream(connection,url,error);
				if (in != null && error.getError() == null) {
					StreamUtils.inputStreamToString(in,"utf-8",error);
				}
				HttpUtils.disconnect(connection,error);
			}
		}).start();
	}
}
