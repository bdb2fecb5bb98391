package z;

/**
 * Splits a saved record such as "2#75#12500" into its fields, one nextToken call each.
 */
public class PWTokenizer {

	private String text;
	private char separator;
	private int position;

	public PWTokenizer(String aText, char aSeparator) {
		text = aText;
		separator = aSeparator;
		position = 0;
	}

	/**
	 * Returns the text up to the next separator, or to the end; null once every field is read.
	 */
	public String nextToken() {
		if (position > text.length()) {
			return null;
		}
		int end = text.indexOf(separator, position);
		if (end == -1) {
			end = text.length();
		}
		String token = text.substring(position, end);
		position = end + 1;
		return token;
	}
}
