/*
 * Text helpers: an emptiness test that treats null as empty, and UTF-8 query encoding that treats
 * null as empty text.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Encodes a text for a URL query, a space as "+". */
	public static String encodeQuery(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this only satisfies the checked
			// exception.
			throw new IllegalStateException(e);
		}
	}
}
