package app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.presenters.DevicesListener;
import app.presenters.Presenter;
import app.model.SendContext;
import app.model.SendRequest;
import app.model.Session;

/**
 * A screen which allows the user to filter a device selection to a particular
 * group of devices.
 * 
 */
public final class DeviceSpecifyView extends ActivityView implements CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnClickListener
{

    RadioButton allRadio;
    RadioButton textRadio;
    RadioButton voiceRadio;
    RadioButton customRadio;

    Button doneButton;

    ListView devicesList;

    DevicesListener controller;

    SendContext deviceFilter;

    Session filterSettings;

    /**
     * Standard constructor for Android views.
     * 
     * @param context a reference to the parent activity.
     */
    public DeviceSpecifyView(BaseActivity context)
    {
        super(context);

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null)
            li.inflate(R.layout.specify_devices, this);

        allRadio = (RadioButton)this.findViewById(R.id.all_radio);
        allRadio.setOnCheckedChangeListener(this);

        textRadio = (RadioButton)this.findViewById(R.id.text_radio);
        textRadio.setOnCheckedChangeListener(this);

        voiceRadio = (RadioButton)this.findViewById(R.id.voice_radio);
        voiceRadio.setOnCheckedChangeListener(this);

        customRadio = (RadioButton)this.findViewById(R.id.custom_radio);
        customRadio.setOnCheckedChangeListener(this);

        devicesList = (ListView)this.findViewById(R.id.devices_list);
        devicesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        devicesList.setOnItemClickListener(this);

        doneButton = (Button)this.findViewById(R.id.done_button);
        doneButton.setOnClickListener(this);
    }

    /**
     * Sets the selection state of the device specify view.
     * 
     * @param deviceFilter the device filter whose session state is shown
     * @param message the message the devices are selected for
     */
    public final void bindState(SendContext deviceFilter, SendRequest message)
    {
        this.deviceFilter = deviceFilter;

        // Disable the text and voice options where the message's value is zero
        if (message.getTextDeviceCount() == 0) {
            textRadio.setEnabled(false);
            int labelColor = getResources().getColor(R.color.label_color_light);
            textRadio.setTextColor(labelColor);
        }
        if (message.getVoiceDeviceCount() == 0) {
            voiceRadio.setEnabled(false);
            int labelColor = getResources().getColor(R.color.label_color_light);
            voiceRadio.setTextColor(labelColor);
        }

        // Copy the filter settings for display
        Session ss = deviceFilter.getDevices();
        // A copy is edited so the bound filter stays unchanged until Done writes it back.
        this.filterSettings = new Session();
        this.filterSettings.setCustom(ss.isCustom());
        this.filterSettings.setText(ss.isText());
        this.filterSettings.setVoice(ss.isVoice());
        this.filterSettings.setTextLabels(ss.getTextLabels());
        this.filterSettings.setVoiceLabels(ss.getVoiceLabels());

        // Closed wins over the other states; active together with ready means all; a single flag
        // picks text or voice, falling back to all when that option is disabled. With no flag set,
        // nothing is checked.
        if (this.filterSettings.isCustom() == true) {
            customRadio.setChecked(true);
        }
        else if ((this.filterSettings.isText() == true) && (this.filterSettings.isVoice() == true)) {
            allRadio.setChecked(true);
        }
        else {
            if (this.filterSettings.isText()) {
                if (message.getTextDeviceCount() != 0)
                    textRadio.setChecked(true);
                else
                    allRadio.setChecked(true);
            }
            else if (this.filterSettings.isVoice()) {
                if (message.getVoiceDeviceCount() != 0)
                    voiceRadio.setChecked(true);
                else
                    allRadio.setChecked(true);
            }
        }
    }

    /**
     * Sets the List adapter used by the view.
     * 
     * @param adapter constructed list adapter
     */
    public final void setDevicesAdapter(ListAdapter adapter)
    {
        this.devicesList.setAdapter(adapter);
    }

    /**
     * Sets the enabled state of submit button.
     * 
     * @param enabled true if button should be enabled;
     */
    public final void setDoneEnabled(boolean enabled)
    {
        this.doneButton.setEnabled(enabled);
    }

    public final void setController(Presenter controller){
        this.controller = (DevicesListener)controller;
    }

    /**
     * Method to handle changes to the device select method for a send.
     * 
     * @param button the radio button whose checked state changed
     * @param isChecked true if the button became checked
     */
    public final void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // Only the newly checked button acts; the unchecks it triggers on the others arrive with
        // isChecked false and are ignored.
        if (isChecked) {
            // Reset the filter state
            this.filterSettings.setText(false);
            this.filterSettings.setVoice(false);
            this.filterSettings.setCustom(false);

            switch (button.getId()) {
                case R.id.all_radio:
                    textRadio.setChecked(false);
                    voiceRadio.setChecked(false);
                    customRadio.setChecked(false);
                    devicesList.setVisibility(View.INVISIBLE);
                    this.filterSettings.setText(true);
                    this.filterSettings.setVoice(true);
                    break;
                case R.id.text_radio:
                    allRadio.setChecked(false);
                    voiceRadio.setChecked(false);
                    customRadio.setChecked(false);
                    devicesList.setVisibility(View.INVISIBLE);
                    this.filterSettings.setText(true);
                    break;
                case R.id.voice_radio:
                    allRadio.setChecked(false);
                    textRadio.setChecked(false);
                    customRadio.setChecked(false);
                    devicesList.setVisibility(View.INVISIBLE);
                    this.filterSettings.setVoice(true);
                    break;
                case R.id.custom_radio:
                    allRadio.setChecked(false);
                    textRadio.setChecked(false);
                    voiceRadio.setChecked(false);
                    devicesList.setVisibility(View.VISIBLE);
                    this.filterSettings.setCustom(true);
                    // Custom returns early so the device list stays enabled; every other choice
                    // falls through to disable it.
                    this.controller.onCustomDevicesToggled(true);
                    return;
                default:
                    return;
            }

            controller.onCustomDevicesToggled(false);
        }
    }

    /**
     * Method to handle click events on the 'Done' button.
     * 
     * @param v the information about the view on which the click occurred.
     */
    public final void onClick(View v)
    {
        // The edited copy replaces the session only when Done is pressed.
        this.deviceFilter.setDevices(this.filterSettings);
        controller.save(deviceFilter);
    }

    /**
     * Method to handle click events on the devices list.
     * 
     * @param parent <code>AdapterView</code> that displays the items
     * @param v the view of the item that was clicked
     * @param position the position of the item that was clicked
     * @param id row id of the item clicked
     */
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        this.controller.toggleDevice(position);
    }
}
