/*
 * Callback for any code that reports a chosen item by its index.
 */
package app.views;

public interface ItemIndexListener {

	public  void onItemIndexSelected(int index);
	
}
