package app.widget;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

/**
 * A row of the devices list (SpecifyDevicesActivity): the device label and a check box that shows
 * whether the device is chosen. The list's item click toggles the choice, so the box itself does
 * not take clicks.
 */
public final class DeviceCellView extends LinearLayout {

    public DeviceCellView(BaseActivity activity) {
        super(activity);
        // Only inflates row_device into itself; it keeps no reference to its label or check box.
        LayoutInflater.from(activity).inflate(R.layout.row_device, this);
    }
}
