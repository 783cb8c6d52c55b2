/*
 * Edits the sender name and email used for one message, given by the MESSAGE_ID extra. onResume
 * shows the message's saved sender, or the account's default sender when none is saved.
 * validateAndSave checks the entry, stores it through MessageService and closes the screen.
 */
package com.obmerex.mobile.activities;

import android.os.Bundle;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.contacts.Address;

import app.presenters.SenderController;

import app.service.MessageService;

import app.views.ActivityView;
import app.views.SenderDetailsView;

public class SenderDetailsActivity
extends BaseActivity
implements SenderController {
    SenderDetailsView view;
    MessageService repository;
    private String messageId;

    @Override
    public final void validateAndSave(Address address) {
        // A missing name, or one of only spaces, stops the save with a message.
        if (address.getName() != null && !address.getName().trim().equalsIgnoreCase("")) {
            if (!(address.getEmail().trim().equalsIgnoreCase("") || address.getEmail().trim().matches("^[A-Za-z0-9!#$%&'*+\\/=?^_`{|}~-]+(?:\\.[A-Za-z0-9!#$%&'*+\\/=?^_`{|}~-]+)*@(?:[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?$"))) {
                String message = this.getResources().getString(R.string.wrong_email_format);
                DialogClickListener dialogClickListener = new DialogClickListener(this, 2);
                this.view.showError(message, dialogClickListener);
                return;
            }
            this.repository.saveGroupSettings(SWNApplication.getSession(), this.messageId, address);
            // The screen closes only after a successful save; both error paths keep it open.
            this.finish();
            return;
        }
        this.view.showMessage(this.getResources().getString(R.string.sender_name_required));
    }

    @Override
    protected final ActivityView getView() {
        return this.view;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setTitle("Sender Details");
        this.repository = serviceFactory.createMessageService();
        this.messageId = this.getIntent().getExtras().getString("MESSAGE_ID");
        this.view = new SenderDetailsView(this.activity);
        this.view.setController(this);
        this.setContentView(this.view);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        Address address = this.repository.getSettings(SWNApplication.getSession(), this.messageId);
        if (address == null) {
            address = SWNApplication.getSession().getAccountSettings().getSender();
        }
        this.view.setSenderInfo(address);
    }
}
