/*
 * Provides an abstract activity base for game screens that hosts each screen as a fragment inside
 * the app_view container. onCreate sets up a full-screen window, reads the persisted settings,
 * picks and applies a language, opens the GameState store, shows the home page and finally sets up
 * advertising through AppParams. Pages are created by reflection from a Class; pushPage keeps a
 * stack of earlier page classes, and the back key pops that stack. Calls from AppParams go through
 * onHandle, which queues Messages on AppHandler carrying an action and an optional value; refresh
 * dispatches on the same action keys. Game data is saved on each pause and reloaded on each resume
 * through overridable hooks, while sound effects and music are gated by the audio and music flags.
 */
package com.torvitra.games.lib;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cat.lib.utils.NumberToString;
import cat.lib.utils.StringUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvitra.games.bubbles.R;
import com.torvitra.games.lib.notyx.NotyxApi;
import com.torvitra.games.lib.notyx.Records;
import com.jalvotra.mypubli.jdk.AppParams;
import com.jalvotra.mypubli.jdk.PubliInterface;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.Stack;
import java.util.UUID;

/**
 * Subclasses must supply getHomePage and can override the hooks getGameData, setGameData,
 * onBackButton, haveUserScore, getUserScore, recordsLoaded, onGetFocus and onLostFocus.
 */
public abstract class BaseActivity extends FragmentActivity implements AppActivity, PubliInterface {
	/**
	 * Web store prefix; a package name or a referrer string is appended directly to it, both in
	 * share texts and in the fallback of openGooglePlay.
	 */
	public static final String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";

	/**
	 * Action keys carried under "action" in the Bundle that onHandle builds and that refresh
	 * matches on.
	 */
	public static final String CALL_APP_PARAMS_INIT = "CALL_APP_PARAMS_INIT";
	public static final String INIT_PUBLICITAT = "INIT_PUBLICITAT";
	public static final String REFRESH = "REFRESH";
	public static final String RECORDS_LOADED = "RECORDS_LOADED";
	public static final String INTERTITIAL_COMPLITED = "INTERTITIAL_COMPLITED";
	/**
	 * The value is "POPUP", not the constant's name, and refresh compares by value.
	 */
	public static final String SHOW_POPUP = "POPUP";

	/** Number of available languages */
	public static final int NUM_LANGUAGES = 6;

	/** Request of language change */
	public static final int REQUEST_IDIOMA = 5;
	/** Request of history */
	public static final int REQUEST_GAME_SCORE = 3;
	/** Request of name edition */
	public static final int REQUEST_NAME = 4;
	/** Request of new game */
	public static final int REQUEST_NEW_GAME = 7;
	/** On YES returned from sender */
	public static final int REQUEST_NAME_OK = 7;
	/** On NO returned from sender */
	public static final int REQUEST_NAME_CANCEL = 8;
	/** Return value with no arg */
	public static final int RETURN_NONE = -1;
	/** Result of onActivityResult from sub activities */
	/** On YES returned from sender */
	public static final int YES_NO_YES = 1;
	/** On NO returned from sender */
	public static final int YES_NO_NO = 2;

	/**
	 * Request code for the rating activity; onActivityResult uses it to record a YES answer.
	 */
	public static final int REQUEST_VOTAR = 6;

	/** Language codes */
	public static final String CODI_IDIOMES[] = {"CA","ES","EN","IT","FR","PT","DE"};

	/**
	 * Indexes into CODI_IDIOMES; idioma holds one of these and is used directly as an array index,
	 * so their order must match the array.
	 */
	public static final int IDIOMA_CATALA = 0;
	public static final int IDIOMA_ESPANYOL = 1;
	public static final int IDIOMA_ANGLES = 2;
	public static final int IDIOMA_ITALIA = 3;
	public static final int IDIOMA_FRANCES = 4;
	public static final int IDIOMA_PORTUGUES = 5;
	public static final int IDIOMA_ALEMANY = 6;

	public static final int RECORD_SAVE = 1;
	public static final int RECORD_DONT_SAVE = 0;

	/**
	 * SharedPreferences keys; onCreate reads them and the saveConfig methods and incAppStarted
	 * write them.
	 */
	public static final String SETTING_APP_STARTED = "appstarted";
	public static final String SETTING_IDIOMA = "idioma";
	public static final String SETTING_AUDIO = "audio";
	public static final String SETTING_MUSIC = "music";
	public static final String SETTING_USER_NAME = "userName";
	public static final String SETTING_UUID = "uuid";
	public static final String SETTING_GOOGLE_PLAY_VOTED = "votat";

	private Resources resources;
	/**
	 * Filled from resources only when NotyxRecords is enabled; otherwise it stays empty.
	 */
	private String[] leaderBoards = new String[0];

	/**
	 * Launch counts at which the rating prompt may appear; openVotaGooglePlay searches it with
	 * Arrays.binarySearch, so it must stay sorted ascending.
	 */
	private int[] showVote = { 3, 6, 9, 12, 15 };

	protected FragmentManager fragmentManager = null;
	protected LinearLayout appView = null;
	protected LinearLayout publiSurfaceTop = null;
	protected LinearLayout publiSurfaceBottom = null;
	protected BaseApplication application = null;
	protected SharedPreferences settings = null;
	protected Gson json = null;
	protected AppParams appParams = null;
	/**
	 * True between onResume and onPause; onStartNewGame and onEndGame ask for a popup only while
	 * it is set.
	 */
	protected boolean appFocused = false;


	private Fragment fragment = null;
	/**
	 * Index into CODI_IDIOMES; -1 until onCreate reads the stored value or the one derived from
	 * the locale.
	 */
	private int idioma = -1;
	private boolean audio = true;
	private boolean music = true;
	private boolean googlePlayRated = false;
	private String userName = null;
	private String userUUID = null;
	private int appStarted = 0;
	/**
	 * Raw resource id of the loaded background track, or -1 when none; setBackgroundMusic compares
	 * against it so the same track is not reloaded.
	 */
	private int currentMusicId = -1;
	protected AppHandler handler = null;
	private GameState gameState = null;
	/**
	 * Created lazily by loadSound and released in onDestroy.
	 */
	private SoundPool sp = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Set once the rating prompt has been launched, so each activity instance opens it at most
	 * once.
	 */
	private boolean showVota = false;
	private NotyxApi notyxApi = null;
	/**
	 * Classes of the pages left by pushPage; popPage re-creates the top one and goHome clears the
	 * stack.
	 */
	private Stack<Class> pageList = new Stack<>();
	private boolean autoInitPubli = true;
	private Boolean debug = null;
	/**
	 * -1 until onCreate resolves them from resource names kept in string resources; the transition
	 * override in onCreate applies only when neither is -1.
	 */
	private int enterAnimTransition = -1;
	private int exitAnimTransition = -1;
	/**
	 * Set when the device width in dp differs from the dpi resource and is 240 or 320; used here
	 * only to send an analytics event.
	 */
	private boolean forceLayout = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("BaseActivity", "OnCreate.");

		// Width in dp is widthPixels divided by density: 720 px at density 2.0 gives 360, while
		// 480 px at density 2.0 gives 240, which sets forceLayout unless R.integer.dpi is also
		// 240.
		int intDdp = getResources().getInteger(R.integer.dpi);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int deviceDdp = (int)(displayMetrics.widthPixels / displayMetrics.density);
		if (deviceDdp != intDdp && (deviceDdp == 240 || deviceDdp == 320)) {
			this.forceLayout = true;
		}
		if (this.forceLayout) {
			// The event carries the device name under the Layout category and is sent only when a
			// tracker exists.
			Tracker tracker = ((BaseApplication)(getApplication())).getGlobalTracker();
			if (tracker != null) {
				tracker.send(new HitBuilders.EventBuilder().setAction("Init").setCategory("Layout").setLabel(getDeviceName()).setValue(1).build());
			}
		}

		Log.i("BaseActivity", "OnCreate. getResources.");
		resources = getResources();
		Log.i("BaseActivity", "OnCreate. getSupportFragmentManager");
		fragmentManager = getSupportFragmentManager();
		// The string resources hold resource names, which getIdentifier turns into ids at runtime.
		enterAnimTransition = resources.getIdentifier(resources.getString(R.string.enterAnimTransition), null, getPackageName());
		exitAnimTransition = resources.getIdentifier(resources.getString(R.string.exitAnimTransition), null, getPackageName());
		Log.i("BaseActivity", "OnCreate. super.onCreate");
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (enterAnimTransition != -1 && exitAnimTransition != -1) {
			overridePendingTransition(enterAnimTransition, exitAnimTransition);
		}
		autoInitPubli = resources.getBoolean(R.bool.autoInitPubli);
		Log.i("BaseActivity", "OnCreate. setContentView");
		setContentView(R.layout.activity_main);
		application = (BaseApplication)getApplication();
		// Gson here serializes only fields marked with @Expose; the same instance is handed to
		// NotyxApi.
		json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		if (getResources().getBoolean(R.bool.NotyxRecords)) {
			leaderBoards = getResources().getStringArray(R.array.records_list);
			notyxApi = new NotyxApi(json, this);
		}

		// Maps the device language to a default index; any language not listed, German included,
		// falls back to English.
		final int idiomaPerDefecte;
		String lang = StringUtils.toLowerCase(resources.getConfiguration().locale.getLanguage());
		if (lang.equals("es")) {
			idiomaPerDefecte = IDIOMA_ESPANYOL;
		} else if (lang.equals("ca")) {
			idiomaPerDefecte = IDIOMA_CATALA;
		} else if (lang.equals("it")) {
			idiomaPerDefecte = IDIOMA_ITALIA;
		} else if (lang.equals("pt")) {
			idiomaPerDefecte = IDIOMA_PORTUGUES;
		} else if (lang.equals("fr")) {
			idiomaPerDefecte = IDIOMA_FRANCES;
		} else if (lang.equals("en")) {
			idiomaPerDefecte = IDIOMA_ANGLES;
		} else {
			idiomaPerDefecte = IDIOMA_ANGLES;
		}

		// getPreferences returns a file private to this activity class, so each subclass keeps its
		// own settings.
		settings = getPreferences(MODE_PRIVATE);
		idioma = settings.getInt(SETTING_IDIOMA, idiomaPerDefecte);

		//si el volum esta silenciat desactivem l'audio encara que estigues activat
		audio = settings.getBoolean(SETTING_AUDIO, true) && isAudioModeNormal();
		music = settings.getBoolean(SETTING_MUSIC, true);
		googlePlayRated = settings.getBoolean(SETTING_GOOGLE_PLAY_VOTED, false);
		appStarted = settings.getInt(SETTING_APP_STARTED, 0);
		userName = settings.getString(SETTING_USER_NAME, "noname");
		// A random UUID is created on first launch and stored, so later launches reuse it; it is
		// also sent with leaderboard records.
		String strUUID = settings.getString(SETTING_UUID, null);
		if (strUUID == null) {
			userUUID = UUID.randomUUID().toString();
			settings.edit().putString(SETTING_UUID, userUUID).apply();
		} else {
			this.userUUID = strUUID;
		}
		// The lowercased code becomes the default locale and the resources configuration, so
		// strings loaded after this line use the chosen language.
		lang = StringUtils.toLowerCase(CODI_IDIOMES[idioma]);
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		resources.updateConfiguration(config, null);
		// The 16-byte key for GameState is the UUID's least significant 64 bits followed by its
		// most significant 64 bits, in ByteBuffer's default big-endian order.
		UUID uuid = UUID.fromString(userUUID);
		ByteBuffer byteBuffer = ByteBuffer.allocate(16);
		byteBuffer.putLong(uuid.getLeastSignificantBits());
		byteBuffer.putLong(uuid.getMostSignificantBits());
		gameState = new GameState(byteBuffer.array(), getFilesDir());
		// Loading here means the saved data is ready before onResume first calls loadGame.
		gameState.load();

		appView = (LinearLayout) findViewById(R.id.app_view);
		handler = new AppHandler(this);
		// The new count is what openVotaGooglePlay later compares with showVote.
		incAppStarted();
		// goHome relies on fragmentManager set above; initPubli runs last and creates appParams,
		// so appParams stays null until this point.
		goHome();
		initPubli();
	}

	@Override
	protected void onResume() {
		super.onResume();
		appFocused = true;
		application.activityStart(this);
		onGetFocus();
		// Each resume reloads the state that the matching onPause saved, then music resumes if
		// both flags allow it.
		loadGame();
		startMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		appFocused = false;
		application.activityStop(this);
		onLostFocus();
		// Each pause hands the current getGameData string to GameState and writes it, then pauses
		// the music.
		saveGame();
		stopMusic();
	}

	@Override
	public void onDestroy() {
		appParams.destroy();
		super.onDestroy();
		// mediaPlayer and sp are null when no music or sound was ever loaded.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (sp != null) {
			sp.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		boolean res;

		// Back is always consumed: if onBackButton returns false, the previous page is popped, and
		// with an empty stack popPage calls appParams.exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!onBackButton()) {
				popPage();
			}
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}

	protected void onGetFocus() {}
	protected void onLostFocus() {}
	public boolean isInFront() { return appFocused; }
	public boolean getAudio() { return audio; }
	public boolean getMusic() { return music; }
	public int getEnterAnimTransition() { return this.enterAnimTransition; }
	public void setEnterAnimTransition(int enterAnimTransition) {
		this.enterAnimTransition = enterAnimTransition;
	}
	public int getExitAnimTransition() { return this.exitAnimTransition; }
	public void setExitAnimTransition(int exitAnimTransition) {
		this.exitAnimTransition = exitAnimTransition;
	}

	@Override
	public void onHandle(AppParams sender, String action, String value) {
		// Packs the action, and the value when not empty, under "action" and "value", so a reader
		// gets null for an empty value.
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("action", action);
		if (StringUtils.isNotEmpty(value)) {
			b.putString("value", value);
		}
		msg.setData(b);
		handler.sendMessage(msg);
	}

	/**
	 * Same message format as onHandle, but a positive delay in milliseconds posts the message
	 * later; zero or a negative delay posts it at once. showPopup uses 250 ms.
	 */
	public void onHandle(AppParams sender, final String action, final String value, final long delayed) {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("action", action);
		if (StringUtils.isNotEmpty(value)) {
			b.putString("value", value);
		}
		msg.setData(b);
		if (delayed > 0) {
			handler.sendMessageDelayed(msg, delayed);
		} else {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Default answers to PubliInterface queries and empty callbacks, which subclasses can
	 * override.
	 */
	@Override
	public boolean needUpgrade() { return false; }

	@Override
	public boolean newPackage(String pkgname) { return false; }

	@Override
	public boolean upgradeAvailable() { return false; }

	@Override
	public boolean promoteApp(String pkgname) { return false; }

	@Override
	public void onPopupError(int errorCode) {}

	@Override
	public void onRewardedVideo() {}

	@Override
	public void rewardedVideoAvailable(int errorCode, String desc) {}

	/**
	 * Builds the page through its public no-argument constructor; any reflection failure is
	 * swallowed and the current page stays. commitAllowingStateLoss lets the swap run even after
	 * state has been saved.
	 */
	public void changePage(Class cls) {
		Fragment newPage = null;

		try {
			newPage = (Fragment) cls.getConstructor().newInstance();
		} catch (Exception e) {}

		if (newPage != null) {
			fragment = newPage;
			fragmentManager.beginTransaction().replace(R.id.app_view, fragment).commitAllowingStateLoss();
		}
	}

	public Fragment getCurrentPage() {
		return fragment;
	}

	private void openUrl(String url) {
		if (url != null) {
			if (!StringUtils.copy(url, 4).equalsIgnoreCase("http")) {
				url = "http://" + url;
			}

			final Intent i = new Intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse(url));
			startActivity(i);
		}
	}

	public void resumeHome() {
		openVotaGooglePlay();
	}

	/**
	 * Dispatches on the "action" entry: REFRESH rebuilds the current page, INTERTITIAL_COMPLITED
	 * finishes the activity, and RECORDS_LOADED takes the leaderboard name from "value". A null
	 * bundle or an unknown action does nothing.
	 */
	@Override
	public void refresh(final Bundle bundle) {
		String action = null;

		if (bundle != null) {
			action = bundle.getString("action");
		}
		if (action != null ) {
			if (action.equals(REFRESH)) {
				restartPage();
			} else if (action.equals(CALL_APP_PARAMS_INIT)) {
				appParams.init();
			} else if (action.equals(INIT_PUBLICITAT)) {
				appParams.initPublicitat();
			} else if (action.equals(SHOW_POPUP)) {
				appParams.showPopup();
			} else if (action.equals(INTERTITIAL_COMPLITED)) {
				finish();
			} else if (action.equals(RECORDS_LOADED)) {
				// The user's own score is merged in before subclasses are told that the records
				// are ready.
				updateUserRecord(bundle.getString("value"));
				recordsLoaded(bundle.getString("value"));
			} else if (action.equals(RECORDS_LOADED)) {
				updateUserRecord(bundle.getString("value"));
				recordsLoaded(bundle.getString("value"));
			}
		}
	}

	/**
	 * Must run after idioma is set, since its language code is passed to the ad layer.
	 */
	protected void initPubli() {
		publiSurfaceTop = (LinearLayout)findViewById(R.id.publicitatSurfaceTop);
		publiSurfaceBottom = (LinearLayout)findViewById(R.id.publicitatSurfaceBottom);
		appParams = new AppParams(this,  getPackageName());
		appParams.setAdmobId(getString(R.string.adMobBannerId), getString(R.string.adMobPopUpId));
		// The default getters call isDebug, which reads appParams, so they must come after
		// appParams is created on the line above.
		appParams.setDefaultBanner(getDefaultPublicNetwork());
		appParams.setDefaultInterstitial(getDefaultInterstitial());
		appParams.setDefaultPopup(getDefaultPopup(), getResources().getInteger(R.integer.pupup_count), getResources().getInteger(R.integer.pupup_time));
		appParams.setDefaultPosition(AppParams.POSITION_BOTTOM);
		appParams.setSurface(publiSurfaceTop, publiSurfaceBottom);
		appParams.setAppLanguage(StringUtils.toLowerCase(CODI_IDIOMES[idioma]));
		appParams.setDeveloper("TorvitraSoft");
		// getStringExtra gives null when the intent has no such extra.
		appParams.setSelfPromotion(getIntent().getStringExtra("SELF_PROMOTION"));
		// When this is false, init can be started later by a CALL_APP_PARAMS_INIT action handled
		// in refresh.
		if (autoInitPubli) {
			appParams.init();
		}
	}

	/**
	 * Logs the old count, then stores the count plus one, so the first launch stores 1.
	 */
	private void incAppStarted() {
		Log.i("BaseActivity", "IncAppStarted: " + appStarted);
		appStarted++;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(SETTING_APP_STARTED, appStarted);
		editor.apply();
	}

	/**
	 * Segons pagina creem un dialeg que nomes tindra botons o be
	 * un titul.
	 *
	 * @param title		Titol del dialeg
	 * @param icon		Identificador del icono del dialeg
	 * @param message	Missatge del dialeg
	 * @param txtPosBut	Text pel boto positiu (o null)
	 * @param txtNegBut	Text pel boto negatiu (o null)
	 * @param txtNeuBut	Text pel boto neutre (o null)
	 * @param clickBut	Observador de events
	 * @return				Dialeg
	 */
	public AlertDialog alertDialog(String title, int icon, String message, String txtPosBut, String txtNegBut, String txtNeuBut, DialogInterface.OnClickListener clickBut) {
		// Each part is added only when given, with icon 0 meaning none; all buttons share one
		// listener, which tells them apart by its which argument. show() both builds and displays
		// the dialog.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		if (title != null) {
			alertDialogBuilder.setTitle(title);
		}
		if (icon != 0) {
			alertDialogBuilder.setIcon(icon);
		}
		if (message != null) {
			alertDialogBuilder.setMessage(message);
		}
		if (txtPosBut != null) {
			alertDialogBuilder.setPositiveButton(txtPosBut, clickBut);
		}
		if (txtNegBut != null) {
			alertDialogBuilder.setNegativeButton(txtNegBut, clickBut);
		}
		if (txtNeuBut != null) {
			alertDialogBuilder.setNeutralButton(txtNeuBut, clickBut);
		}

		return alertDialogBuilder.show();
	}

	/**
	 * Obre la caixa de combinació
	 *
	 * @param returnCode 			Codi identificador per quan es retorni el control
	 * @param caption				Títol del combo
	 * @param subcaption			Subtítol del combo (info general)
	 * @param showCancelButton	sí el combo ha de tenir el botó de cancel·lació
	 * @param strings				Strings del combo
	 */
	public void openComboActivity(final int returnCode, final String caption, final String subcaption, final boolean showCancelButton, final String[] strings) {
		// Passes -1 for both layout ids; the result arrives in onActivityResult under returnCode.
		openComboActivity(returnCode, caption, subcaption, showCancelButton, strings, -1, -1);
	}

	public void openComboActivity(final int returnCode, final String caption, final String subcaption, final boolean showCancelButton, final String[] strings, int idActivityLayout, int idItemLayout) {
		Intent comboActivity = new Intent(this, ComboActivity.class);

		comboActivity .putExtra("CAPTION", caption);
		comboActivity .putExtra("SUBCAPTION", subcaption);
		comboActivity .putExtra("STRINGS", strings);
		comboActivity .putExtra("SHOW_CANCEL_BUTTON", showCancelButton);
		comboActivity .putExtra("ID_ACTIVITY_LAYOUT", idActivityLayout);
		comboActivity .putExtra("ID_ITEM_LAYOUT", idItemLayout);
		// For REQUEST_IDIOMA the result code coming back is taken as the chosen language index.
		startActivityForResult(comboActivity , returnCode);
	}

	public void openVotaGooglePlay() {
		// Opens only when not shown yet in this instance, the app is not rated and the launch
		// count is exactly one of showVote: launch 7 skips it, launch 9 opens it.
		if (!this.showVota && !googlePlayRated && Arrays.binarySearch(showVote, appStarted) > -1) {
			Intent voteActivity = new Intent(this, GooglePlayVoteActivity.class);

			startActivityForResult(voteActivity, REQUEST_VOTAR);
			// Marked at once, so later calls in this instance do nothing, whatever the answer.
			showVota = true;
		}
	}

	/**
	 * Crida l'activitat de comparteix amb xarxes socials
	 */
	public void shareToSocialApps() {
		String text = resources.getString(R.string.share);
		// Every #LINK# becomes the store URL for this package and every #APP_NAME# becomes the
		// application label.
		text = StringUtils.substString(text, "#LINK#", GOOGLE_PLAY + getPackageName(), StringUtils.SUBST_ALL, StringUtils.FROM_BEGIN, true);
		text = StringUtils.substString(text, "#APP_NAME#", getAppName(), StringUtils.SUBST_ALL, StringUtils.FROM_BEGIN, true);
		AppUtils.shareToSocialApps(this, getAppName(), text);
	}

	/**
	 * Prepara el text i crida l'activitat de comparteix amb xarxes socials.
	 *
	 * @param score puntuacio obtinguda
	 */
	public void shareRecordToSocialApps(int score) {
		shareRecordToSocialApps(score, -1);
	}

	/**
	 * Prepara el text i crida l'activitat de comparteix amb xarxes socials.
	 *
	 * @param score puntuacio obtinguda
	 * @param levelID	identificador del string que indica el nom del nivell
	 */
	public void shareRecordToSocialApps(int score, int levelID) {
		String sScore = NumberToString.toString(score);
		// The level template is used only when levelID is above -1; every #SCORE# is replaced with
		// the score as text.
		String text = StringUtils.substString(levelID > -1 ? resources.getString(R.string.share_record_level) : resources.getString(R.string.share_record), "#SCORE#", sScore, StringUtils.SUBST_ALL, StringUtils.FROM_BEGIN, true);

		text = StringUtils.substString(text, "#LINK#", GOOGLE_PLAY + getPackageName(), StringUtils.SUBST_ALL, StringUtils.FROM_BEGIN, true);
		text = StringUtils.substString(text, "#APP_NAME#", getAppName(), StringUtils.SUBST_ALL, StringUtils.FROM_BEGIN, true);
		if (levelID > -1) {
			// #LEVEL# gets the level name from levelID, lowercased.
			text = StringUtils.substString(text, "#LEVEL#", StringUtils.toLowerCase(resources.getString(levelID)), StringUtils.SUBST_ALL, StringUtils.FROM_BEGIN, true);
		}

		AppUtils.shareToSocialApps(this, getAppName(), text);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code goes straight to setIdioma, which ignores -1 and the current language.
		if (requestCode == REQUEST_IDIOMA) {
			setIdioma(resultCode);
		} else if (requestCode == REQUEST_NAME) {
			// The name is read only for REQUEST_NAME_OK, and an empty or missing name is ignored.
			if (resultCode == REQUEST_NAME_OK) {
				String	name = data.getStringExtra("NAME");

				if (StringUtils.isNotEmpty(name)) {
					setUserName(name);
				}
			}
		} else if (requestCode == REQUEST_VOTAR) {
			// Only a result of YES_NO_YES marks the app as rated, which stops further vote prompts.
			if (resultCode == YES_NO_YES) {
				googlePlayRated = true;
				saveConfigGooglePlayVoded();
			}
		}
	}

	/**
	 * @param s el nou nom del usuari
	 */
	public void setUserName(String s) {
		// Null is ignored, and the name is persisted only when it actually changes.
		if (s != null && !s.equals(userName)) {
			userName = s;
			saveConfigUserName();
		}
	}

	public String getUserName() {
		return userName;
	}

	public String getUUID() {
		return this.userUUID;
	}

	/**
	 * Mostra l'activity per editar el nom de l'usuari
	 */
	public void showNameSettings() {
		Intent editTextActivity = new Intent(this, RequestNameActivity.class);
		// The current name goes out as the NAME extra, and the edited one comes back under the
		// same key.
		editTextActivity.putExtra("NAME", userName);
		startActivityForResult(editTextActivity, REQUEST_NAME);
	}

	/**
	 * @param nouIdioma El nou idioma
	 */
	public void setIdioma(int nouIdioma) {
		// Acts only for an index of 0 or more that differs from the current one; the ad layer, the
		// default locale and the resources are updated before the page is rebuilt.
		if (nouIdioma > -1 && nouIdioma != idioma) {
			idioma = nouIdioma;
			String lang = StringUtils.toLowerCase(CODI_IDIOMES[idioma]);
			appParams.setAppLanguage(lang);
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			resources.updateConfiguration(config, null);
			saveConfigLanguage();
			restartPage();	//Cal canviar els textes!
		}
	}

	/**
	 * @return				Retorna l'idiomaVisual amb el que esta l'app
	 */
	public int getIdioma() {
		return idioma;
	}

	/**
	 * Retrona el nombre d'idiomes disponibles
	 *
	 * @return			Nombre d'idiomes disponibles
	 */
	public int getNumIdiomes() {
		// Counts the codes in CODI_IDIOMES, seven entries.
		return CODI_IDIOMES.length;
	}


	/**
	 * Guardem totes les configuracions
	 */
	public void saveConfig() {
		// Writes every setting field in one editor; apply stores asynchronously, while the UUID
		// and the launch count are written elsewhere.
		final Editor editor = settings.edit();

		editor.putInt(SETTING_IDIOMA, idioma);
		editor.putBoolean(SETTING_AUDIO, audio);
		editor.putBoolean(SETTING_MUSIC, music);
		editor.putBoolean(SETTING_GOOGLE_PLAY_VOTED, googlePlayRated);
		editor.putString(SETTING_USER_NAME, userName);
		editor.apply();
	}

	public void saveConfigGooglePlayVoded() {
		// Stores only the rated flag; onActivityResult calls it after a YES.
		Editor editor = settings.edit();
		editor.putBoolean(SETTING_GOOGLE_PLAY_VOTED, googlePlayRated);
		editor.apply();
	}

	/**
	 * Guardem configuracions desprès d'haber canviat l'estat de música
	 */
	public void saveConfigMusic() {
		Editor editor = settings.edit();
		editor.putBoolean(SETTING_MUSIC, music);
		editor.apply();
	}

	/**
	 * Guardem configuracions desprès d'haber canviat l'estat d'àudio
	 */
	public void saveConfigAudio() {
		Editor editor = settings.edit();
		editor.putBoolean(SETTING_AUDIO, audio);
		editor.apply();
	}

	/**
	 * Guardem configuracions desprès d'haber canviat l'idioma
	 */
	public void saveConfigLanguage() {
		Editor editor = settings.edit();
		editor.putInt(SETTING_IDIOMA, idioma);
		editor.apply();
	}

	/**
	 * Guardem configuracions desprès d'haber canviat el nom d'usuari
	 */
	public void saveConfigUserName() {
		Editor editor = settings.edit();
		editor.putString(SETTING_USER_NAME, userName);
		editor.apply();
	}

	public void saveGame() {
		// With the default hooks the string handed to GameState is null.
		this.gameState.setGame(getGameData());
		this.gameState.save();
	}

	public void loadGame() {
		// The default setGameData ignores the data, so subclasses override both hooks as a pair.
		setGameData(this.gameState.getGame());
	}

	public String getGameData() {
		return null;
	}

	public void setGameData(String data) {
	}

	/**
	 * Volcam un nou xml al surfaceView principal
	 *
	 * @param idMainScreen	Identificador de la pantalla principal
	 */
	protected void loadMainScreen(int idMainScreen) {
		LinearLayout mainScreen;

		// Falls back to appView when the lookup fails; old views are removed before the new layout
		// is inflated and attached.
		mainScreen = (LinearLayout)findViewById(R.id.app_view);
		if (mainScreen == null) {
			mainScreen = appView;
		}

		if (mainScreen != null) {
			//Esborrem les vistes anteriors
			mainScreen.removeAllViews();
			//Carreguem el següent layout
			getLayoutInflater().inflate(idMainScreen, mainScreen, true);
		}
	}


	/**
	 * Afegim el listener als controls que els indiquem
	 *
	 * @param listener			Observador dels events de click
	 * @param ids				Identificadors dels controls
	 */
	public void setOnClickListener(View.OnClickListener listener, int... ids) {
		// Searches the whole window, starting from its decor view.
		setOnClickListener(listener, getWindow().getDecorView(), ids);
	}

	/**
	 * Afegim el listener als controls que els indiquem
	 *
	 * @param listener			Observador dels events de click
	 * @param view				Pare dels controls
	 * @param ids				Identificadors dels controls
	 */
	public void setOnClickListener(View.OnClickListener listener, View view, int... ids) {
		// Ids with no view are skipped; click sounds follow the audio flag at the time of the
		// call, so views wired before a toggle keep their old setting.
		for (int i = 0; i < ids.length; i++) {
			View v = view.findViewById(ids[i]);
			if (v != null) {
				v.setOnClickListener(listener);
				if (!audio) {
					v.setSoundEffectsEnabled(false);
				} else {
					v.setSoundEffectsEnabled(true);
				}
			}
		}
	}
	/**
	 * Mostra la selecció d'idioma
	 */
	public void showLanguageSettings () {
		String	strings[];

		strings = resources.getStringArray(R.array.languages);
		// Opens with REQUEST_IDIOMA, whose result code onActivityResult hands to setIdioma as an
		// index into CODI_IDIOMES.
		openComboActivity(REQUEST_IDIOMA, resources.getString(R.string.idioma), null, true, strings);
	}

	/**
	 * Gestiona el canvi d'àudio
	 */
	public void toggleAudio () {
		// Flips the flag, persists it, then lets onAudioChange start or pause the music.
		audio = !audio;
		saveConfigAudio();
		onAudioChange();
	}

	/**
	 * Gestiona el canvi de musica
	 */
	public void toggleMusic () {
		music = !music;
		saveConfigMusic();
		onAudioChange();
	}

	/**
	 * Unlike the toggles it takes a value, and it saves and applies it even when the value is
	 * unchanged.
	 */
	public void setAudio (boolean value) {
		audio = value;
		saveConfigAudio();
		onAudioChange();
	}

	public void setMusic (boolean value) {
		music = value;
		saveConfigMusic();
		onAudioChange();
	}

	public boolean onStartNewGame(boolean async) {
		// False when the activity is not in front, without asking for a popup; with async true it
		// is also false, because the popup is only queued.
		return isInFront() && showPopup(async);
	}
	public boolean onEndGame(boolean async) {
		return isInFront() && showPopup(async);
	}

	public void stopMusic () {
		// Pauses rather than stops, so startMusic resumes from the same position.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void startMusic () {
		// Plays only when a track is loaded and both audio and music are on.
		if (mediaPlayer != null && !mediaPlayer.isPlaying() && getAudio() && getMusic()) {
			mediaPlayer.start();
		}
	}

	public void setBackgroundMusic (int bkndId, float volume) {
		// Swaps the track only when the id changes; an id of 0 or below just releases the current
		// player and leaves none. The new player loops at the given volume on both channels but is
		// not started here.
		if (currentMusicId != bkndId) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (bkndId > 0) {
				mediaPlayer = MediaPlayer.create(this, bkndId);
				mediaPlayer.setLooping(true);
				mediaPlayer.setVolume(volume, volume);
			}
			currentMusicId = bkndId;
		}
	}

	public int loadSound (int idSound, int priority) {
		if (sp == null) {
			// Up to 10 simultaneous streams on the music stream; the last argument is the
			// sample-rate quality.
			sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		}
		// Returns the pool's sound id, which playSound and unloadSound expect instead of the
		// resource id.
		return sp.load(this, idSound, priority);
	}

	public boolean unloadSound (int idSound) {
		// False when no sound was ever loaded.
		return (sp != null ? sp.unload(idSound) : false);
	}

	public void playSound (int idSound) {
		playSound (idSound, 1.0f);
	}

	public void playSound (int idSound, float volume) {
		// Skips silently when there is no pool, audio is off or the id is -1; otherwise plays at
		// priority 1, with no loop and normal rate.
		if (sp != null && audio && idSound != -1) {
			sp.play(idSound, volume, volume, 1, 0, 1);
		}
	}

	/**
	 * Rutina cridada perque les subclasses s'entereixin del canvi de audio.
	 */
	protected void onAudioChange () {
		// Music plays only with both flags on, and turning either off pauses it.
		if (audio && music) {
			startMusic ();
		} else {
			stopMusic ();
		}
	}

	/*
		Actualitza el record d'un usuari
	 */
	protected void updateRecord(String leaderBoard, long score) {
		if (notyxApi != null) {
			// Sends the score with the current name and UUID; without records support this does
			// nothing.
			notyxApi.addRecord(leaderBoard, userName, userUUID, score);
		}
	}

	protected void refreshRecord(String leaderBoard) {
		if (notyxApi != null) {
			notyxApi.refreshRecords(leaderBoard);
		}
	}

	protected void recordsLoaded(String leaderBoard) {}

	private void updateUserRecord(String leaderBoard) {
		if (notyxApi != null) {
			Records records = notyxApi.getRecords(leaderBoard);
			// Adds the user's score when the subclass reports having one; with the default hooks
			// that score is -1.
			if (records != null && haveUserScore(leaderBoard)) {
				records.addUserRecord(userName, userUUID, getUserScore(leaderBoard));
			}
		}
	}

	public boolean haveUserScore(String leaderBoard) { return true; }
	protected long getUserScore(String leaderBoard) {
		return -1;
	}
	protected Records getRecords(String leaderboard, boolean refres) {
		if (refres) {
			refreshRecord(leaderboard);
		}
		// Returns whatever records NotyxApi holds at the time of the call, or null without records
		// support.
		return notyxApi != null ? notyxApi.getRecords(leaderboard) : null;
	}

	protected String getAppName() {
		return getString(getApplicationInfo().labelRes);
	}

	public void jumpToPage(Class cls) {
		jumpToPage(cls, null);
	}
	/**
	 * Arguments are set right after the replace is committed, and only when a Bundle is given.
	 */
	public void jumpToPage(Class cls, Bundle args) {
		changePage(cls);
		if (args != null) {
			fragment.setArguments(args);
		}
	}

	public void pushPage(Class cls) {
		pushPage(cls, null);
	}
	public void pushPage(Class cls, Bundle args) {
		// Pushing the class already shown does nothing; otherwise the current class is stacked
		// before the jump.
		if (this.fragment.getClass() != cls) {
			pageList.push(this.fragment.getClass());
			jumpToPage(cls, args);
		}
	}

	/**
	 * Re-creates the previous page without its earlier arguments; with an empty stack back ends in
	 * appParams.exit.
	 */
	public void popPage() {
		if (!pageList.empty()) {
			jumpToPage(pageList.pop());
		} else {
			appParams.exit();
		}
	}

	public void goHome() {
		// Forgets the page history and shows a fresh instance of the subclass's home page.
		pageList.clear();
		fragment = null;
		jumpToPage(getHomePage());
	}

	public void restartPage() {
		if (fragment != null) {
			// Re-creates the current page class so its texts reload; earlier arguments are not
			// passed again.
			jumpToPage(fragment.getClass());
		}
	}

	/**
	 * These view helpers ignore any id that has no view in the current window.
	 */
	public void invalidateView(int resId) {
		View v = findViewById(resId);
		if (v != null) {
			v.invalidate();
		}
	}

	public void showView(int resId) {
		View v = findViewById(resId);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	public void showViews(int... ids) {
		for (int i : ids) {
			showView(i);
		}
	}

	public void hideView(int resId) {
		View v = findViewById(resId);
		if (v != null) {
			// INVISIBLE keeps the view's layout space, unlike disableView, which uses GONE.
			v.setVisibility(View.INVISIBLE);
		}
	}

	public void disableView(int resId) {
		View v = findViewById(resId);
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	public boolean isViewVisible(int resId) {
		View v = findViewById(resId);
		return (v != null && v.getVisibility() == View.VISIBLE);
	}

	public boolean isViewDisabled(int resId) {
		View v = findViewById(resId);
		return (v != null && v.getVisibility() == View.GONE);
	}

	public boolean isViewHidden(int resId) {
		View v = findViewById(resId);
		return (v != null && v.getVisibility() == View.INVISIBLE);
	}

	/**
	 * Each found view gets a fresh animation loaded from resId, and the start offset grows by
	 * deltaMS per view: startMS 100 and deltaMS 50 delay three views by 100, 150 and 200 ms. An
	 * offset of 0 or less leaves the start time unset, and missing views are logged without
	 * advancing it.
	 */
	public void setAnimation(int resId, int duration, int startMS, int deltaMS, int... ids) {
		for (int id : ids) {
			View v = findViewById(id);
			if (v != null) {
				v.clearAnimation();
				Animation anim = AnimationUtils.loadAnimation(this, resId);
				anim.setDuration(duration);
				if (startMS > 0) {
					anim.setStartTime(AnimationUtils.currentAnimationTimeMillis() + startMS);
				}
				startMS += deltaMS;
				v.setAnimation(anim);
			} else {
				Log.e("BaseActivity", "View not found for setting animation");
			}
		}
	}

	/**
	 * Return true to handle back in the subclass; false lets onKeyDown pop a page.
	 */
	protected boolean onBackButton() {
		return false;
	}

	public boolean isAutoInitPubli() {
		return autoInitPubli;
	}

	public void setAutoInitPubli(boolean autoInitPubli) {
		this.autoInitPubli = autoInitPubli;
	}

	/*
		Return true if volume setting is normal
	 */
	public boolean isAudioModeNormal() {
		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		// Silent and vibrate modes both count as not normal, which turns audio off at startup.
		return (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
	}

	public abstract Class getHomePage();

	protected void loadLayout(ViewGroup viewGroup, int layoutResID) {
		getLayoutInflater().inflate(layoutResID, viewGroup, true);
	}

	/**
	 * Reads appParams, so it works only after initPubli has created it.
	 */
	public boolean isDebug() {
		return appParams.isDebug();
	}

	/**
	 * In debug, SHOW_MY_PUBLI is used for every network.
	 */
	private int getDefaultPublicNetwork() { return isDebug() ? AppParams.SHOW_MY_PUBLI : getResources().getInteger(R.integer.DEFAULT_PUBLI_NETWORK); }
	private int getDefaultInterstitial() { return isDebug() ? AppParams.SHOW_MY_PUBLI : getResources().getInteger(R.integer.DEFAULT_INTERSTITIAL); }
	private int getDefaultPopup() { return isDebug() ? AppParams.SHOW_MY_PUBLI : getResources().getInteger(R.integer.DEFAULT_POPUP); }

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Uses the model alone when it already starts with the manufacturer; otherwise the
		// capitalized manufacturer is put in front, so manufacturer "abc" and model "X1" give "Abc
		// X1".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}


	/**
	 * Uppercases the first letter of each whitespace-separated word and keeps every other
	 * character, so "abc  de 1f" becomes "Abc  De 1F", since a digit does not use up the capital.
	 * Null and empty strings are returned as they are.
	 */
	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

	/**
	 * Open the Google Play application
	 *
	 * @param url The package name
	 */
	public void openGooglePlay(String url, String source, String medium) {
		// url holds the package name; the referrer goes after it, so both the market URI and the
		// web URI carry it.
		final StringBuilder builder = new StringBuilder(url);

		if (source != null) {
			// Referrer parameters are URL-encoded (%3D is "=", %26 is "&"). A medium is added only
			// when a source is given.
			builder.append("&referrer=utm_source%3D").append(source);
			if (medium != null) {
				builder.append("%26utm_medium%3D").append(medium);
			}
		}
		try{
			// Tries the store app's market scheme first; if no activity handles it, it falls back
			// to the web store page.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + builder.toString())));
		} catch(ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY + builder.toString())));
		}
	}

	public boolean isPackageInstalled(String packageName) {
		try {
			// A package unknown to the package manager throws NameNotFoundException, which gives
			// false.
			final boolean installed = getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES) != null;
			if (installed) {
				Log.d(getString(R.string.app_name), packageName + " already installed");
			}

			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean showPopup(boolean async) {
		// With async true the popup is posted 250 ms later through the handler and false is
		// returned at once; otherwise the result of appParams.showPopup is returned.
		if (async) {
			onHandle(null, SHOW_POPUP, null, 250);
			return false;
		}
		return appParams.showPopup();
	}

}
