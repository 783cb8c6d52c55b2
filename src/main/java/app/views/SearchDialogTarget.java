package app.views;

/**
 * A view that asks for a text in a dialog (ActionDialogListener kind 0) and is given the trimmed
 * text the user entered.
 */
interface SearchDialogTarget {
	/**
	 * The text arrives with surrounding spaces already removed, so implementations need not trim
	 * again.
	 */
	void onTextEntered(String text);
}
