/*
 * Replaces inserted text with only its digit characters, scanning all of source regardless of
 * start and end; for example, "a1b2" becomes "12".
 */
package app.views;

import android.text.InputFilter;
import android.text.Spanned;

final class DigitsOnlyFilter implements InputFilter {
	
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String s = "";
		for (int i = 0; i < source.length(); i++) {
			if (Character.isDigit(source.charAt(i))) {
				s += source.charAt(i);
			}
		}
		return s;
	}
	
}
