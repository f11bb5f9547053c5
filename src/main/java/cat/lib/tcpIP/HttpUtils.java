/*
 * Sends HTTP GET and POST requests through HttpURLConnection and reports failures by filling an
 * ErrorEx. requestUrl chains requestUrlConnection, getInputStream, a UTF-8 read and disconnect,
 * passing one ErrorEx through all of them. getInputStream and requestUrl skip their reads once
 * that ErrorEx holds an error. encodeParams builds the query or body text. The cookie helpers pull
 * values such as a session id from the Set-Cookie header.
 */
package cat.lib.tcpIP;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.StreamUtils;
import cat.lib.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpUtils
{
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;

	public static final int DEFAULT_TIME_OUT = 5000;

	/**
	 * Null when the header is missing or reading it throws; the exception is discarded.
	 */
	public static String getCookies( HttpURLConnection connection )
	{
		String res = null;
		try
		{
			res = connection.getHeaderField( "Set-Cookie" );
		}
		catch( Exception ex )
		{
		}
		return res;
	}

	/**
	 * Locates the name in the raw Set-Cookie text with StringUtils.stringPos and returns the text
	 * after it up to the next ';' or the end; null when the header or the name is absent.
	 */
	public static String getCookie( HttpURLConnection connection, String cookieName )
	{
		String res = null;
		String cookies = HttpUtils.getCookies( connection );
		if( cookies != null )
		{
			int posIni = StringUtils.stringPos( cookies, cookieName );
			if( posIni != -1 )
			{
				// Skips the name and one more character, taken as '='; for "JSESSIONID=ab12;
				// Path=/" with the name at 0, posIni is 11 and posFin is 15, giving "ab12".
				posIni += cookieName.length() + 1;
				int posFin = StringUtils.charPos( cookies, ';', posIni );
				if( posFin == -1 ) posFin = cookies.length();
				res = StringUtils.copy( cookies, posIni, posFin - posIni );
			}
		}

		return res;
	}

	/**
	 * Tries JSESSIONID first, then ASPSESSIONID; null when neither appears.
	 */
	public static String getSessionId( HttpURLConnection connection )
	{
		String res = HttpUtils.getCookie( connection, "JSESSIONID" );
		if( res == null )
		{
			res = HttpUtils.getCookie( connection, "ASPSESSIONID" );
		}
		return res;
	}

	/**
	 * Returns 500 when the status cannot be read, with error set so callers can tell it apart from
	 * a real 500.
	 */
	public static int getResponseCode( HttpURLConnection connection, ErrorEx error )
	{
		int res = 500;
		try
		{
			res = connection.getResponseCode();
		}
		catch( IOException ex )
		{
			error.setError( "REQUEST_ERROR", "TRACE: HttpUtils.getResponseCode", "CODE: IO_EXCEPTION", "DESCRIPTION: No se ha obtenido respuesta del servidor",
					"EXEPTION: " + ex.getMessage() );
		}
		catch( Exception ex )
		{
			error.setError( "REQUEST_ERROR", "TRACE: HttpUtils.getResponseCode", "CODE: IO_EXCEPTION", "DESCRIPTION: No se ha obtenido respuesta del servidor",
					"EXEPTION: " + ex.getMessage() );
		}
		return res;
	}

	/**
	 * Codes of 400 and above yield the error stream and also set error, so requestUrl, which reads
	 * only when no error is held, leaves such bodies unread.
	 */
	public static InputStream getInputStream( HttpURLConnection connection, String url, ErrorEx error )
	{
		InputStream res = null;
		int responseCode;
		if( connection != null )
		{
			try
			{
				responseCode = HttpUtils.getResponseCode( connection, error );
				// An error already held, even one from an earlier step on the same ErrorEx, also
				// skips the stream and leaves res null.
				if( error.getError() == null )
				{
					if( responseCode >= 400 )
					{
						res = connection.getErrorStream();
						error.setError( "RESPONSE_ERROR", "TRACE: HttpUtils.getInputStream", "DESCRIPTION: El servidor a devuelto como respuesta un mensaje de error", "ERROR_CODE: " + responseCode );
					}
					else
					{
						res = connection.getInputStream();
					}
				}
			}
			catch( IOException ex )
			{
				error.setError( "REQUEST_ERROR", "TRACE: HttpUtils.getInputStream", "CODE: IO_EXCEPTION", "DESCRIPTION: Se ha producido un error durante la transmisi"
						+ ((char) 243) + "n", "URL: " + url, "EXCEPTION: " + ex.getMessage() );
			}
		}
		else
		{
			error.setError( "REQUEST_ERROR", "TRACE: HttpUtils.getInputStream", "CODE: IO_EXCEPTION", "DESCRIPTION: No se ha podido establecer la comunicaci"
					+ ((char) 243) + "n", "CONNECTION: null", "URL: " + url );
		}
		return res;
	}

	/**
	 * A null connection, as after a malformed URL, is recorded in error instead of throwing.
	 */
	public static void disconnect( HttpURLConnection connection, ErrorEx error )
	{
		if( connection != null )
		{
			connection.disconnect();
		}
		else
		{
			error.setError( "DISCONNECT_ERROR", "TRACE: HttpUtils.disconnect", "CODE: IO_EXCEPTION", "DESCRIPTION: No se ha podido desconectar la comunicaci"
					+ ((char) 243) + "n", "CONNECTION: null" );
		}
	}

	/**
	 * Codifica el contenido de cada uno de los pares key=value de un diccionario para que pueda ser utilizado como url
	 *
	 * @param params
	 *            HashMap de pares key=value que se quieren codificar
	 * @return String con el texto de codificación
	 */
	public static String encodeParams( Map params )
	{
		// Stays null when no entry passes; entries that fail StringUtils.isEmpty on key or value
		// are skipped, and kept pairs are UTF-8 encoded, so {q: "a b"} gives "q=a+b".
		String res = null;
		if( params != null )
		{
			Iterator i = params.entrySet().iterator();
			while( i.hasNext() )
			{
				Map.Entry entry = (Map.Entry) i.next();
				String key = entry.getKey().toString();
				Object valueObj = entry.getValue();
				String value = null;
				if( valueObj != null )
				{
					value = valueObj.toString();
				}
				if( !StringUtils.isEmpty( key ) && !StringUtils.isEmpty( value ) )
				{
					try
					{
						String param = URLEncoder.encode( key, "utf-8" ) + "=" + URLEncoder.encode( value, "utf-8" );
						res = StringUtils.concat( res, "&", param );
					}
					catch( UnsupportedEncodingException ex )
					{
					}
				}
			}
		}

		return res;
	}

	/**
	 * Returns the connection even when a later step fails, so callers must check error and not
	 * just null; it is null only if the URL cannot be parsed or opened.
	 */
	public static HttpURLConnection requestUrlConnection( String requestUrl, int method, String params, Map properties, String sessionId, int timeOut, ErrorEx error )
	{
		String urlText = StringUtils.substString( requestUrl, " ", "%20", StringUtils.SUBST_ALL, 0, false );
		if( method == HttpUtils.METHOD_GET )
		{
			// GET params go in the query string after '?'; POST writes them to the body instead.
			urlText = StringUtils.concat( urlText, "?", params );
		}
		HttpURLConnection connection = null;
		try
		{
			URL url = new URL( urlText );
			connection = (HttpURLConnection) url.openConnection();
			// A negative value keeps the connection's defaults; otherwise it bounds both
			// connecting and each read, in milliseconds.
			if( timeOut >= 0 )
			{
				connection.setConnectTimeout( timeOut );
				connection.setReadTimeout( timeOut );
			}
			if( sessionId != null )
			{
				// A bare id is sent as JSESSIONID, so "ab12" becomes "JSESSIONID=ab12"; a value
				// that already holds '=' is sent as is.
				connection.addRequestProperty( "Cookie", ((StringUtils.charPos( sessionId, '=' ) == -1) ? "JSESSIONID=" + sessionId : sessionId) );
			}
			if( method == HttpUtils.METHOD_POST )
			{
				connection.setDoOutput( true );
				// Request properties must be set before the connection is opened
				if( properties != null )
				{
					// Headers are applied only for POST; non-String keys or values fail the casts
					// and land in the generic catch.
					Iterator iterator = properties.entrySet().iterator();
					while( iterator.hasNext() )
					{
						Map.Entry entry = (Map.Entry) iterator.next();
						String property = (String) entry.getKey();
						String value = (String) entry.getValue();
						connection.setRequestProperty( property, value );
					}
				}
				connection.connect();
				OutputStreamWriter out = new OutputStreamWriter( connection.getOutputStream() );
				out.write( StringUtils.notNull( params ) );
				out.flush();
				out.close();
			}
			else if( method == HttpUtils.METHOD_GET )
			{
				connection.connect();
			}
		}
		catch( MalformedURLException ex )
		{
			error.setError( "REQUEST_ERROR", "TRACE: HttpUtils.requestUrl", "CODE: MALFORMED_URL", "DESCRIPTION: La url no "
					+ ((char) 233) + "s una direcci" + ((char) 243) + "n HTTP v" + ((char) 225) + "lida", "URL: " + urlText, "EXCEPTION: " + ex.getMessage() );
		}
		catch( SocketTimeoutException ex )
		{
			error.setError( "REQUEST_ERROR", "TRACE: HttpUtils.requestUrl", "CODE: TIME_OUT_EXCEPTION",
					"DESCRIPTION: No se ha podido establecer conexi" + ((char) 243) + "n con el servidor", "URL: " + urlText, "EXCEPTION: " + ex.getMessage() );
		}
		catch( IOException ex )
		{
			error.setError( "REQUEST_ERROR", "TRACE: HttpUtils.requestUrl", "CODE: IO_EXCEPTION", "DESCRIPTION: No se ha podido establecer conexi"
					+ ((char) 243) + "n con el servidor", "URL: " + urlText, "EXCEPTION: " + ex.getMessage() );
		}
		catch( Exception ex )
		{
			error.setError( "REQUEST_ERROR", "TRACE: HttpUtils.requestUrl", "CODE: EXCEPTION", "DESCRIPTION: Se ha producido un error durante el proceso",
					"URL: " + urlText, "EXCEPTION: " + ex.getMessage() );
		}
		return connection;
	}

	/**
	 * GET without params, headers or session; the body is read as UTF-8, and disconnect is called
	 * after the read whether or not an error was recorded.
	 */
	public static String requestUrl( String url, int timeout, ErrorEx error )
	{
		String res = null;
		HttpURLConnection connection = requestUrlConnection( url, HttpUtils.METHOD_GET, null, null, null, timeout, error );
		InputStream in = getInputStream( connection, url, error );
		if( in != null && error.getError() == null )
		{
			res = StreamUtils.inputStreamToString( in, "utf-8", error );
		}
		disconnect( connection, error );
		return res;
	}

	/**
	 * Sends the url-encoded params with the method passed, as the query (GET) or the body (POST).
	 */
	public static String requestUrl( String url, int method, Map params, int timeout, ErrorEx error )
	{
		String res = null;
		HttpURLConnection connection = requestUrlConnection( url, method, encodeParams( params ), null, null, timeout, error );
		InputStream in = getInputStream( connection, url, error );
		if( in != null && error.getError() == null )
		{
			res = StreamUtils.inputStreamToString( in, "utf-8", error );
		}
		// Runs even after a failure; a null connection adds a DISCONNECT_ERROR to error.
		disconnect( connection, error );
		return res;

	}
}
