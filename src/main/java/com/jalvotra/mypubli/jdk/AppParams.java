/*
 * Loads ad settings from a list of servers on a background thread, keeps them in a string-keyed
 * map, and uses them to choose which ad network wrapper shows banners, interstitials, popups and
 * rewarded videos. The constructor reads saved preferences and the device locale. init() may show
 * a privacy notice, then fetches the configuration and reports "INIT_PUBLICITAT" through the
 * host's onHandle. The host then calls initPublicitat(), which builds the network wrappers,
 * attaches the banner and shows upgrade or package-change dialogs. The show* methods need that
 * setup first, and each falls back to another ready network when the chosen one is not ready.
 */
package com.jalvotra.mypubli.jdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import cat.lib.errors.ErrorEx;
import cat.lib.files.FileUtils;
import cat.lib.locale.LocaleUtils;
import cat.lib.tcpIP.HttpUtils;
import cat.lib.utils.NumberToString;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StreamUtils;
import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.jalvotra.mypubli.jdk.ads.AdsAdmob;
import com.jalvotra.mypubli.jdk.ads.AdsAppBrain;
import com.jalvotra.mypubli.jdk.ads.AdsAppLovin;
import com.jalvotra.mypubli.jdk.ads.AdsClass;
import com.jalvotra.mypubli.jdk.ads.AdsMyPubli;
import com.jalvotra.mypubli.jdk.ads.AdsStartApp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

/**
 * The host passed to the constructor is cast to Activity throughout, so it must be an Activity
 * that also implements PubliInterface.
 */
public class AppParams {

    /**
     * Reported in the diagnostic map under "publiJdkVersion".
     */
    private final String PUBLI_JDK_VERSION = "v1.0.44";

    /**
     * Opened by the "Details" button of the privacy dialog.
     */
    static final String COOKIE_DETAILS_URL = "https://www.adnetwork.example/publicitat2/privatePolicy.xml";
    /**
     * Lower-case two-letter country codes. Entry 0 is also the value the constructor gives a
     * locale with no country, so such devices count as European and get the privacy notice.
     */
    final String[] EUROPEAN_COUNTRIES = new String[] {
            "unknow", "at", "be", "bg", "cy", "cz", "de", "dk", "ee", "es", "fi", "fr", "gb", "gl", "gr", "hr", "hu", "ie", "it", "lt", "lu", "lv", "mt", "nl", "pl",
            "pt", "ro", "se", "si", "sk" };

    /**
     * Default server bases. init() starts at a random entry, tries each one once, and appends
     * "apis" to build the request URL.
     */
    static final String[] URLS = new String[] { "https://www.adnetwork.example/publicitat2", "https://ads.adnetwork.example/publicitat2", "https://publi.adnetwork.example/publicitat2",
            "https://ads2.adnetwork.example/publicitat2" };

    /**
     * Banner containers used by the no-argument initPublicitat(); set through setSurface().
     */
    private ViewGroup surfaceTop = null;
    private ViewGroup surfaceBottom = null;
    private Gson json = null;
    /**
     * Holds this instance so the anonymous Runnable in init() can pass it to onHandle; inside that
     * class, "this" would be the Runnable.
     */
    private AppParams owner = null;
    private PubliInterface activity = null;
    private SharedPreferences settings = null;
    /**
     * Configuration map. Most values are Strings, but "firstTime", "isFromEurope" and
     * "cookieAccepted" are stored as Booleans, so read those through getParam(), which calls
     * toString(), rather than the String-casting getters.
     */
    private Map params = null;
    /**
     * Values stored by the host. Each typed getter returns a value only when its boxed type
     * matches exactly, so a value put as short is not returned by getIntExtra.
     */
    private Map extra = null;
    private String packageName = null;
    /**
     * Filled when the server reply cannot be parsed as JSON.
     */
    private ErrorEx serverError = null;
    /**
     * Language chosen by the app through setAppLanguage(); selects the MESSAGES row and is passed
     * to the own-network banner and pages. It is null until set, which falls back to English.
     */
    private String appLang= null;
    /**
     * Lower-cased language and country of the device locale, matched against the parts of
     * per-audience config keys in getNetwork().
     */
    private String lang = null;
    private String country = null;
    /**
     * Session cookie value sent with each request; getHttpService replaces it when a response
     * carries a new one.
     */
    private String sessionId;
    /**
     * Base of the server that answered, or null when none did. It is passed to
     * InterstitialActivity pages.
     */
    private String serverUrl;

    private int cookiesMode = AppParams.SHOW_COOKIES_MESSAGE_IF_FIRST_TIME_OR_UNACCEPTED;

    /**
     * Preference keys, prefixed with the package name so they are distinct per app.
     */
    private String SETTINGS_FIRST_TIME = null;
    private String SETTINGS_COOKIES_ACCEPTED = null;
    /**
     * Time of the last shown popup. It stays null until the first showPopup() call, which sets it
     * without taking the time rule into account.
     */
    private Date lastPopup = null;
    /**
     * Keeps the network setup in initPublicitat() to a single run, while the version checks there
     * run on every call.
     */
    private boolean initialitzed = false;
    /**
     * Wrappers indexed by the SHOW_* values 0 to 4; null until initPublicitat() has run.
     */
    private AdsClass[] adsNetworks = null;

    private int DEFAULT_BANNER_NETWORK = SHOW_MY_PUBLI;
    private int DEFAULT_INTERSTITIAL_NETWORK = SHOW_MY_PUBLI;
    private int DEFAULT_POPUP_NETWORK = SHOW_MY_PUBLI;
    private int DEFAULT_REWARDED_NETWORK = SHOW_NONE;
    private int DEFAULT_POSITION = POSITION_TOP;
    /**
     * Number of showPopup() calls per shown popup, used when the server sends no "popupCounter".
     */
    private int DEFAULT_POPUP_COUNTER = 5;
    /**
     * Seconds after which the next showPopup() call shows a popup whatever the counter; a negative
     * value turns this rule off.
     */
    private int DEFAULT_POPUP_TIME = 240;

    private String DEFAULT_ADMOB_BANNER_ID = "none";
    private String DEFAULT_ADMOB_POPUP_ID = "none";
    private String DEFAULT_STARTAPP_APP_ID = "none";

    /**
     * Each dialog is shown at most once for the life of this instance, even though
     * initPublicitat() may run its checks many times.
     */
    private boolean showedNewPackageDialog = false;
    private boolean showedUpgradeVersionDialog = false;
    private boolean showedAvailableVersionDialog = false;

    private boolean firstTime = true;
    private boolean cookieAccepted = false;

    /**
     * Set when showPopup() reached its counter. While it is true, interstitials are skipped; the
     * next showPopup() call clears it.
     */
    private boolean lastPopupHasShowed = false;
    /**
     * Packages named by promoteApp* variables that are not installed and that the host did not
     * handle. promoteIndex is the next one to show, or -1 when none are left.
     */
    private Vector promoteApps = null;
    private int promoteIndex = -1;

    /**
     * Field initializers run before the constructor body and any setDefault* call, so these hold
     * the starting defaults until initPublicitat() replaces them.
     */
    int bannerNetwork = DEFAULT_BANNER_NETWORK;
    int interstitialNetwork = DEFAULT_INTERSTITIAL_NETWORK;
    int popupNetwork = DEFAULT_POPUP_NETWORK;
    int rewardedNetwork = DEFAULT_POPUP_NETWORK;
    int popupCounter = DEFAULT_POPUP_COUNTER;
    int popupTime = DEFAULT_POPUP_TIME;

    /**
     * Network ids also index adsNetworks. The paired names share one value. SHOW_ERROR (-1) and
     * SHOW_NONE (99) fall outside the array, so the show methods skip them.
     */
    public static final int SHOW_ERROR = -1;
    public static final int SHOW_ADMOB = 0;
    public static final int SHOW_APP_LOVIN = 1;
    public static final int SHOW_APPLOVIN = 1;
    public static final int SHOW_MY_PUBLI = 2;
    public static final int SHOW_MYPUBLI = 2;
    public static final int SHOW_APP_BRAIN = 3;
    public static final int SHOW_APPBRAIN = 3;
    public static final int SHOW_START_APP = 4;
    public static final int SHOW_STARTAPP = 4;
    public static final int SHOW_NONE = 99;

    public static final int POSITION_TOP = 0;
    public static final int POSITION_BOTTOM = 1;

    /**
     * Values for setCookiesMessage(); the first-time-or-unaccepted mode is the default.
     */
    public static final int SHOW_COOKIES_MESSAGE_ALWAYS = 0;
    public static final int SHOW_COOKIES_MESSAGE_IF_FIRST_TIME_OR_UNACCEPTED = 1;
    public static final int SHOW_COOKIES_MESSAGE_NEVER = 2;

    /**
     * Column indexes into each MESSAGES row; column 0 holds the language code that getLangIndex()
     * matches.
     */
    private final int MESSAGE_LANGUAGE = 0;
    private final int MESSAGE_TITLE = 1;
    private final int MESSAGE_UPGRADE = 2;
    private final int MESSAGE_REPLACE = 3;
    private final int MESSAGE_GOTO_GOOGLE_PLAY = 4;
    private final int MESSAGE_UPGRADE_AVAILABLE = 5;
    private final int MESSAGE_OK = 6;
    private final int MESSAGE_CANCEL = 7;
    private final int MESSAGE_COOKIE = 8;
    private final int MESSAGE_COOKIE_DETAILS = 9;

    /**
     * One row per language, in the column order above. Row 0 (English) is used when appLang
     * matches no row.
     */
    private final String[][] MESSAGES = { { "EN", "Notice", "To run, you must upgrade the latest version of this application",
            "To run, this version must be replaced", "Go to a Google Play", "Is available a new version of this application, do you want to upgrade it?", "Ok",
            "Cancel",
            "In this application are used device identifiers to personalize content and ads, in order to offer social media functions and to analyze traffic. We also share these identifiers and other information on your device with our partners in social media, advertising and web analytics. ",
            "Details" }, { "CA", "Avís", "Per a poder utilitzar aquesta aplicació has de descarregar l'última versió",
            "Per a poder utilitzar aquesta aplicació has de substituir-la per una de nova", "Anar a Google Play",
            "Hi ha disponible una nova versió d'aquesta aplicació, vols actualitzar-la ?", "Acceptar", "Cancel·lar",
            "A aquesta aplicació s'utilitzen identificadors de dispositiu per a personalitzar el contingut i els anuncis, amb l'objectiu d'oferir funcions a mitjans socials i analitzar el trànsit. A més a més, compartim aquest identificadors i altra informació sobre el seu dispositiu amb els nostres partners de mitjans socials, de publicitat i d'anàlisi web.",
            "Veure detalls" }, { "ES", "Aviso", "Para poder funcionar debe descargar la última versión de esta aplicación",
            "Para poder funcionar debe sustituir esta versión por otra más reciente", "Ir a Google Play",
            "Está disponible una nueva versión de esta aplicación, ¿ deseas actualizarla ?", "Aceptar", "Cancelar",
            "En esta aplicación se usan identificadores de dispositivo para personalizar el contenido y los anuncios, con el fin de ofrecer funciones de medios sociales y para analizar el tráfico. Además, compartimos estos identificadores y otra información sobre su dispositivo con nuestros partners de medios sociales, de publicidad y de análisis web.",
            "Ver detalles" }, { "FR", "Délai", "Pour fonctionner, vous devez télécharger la dernière version", "Pour exécuter cette version doit être remplacé",
            "Accéder à Google Play", "disponible une nouvelle version de cette application, voulez-vous améliorer?", "Ok", "Annuler",
            "In this application are used device identifiers to personalize content and ads, in order to offer social media functions and to analyze traffic. We also share these identifiers and other information on your device with our partners in social media, advertising and web analytics. ",
            "Details" }, { "IT", "Avviso", "Per funzionare è necessario scaricare l\\'ultima versione", "Per eseguire questa versione deve essere sostituito",
            "Vai a Google Play", "disponibile una nuova versione di questa applicazione, vuoi aggiornare?", "Ok", "Cancellare",
            "In this application are used device identifiers to personalize content and ads, in order to offer social media functions and to analyze traffic. We also share these identifiers and other information on your device with our partners in social media, advertising and web analytics. ",
            "Details" }, { "PT", "Aviso", "Para funcionar você deve baixar a versão mais recente", "Para executar esta versão deve ser substituído",
            "Vá para Google Play", "disponível uma nova versão deste aplicativo, você quer atualizar?", "Ok", "Cancelar",
            "In this application are used device identifiers to personalize content and ads, in order to offer social media functions and to analyze traffic. We also share these identifiers and other information on your device with our partners in social media, advertising and web analytics. ",
            "Details" } };

    /**
     * Reads saved state and the locale only; no network or dialog work happens until init().
     */
    public AppParams(final PubliInterface activity, final String packageName) {
        super();
        this.packageName = packageName;
        this.activity = activity;
        this.owner = this;
        // Keys are built from the host's package name; the preferences file itself is the
        // Activity's own private one from getPreferences.
        this.SETTINGS_FIRST_TIME = ((Activity) activity).getPackageName() + ".publi.firstTime";
        this.SETTINGS_COOKIES_ACCEPTED = ((Activity) activity).getPackageName() + ".publi.cookies";
        this.settings = ((Activity) activity).getPreferences(Context.MODE_PRIVATE);
        // The acceptance flag defaults to true when never saved, but is forced to false on a first
        // run, so a fresh install always counts as unaccepted.
        this.firstTime = settings.getBoolean(SETTINGS_FIRST_TIME, true);
        this.cookieAccepted = settings.getBoolean(SETTINGS_COOKIES_ACCEPTED, true);
        if (firstTime) {
            cookieAccepted = false;
        }

        this.json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        this.params = new HashMap();
        this.extra = new HashMap();
        // Both codes are lower-cased so they compare directly with EUROPEAN_COUNTRIES and with
        // config key parts.
        Locale locale = ((Activity) activity).getResources().getConfiguration().locale;
        this.lang = StringUtils.toLowerCase(LocaleUtils.getISO1Language(locale));
        this.country = StringUtils.toLowerCase(LocaleUtils.getISO1Country(locale));
        // A locale with no country gets entry 0 of EUROPEAN_COUNTRIES, which isFromEurope()
        // accepts.
        if (StringUtils.isEmpty(this.country)) {
            this.country = EUROPEAN_COUNTRIES[0];
        }
        this.serverError = new ErrorEx();
    }

    /**
     * Builds a dialog before starting its thread, so it is meant to be called on the UI thread.
     * The HTTP work runs on a new thread because Android does not allow network access on the main
     * thread.
     */
    public void init() {
        // With the ALWAYS mode the notice appears on every init(); with the default mode only
        // while cookieAccepted is false; with NEVER it never appears.
        if (isFromEurope()) {
            // Show a privacy message to the user
            if (cookiesMode == SHOW_COOKIES_MESSAGE_ALWAYS || (cookiesMode == SHOW_COOKIES_MESSAGE_IF_FIRST_TIME_OR_UNACCEPTED && !cookieAccepted)) {
                showCookiesMessage();
            }
        }

        new Thread(new Runnable() {
            public void run() {

                // The signing certificate text is read on the worker thread and used both for the
                // debug check and as a diagnostic entry.
                final String signature = getSignature((Context) activity);
                boolean isDebug = detectIsDebug(signature);

                PubliTransport configuration = null;
                ErrorEx error = new ErrorEx();
                Map httpParams = new HashMap();
                httpParams.put("package", packageName);
                httpParams.put("action", "getApp");
                // Tells the server this is the first successful contact from this install.
                if (firstTime) {
                    httpParams.put("firstTime", "T");
                }
                String data = null;
                // The Java system property mypubli.servers (comma-separated) may name other servers; the constants are the default
                String[] urls = System.getProperty("mypubli.servers", String.join(",", URLS)).split(",");
                // Random start spreads load. With 4 servers and firstIndex 2, the loop tries
                // indexes 3, 0, 1, 2 and stops at the first that answers.
                int firstIndex = new Random().nextInt(urls.length);
                boolean ok = false;
                // Try each server once in turn, starting after a random one
                for (int tried = 0, cont = (firstIndex + 1) % urls.length; tried < urls.length && !ok; tried++, cont = (cont + 1) % urls.length) {
                    // One-based number used in the diagnostic keys, such as "server 4" or "server
                    // 4 offline".
                    int numServer = cont + 1;
                    serverUrl = urls[cont];
                    String url = FileUtils.concatFolder(serverUrl, "apis");
                    data = getHttpService(url, httpParams, error);
                    if (error.getError() != null) {
                        params.put("server " + numServer + " offline", url);
                        // The shared error object is cleared so the next server's request starts
                        // without the previous failure; serverUrl is reset so it stays null if
                        // every server fails.
                        error.clearErrors();
                        serverUrl = null;
                    } else {
                        params.put("server " + numServer, url);
                        ok = true;
                    }
                }
                // Transformam token json en objecte
                if (data != null) {
                    // Any parse failure leaves configuration null and records the exception text
                    // in serverError.
                    try {
                        configuration = json.fromJson(data, PubliTransport.class);
                    } catch (JsonSyntaxException e) {
                        serverError.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
                    } catch (JsonIOException e) {
                        serverError.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
                    } catch (IllegalArgumentException e) {
                        serverError.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
                    } catch (Exception e) {
                        serverError.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
                    }
                    if (configuration != null) {
                        // The network field is colon-separated as banner name, banner id,
                        // interstitial name, interstitial id. For example "A:x1:B:x2" stores
                        // banner=A, bannerId=x1, intertitial=B, intertitialId=x2. An empty field
                        // becomes "error", which later maps to the default network.
                        String publiNetworkStr = StringUtils.notEmpty(configuration.getPubliNetwork(), "error");
                        String networkName = StringUtils.getParam(publiNetworkStr, ':', 0);
                        String networkId = StringUtils.getParam(publiNetworkStr, ':', 1);
                        String intertitialName = StringUtils.getParam(publiNetworkStr, ':', 2);
                        String intertitialId = StringUtils.getParam(publiNetworkStr, ':', 3);
                        params.put("banner", networkName);
                        if (StringUtils.isNotEmpty(networkId)) {
                            params.put("bannerId", networkId);
                        }
                        params.put("intertitial", intertitialName);
                        if (StringUtils.isNotEmpty(intertitialId)) {
                            params.put("intertitialId", intertitialId);
                        }
                        params.put("newPackage", configuration.getPackage());
                        // Version the app must at least have; initPublicitat() compares it with
                        // the installed versionCode.
                        params.put("upgradeVersion", NumberToString.toString(configuration.getVersio()));
                        // Server variables are added after the fixed keys above, so a variable
                        // with the same name replaces them.
                        addVariables(configuration.getVariables());
                        // firstTime is cleared and saved only after a parsed reply, so failed
                        // contacts keep sending firstTime=T on later launches.
                        firstTime = false;
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean(SETTINGS_FIRST_TIME, firstTime);
                        editor.commit();
                    } else {
                        params.put("error", "Datos erróneos");
                    }
                } else {
                    params.put("error", "Servidor no encontrado");
                }

                // Diagnostic entries written after the server variables, so these keys always hold
                // the local values; only "developer" keeps a value set earlier.
                params.put("publiJdkVersion", PUBLI_JDK_VERSION);
                params.put("appVersion", "v" + String.valueOf(getAppVersion()));
                params.put("firstTime", firstTime);
                params.put("owner", "@2015, Example Studio SL");
                params.put("signature", signature);
                params.put("isDebug", NumberToString.toStringTrueFalse(isDebug));
                params.put("isFromEurope", isFromEurope());
                params.put("cookieAccepted", cookieAccepted);
                params.put("language", lang);
                params.put("country", country);
                if (!params.containsKey("developer")) {
                    params.put("developer", "Example Games");
                }
                // Tractar si hi ha aplicacions del mateix grup a promocionar
                promoteApps = new Vector();
                promoteIndex = -1;
                // Llegeix les variables promoteApp, promoteApp1, promoteApp2, promoteApp3, ...
                for (int cont1 = 0; cont1 < 10; cont1++) {
                    String name = "promoteApp";
                    if (cont1 > 0) {
                        name = name + cont1;
                    }
                    String promoteApp = (String) params.get(name);
                    if (StringUtils.isNotEmpty(promoteApp)) {
                        Intent intent = ((Activity) activity).getPackageManager().getLaunchIntentForPackage(promoteApp);
                        if (intent == null) {
                            if (!activity.promoteApp(promoteApp)) {
                                promoteApps.add(promoteApp);
                            }
                        }
                    }
                }
                // The queue starts at its first entry; initPublicitat() then drops the popup
                // counter to 1.
                if (promoteApps.size() > 0) {
                    promoteIndex = 0;
                }

                // This callback runs on the worker thread, so the host must switch to the UI
                // thread before calling initPublicitat(), which touches views and builds dialogs.
                if (activity != null) {
                    activity.onHandle(owner, "INIT_PUBLICITAT", null);
                }

            }
        }).start();
    }

    /**
     * POSTs the form-encoded parameters and returns the body read as UTF-8, or null when any step
     * records an error in the passed ErrorEx.
     */
    private String getHttpService(final String url, final Map httpParams, final ErrorEx error) {
        String data = null;

        HttpURLConnection connection = HttpUtils.requestUrlConnection(url, HttpUtils.METHOD_POST, HttpUtils.encodeParams(httpParams), null, sessionId, HttpUtils.DEFAULT_TIME_OUT, error);
        // Serveis SessionId
        String newSessionId = HttpUtils.getSessionId(connection);
        if (!StringUtils.isEmpty(newSessionId)) {
            sessionId = newSessionId;
        }

        // Connectar servidor
        // Llegir resposta
        InputStream in = HttpUtils.getInputStream(connection, url, error);
        if (in != null && error.getError() == null) {
            data = StreamUtils.inputStreamToString(in, "utf-8", error);
        }
        // Runs whether or not reading succeeded, so the connection is released in every case.
        HttpUtils.disconnect(connection, error);
        return data;
    }

    /**
     * Parses one "key=value" per line and merges them into params. Lines with an empty key are
     * skipped, and a repeated key keeps its last value. The split uses the system line separator,
     * which is "\n" on Android.
     */
    private void addVariables(final String variables) {
        // Afegeig aquestes variables al diccionari
        if (StringUtils.isNotEmpty(variables)) {
            String[] vars = variables.split(System.getProperty("line.separator"));
            if (vars != null && vars.length > 0) {
                for (int cont1 = 0; cont1 < vars.length; cont1++) {
                    String key = StringUtils.getParam(vars[cont1], '=', 0).trim();
                    String value = StringUtils.getParam(vars[cont1], '=', 1).trim();
                    if (StringUtils.isNotEmpty(key)) {
                        params.put(key, value);
                    }
                }
            }
        }
    }

    /**
     * True when the certificate text contains "debug"; Android's debug keystore certificate
     * carries that word in its subject.
     */
    private boolean detectIsDebug(String signature) {
        // Let's use "debug" keyword to detect debug.keystore
        int pos = StringUtils.stringPos(signature, "debug", 0, false);
        return pos != -1;
    }

    /**
     * Joins "[subject, SN=serial]" for each signing certificate. Any certificate or package lookup
     * failure leaves the text built so far, which is empty if the first step failed.
     */
    private String getSignature(Context context) {
        String res = "";
        // Signature
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature signatureIterator : signatures) {
                byte[] rawCert = signatureIterator.toByteArray();
                InputStream certStream = new ByteArrayInputStream(rawCert);

                CertificateFactory certFactory = CertificateFactory.getInstance("X509");
                X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(certStream);
                res += "[" + x509Cert.getSubjectDN() + ", SN=" + x509Cert.getSerialNumber() + "]";
            }
        } catch (CertificateException e) {} catch (PackageManager.NameNotFoundException e) {}
        return res;
    }

    /**
     * Dialog for a required change. Its button opens the package or its store page and then calls
     * cancel(), which also fires the cancel listener, so the host Activity finishes either way.
     */
    private void openDialog(int index, final String packageName, final boolean openIfExist) {
        int langIndex = getLangIndex();

        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activity);
        builder.setTitle(MESSAGES[langIndex][MESSAGE_TITLE]);
        builder.setMessage(MESSAGES[langIndex][index]);
        builder.setCancelable(true);
        builder.setPositiveButton(MESSAGES[langIndex][MESSAGE_GOTO_GOOGLE_PLAY], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openPackage((Activity) activity, packageName, openIfExist);
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                ((Activity) activity).finish();
                return;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Finds the MESSAGES row whose code matches appLang, ignoring case, and uses row 0 when none
     * does. For example appLang "ca" gives 1; a null appLang matches nothing and gives 0.
     */
    private int getLangIndex() {
        int langIndex = -1;
        for (int cont1 = 0; langIndex == -1 && cont1 < MESSAGES.length; cont1++) {
            if (MESSAGES[cont1][MESSAGE_LANGUAGE].equalsIgnoreCase(appLang)) {
                langIndex = cont1;
            }
        }
        if (langIndex == -1) { // No trobada la posicio pel idioma de l'aplicació?
            langIndex = 0;
        }
        return langIndex;
    }

    /**
     * Optional-upgrade dialog. Its button always opens the store page, because openIfExist is
     * false; cancelling leaves the app running.
     */
    private void openYesNoDialog(int index, final String packageName) {
        int langIndex = getLangIndex();

        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activity);
        builder.setTitle(MESSAGES[langIndex][MESSAGE_TITLE]);
        builder.setMessage(MESSAGES[langIndex][index]);
        builder.setCancelable(true);
        builder.setPositiveButton(MESSAGES[langIndex][MESSAGE_GOTO_GOOGLE_PLAY], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openPackage((Activity) activity, packageName, false);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(MESSAGES[langIndex][MESSAGE_CANCEL], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // On cancel no fa res
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // On cancel no fa res
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Saves the choice, keeps the field in step with it, and mirrors it in the diagnostic map.
     * Both call sites in this class pass true.
     */
    private void acceptRejectCookies(final boolean cookieAccepted) {
        this.cookieAccepted = cookieAccepted;
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SETTINGS_COOKIES_ACCEPTED, cookieAccepted);
        editor.commit();
        params.put("cookieAccepted", cookieAccepted);
    }

    private boolean isFromEurope() {
        return SetUtils.stringInArray(this.country, true, EUROPEAN_COUNTRIES);
    }

    /**
     * Not cancelable, so the user must press a button. Both buttons record acceptance; "Details"
     * also opens the policy page.
     */
    private void showCookiesMessage() {
        int langIndex = getLangIndex();

        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activity);
        builder.setTitle(MESSAGES[langIndex][MESSAGE_TITLE]);
        builder.setMessage(MESSAGES[langIndex][MESSAGE_COOKIE]);
        builder.setCancelable(false);
        builder.setPositiveButton(MESSAGES[langIndex][MESSAGE_OK], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                acceptRejectCookies(true);
            }
        });
        builder.setNegativeButton(MESSAGES[langIndex][MESSAGE_COOKIE_DETAILS], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openUrl((Activity) activity, COOKIE_DETAILS_URL);
                acceptRejectCookies(true);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns the live map, so changes made by the caller affect every lookup here.
     */
    public Map getParams() {
        return this.params;
    }

    /**
     * Returns "" for a missing key or a null map, and converts any value with toString();
     * initPublicitat relies on this to treat missing values as empty.
     */
    public String getParam(final String param) {
        Object value = null;
        if (params != null) {
            value = params.get(param);
        }
        return value == null ? "" : value.toString();
    }

    /**
     * Installed versionCode, or -1 when the host is null or the package lookup fails.
     */
    public int getAppVersion() {
        int res = -1;
        try {
            if (activity != null) {
                String packageName = ((Activity) activity).getPackageName();
                PackageInfo pInfo = ((Activity) activity).getPackageManager().getPackageInfo(packageName, 0);
                if (pInfo != null) {
                    res = pInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        return res;
    }

    /**
     * Server minimum version; 0 when absent or not a number, so it never exceeds a real
     * versionCode.
     */
    public int getUpgradeVersion() {
        return params == null ? 0 : StringToNumber.intValue((String) params.get("upgradeVersion"), 0);
    }

    /**
     * Comes only from a "lastVersion" server variable; a higher value triggers the optional
     * upgrade dialog.
     */
    public int getLastVersion() {
        return params == null ? 0 : StringToNumber.intValue((String) params.get("lastVersion"), 0);
    }

    public String getNewPackage() {
        return params == null ? null : (String) params.get("newPackage");
    }

    /**
     * init() never writes this key, so it holds a value only when a server variable supplies it.
     */
    public String getPubliNetwork() {
        return params == null ? null : (String) params.get("publiNetwork");
    }

    String getSessionId() {
        return sessionId;
    }

    void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    PubliInterface getActivity() {
        return this.activity;
    }

    /**
     * Reads the "T"/"F"-style string written by init(); false before init() finishes.
     */
    public boolean isDebug() {
        boolean debug = false;
        if (params != null) {
            String isDebug = (String) params.get("isDebug");
            debug = StringToNumber.booleanValue(isDebug, false);
        }
        return debug;
    }

    public boolean isFake() {
        return params == null ? false : StringToNumber.booleanValue((String) params.get("isFake"), false);
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public int getPopupCounter() {
        return this.popupCounter;
    }

    public String getDeveloper() {
        return params == null ? null : (String) params.get("developer");
    }

    /**
     * When true, interstitials and the exit interstitial are skipped.
     */
    public boolean isSelfPromotion() {
        return params == null ? false : StringToNumber.booleanValue((String) params.get("selfPromotion"), false);
    }

    public String getAppLanguage() {
        return appLang;
    }

    public String getLanguage() {
        return this.lang;
    }

    public String getCountry() {
        return this.country;
    }

    /**
     * Name from the wrapper when the id indexes a built network. Otherwise 99 gives "None" and
     * anything else, such as -1, gives "Unknow network".
     */
    public String getNetworkName(int network) {
        return adsNetworks != null && network >= 0 && network < adsNetworks.length && adsNetworks[network] != null ? adsNetworks[network].getNetworkName()
                : network == SHOW_NONE ? "None" : "Unknow network";
    }

    /**
     * Read only by init(), so set it before calling init().
     */
    public void setCookiesMessage(final int cookiesMode) {
        this.cookiesMode = cookiesMode;
    }

    public void setAdmobId(final String bannerId, final String popupId) {
        DEFAULT_ADMOB_BANNER_ID = bannerId;
        DEFAULT_ADMOB_POPUP_ID = popupId;
    }

    public void setStartAppId(final String appId) {
        DEFAULT_STARTAPP_APP_ID = appId;
    }

    public void setDefaultBanner(final int network) {
        this.DEFAULT_BANNER_NETWORK = network;
    }

    public void setDefaultInterstitial(final int network) {
        this.DEFAULT_INTERSTITIAL_NETWORK = network;
    }

    public void setDefaultPopup(final int network, final int counter, final int time) {
        this.DEFAULT_POPUP_NETWORK = network;
        this.DEFAULT_POPUP_COUNTER = counter;
        this.DEFAULT_POPUP_TIME = time;
    }

    public void setDefaultRewarded(final int network) {
        this.DEFAULT_REWARDED_NETWORK = network;
    }

    public void setDefaultPosition(int DEFAULT_POSITION) {
        this.DEFAULT_POSITION = DEFAULT_POSITION;
    }

    public void setSurface(ViewGroup surfaceTop, ViewGroup surfaceBottom) {
        this.surfaceTop = surfaceTop;
        this.surfaceBottom = surfaceBottom;
    }

    /**
     * Requires the map from the constructor. It updates the own-network wrapper immediately when
     * initPublicitat() has already built it.
     */
    public void setAppLanguage(final String appLang) {
        this.appLang = StringUtils.toLowerCase(appLang);
        params.put("appLanguage", this.appLang);
        if (adsNetworks != null && adsNetworks[SHOW_MY_PUBLI] != null) {
            adsNetworks[SHOW_MY_PUBLI].setLanguage(this.appLang);
        }
    }

    public void setPopupCounter(final int popupCounter) {
        this.popupCounter = popupCounter;
    }

    public void setDeveloper(final String developer) {
        params.put("developer", developer);
    }

    /**
     * An empty value is saved as "false", so isSelfPromotion() reads false.
     */
    public void setSelfPromotion(final String selfPromotion) {
        params.put("selfPromotion", StringUtils.isEmpty(selfPromotion) ? "false" : selfPromotion);
    }

    /**
     * Returns the stored value only when it is a Boolean; missing keys and other types give
     * defaultValue.
     */
    public boolean getBooleanExtra(final String key, boolean defaultValue) {
        boolean res = defaultValue;
        if (extra != null) {
            Object object = extra.get(key);
            if (object != null && object instanceof Boolean) {
                res = (Boolean) object;
            }
        }
        return res;
    }

    public boolean getBooleanExtra(final String key) {
        return getBooleanExtra(key, false);
    }

    public String getStringExtra(final String key, String defaultValue) {
        String res = defaultValue;
        if (extra != null) {
            Object object = extra.get(key);
            if (object != null && object instanceof String) {
                res = (String) object;
            }
        }
        return res;
    }

    public String getStringExtra(final String key) {
        return getStringExtra(key, null);
    }

    public int getIntExtra(final String key, int defaultValue) {
        int res = defaultValue;
        if (extra != null) {
            Object object = extra.get(key);
            if (object != null && object instanceof Integer) {
                res = (Integer) object;
            }
        }
        return res;
    }

    public int getIntExtra(final String key) {
        return getIntExtra(key, 0);
    }

    public float getFloatExtra(final String key, float defaultValue) {
        float res = defaultValue;
        if (extra != null) {
            Object object = extra.get(key);
            if (object != null && object instanceof Float) {
                res = (Float) object;
            }
        }
        return res;
    }

    public float getFloatExtra(final String key) {
        return getFloatExtra(key, 0.0f);
    }

    public long getLongExtra(final String key, long defaultValue) {
        long res = defaultValue;
        if (extra != null) {
            Object object = extra.get(key);
            if (object != null && object instanceof Long) {
                res = (Long) object;
            }
        }
        return res;
    }

    public long getLongExtra(final String key) {
        return getLongExtra(key, 0L);
    }

    public double getDoubleExtra(final String key, double defaultValue) {
        double res = defaultValue;
        if (extra != null) {
            Object object = extra.get(key);
            if (object != null && object instanceof Double) {
                res = (Double) object;
            }
        }
        return res;
    }

    public double getDoubleExtra(final String key) {
        return getDoubleExtra(key, 0.0);
    }

    /**
     * Each overload boxes the value to its own type; read it back with the getter of the same
     * type.
     */
    public void putExtra(final String key, final String value) {
        if (extra != null) {
            extra.put(key, value);
        }
    }

    public void putExtra(final String key, final boolean value) {
        if (extra != null) {
            extra.put(key, value);
        }
    }

    public void putExtra(final String key, final short value) {
        if (extra != null) {
            extra.put(key, value);
        }
    }

    public void putExtra(final String key, final int value) {
        if (extra != null) {
            extra.put(key, value);
        }
    }

    public void putExtra(final String key, final long value) {
        if (extra != null) {
            extra.put(key, value);
        }
    }

    public void putExtra(final String key, final float value) {
        if (extra != null) {
            extra.put(key, value);
        }
    }

    public void putExtra(final String key, final double value) {
        if (extra != null) {
            extra.put(key, value);
        }
    }

    /**
     * Maps a network name, ignoring case and with or without an underscore, to its SHOW_* id.
     * Null, "DEFAULT" and any unknown text, including the "" that getParam returns for a missing
     * key, give defaultAdvertiserId. For example "app_lovin" gives 1 and "none" gives 99.
     */
    public int getAdvertiserId(final String advertiserName, int defaultAdvertiserId) {
        int advertiserid = defaultAdvertiserId;
        if (advertiserName == null) {
            advertiserid = defaultAdvertiserId;
        } else if (advertiserName.equalsIgnoreCase("ADMOB")) {
            advertiserid = SHOW_ADMOB;
        } else if (advertiserName.equalsIgnoreCase("AD_MOB")) {
            advertiserid = SHOW_ADMOB;
        } else if (advertiserName.equalsIgnoreCase("MYPUBLI")) {
            advertiserid = SHOW_MYPUBLI;
        } else if (advertiserName.equalsIgnoreCase("MY_PUBLI")) {
            advertiserid = SHOW_MYPUBLI;
        } else if (advertiserName.equalsIgnoreCase("APPBRAIN")) {
            advertiserid = SHOW_APPBRAIN;
        } else if (advertiserName.equalsIgnoreCase("APP_BRAIN")) {
            advertiserid = SHOW_APPBRAIN;
        } else if (advertiserName.equalsIgnoreCase("APPLOVIN")) {
            advertiserid = SHOW_APPLOVIN;
        } else if (advertiserName.equalsIgnoreCase("APP_LOVIN")) {
            advertiserid = SHOW_APPLOVIN;
        } else if (advertiserName.equalsIgnoreCase("START_APP")) {
            advertiserid = SHOW_START_APP;
        } else if (advertiserName.equalsIgnoreCase("STARTAPP")) {
            advertiserid = SHOW_STARTAPP;
        } else if (advertiserName.equalsIgnoreCase("NONE")) {
            advertiserid = SHOW_NONE;
        } else if (advertiserName.equalsIgnoreCase("DEFAULT")) {
            advertiserid = defaultAdvertiserId;
        }
        return advertiserid;
    }

    /**
     * Picks the most specific params key for this hour, language and country. A key is
     * type_hour_lang_country, where trailing parts are optional. A part must equal the current
     * value or "all", and each matching part adds 1 to a score that starts at 1.
     */
    public String getNetwork(final String type) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
        // The hour of day followed by "h", compared with a key's second part.
        String requieredHour = NumberToString.toString(calendar.get(Calendar.HOUR_OF_DAY)) + "h";
        String requieredCountry = this.country;
        String requieredLang = this.lang;
        String bestParam = null;
        int numVarsBestParam = 0;

        Set keys = params.keySet();
        for (Iterator i = keys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (key != null) {
                // VideoAll_11h_ca_ES
                String[] subParams = key.split("_");
                String paramKey = null;
                String paramHour = null;
                String paramLang = null;
                String paramCountry = null;
                if (subParams.length > 0) {
                    paramKey = subParams[0];
                }
                if (subParams.length > 1) {
                    paramHour = subParams[1];
                }
                if (subParams.length > 2) {
                    paramLang = subParams[2];
                }
                if (subParams.length > 3) {
                    paramCountry = subParams[3];
                }

                // Comparisons are case-sensitive and lang/country are lower-case, so key parts
                // must be lower-case to match. Empty parts, as in "banner__ca", neither count nor
                // reject.
                if (paramKey != null && paramKey.equals(type)) {
                    boolean validParam = true;
                    int numVars = 1; // la clau principal conta com 1

                    if (StringUtils.isNotEmpty(paramHour)) {
                        if (!paramHour.equals(requieredHour) && !paramHour.equals("all")) {
                            validParam = false;
                        } else {
                            numVars++;
                        }
                    }

                    if (StringUtils.isNotEmpty(paramLang)) {
                        if (!paramLang.equals(requieredLang) && !paramLang.equals("all")) {
                            validParam = false;
                        } else {
                            numVars++;
                        }
                    }

                    if (StringUtils.isNotEmpty(paramCountry)) {
                        if (!paramCountry.equals(requieredCountry) && !paramCountry.equals("all")) {
                            validParam = false;
                        } else {
                            numVars++;
                        }
                    }

                    // For example, at 11h with language "ca" and country "es": "banner" scores 1,
                    // "banner_11h" scores 2, "banner_all_ca" scores 3, and "banner_11h_ca_fr" is
                    // rejected, so the result is "banner_all_ca". On equal scores the first key
                    // seen wins, and HashMap order is not fixed.
                    if (numVars > numVarsBestParam && validParam) {
                        bestParam = key;
                        numVarsBestParam = numVars;
                    }
                }
            }
        }
        // The choice is recorded as "choosed_<type>" for the diagnostic dialog. With no match the
        // method returns null; getParam(null) then gives "" and the caller falls back to the
        // default network.
        if (StringUtils.isNotEmpty(bestParam)) {
            params.put("choosed_" + type, bestParam);
        }
        return bestParam;
    }

    /**
     * The first call builds the networks and the banner from the config map; every call then
     * re-runs the version and package checks. The config should already be loaded, because the
     * network choices, ids and counters are read from params once.
     */
    public void initPublicitat(final int DEFAULT_BANNER, final int DEFAULT_INTERSTITIAL, final int DEFAULT_POPUP, final int DEFAULT_REWARDED, final String ADMOB_BANNER_ID,
            final String ADMOB_POPUP_ID, final String STARTAPP_APP_ID, ViewGroup surfaceTop, ViewGroup surfaceBottom) {
        if (!initialitzed) {
            initialitzed = true;
            // getParam returns "" for a missing position, which falls through to DEFAULT_POSITION
            // below.
            final String positionStr = getParam("position");
            final String popupCounterStr = getParam("popupCounter");
            final String popupTimeStr = getParam("popupTime");
            final String bannerStr = getParam(getNetwork("banner"));
            final String intertitialStr = getParam(getNetwork("intertitial"));
            final String popupStr = getParam(getNetwork("popup"));
            final String rewardedStr = getParam(getNetwork("rewarded"));

            final String bannerIdStr = getParam("bannerId");
            final String popupIdStr = getParam("popupId");
            final String startAppIdStr = getParam("startAppId");

            final int position;
            if (positionStr == null) {
                position = POSITION_TOP;
            } else if (positionStr.equalsIgnoreCase("TOP")) {
                position = POSITION_TOP;
            } else if (positionStr.equalsIgnoreCase("BOTTOM")) {
                position = POSITION_BOTTOM;
            } else {
                position = DEFAULT_POSITION;
            }
            // Server values override the passed defaults when they parse as numbers.
            this.popupCounter = StringToNumber.intValue(popupCounterStr, DEFAULT_POPUP_COUNTER);
            this.popupTime = StringToNumber.intValue(popupTimeStr, DEFAULT_POPUP_TIME);
            // Si hi ha aplicacions que promocionar, 1 popup
            if (promoteApps != null && promoteApps.size() > 0) {
                this.popupCounter = 1;
            }
            bannerNetwork = getAdvertiserId(bannerStr, DEFAULT_BANNER);
            interstitialNetwork = getAdvertiserId(intertitialStr, DEFAULT_INTERSTITIAL);
            popupNetwork = getAdvertiserId(popupStr, DEFAULT_POPUP);
            rewardedNetwork = getAdvertiserId(rewardedStr, DEFAULT_REWARDED);

            // Both containers are emptied first; the one not chosen is hidden, so only one banner
            // slot remains visible.
            if (surfaceTop != null) {
                surfaceTop.removeAllViews();
            }
            if (surfaceBottom != null) {
                surfaceBottom.removeAllViews();
            }

            ViewGroup surface = surfaceTop;
            if (position == POSITION_BOTTOM && surfaceBottom != null) {
                surface = surfaceBottom;
                if (surfaceTop != null) {
                    surfaceTop.setVisibility(View.GONE);
                }
            } else {
                if (surfaceBottom != null) {
                    surfaceBottom.setVisibility(View.GONE);
                }
            }

            // Five slots, one per id 0 to 4, matching the SHOW_* values.
            adsNetworks = new AdsClass[5];

            // Inicialitzar xarxes ads
            // ADMOB
            String adMobPopupId = StringUtils.isEmpty(popupIdStr) ? ADMOB_POPUP_ID : popupIdStr;
            String adMobBannerId = StringUtils.isEmpty(bannerIdStr) ? ADMOB_BANNER_ID : bannerIdStr;
            adsNetworks[SHOW_ADMOB] = new AdsAdmob(this);
            adsNetworks[SHOW_ADMOB].init(activity, adMobPopupId, params);

            // STARTAPP
            String startAppId = StringUtils.isEmpty(startAppIdStr) ? STARTAPP_APP_ID : startAppIdStr;
            adsNetworks[SHOW_STARTAPP] = new AdsStartApp(this);
            adsNetworks[SHOW_STARTAPP].init(activity, startAppId, params);

            // APP LOVIN
            adsNetworks[SHOW_APPLOVIN] = new AdsAppLovin(this);
            adsNetworks[SHOW_APPLOVIN].init(activity, null, params);

            // MY PUBLI
            adsNetworks[SHOW_MYPUBLI] = new AdsMyPubli(this);
            adsNetworks[SHOW_MYPUBLI].init(activity, null, params);

            // APP BRAIN
            adsNetworks[SHOW_APPBRAIN] = new AdsAppBrain(this);
            adsNetworks[SHOW_APPBRAIN].init(activity, null, params);

            // The banner network decides which wrapper fills the container; SHOW_NONE and any id
            // without a case here hide it.
            if (surface != null) {
                // Set public banner
                surface.setVisibility(View.VISIBLE);
                if (bannerNetwork == SHOW_NONE) {
                    surface.setVisibility(View.GONE);
                } else if (bannerNetwork == SHOW_ADMOB) {
                    adsNetworks[SHOW_ADMOB].initBanner(surface, adMobBannerId);
                } else if (bannerNetwork == SHOW_APPBRAIN) { // AppBrain
                    adsNetworks[SHOW_APPBRAIN].initBanner(surface, null);
                } else if (bannerNetwork == SHOW_STARTAPP) { // StartApp
                    adsNetworks[SHOW_STARTAPP].initBanner(surface, null);
                } else if (bannerNetwork == SHOW_MYPUBLI) { // MyPubli
                    adsNetworks[SHOW_MYPUBLI].initBanner(surface, appLang);
                } else { // default
                    surface.setVisibility(View.GONE);
                }
            }

        }

        // Actions onCreate
        if (activity != null) {

            // Checks in order of priority: a required upgrade, then an optional one, then a move
            // to another package. A host callback returning true means the host handled the case,
            // and no dialog is shown.
            String newPackage = getNewPackage();
            if (getUpgradeVersion() > getAppVersion()) {
                if (!activity.needUpgrade() && !showedUpgradeVersionDialog) {
                    showedUpgradeVersionDialog = true;
                    openDialog(MESSAGE_UPGRADE, packageName, false);
                }
            } else if (getLastVersion() > getAppVersion()) {
                if (!activity.upgradeAvailable() && !showedAvailableVersionDialog) {
                    // Do you want to update? YES/NO
                    showedAvailableVersionDialog = true;
                    openYesNoDialog(MESSAGE_UPGRADE_AVAILABLE, packageName);
                }
            } else if (StringUtils.isNotEmpty(newPackage)) {
                if (!activity.newPackage(newPackage) && !showedNewPackageDialog) {
                    showedNewPackageDialog = true;
                    // When the new package is not installed, a dialog leads to its store page.
                    // When it is installed, it is launched and this Activity closes.
                    if (((Activity) activity).getPackageManager().getLaunchIntentForPackage(newPackage) == null) {
                        openDialog(MESSAGE_REPLACE, newPackage, true);
                    } else { // Open the new package and close this one
                        openPackage((Activity) activity, newPackage, true);
                        ((Activity) activity).finish();
                    }
                } else {
                    // Runs when the host already handled the move or the dialog was shown before,
                    // so the host is told again on each call.
                    activity.newPackage(newPackage);
                }
            }
        }

    }

    /**
     * Uses the setter-provided defaults and surfaces.
     */
    public void initPublicitat() {
        initPublicitat(DEFAULT_BANNER_NETWORK, DEFAULT_INTERSTITIAL_NETWORK, DEFAULT_POPUP_NETWORK, DEFAULT_REWARDED_NETWORK, DEFAULT_ADMOB_BANNER_ID, DEFAULT_ADMOB_POPUP_ID,
                DEFAULT_STARTAPP_APP_ID, surfaceTop, surfaceBottom);
    }

    /**
     * One "key = value" line per entry, in HashMap order.
     */
    public String getParamsAsString() {
        StringBuilder res = new StringBuilder();
        for (Iterator iterator = this.params.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            res.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
        }
        return res.toString();
    }

    /**
     * Null values print as empty text.
     */
    public String getExtraAsString() {
        StringBuilder res = new StringBuilder();
        for (Iterator iterator = this.extra.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object object = entry.getValue();
            String value = "";
            if (object != null) {
                value = object.toString();
            }
            res.append(entry.getKey()).append(" = ").append(value).append("\n");
        }
        return res.toString();
    }

    /**
     * Diagnostic dialog listing every config entry.
     */
    public void showVariables() {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activity);
        builder.setTitle("Variables");
        builder.setMessage(getParamsAsString());
        builder.setCancelable(true);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showExtra() {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activity);
        builder.setTitle("Extra");
        builder.setMessage(getExtraAsString());
        builder.setCancelable(true);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Releases every wrapper built by initPublicitat(); it does nothing before that.
     */
    public void destroy() {
        if (adsNetworks != null) {
            for (int cont1 = 0; cont1 < adsNetworks.length; cont1++) {
                if (adsNetworks[cont1] != null) {
                    adsNetworks[cont1].destroy();
                }
            }
        }
    }

    /**
     * Opens the own-network home page with the app language and the answering server.
     */
    public void showHomePage() {
        Intent intent = new Intent((Activity) owner.getActivity(), InterstitialActivity.class);
        intent.putExtra("LANG", appLang);
        intent.putExtra("SERVER", serverUrl);
        intent.putExtra("TYPE", InterstitialActivity.PAGE_HOME);
        ((Activity) owner.getActivity()).startActivity(intent);
    }

    /**
     * Keeps the chosen network when it is ready. Otherwise it takes the first ready one in the
     * order 0, 4, 1, 2, 3, and keeps the original id when none is ready. Out-of-range ids such as
     * SHOW_NONE pass through unchanged, and a null array gives SHOW_NONE.
     */
    private int checkInterstitialNetwork(int network) {
        boolean error = false;
        if (adsNetworks != null) {
            if (network >= 0 && network < adsNetworks.length) {
                if (!adsNetworks[network].interstitialReady()) {
                    error = true;
                }
            }
            if (error) {
                if (adsNetworks[SHOW_ADMOB].interstitialReady()) {
                    network = SHOW_ADMOB;
                } else if (adsNetworks[SHOW_STARTAPP].interstitialReady()) {
                    network = SHOW_STARTAPP;
                } else if (adsNetworks[SHOW_APPLOVIN].interstitialReady()) {
                    network = SHOW_APPLOVIN;
                } else if (adsNetworks[SHOW_MYPUBLI].interstitialReady()) {
                    network = SHOW_MYPUBLI;
                } else if (adsNetworks[SHOW_APPBRAIN].interstitialReady()) {
                    network = SHOW_APPBRAIN;
                }
            }
        } else {
            network = SHOW_NONE;
        }
        return network;
    }

    /**
     * handleOnComplited asks for an "INTERTITIAL_COMPLITED" event. When nothing is shown, the
     * event is sent at once, so a flow waiting on it still continues.
     */
    private void showInterstitial(int intertitialNetwork, boolean handleOnComplited) {
        intertitialNetwork = checkInterstitialNetwork(intertitialNetwork);
        // No interstitial right after a popup-counter hit or in a self-promotion app.
        if (lastPopupHasShowed || isSelfPromotion()) { // Si l'ultim popup ja s'ha mostrat o es una auto promocio no es mostra
            if (handleOnComplited) {
                activity.onHandle(null, "INTERTITIAL_COMPLITED", null);
            }
        } else {
            if (adsNetworks != null && intertitialNetwork >= 0 && intertitialNetwork < adsNetworks.length) {
                adsNetworks[intertitialNetwork].showInterstitial(handleOnComplited);
            } else {
                if (handleOnComplited) {
                    activity.onHandle(null, "INTERTITIAL_COMPLITED", null);
                }
            }
        }
    }

    public void showInterstitial(int intertitialNetwork) {
        showInterstitial(intertitialNetwork, false);
    }

    public void showInterstitial() {
        showInterstitial(interstitialNetwork, false);
    }

    /**
     * Same fallback order as interstitials, except that with force a not-ready network gives
     * SHOW_ERROR instead of a substitute. A null array gives SHOW_ERROR when forced and SHOW_NONE
     * otherwise.
     */
    private int checkPopupNetwork(int network, final boolean force) {
        boolean error = false;
        if (adsNetworks != null) {
            if (network >= 0 && network < adsNetworks.length) {
                if (!adsNetworks[network].popupReady()) {
                    error = true;
                }
            }
            if (error) {
                if (force) {
                    network = SHOW_ERROR;
                } else {
                    if (adsNetworks[SHOW_ADMOB].popupReady()) {
                        network = SHOW_ADMOB;
                    } else if (adsNetworks[SHOW_STARTAPP].popupReady()) {
                        network = SHOW_STARTAPP;
                    } else if (adsNetworks[SHOW_APPLOVIN].popupReady()) {
                        network = SHOW_APPLOVIN;
                    } else if (adsNetworks[SHOW_MYPUBLI].popupReady()) {
                        network = SHOW_MYPUBLI;
                    } else if (adsNetworks[SHOW_APPBRAIN].popupReady()) {
                        network = SHOW_APPBRAIN;
                    }
                }
            }
        } else {
            if (force) {
                network = SHOW_ERROR;
            } else {
                network = SHOW_NONE;
            }
        }
        return network;
    }

    /**
     * Counts calls and shows a popup when the counter reaches zero. With a counter of 5, calls one
     * to four return false and the fifth shows one and resets the counter. Force, or popupTime
     * seconds since the last popup, zero the counter first, so that call shows at once. Returns
     * true whenever the popup step ran, even if no network could show one.
     */
    public boolean showPopup(int popupNetwork, final boolean force) {
        boolean res = false;
        if (force) {
            popupCounter = 0;
        }
        if (lastPopup != null) {
            Date now = new Date();
            // Milliseconds converted to whole seconds to compare with popupTime.
            long diff = (now.getTime() - lastPopup.getTime()) / 1000; // La resta està en milèssimes
            if (popupTime >= 0 && diff >= popupTime) {
                popupCounter = 0;
            }
        } else {
            lastPopup = new Date();
        }
        lastPopupHasShowed = false;
        popupCounter--;
        if (popupCounter <= 0) {
            // The counter restarts from the server value, or DEFAULT_POPUP_COUNTER when absent.
            String popupCounterStr = getParam("popupCounter");
            this.popupCounter = StringToNumber.intValue(popupCounterStr, DEFAULT_POPUP_COUNTER);
            boolean showPopup = true;
            lastPopupHasShowed = true;
            // A queued app promotion takes the popup slot; the ad is shown only when no promotion
            // page was opened.
            if (promoteIndex != -1) {
                if (!showPromoteApp()) { // Si no s'ha mostrat la promo
                    showPopup = true;
                } else {
                    showPopup = false;
                }
            }

            if (showPopup) {
                int newPopupNetwork = checkPopupNetwork(popupNetwork, force);
                if (adsNetworks != null && newPopupNetwork >= 0 && newPopupNetwork < adsNetworks.length && adsNetworks[newPopupNetwork] != null) {
                    adsNetworks[newPopupNetwork].showPopup();
                }
                // Only forced calls can yield SHOW_ERROR, so the host hears about a failed popup
                // only when it insisted.
                if (newPopupNetwork == SHOW_ERROR) {
                    activity.onPopupError(popupNetwork);
                }
            }
            res = true;
            lastPopup = new Date();
        }
        return res;
    }

    public boolean showPopup(int popupNetwork) {
        return showPopup(popupNetwork, false);
    }

    public boolean showPopup() {
        return showPopup(popupNetwork);
    }

    public void showPopupForce(int popupNetwork) {
        showPopup(popupNetwork, true);
    }

    public void showPopupForce() {
        showPopup(popupNetwork, true);
    }

    /**
     * Opens the own-network page for a package that is not installed and returns true; an
     * installed or empty package opens nothing and returns false.
     */
    public boolean showPromoteApp(final String promoteApp) {
        boolean res = false;
        if (StringUtils.isNotEmpty(promoteApp)) {
            Intent intent = ((Activity) activity).getPackageManager().getLaunchIntentForPackage(promoteApp);
            if (intent == null) {
                intent = new Intent((Activity) owner.getActivity(), InterstitialActivity.class);
                intent.putExtra("LANG", appLang);
                intent.putExtra("SERVER", serverUrl);
                intent.putExtra("TYPE", InterstitialActivity.PAGE_PACKAGE);
                intent.putExtra("PACKAGE", promoteApp);
                ((Activity) owner.getActivity()).startActivity(intent);
                res = true;
            }
        }
        return res;
    }

    /**
     * Walks the queue once. The index moves on before showing, and becomes -1 after the last
     * entry, so each queued app is offered at most once.
     */
    public boolean showPromoteApp() {
        if (promoteApps != null && promoteIndex != -1 && promoteIndex < promoteApps.size()) {
            String trobat = (String) promoteApps.get(promoteIndex);
            promoteIndex++;
            if (promoteIndex >= promoteApps.size()) {
                promoteIndex = -1; // No tenim mes aplicacions pendents de promocionar
            }
            if (StringUtils.isNotEmpty(trobat)) {
                return showPromoteApp(trobat);
            }
        }
        return false;
    }

    /**
     * Like the interstitial fallback, but gives SHOW_ERROR when no network is ready or the array
     * is null. Out-of-range ids such as SHOW_NONE are returned unchanged.
     */
    private int checkRewardedNetwork(int network) {
        boolean error = false;
        if (adsNetworks != null) {
            if (network >= 0 && network < adsNetworks.length && adsNetworks[network] != null) {
                if (!adsNetworks[network].rewardedReady()) {
                    error = true;
                }
            }
            if (error) {
                if (adsNetworks[SHOW_ADMOB].rewardedReady()) {
                    network = SHOW_ADMOB;
                } else if (adsNetworks[SHOW_STARTAPP].rewardedReady()) {
                    network = SHOW_STARTAPP;
                } else if (adsNetworks[SHOW_APPLOVIN].rewardedReady()) {
                    network = SHOW_APPLOVIN;
                } else if (adsNetworks[SHOW_MYPUBLI].rewardedReady()) {
                    network = SHOW_MYPUBLI;
                } else if (adsNetworks[SHOW_APPBRAIN].rewardedReady()) {
                    network = SHOW_APPBRAIN;
                } else {
                    network = SHOW_ERROR;
                }
            }
        } else {
            network = SHOW_ERROR;
        }
        return network;
    }

    /**
     * Returns true once a wrapper has been asked to show, and false for SHOW_ERROR or any other
     * out-of-range id.
     */
    public boolean showRewardedVideo(int rewardedNetwork) {
        boolean res = false;
        rewardedNetwork = checkRewardedNetwork(rewardedNetwork);
        if (adsNetworks != null && rewardedNetwork >= 0 && rewardedNetwork < adsNetworks.length) {
            adsNetworks[rewardedNetwork].showRewarded();
            res = true;
        }
        return res;
    }

    public boolean showRewardedVideo() {
        return showRewardedVideo(rewardedNetwork);
    }

    /**
     * Exit interstitial; the host gets "INTERTITIAL_COMPLITED" whether or not one is shown.
     */
    public void exit() {
        showInterstitial(interstitialNetwork, true);
    }

    /**
     * Plain GET without the session. Returns null with the reason in error when loading or
     * decoding fails; an out-of-memory decode is caught and reported.
     */
    public Drawable getHttpImage(final String url, final String id, final ErrorEx error) {
        Drawable drawable = null;
        HttpURLConnection connection = HttpUtils.requestUrlConnection(url, HttpUtils.METHOD_GET, null, null, null, HttpUtils.DEFAULT_TIME_OUT, error);
        if (error.getError() == null) {
            InputStream in = HttpUtils.getInputStream(connection, url, error);
            if (in != null && error.getError() == null) {
                try {
                    drawable = Drawable.createFromStream(in, id);
                } catch (OutOfMemoryError e) {
                    error.setError("OUT_OF_MEMORY", "CODE: OUT_OF_MEMORY", "DESCRIPTION: No s'ha pogut carregar la imatge", "EXCEPTION: " + e.getMessage());
                } catch (Exception e) {
                    error.setError("UNKNOW_ERROR", "DESCRIPTION: No s'ha pogut carregar la imatge", "EXCEPTION: " + e.getMessage());
                }
            }
        }
        // The connection is closed on both paths.
        connection.disconnect();
        return drawable;
    }

    public void openUrl(Activity activity, String url) {
        if (activity != null && url != null) {
            String s = url;
            if (!StringUtils.copy(url, 0, 4).equalsIgnoreCase("http")) {
                s = "http://" + url;
            }
            Intent intent = new Intent("android.intent.action.VIEW").setData(Uri.parse(s));
            activity.startActivity(intent);
        }
    }

    public void openUrl(String url) {
        openUrl((Activity) activity, url);
    }

    /**
     * Returns true only when packageName is null. It launches an installed package when
     * openIfExist is set and the package is not this app; otherwise it opens the store details
     * page.
     */
    public boolean openPackage(Activity activity, String packageName, final boolean openIfExist) {
        boolean missing = false;
        if (packageName != null) {
            String currentPackageName = activity.getApplicationContext().getPackageName();
            boolean openExisting = StringUtils.equals(currentPackageName, packageName, false) ? false : openIfExist;

            Intent intent = null;
            if (openExisting) {
                intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            }
            if (intent == null) {
                intent = new Intent("android.intent.action.VIEW").setData(Uri.parse("market://details?id=" + packageName));
            } else {
                // Marks launches of an installed app with "SELF_PROMOTION", which the launched app
                // can read.
                intent.putExtra("SELF_PROMOTION", "true");
            }
            activity.startActivity(intent);
        } else {
            missing = true;
        }
        return missing;
    }

    public boolean openPackage(final String packageName, final boolean openIfExist) {
        return openPackage((Activity) activity, packageName, openIfExist);
    }

    public boolean openPackage(Activity activity, String packageName) {
        return openPackage(activity, packageName, true);
    }

    public boolean openPackage(final String packageName) {
        return openPackage((Activity) activity, packageName, true);
    }

}
