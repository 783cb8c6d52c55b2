/*
 * Edits the conference part of a SendContext. loadConference copies the caller's context and seeds
 * the two bridges in settingsStore from its receipt. The radios then swap the form between the
 * internal bridge's spinner of stored IDs and the external bridge's typed ID. getConference writes
 * the form back through saveSettings and builds a new DeliveryReceipt on the copy. Switching
 * radios saves the outgoing bridge before loading the incoming one, so each bridge keeps its
 * edits, and updateEnabledState runs after every text or check change to gate the fields and the
 * done button.
 */
package app.views;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.contacts.NodePair;
import app.contacts.TreeNode;
import app.model.DeliveryReceipt;
import app.model.SendContext;
import app.presenters.ConferencePresenter;
import app.presenters.Presenter;

/**
 * Settings form for a conference bridge: either a stored bridge picked from a list (the internal
 * bridge) or a typed external bridge. Each radio keeps its own values in
 * settingsStore.
 */
public final class ConferenceSettingsView extends ActivityView implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, TextWatcher
{
	CheckBox bridgeCheckBox;
	RadioButton swnRadio;
	RadioButton externalRadio;
	EditText idEdit;
	Spinner idSpinner;
	EditText phoneEdit;
	CheckBox sndNumberCheck;
	CheckBox sndIdCheck;
	Button doneButton;
	/**
	 * Supplied by loadConference and read by the radio handlers and updateEnabledState, so it must
	 * be set before the form is used.
	 */
	NodePair settingsStore;
	
	/**
	 * The copy built in loadConference; getConference replaces its conference and returns it.
	 */
	private SendContext sendContext;
	private ConferencePresenter presenter;
	
	public ConferenceSettingsView(BaseActivity root)
	{
		super(root);
		
		// The spinner adapter built in onCheckedChanged uses activity as its Context.
		activity = root;
		
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		
		LayoutInflater inflater = (LayoutInflater)root.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) 
		{
			inflater.inflate(R.layout.conference_with_settings, this);
		}
		
		// One DigitsOnlyFilter instance goes into both filter arrays; only the length caps differ,
		// 15 characters for the phone and 10 for the ID.
		DigitsOnlyFilter digitsOnly = new DigitsOnlyFilter();
		InputFilter[] phoneFilters = new InputFilter[2];
		phoneFilters[0] = digitsOnly;
		phoneFilters[1] = new InputFilter.LengthFilter(15);
		
		InputFilter[] idFilters = new InputFilter[2];
		idFilters[0] = digitsOnly;
		idFilters[1] = new InputFilter.LengthFilter(10);
		
		phoneEdit = (EditText)findViewById(R.id.conference_phone_edit);
		phoneEdit.setFilters(phoneFilters);
		// Both edits report to afterTextChanged, so the done button follows what is typed.
		phoneEdit.addTextChangedListener(this);
		
		idEdit = (EditText)findViewById(R.id.conference_id_edit);
		idEdit.setFilters(idFilters);
		idEdit.addTextChangedListener(this);
		
		idSpinner = (Spinner)findViewById(R.id.conference_id_spinner); 
		
		bridgeCheckBox = (CheckBox)findViewById(R.id.bridge_checkbox);
		bridgeCheckBox.setOnCheckedChangeListener(this);
		
		swnRadio = (RadioButton)findViewById(R.id.swn_radio);
		swnRadio.setOnCheckedChangeListener(this);
		
		externalRadio = (RadioButton)findViewById(R.id.external_radio);
		externalRadio.setOnCheckedChangeListener(this);
		
		// The two include boxes have no listener; their state is read only when saveSettings runs.
		sndNumberCheck = (CheckBox)findViewById(R.id.snd_number_chk);
		
		sndIdCheck = (CheckBox)findViewById(R.id.snd_id_chk);
		
		doneButton = (Button)findViewById(R.id.done_button);
		doneButton.setOnClickListener(this);
	}
	
	/**
	 * Copies the visible form into the bridge for the chosen mode. global stores the spinner
	 * position as the bridge's selected conference index; otherwise the typed ID goes into
	 * conference ID 0, which must already exist.
	 */
	private void saveSettings(boolean global) {
		TreeNode bridge = null;
		if (global) {
			bridge = settingsStore.getInternalBridge();
			// Stores the position, not the ID text; getConference looks the ID up again by the
			// same position.
			bridge.setSelectedConferenceIndex(idSpinner.getSelectedItemPosition());
		} else {
			bridge = settingsStore.getExternalBridge();
			bridge.getConferenceIds().set(0, idEdit.getText().toString());
		}
		// Both modes share the one phone field and the two include boxes, so whichever bridge is
		// saved takes their current values.
		bridge.setDefaultPhone(phoneEdit.getText().toString());
		bridge.setIncludeConferenceId(sndIdCheck.isChecked());
		bridge.setIncludePhone(sndNumberCheck.isChecked());
	}
	
	public final void afterTextChanged(Editable s) {
		updateEnabledState();
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	/**
	 * With the bridge box unchecked the conference is set to null. Otherwise the form is saved
	 * first and the receipt reads the values just written. For example, an external bridge with
	 * phone "12345" and ID "42" yields a non-internal receipt carrying those strings.
	 */
	public final SendContext getConference()
	{
		DeliveryReceipt receipt = null;

		if (bridgeCheckBox.isChecked()) 
		{
			TreeNode node = null;
			
			// onCheckedChanged unchecks the other radio whenever one is checked, so at most one of
			// these two branches runs.
			if (externalRadio.isChecked()) {
				saveSettings(false);
				receipt = new DeliveryReceipt();
				node = settingsStore.getExternalBridge();
				receipt.setPhone(node.getDefaultPhone());
				receipt.setConferenceId((String)node.getConferenceIds().get(0));
				receipt.setInternal(false);
			}
			if (swnRadio.isChecked()) {
				saveSettings(true);
				receipt = new DeliveryReceipt();
				node = settingsStore.getInternalBridge();
				receipt.setPhone(node.getDefaultPhone());
				// Uses the spinner position directly, so it must lie within the internal bridge's
				// conference ID list.
				receipt.setConferenceId((String)node.getConferenceIds().get(idSpinner.getSelectedItemPosition()));
				receipt.setInternal(true);
			}
			// node is the bridge just saved, so the include flags come from the two check boxes.
			receipt.setIncludeConferenceId(node.isIncludeConferenceId());
			receipt.setIncludePhone(node.isIncludePhone());
		}
		sendContext.setConference(receipt);
		
		return sendContext;
	}

	/**
	 * Works on a copy of the context so an abandoned form leaves the caller's object untouched.
	 * Node fields are filled before the radio is checked because checking it fires
	 * onCheckedChanged, which reads them back into the form; the bridge box is checked last, as
	 * with no radio on it would check the stored-bridge radio first.
	 */
	public final void loadConference(SendContext context, NodePair settings) 
	{
		settingsStore = settings;
		
		sendContext = new SendContext();
		sendContext.setConference(context.getConference());
		sendContext.setResponses(context.getResponses());
		sendContext.setDevices(context.getDevices());
		sendContext.setConversation(context.getConversation());
		
		if (sendContext.getConference() != null)
		{			
			// The receipt's internal flag picks which bridge is seeded.
			if (sendContext.getConference().isInternal()) {				
				DeliveryReceipt conference = sendContext.getConference();
				TreeNode bridge = settings.getInternalBridge();
				bridge.setDefaultPhone(conference.getPhone());
				bridge.setIncludeConferenceId(conference.isIncludeConferenceId());
				bridge.setIncludePhone(conference.isIncludePhone());
				// An ID not found among the conference IDs leaves the stored index as it was.
				for (int i = 0; i < bridge.getConferenceIds().size(); ++i) {
					if (TextUtils.equals(conference.getConferenceId(), (String)bridge.getConferenceIds().get(i))) {
						bridge.setSelectedConferenceIndex(i);
						break;
					}
				}
				swnRadio.setChecked(true);
			} else {
				DeliveryReceipt conference = sendContext.getConference();
				TreeNode bridge = settings.getExternalBridge();
				bridge.setDefaultPhone(conference.getPhone());
				bridge.setIncludeConferenceId(conference.isIncludeConferenceId());
				bridge.setIncludePhone(conference.isIncludePhone());
				// The external bridge needs a conference ID 0 before set(0) can replace it.
				if (bridge.getConferenceIds().size() == 0) {
					bridge.getConferenceIds().add("");
				}
				bridge.getConferenceIds().set(0, conference.getConferenceId());
				externalRadio.setChecked(true);
			}
			bridgeCheckBox.setChecked(true);
		}
		else 
		{
			bridgeCheckBox.setChecked(false);
			// updateEnabledState below disables these too, since it keys both on the unchecked
			// box.
			phoneEdit.setEnabled(false);
			idEdit.setEnabled(false);
		}
		// Runs even when no check changed, so the fields and the done button match the loaded
		// state.
		updateEnabledState();
	}

	public final void setPresenter(Presenter p) {
		presenter = (ConferencePresenter)p;
	}

	final void updateEnabledState()
	{
		// the number edit is only enabled for an external bridge
		phoneEdit.setEnabled(bridgeCheckBox.isChecked() && externalRadio.isChecked());
		idEdit.setEnabled(bridgeCheckBox.isChecked());
		idSpinner.setEnabled(bridgeCheckBox.isChecked());
		
		// Done is enabled when the bridge box is off, or when it is on and the chosen mode's
		// fields are filled. The external mode needs both phone and ID, and the stored-bridge mode
		// needs a phone. For example, external mode with phone "12345" and an empty ID leaves done
		// disabled.
		doneButton.setEnabled(!bridgeCheckBox.isChecked() || (
				(bridgeCheckBox.isChecked() && 
						(!externalRadio.isChecked() || (!TextUtils.equals(phoneEdit.getText(), "") && 
														!TextUtils.equals(idEdit.getText(), "")))) &&
												bridgeCheckBox.isChecked() &&
											    (!swnRadio.isChecked() || !TextUtils.equals(phoneEdit.getText(), ""))));
		
		swnRadio.setEnabled(bridgeCheckBox.isChecked());
		externalRadio.setEnabled(bridgeCheckBox.isChecked());
		sndNumberCheck.setEnabled(bridgeCheckBox.isChecked());
		sndIdCheck.setEnabled(bridgeCheckBox.isChecked());
		
		// When either bridge is absent, the radio group is hidden, so the mode cannot be switched.
		if (settingsStore.getExternalBridge() == null || settingsStore.getInternalBridge() == null) {
			findViewById(R.id.radio_group).setVisibility(GONE);
		}
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// Only a radio turning on acts here. The setChecked(false) calls below re-enter this
		// method with isChecked false and only reach updateEnabledState.
		if ((buttonView.getId() == R.id.swn_radio || buttonView.getId() == R.id.external_radio) && isChecked) {
			TreeNode bridge = null;
			if (buttonView.getId() == R.id.swn_radio) {
				// Saves the outgoing external bridge before the form is overwritten with the
				// internal bridge's values.
				if (externalRadio.isChecked()) {
					saveSettings(false);
				}
				externalRadio.setChecked(false);
				bridge = settingsStore.getInternalBridge();
				idSpinner.setVisibility(VISIBLE);
				idEdit.setVisibility(GONE);			
				// The spinner lists the stored IDs in order, so a spinner position equals an index
				// into getConferenceIds.
				String[] items = new String[bridge.getConferenceIds().size()];
				for (int i = 0; i < bridge.getConferenceIds().size(); ++i) {
					items[i] = (String)bridge.getConferenceIds().elementAt(i);
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, items);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				idSpinner.setAdapter(adapter);
				// A stored index out of range, such as -1 or the list size, leaves the spinner at
				// its default first item.
				if (bridge.getSelectedConferenceIndex() >= 0 && bridge.getSelectedConferenceIndex() < items.length) {
					idSpinner.setSelection((int)bridge.getSelectedConferenceIndex());
				}
			}
			if (buttonView.getId() == R.id.external_radio) {
				if (swnRadio.isChecked()) {
					saveSettings(true);
				}
				swnRadio.setChecked(false);
				bridge = settingsStore.getExternalBridge();
				idSpinner.setVisibility(GONE);
				idEdit.setVisibility(VISIBLE);
				// An empty external list gets a blank ID 0, so elementAt(0) here and set(0) in
				// saveSettings succeed.
				if (bridge.getConferenceIds().size() == 0) {
					bridge.getConferenceIds().add("");
				}
				idEdit.setText((String)bridge.getConferenceIds().elementAt(0));
			}
			// A null default phone shows as an empty field.
			if (bridge.getDefaultPhone() != null) {
				phoneEdit.setText(bridge.getDefaultPhone());
			} else {
				phoneEdit.setText("");
			}
			sndIdCheck.setChecked(bridge.isIncludeConferenceId());
			sndNumberCheck.setChecked(bridge.isIncludePhone());
		}
		if (buttonView.getId() == R.id.bridge_checkbox && isChecked)
		{
			// Checking the bridge box with no mode chosen picks the stored bridge, which loads its
			// values through the radio branch above.
			if (!externalRadio.isChecked() && !swnRadio.isChecked()) {
				swnRadio.setChecked(true);
			}
		}
		updateEnabledState();
	}

	public final void onClick(View v) {
		// Done only notifies the presenter; nothing is saved here, since that happens in
		// getConference.
		presenter.onConferenceClosed();
	}
}
