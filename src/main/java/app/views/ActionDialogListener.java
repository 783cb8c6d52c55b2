/*
 * One click handler serves several dialogs: kind picks the action and target holds what that
 * dialog needs, which is an EditText for kinds 0 to 2, the question shown for kind 4, and the item
 * labels otherwise. Each branch casts the owner to the one view type it serves, so the owner and
 * kind must match when the listener is built. The text kinds hide the soft keyboard and may hand
 * the trimmed input to the owner. Kind 4 and the list branch drive a CancelDialogHandler's
 * presenter, reading and setting AppHelper's static offline flag.
 */
package app.views;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obmerex.assurancenm.R;

final class ActionDialogListener implements DialogInterface.OnClickListener {
	
	final ActivityView owner;
	/**
	 * Typed as Object because its type depends on kind; each branch casts it, so a mismatch throws
	 * ClassCastException.
	 */
	final Object target;
	public final int kind;
	
	public ActionDialogListener(ActivityView owner, Object target, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.target = target;
	}

	/**
	 * Only the list branch reads which, as the tapped row index; the other kinds ignore it.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.kind) {
			
			case 0: {
			
				EditText edit = (EditText) this.target;
				// Trimmed first, so "  abc " reaches the owner as "abc" and a blank entry arrives
				// as an empty string.
				String text = edit.getText().toString().trim();
					
				InputMethodManager inputMethodManager = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
			    // The soft keyboard is toggled, then hidden for the edit box's window, before the
			    // owner gets the text; the owner must implement SearchDialogTarget.
			    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			    
			    InputMethodManager imm = (InputMethodManager) owner.activity.getApplicationContext().getSystemService(Service.INPUT_METHOD_SERVICE);  
		        imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);  

				((SearchDialogTarget) this.owner).onTextEntered(text);
				break;
			} 
			
			case 1: {
				
				EditText edit = (EditText) this.target;
				
				InputMethodManager inputMethodManager = (InputMethodManager) ((LocationPickerView) this.owner).activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
	            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	            
	            InputMethodManager imm = (InputMethodManager) ((LocationPickerView) this.owner).activity.getApplicationContext().getSystemService(Service.INPUT_METHOD_SERVICE);  
		        imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS); 
				// Kind 1 reads no text: it only closes the keyboard and dismisses the dialog.
				dialog.dismiss();
				break;
			}
			
			case 2: {
				
				EditText edit = (EditText) this.target;
				// The trimmed name goes to addTag without a check, so an empty name is passed on
				// as it is.
				String name = edit.getText().toString().trim();
				((ImsTagsView) this.owner).controller.addTag(name);
				
				ImsTagsView tagsView = (ImsTagsView) this.owner;
				InputMethodManager inputMethodManager = (InputMethodManager) tagsView.activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
	            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	            
	            InputMethodManager imm = (InputMethodManager) tagsView.activity.getApplicationContext().getSystemService(Service.INPUT_METHOD_SERVICE);  
		        imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS); 	
		        
				break;
			} 
			
			// Kind 4 is Yes in CancelDialogHandler's confirm dialog; target is its question. Going
			// online clears the offline flag and leads to the login.
			case 4: {
				CancelDialogHandler owner = (CancelDialogHandler) this.owner;
				// When the target is the offline-warning text, Yes only opens a second confirm
				// with the online message; any other question, such as that online message, clears
				// the flag and ends the session.
				if (this.target.equals(owner.activity.getResources().getString(R.string.work_offline_message))) {
					owner.showConfirmDialog(owner.activity.getResources().getString(R.string.online_message));
				} else {
					android.support.v4.media.session.AppHelper.offline = false;
					owner.presenter.onSessionExpired();
				}
				break;
			}
			
			default: {
				
				// Labels are matched case-insensitively; a label with no matching branch does
				// nothing.
				String label = ((String[])this.target)[which];
				
				if(label.equalsIgnoreCase("Show All Groups")){
					// The online branch runs only while the shared flag is false; otherwise the
					// user is asked whether to work online.
					if(!android.support.v4.media.session.AppHelper.offline){
						CancelDialogHandler owner = (CancelDialogHandler) this.owner;	
						owner.listView.setSelection(0);
						owner.presenter.resetFilter();
						break;
					}
					((CancelDialogHandler)this.owner).showConfirmDialog(((CancelDialogHandler)this.owner).activity.getResources().getString(R.string.work_offline_message));					
					
				}
				else if(label.equalsIgnoreCase("Refresh")){
					if(!android.support.v4.media.session.AppHelper.offline){
						//when working online
						CancelDialogHandler owner = ((CancelDialogHandler) this.owner);
						owner.listView.setSelection(0);
						// When online, a refresh returns to the first row and reloads the groups
						// from page 1.
						owner.presenter.loadGroups(1, true);
						break;
					}
					((CancelDialogHandler)this.owner).showConfirmDialog(((CancelDialogHandler)this.owner).activity.getResources().getString(R.string.work_offline_message));
					
					
				}
				else if(label.equalsIgnoreCase("Show All") || label.equalsIgnoreCase("Show Selected")) {
					CancelDialogHandler owner = (CancelDialogHandler) this.owner;
					// Passes the negation of the owner's showOnlySelected, so both labels toggle
					// it: true becomes false and false becomes true.
					owner.presenter.onShowOnlySelected(owner.showOnlySelected ? false : true);
					break;	
				}
				else if (label.equalsIgnoreCase("Settings")){
					CancelDialogHandler owner = (CancelDialogHandler) this.owner;
					owner.presenter.openUserSettings();
					break;
				}
				else if (label.equalsIgnoreCase("Work online")){
					((CancelDialogHandler)this.owner).showConfirmDialog(((CancelDialogHandler)this.owner).activity.getResources().getString(R.string.online_message));
					break;
				}
				else if (label.equalsIgnoreCase("Work offline")){
					// The shared flag is set before closing, so afterwards Show All Groups and
					// Refresh ask for confirmation before acting.
					android.support.v4.media.session.AppHelper.offline = true;
					CancelDialogHandler owner = (CancelDialogHandler) this.owner;
					owner.presenter.onClose();
					break;
				}
				else if (label.equalsIgnoreCase("Logout")){
					// Logout clears the flag and ends the session, the same as the else branch of
					// kind 4.
					android.support.v4.media.session.AppHelper.offline = false;
					CancelDialogHandler owner = (CancelDialogHandler) this.owner;
					owner.presenter.onSessionExpired();
					break;
				}
			}
		}
	}
}
