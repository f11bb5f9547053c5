package cat.lib.codes;

import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

public class Unicode {

	private static char decodeUnicodeChar(String unicode) {

		return (char)StringToNumber.intValue(StringUtils.copy(unicode, 2, 4), 16, 0, null);
	}
	
	public static String decodeUnicode(String text) {

		StringBuffer res = new StringBuffer();
		StringBuffer unicode = new StringBuffer(6);
		
		boolean onUnicode = false;
		
		for (int cont1 = 0; cont1 < text.length(); cont1++) {
			
			char caract = text.charAt(cont1);
			if (caract == '\\') {
				
				onUnicode = true;
			}
			
			if (onUnicode) {
				
				unicode.append(caract);
				
				// A backslash not followed by 'u', as in \n, is written back unchanged and
				// scanning resumes normally.
				if (unicode.length() == 2 &&
					caract != 'u') {
				
					onUnicode = false;
					res.append(unicode);
					unicode.setLength(0);
				}
				if (unicode.length() == 6) {
					
					onUnicode = false;
					res.append(decodeUnicodeChar(unicode.toString()));
					unicode.setLength(0);
				}
			} else {
				
				res.append(caract);
			}
		}
		
		// Keep an incomplete escape sequence left at the end of the text
		res.append(unicode);
		
		return res.toString();
	}
}
