/*
 * Chooses which of the account's voice and text devices a message goes to. onResume lays out all
 * devices in one list, voice first, then text. When the message already has a custom device
 * choice, it turns the saved labels into positions in that list. toggleDevice edits that set of
 * positions, and save turns them back into labels before storing the message's settings.
 */
package com.obmerex.mobile.activities;

import android.os.Bundle;

import com.obmerex.mobile.SWNApplication;

import app.presenters.DevicesListener;

import java.util.Vector;

import app.model.SendContext;
import app.model.SendRequest;
import app.model.Session;

import app.service.MessageService;

import app.views.ActivityView;
import app.views.DeviceSpecifyView;

public class SpecifyDevicesActivity
extends BaseActivity
implements DevicesListener {
    MessageService repository;
    SendContext recipientSettings;
    DeviceSpecifyView view;
    SendRequest deviceList;
    String messageId;
    ActivityListAdapter adapter;
    String[] deviceLabels;
    /**
     * Positions in deviceLabels: a position below the voice count is a voice device, and the rest
     * are text devices offset by that count.
     */
    Vector selectedIndices;

    @Override
    protected final void onResume() {
        super.onResume();
        this.deviceList = this.repository.getRecipientSummary(SWNApplication.getSession());
        this.recipientSettings = this.repository.getGroupInfo(SWNApplication.getSession(), this.messageId);
        Vector textDevices = this.deviceList.getTextDeviceLabels();
        Vector voiceDevices = this.deviceList.getVoiceDeviceLabels();
        int textCount = textDevices.size();
        String[] labels = new String[voiceDevices.size() + textCount];
        // Voice devices come first, followed by text devices.
        int lastIndex = -1;
        for (int index = 0; index < voiceDevices.size(); index++) {
            labels[index] = "Voice - " + (String)voiceDevices.get(index);
            lastIndex = index;
        }
        for (int index = 0; index < textDevices.size(); index++) {
            lastIndex++;
            labels[lastIndex] = "Text - " + (String)textDevices.get(index);
        }
        this.deviceLabels = labels;
        this.adapter = new ActivityListAdapter(this);
        this.view.setDevicesAdapter(this.adapter);
        this.view.bindState(this.recipientSettings, this.deviceList);
        // Saved selections are restored only for a custom choice; otherwise selectedIndices keeps
        // its earlier contents.
        if (this.recipientSettings.getDevices().isCustom()) {
            Vector headers = this.deviceList.getTextDeviceLabels();
            Vector recipients = this.deviceList.getVoiceDeviceLabels();
            Session session = this.recipientSettings.getDevices();
            Vector selected = new Vector();
            for (int sessionIndex = 0; sessionIndex < session.getVoiceLabels().size(); sessionIndex++) {
                String device = (String)session.getVoiceLabels().get(sessionIndex);
                for (int deviceIndex = 0; deviceIndex < recipients.size(); deviceIndex++) {
                    // Every entry whose label equals a saved label is selected, so duplicate
                    // labels select all matching entries.
                    if (recipients.get(deviceIndex).toString().equals(device)) {
                        selected.add(Integer.valueOf(deviceIndex));
                    }
                }
            }
            for (int sessionIndex = 0; sessionIndex < session.getTextLabels().size(); sessionIndex++) {
                String device = (String)session.getTextLabels().get(sessionIndex);
                for (int deviceIndex = 0; deviceIndex < headers.size(); deviceIndex++) {
                    if (headers.get(deviceIndex).toString().equals(device)) {
                        // Text positions follow all voice ones: with 2 voice devices, text device
                        // 1 is position 3.
                        selected.add(Integer.valueOf(recipients.size() + deviceIndex));
                    }
                }
            }
            this.selectedIndices = selected;
            this.view.setDoneEnabled(selected.size() != 0);
        }
    }

    @Override
    public final void onCustomDevicesToggled(boolean custom) {
        if (custom) {
            // In custom mode Done needs at least one device; when custom is off it is always
            // allowed.
            this.view.setDoneEnabled(this.selectedIndices.size() != 0);
            return;
        }
        this.view.setDoneEnabled(true);
    }

    @Override
    public final void save(SendContext sendContext) {
        Vector textDevices = null;
        Vector voiceDevices = null;
        // A non-custom choice stores null label lists for both kinds.
        if (sendContext.getDevices().isCustom()) {
            voiceDevices = new Vector();
            textDevices = new Vector();
            for (int index = 0; index < this.selectedIndices.size(); ++index) {
                int selected = ((Integer)this.selectedIndices.get(index)).intValue();
                // Positions are split at the voice count; with 2 voice devices, position 3 becomes
                // text device 3 - 2 = 1.
                if (selected < this.deviceList.getVoiceDeviceLabels().size()) {
                    voiceDevices.add(this.deviceList.getVoiceDeviceLabels().get(selected));
                    continue;
                }
                textDevices.add(this.deviceList.getTextDeviceLabels().get(selected - this.deviceList.getVoiceDeviceLabels().size()));
            }
        }
        sendContext.getDevices().setTextLabels(textDevices);
        sendContext.getDevices().setVoiceLabels(voiceDevices);
        this.repository.saveGroupInfo(SWNApplication.getSession(), this.messageId, sendContext);
        this.finish();
    }

    @Override
    protected final ActivityView getView() {
        return this.view;
    }

    @Override
    public final void toggleDevice(int position) {
        // position is boxed to an Integer, so contains and removeElement compare by value and
        // remove the first equal entry.
        if (this.selectedIndices.contains(position)) {
            this.selectedIndices.removeElement(position);
        } else {
            this.selectedIndices.add(Integer.valueOf(position));
        }
        this.view.setDoneEnabled(this.selectedIndices.size() != 0);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.view = new DeviceSpecifyView(this.activity);
        this.view.setController(this);
        this.setContentView(this.view);
        this.repository = serviceFactory.createMessageService();
        this.messageId = this.getIntent().getExtras().getString("MESSAGE_ID");
        // Starts empty; onResume fills it only for a custom choice.
        this.selectedIndices = new Vector();
    }
}
