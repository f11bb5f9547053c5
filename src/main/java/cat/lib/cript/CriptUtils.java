/*
 * Provides text hashing and a reversible book cipher. shaCript and md5Cript digest the text with
 * SHA-1 (text bytes then password bytes) or MD5 and return hex strings, reporting problems through
 * the ErrorEx passed in; the shorter overloads pass a fresh ErrorEx, so their errors are dropped.
 * bookCript replaces each character with the three-digit position of an occurrence of it in a book
 * string, and bookUncript maps each three-digit group back to the character at that position.
 * Encoding and decoding only match when both use the same book, which the two-argument overloads
 * share as an identical literal.
 */
package cat.lib.cript;

import cat.lib.errors.ErrorEx;
import cat.lib.math.RandomEx;
import cat.lib.utils.NumberToString;
import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CriptUtils {

	/**
	 * SHA-1 produces 20 bytes, so the default emits the whole digest as 40 hex digits.
	 */
	private static final int DEFAULT_SHA1_DIGEST_LENGTH = 20;
	
	/**
	 * Método para encriptar texto
	 */
	public static String shaCript(String text, String password, int digestLength, ErrorEx error) {

		StringBuilder res = new StringBuilder();
		
		if (StringUtils.isNotEmpty(text)) {
		
			if (StringUtils.isNotEmpty(password)) {
	
				try {
				
					MessageDigest sha = MessageDigest.getInstance("SHA-1");
		
					sha.update(text.getBytes());
		
					// The hash covers the text bytes followed by the password bytes;
					// digest(byte[]) adds the password and completes the hash.
					byte[] cadenaHash = sha.digest(password.getBytes());
		
					// Only the first digestLength bytes are emitted, each as two uppercase hex
					// digits.
					for (int cont1 = 0; cont1 < digestLength; cont1++) {
					
						int num = cadenaHash[cont1];
						// Java bytes are signed, so -1 becomes 255 and is written as FF.
						if (num < 0) {
							
							num = num + 256;
						}
						String hex = Integer.toHexString(num);
						
						// Values below 16 need a leading zero: 10 gives "a" and is written as
						// "0A".
						if(hex.length() < 2) {
							
							res.append("0");
						}
						res.append(hex.toUpperCase());
					}
				} catch (NoSuchAlgorithmException e) {
					
					error.setError("CRIPT_ERROR", "DESCRIPTION: No se ha encontrado el algoritmo de encriptación.");
				}
			} else {
			
				error.setError("CRIPT_ERROR", "DESCRIPTION: No s'han indicat la clau d'encriptació");
			}
		} else {
			
			error.setError("CRIPT_ERROR", "DESCRIPTION: No s'han indicat el text a encriptar");
		}
		
		// When an error is reported, no hex digits have been appended, so the result is an empty
		// string rather than null.
		return res.toString();
	}
	
	public static String shaCript(String text, String password, int digestLength) {
		
		return shaCript(text, password, digestLength, new ErrorEx());
	}
	
	public static String shaCript(String text, String password) {
		
		return shaCript(text, password, DEFAULT_SHA1_DIGEST_LENGTH, new ErrorEx());
	}
	
	public static String md5Cript(String text, ErrorEx error) {
		
		// Stays null when the text is empty or MD5 is unavailable, so callers get null in both
		// cases.
		StringBuffer res = null;
		
		if (StringUtils.isNotEmpty(text)) {
		
			try {
				
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] digest = md.digest(text.getBytes());
	
				int size = digest.length;
				res = new StringBuffer(size);
			
				for (int cont1 = 0; cont1 < size; cont1++) {
					
					// Masking with 0xFF maps a signed byte into 0..255, so the value is never
					// negative here.
					int value = digest[cont1] & 0xFF;
					if (value < 0x10) {
						
						res.append("0");
					}
					// Hex digits are lowercase here, unlike shaCript; the 16 MD5 bytes give 32
					// characters.
					res.append(Integer.toHexString(value));
				}
				
			} catch (NoSuchAlgorithmException e) {
	
				error.setError("CRIPT_ERROR", "DESCRIPTION: No se ha encontrado el algoritmo de encriptación.");
			}
		}
		
		return res == null ? null : res.toString();
	}
	
	public static String md5Cript(String text) {
		
		return md5Cript(text, new ErrorEx()); 
	}
	
	/**
	 * Método para encriptar texto
	 */
	public static String bookCript(String text, String book, ErrorEx error) {

		String res = null;
		if (!StringUtils.isEmpty(text) &&
			!StringUtils.isEmpty(book)) {
		
			StringBuilder buffer = new StringBuilder(text.length());
		
			for (int cont1 = 0; cont1 < text.length(); cont1++) {

				char caract = text.charAt(cont1);
				
				// Each character is searched from a random start, so the same text can encode
				// differently on each call; any position holding the character decodes back to it.
				int startPos = RandomEx.random(book.length() - 1);
				int trobat = -1;
				int pos = startPos;
			
				// Scan forward, wrapping to index 0 at the end of the book, until the character is
				// found or the error object holds an error.
				while (trobat == -1 &&
					   error.getError() == null) {
					
					if (book.charAt(pos) == caract) {

						trobat = pos; 
					}
					
					pos++;
					if (pos >= book.length()) {
						
						pos = 0;
					}
				
					// Returning to the start position without a match means the character does not
					// occur in the book.
					if (trobat == -1 && pos == startPos) {
					
						error.setError("CRIPT_ERROR", "DESCRIPTION: No se ha podido encriptar la clave indicada.");
					}
				}
				
				String codi = NumberToString.toString(trobat);
				// Positions are left-padded to three digits, so 7 becomes "007", giving the
				// fixed-width groups bookUncript reads.
				while (codi.length() < 3) {
				
					codi = "0"+codi;
				}
				
				buffer.append(codi);
			}
			
			// res stays null if any character could not be placed.
			if (error.getError() == null)
				res = buffer.toString();
		}
		
		return res;
	}
	
	public static String bookCript(String text, ErrorEx error) {

		// Built-in book; bookUncript(String, ErrorEx) holds the same string so the positions map
		// back to the same characters.
		String clau = "\u00ec \u00f1'eren \u00e7ync zambors, qu\u00e8 \u00e0n\u00e1w\u00e9\u00f1 a la g\u00f9\u00ebrr\u00e2, y el m\u00e9s x\u00edkuets de t\u00f2ts p\u00f4rtaw\u00e4 un z\u00e2m de r\u00f4set\u00eas; ho p\u00f2bre x\u00efq\u00f9et, kue t'h\u00e4s f\u00ebt m\u00e0l a l\u00e1 v\u00famwa \u00ef te l'h\u00e2s tren\u00e7ada s\u00f3ta el p\u00ea\u00f9 \u00ed l'aix\u00e4d\u00f3r: \u00ee t\u00f6ca \u00eal jo\u00fc q\u00fb\u00e8 \u00ebl joc \u00e8s fos. 13051796408268457253597092389174580\u00cc \u00d1'EREN \u00c7YNC ZAMBORS, QU\u00c8 \u00c0N\u00c1W\u00c8\u00d1 A LA G\u00d9\u00cbRR\u00c2, Y EL M\u00c9S X\u00cdKUETS DE T\u00d2TS P\u00d4RTAW\u00c4 UN Z\u00c2M DE R\u00d4SET\u00caS; HO P\u00d2BRE X\u00cfQ\u00d9ET, KUE T'H\u00c4S F\u00cbT M\u00c0L A L\u00c1 V\u00daMWA \u00cf TE L'H\u00c2S TREN\u00c7ADA S\u00d3TA EL P\u00ca\u00d9 \u00cd L'AIX\u00c4D\u00d3R: \u00ce T\u00d6CA \u00caL JO\u00dc Q\u00db\u00c8 \u00cbL JOC \u00caS FOS. <;\u00bf,:[._}^\u00e7>]\u00a8^-/*\u00a8{\u00ba/-`+\u00ba(&\u00b4\u00aa\u00aa)`!%\u00b7\u00b4$%!&=/()=??$\u00bf^\u00b7\u00a8[]{}|@#\u20ac<>Hi havia una vegada, una criatura molt bonica amb moltes ganes de jugar, \u00bf quantes pilotes portava la criatura ? 1 o 2, potser eren 3 o 4 i qui sap si arribaven a 5 o 6; alguns mal pensats creien que en portava 7 o 8 pero en realitat en portava 9, ja que s\u00f3n m\u00e9s que zero.";
		
		return bookCript(text, clau, error);
	}
	
	public static String bookCript(String text) {

		return bookCript(text, new ErrorEx());
	}
	
	/**
	 * Método para desencriptar texto
	 */
	public static String bookUncript(String text, String book, ErrorEx error) {
		
		String res = null;
		
		if (!StringUtils.isEmpty(text) &&
			!StringUtils.isEmpty(book)) {
		
			StringBuilder buffer = new StringBuilder(text.length());
			
			int cont1 = 0;
			while (cont1 < text.length()) {
						
				// Read one three-digit group; for example "007" selects book.charAt(7).
				String codi = StringUtils.copy(text, cont1, 3);
			
				cont1 += 3;
			
				int caract = StringToNumber.intValue(codi);
			
				// An out-of-range position records an error and skips the group, but decoding
				// continues and the remaining text is still returned.
				if (caract >= book.length()) {
				
					error.setError("CRIPT_ERROR", "DESCRIPTION: No se ha podido desencriptar el texto.");
				} else {
					buffer.append(book.charAt(caract));
				}
			}
			
			res = buffer.toString();
		}
		
		return res;
	}
	
	public static String bookUncript(String text, ErrorEx error) {

		// Same book as bookCript(String, ErrorEx).
		String clau = "\u00ec \u00f1'eren \u00e7ync zambors, qu\u00e8 \u00e0n\u00e1w\u00e9\u00f1 a la g\u00f9\u00ebrr\u00e2, y el m\u00e9s x\u00edkuets de t\u00f2ts p\u00f4rtaw\u00e4 un z\u00e2m de r\u00f4set\u00eas; ho p\u00f2bre x\u00efq\u00f9et, kue t'h\u00e4s f\u00ebt m\u00e0l a l\u00e1 v\u00famwa \u00ef te l'h\u00e2s tren\u00e7ada s\u00f3ta el p\u00ea\u00f9 \u00ed l'aix\u00e4d\u00f3r: \u00ee t\u00f6ca \u00eal jo\u00fc q\u00fb\u00e8 \u00ebl joc \u00e8s fos. 13051796408268457253597092389174580\u00cc \u00d1'EREN \u00c7YNC ZAMBORS, QU\u00c8 \u00c0N\u00c1W\u00c8\u00d1 A LA G\u00d9\u00cbRR\u00c2, Y EL M\u00c9S X\u00cdKUETS DE T\u00d2TS P\u00d4RTAW\u00c4 UN Z\u00c2M DE R\u00d4SET\u00caS; HO P\u00d2BRE X\u00cfQ\u00d9ET, KUE T'H\u00c4S F\u00cbT M\u00c0L A L\u00c1 V\u00daMWA \u00cf TE L'H\u00c2S TREN\u00c7ADA S\u00d3TA EL P\u00ca\u00d9 \u00cd L'AIX\u00c4D\u00d3R: \u00ce T\u00d6CA \u00caL JO\u00dc Q\u00db\u00c8 \u00cbL JOC \u00caS FOS. <;\u00bf,:[._}^\u00e7>]\u00a8^-/*\u00a8{\u00ba/-`+\u00ba(&\u00b4\u00aa\u00aa)`!%\u00b7\u00b4$%!&=/()=??$\u00bf^\u00b7\u00a8[]{}|@#\u20ac<>Hi havia una vegada, una criatura molt bonica amb moltes ganes de jugar, \u00bf quantes pilotes portava la criatura ? 1 o 2, potser eren 3 o 4 i qui sap si arribaven a 5 o 6; alguns mal pensats creien que en portava 7 o 8 pero en realitat en portava 9, ja que s\u00f3n m\u00e9s que zero.";
		
		return bookUncript(text, clau, error);
	}
	
	public static String bookUncript(String text) {

		return bookUncript(text, new ErrorEx());
	}
	
	public static void main(String[] args) throws Exception {

		// Round-trip demo: prints the text, its encoded form, and the result of decoding that with
		// the same book.
		String text = "abcdefghijklmnopqrstuvwxyz\u00e7\u00f1\u00e1\u00e0\u00e4\u00e4\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f2\u00f3\u00f4\u00f6\u00f9\u00fa\u00fb\u00fc0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c7\u00d1\u00c0\u00c1\u00c2\u00c4\u00c9\u00c8\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d2\u00d3\u00d4\u00d6\u00d9\u00da\u00db\u00dc\u00ba\u00aa!\u00b7$%&/()=?\u00bf[]{}`+\u00b4\u00e7^\u00a8`\u00b4<>,.-;:_"; 
		String clau = "\u00ec \u00f1'eren \u00e7ync zambors, qu\u00e8 \u00e0n\u00e1w\u00e9\u00f1 a la g\u00f9\u00ebrr\u00e2, y el m\u00e9s x\u00edkuets de t\u00f2ts p\u00f4rtaw\u00e4 un z\u00e2m de r\u00f4set\u00eas; ho p\u00f2bre x\u00efq\u00f9et, kue t'h\u00e4s f\u00ebt m\u00e0l a l\u00e1 v\u00famwa \u00ef te l'h\u00e2s tren\u00e7ada s\u00f3ta el p\u00ea\u00f9 \u00ed l'aix\u00e4d\u00f3r: \u00ee t\u00f6ca \u00eal jo\u00fc q\u00fb\u00e8 \u00ebl joc \u00e8s fos. 13051796408268457253597092389174580\u00cc \u00d1'EREN \u00c7YNC ZAMBORS, QU\u00c8 \u00c0N\u00c1W\u00c8\u00d1 A LA G\u00d9\u00cbRR\u00c2, Y EL M\u00c9S X\u00cdKUETS DE T\u00d2TS P\u00d4RTAW\u00c4 UN Z\u00c2M DE R\u00d4SET\u00caS; HO P\u00d2BRE X\u00cfQ\u00d9ET, KUE T'H\u00c4S F\u00cbT M\u00c0L A L\u00c1 V\u00daMWA \u00cf TE L'H\u00c2S TREN\u00c7ADA S\u00d3TA EL P\u00ca\u00d9 \u00cd L'AIX\u00c4D\u00d3R: \u00ce T\u00d6CA \u00caL JO\u00dc Q\u00db\u00c8 \u00cbL JOC \u00caS FOS. <;\u00bf,:[._}^\u00e7>]\u00a8^-/*\u00a8{\u00ba/-`+\u00ba(&\u00b4\u00aa\u00aa)`!%\u00b7\u00b4$%!&=/()=??$\u00bf^\u00b7\u00a8[]{}|@#\u20ac<>";
		
		System.out.println(text);
		String cripted = bookCript(text, clau, new ErrorEx());
		System.out.println(cripted);
		
		String uncripted = bookUncript(cripted, clau, new ErrorEx());
		System.out.println(uncripted);
	}
}
