/*
 * Stream helpers that wrap an InputStream in a Reader, read it fully into a String, copy it to an
 * OutputStream, build one from a String and close it. Most failures are recorded on the caller's
 * ErrorEx instead of being thrown, while the copy and string-to-stream helpers signal failure with
 * false or null. inputStreamToString relies on inputStreamToReader for decoding and on
 * closeInputStream to release the source.
 */
package cat.lib.utils;

import cat.lib.errors.ErrorEx;
import cat.lib.files.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/*******************************************************************************
 * Librerias: StreamUtils: Utilidades para streams
 ******************************************************************************/
public class StreamUtils {
	/**
	 * Charset name used when the caller gives no encoding.
	 */
	public static final String DEFAULT_ENCODING = "utf-8";

	/**
	 * inputStreamToReader: Transforma un InputStream en un InputStreamReader
	 */
	public static Reader inputStreamToReader(InputStream in, String encoding, ErrorEx error) {
		// Returns null for a null stream or an unsupported encoding; in the latter case the
		// failure is recorded on error, which must then be non-null. A null or empty encoding
		// becomes utf-8.
		InputStreamReader res = null;
		if (in != null) {
			if (StringUtils.isEmpty(encoding))
				encoding = DEFAULT_ENCODING;
			try {
				res = new InputStreamReader(in, encoding);
			} catch (UnsupportedEncodingException ex) {
				error.setError("IOEXCEPTION", "ACTION:ENCODE_INPUT_STEAM", "TRACE:StreamUtils.encodeInputStream",
						"DESCRIPTION: No se ha podido identificar la codificaci\u00f3n", "CODIFICACION:" + encoding,
						"MESSAGE:" + ex.getMessage());
			} catch (IOException ex) {
				error.setError("IOEXCEPTION", "ACTION:ENCODE_INPUT_STEAM", "TRACE:StreamUtils.encodeInputStream",
						"DESCRIPTION: Se ha producido un error de lectura", "MESSAGE:" + ex.getMessage());
			}
		}
		return (res);
	}

	/**
	 * inputStreamToString: Lee todo el InputStream como texto y lo cierra
	 */
	public static String inputStreamToString(InputStream in, String encode, ErrorEx error) {
		StringBuilder res = new StringBuilder();
		char[] buffer;
		int numRead;
		if (in != null) {
			// If the encoding is rejected, data is null: nothing is read and the error is kept.
			Reader data = inputStreamToReader(in, encode, error);
			// Chunks of up to 8192 chars are appended until read returns -1; a read failure is
			// recorded and ends the loop, keeping the text read so far.
			numRead = 0;
			buffer = new char[8192];
			while ((data != null) && (numRead != -1)) {
				try {
					numRead = data.read(buffer);
					for (int cont1 = 0; cont1 < numRead; cont1++) {
						res.append(buffer[cont1]);
					}
				} catch (IOException ex) {
					error.setError("IOEXCEPTION", "ACTION:INPUT_STREAM_TO_STRING",
							"TRACE:StreamUtils.inputStreamToString()", "DESCRIPTION: No se ha podido leer los datos",
							"MESSAGE:" + ex.getMessage());
					break;
				}
			}
			// The source is closed whether reading ended normally or failed, so callers must not
			// reuse it; a null stream returns an empty string.
			closeInputStream(in, error);
		}
		return (res.toString());
	}

	/**
	 * sendInputStreamToOutputStream: Copia el InputStream en el OutputStream
	 * y cierra este ultimo; false si no se ha podido copiar
	 */
	public static boolean sendInputStreamToOutputStream(InputStream in, OutputStream out) {
		// Copies 1024-byte blocks until read returns no bytes. Only out is closed, in the finally
		// block even after a failure, and in stays open for the caller; the result is true only
		// when copying and closing both succeed.
		boolean res = false;
		if ((in != null) && (out != null)) {
			byte[] buffer = new byte[1024];
			try {
				for (int numRead = in.read(buffer); numRead > 0; numRead = in.read(buffer))
					out.write(buffer, 0, numRead);
				res = true;
			} catch (IOException e) {
				;
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					res = false;
				}
			}

		}
		return (res);
	}

	public static InputStream stringToInputStream(String text, String encoding) {
		// Returns null when the encoding name is unsupported, so callers must check the result;
		// text must be non-null.
		InputStream in = null;
		try {
			in = new ByteArrayInputStream(text.getBytes(encoding));
		} catch (UnsupportedEncodingException e) {
			;
		}
		return (in);
	}

	public static InputStream stringToInputStream(String text) {
		return (stringToInputStream(text, DEFAULT_ENCODING));
	}

	public static void closeInputStream(InputStream in, ErrorEx error) {
		// A null stream is ignored; a close failure is recorded on error, which must then be
		// non-null.
		if (in != null) {
			try {
				in.close();
			} catch (IOException ex) {
				error.setError("IOEXCEPTION", "ACTION:CLOSE_INPUT_STREAM", "TRACE:StreamUtils.closeInputStream()",
						"DESCRIPTION: No se ha podido cerrar la fuente de datos", "MESSAGE:" + ex.getMessage());
			}
		}
	}

	public static void inputStreamToFile(InputStream in, String fileName, ErrorEx error) {
		// Hands the stream, file name and error holder to FileUtils.inputStreamToFile unchanged.
		FileUtils.inputStreamToFile(in, fileName, error);
	}
}
