package app.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.assurancenm.R;

/**
 * A key and value row of the summary and statistics lists (message details, get-word-back
 * responses). A row that opens another screen keeps its arrow (arrow_img) and carries a detail
 * type saying which screen; the others hide the arrow.
 */
public final class DetailRowView extends LinearLayout {

    private final TextView titleLabel;
    private final TextView valueLabel;
    /** 0 for a row that opens nothing. */
    private int detailType;

    /**
     * A reused row keeps its last detail type, so set it on every fill, 0 included.
     */
    public DetailRowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.row_detail, this);
        titleLabel = (TextView) findViewById(R.id.detail_title);
        valueLabel = (TextView) findViewById(R.id.detail_value);
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setValue(String value) {
        valueLabel.setText(value);
    }

    public void setDetailType(int detailType) {
        // 0 means the row opens nothing; any other value names the screen a tap on it opens.
        this.detailType = detailType;
    }

    public int getDetailType() {
        return detailType;
    }
}
