/*
 * Abstract base that only passes onCreate to BaseActivity; since onCreate is final, subclasses
 * cannot override it.
 */
package com.obmerex.mobile.activities;

import android.os.Bundle;

import app.presenters.ContactsLookupListener;

public abstract class ContactsLookupBaseActivity extends BaseActivity implements ContactsLookupListener {
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
