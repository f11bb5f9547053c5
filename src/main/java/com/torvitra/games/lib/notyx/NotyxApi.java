/*
 * Fetches and submits game score tables to a records server by HTTP POST on background threads.
 * Each successfully parsed JSON reply replaces a per-game Records entry in a synchronized cache.
 * startRecordRequest allows one request per game at a time, and the thread clears that game's flag
 * when it ends. refreshRecords then notifies the activity with RECORDS_LOADED and the game name,
 * which should read the result through getRecords. One session cookie is shared by every request
 * from this instance.
 */
package com.torvitra.games.lib.notyx;

import cat.lib.cript.CriptUtils;
import cat.lib.errors.ErrorEx;
import cat.lib.tcpIP.HttpUtils;
import cat.lib.utils.StreamUtils;
import cat.lib.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.torvitra.games.lib.BaseActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class NotyxApi {
	private final static String RECORDS_URL	= "http://www.records.example/recordsweb2/apis";
	// The host may point the records at another server with this Java system property.
	public final static String RECORDS_URL_PROPERTY	= "notyx.records.url";
	
	private BaseActivity activity			= null;
	private String sessionIdRecords			= null;
	private Gson json						= null;
	/**
	 * Last parsed table per game; both request types replace the entry only on a successful parse.
	 */
	private Map<String,Records> records		= Collections.synchronizedMap(new HashMap<String,Records>());
	/**
	 * Games with a request in flight; startRecordRequest adds the game, and the request thread
	 * removes it after parsing.
	 */
	private Set<String> recordsRequested	= Collections.synchronizedSet(new HashSet<String>());
	
	public NotyxApi(Gson json,BaseActivity activity) {
		this.json = json;
		this.activity = activity;
	}
	
	public void refreshRecords(final String game) {
		// A call for a game that already has a request running is dropped, not queued, and sends
		// no RECORDS_LOADED.
		if (startRecordRequest(game)) {
			new Thread(new Runnable() {
				public void run() {
					Properties params						= new Properties();
					ErrorEx error							= new ErrorEx();
					String data								= null;
					HttpURLConnection connection;
					InputStream in;
					String newSessionId;
					Records readRecords;

					params.setProperty("action","getRecords");
					params.setProperty("game",game);

					connection = HttpUtils.requestUrlConnection(recordsUrl(),HttpUtils.METHOD_POST,HttpUtils.encodeParams(params),null,sessionIdRecords,HttpUtils.DEFAULT_TIME_OUT,error);
					newSessionId = HttpUtils.getSessionId(connection);
					// The session cookie is replaced whenever the server sends a non-empty one,
					// and the next request of either kind sends it back.
					if (!StringUtils.isEmpty(newSessionId)) sessionIdRecords = newSessionId;
					in = HttpUtils.getInputStream(connection,recordsUrl(),error);
					if (in != null && error.getError() == null) {
						data = StreamUtils.inputStreamToString(in,"utf-8",error);
					}
					HttpUtils.disconnect(connection,error);
					// Parse failures only set the local ErrorEx, so the cached table for the game
					// stays as it was.
					if (data != null) {
						try {
							readRecords = json.fromJson(data,Records.class);
							records.put(game, readRecords);
						} catch (JsonSyntaxException e) {
							error.setError("JSON_ERROR","DESCRIPTION: Error de serialització","CODE: SYNTAX_ERROR","EXCEPTION: " + e.getMessage());
						} catch (JsonIOException e) {
							error.setError("JSON_ERROR","DESCRIPTION: Error de serialització","CODE: SYNTAX_ERROR","EXCEPTION: " + e.getMessage());
						} catch (IllegalArgumentException e) {
							error.setError("JSON_ERROR","DESCRIPTION: Error de serialització","CODE: SYNTAX_ERROR","EXCEPTION: " + e.getMessage());
						} catch (Exception e) {
							error.setError("JSON_ERROR","DESCRIPTION: Error de serialització","CODE: SYNTAX_ERROR","EXCEPTION: " + e.getMessage());
						}
					}
					recordsRequested.remove(game);
					// The activity is told the game is done even after a failed request;
					// getRecords then returns the previous table or null.
					activity.onHandle(null, BaseActivity.RECORDS_LOADED, game);
				}
			}).start();
		}
	}
	
	public void addRecord(final String game,final String name,final String idUser,final long score) {
		if (startRecordRequest(game)) {
			new Thread(new Runnable() {
				public void run() {
					Properties params						= new Properties();
					ErrorEx error							= new ErrorEx();
					String data								= null;
					HttpURLConnection connection;
					InputStream in;
					String newSessionId;
					Records readRecords;

					params.setProperty("action","addRecord");
					params.setProperty("game",game);
					// A null name is sent as noname, and a negative score, for example -1, sends
					// no sco or crc fields at all.
					if (name != null) params.put("name", name); else params.put("name", "noname");
					if (score >= 0) {
						params.put("sco", CriptUtils.bookCript(String.valueOf(score), new ErrorEx()));
						params.put("crc", CriptUtils.md5Cript(String.valueOf(score)));
					}
					params.put("game",game);
					params.put("idUser",idUser);

					connection = HttpUtils.requestUrlConnection(recordsUrl(),HttpUtils.METHOD_POST,HttpUtils.encodeParams(params),null,sessionIdRecords,HttpUtils.DEFAULT_TIME_OUT,error);
					newSessionId = HttpUtils.getSessionId(connection);
					if (!StringUtils.isEmpty(newSessionId)) sessionIdRecords = newSessionId;
					in = HttpUtils.getInputStream(connection,recordsUrl(),error);
					if (in != null && error.getError() == null) {
						data = StreamUtils.inputStreamToString(in,"utf-8",error);
					}
					HttpUtils.disconnect(connection,error);
					// The reply is read as the game's updated table; unlike refreshRecords, no
					// RECORDS_LOADED notice follows.
					if (data != null) {
						try {
							readRecords = json.fromJson(data, Records.class);
							records.put(game, readRecords);
						} catch (JsonSyntaxException e) {
							error.setError("JSON_ERROR","DESCRIPTION: Error de serialització","CODE: SYNTAX_ERROR","EXCEPTION: " + e.getMessage());
						} catch (JsonIOException e) {
							error.setError("JSON_ERROR","DESCRIPTION: Error de serialització","CODE: SYNTAX_ERROR","EXCEPTION: " + e.getMessage());
						} catch (IllegalArgumentException e) {
							error.setError("JSON_ERROR","DESCRIPTION: Error de serialització","CODE: SYNTAX_ERROR","EXCEPTION: " + e.getMessage());
						} catch (Exception e) {
							error.setError("JSON_ERROR","DESCRIPTION: Error de serialització","CODE: SYNTAX_ERROR","EXCEPTION: " + e.getMessage());
						}
					}
					recordsRequested.remove(game);
				}
			}).start();
		}
	}
	
	private static String recordsUrl() {
		// Read on every call, so setting the property later redirects the next request.
		return System.getProperty(RECORDS_URL_PROPERTY, RECORDS_URL);
	}

	/**
	 * Synchronized so the check and the add act as one step; with the synchronized set alone, two
	 * threads could both find the game absent and both start requests.
	 */
	private synchronized boolean startRecordRequest(String game) {
		boolean res;
		
		if (!recordsRequested.contains(game)) {
			recordsRequested.add(game);
			res = true;
		} else {
			res = false;
		}
		
		return res;
	}
	
	/**
	 * Returns null for a game never loaded or whose loads have all failed.
	 */
	public Records getRecords(String game) {
		return records.get(game);
	}
}
