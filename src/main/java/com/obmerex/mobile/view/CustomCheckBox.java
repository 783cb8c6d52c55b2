package com.obmerex.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box for list rows: besides setChecked, setCheckedState sets the state without telling
 * the check-change listener, for rows that only show a selection kept elsewhere.
 */
public class CustomCheckBox extends CheckBox {

    private OnCheckedChangeListener listener;

    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Kept so setCheckedState can put it back after detaching it.
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets the checked state; the listener is detached meanwhile, so it hears nothing.
     */
    public final void setCheckedState(boolean checked) {
        // Detached on super, so the stored field keeps the listener; setChecked then calls no
        // listener.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
