package app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.assurancenm.R;

/**
 * Section header of the IMS console when it is sorted by priority: the priority's colour swatch and
 * its name.
 */
public final class GroupHeaderView extends LinearLayout {

    public GroupHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.row_group_header, this);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.group_title)).setText(title);
    }

    /**
     * The detail is the priority's colour, stored without '#'; with none the swatch is hidden.
     */
    public void setDetail(String color) {
        View swatch = findViewById(R.id.group_color);
        if (color == null) {
            swatch.setVisibility(View.GONE);
        } else {
            swatch.setVisibility(View.VISIBLE);
            // parseColor takes RRGGBB or AARRGGBB after '#', so "FF0000" gives red; any other text
            // throws IllegalArgumentException.
            swatch.setBackgroundColor(Color.parseColor("#" + color));
        }
    }
}
