package drarolia.punbus.staff.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import drarolia.punbus.staff.R;

/**
 * One row of a station list, built in code: the bus number, its type and route on the left, the
 * time on the right, and an arrow at the end. The row takes no clicks itself, so the ListView that
 * holds it gets them.
 */
public class EDTStationList extends LinearLayout {

    private final TextView bus;
    private final TextView type;
    private final TextView route;
    private final TextView min;
    private final ImageView arrow;

    public EDTStationList(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(VERTICAL);
        addView(info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        bus = text(context, 16, Typeface.BOLD);
        info.addView(bus);
        type = text(context, 14, Typeface.NORMAL);
        info.addView(type);
        route = text(context, 14, Typeface.NORMAL);
        info.addView(route);

        min = text(context, 14, Typeface.BOLD);
        min.setPadding(dp(8), 0, dp(8), 0);
        addView(min);

        arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.ic_next);
        addView(arrow, new LayoutParams(dp(24), dp(24)));
    }

    private TextView text(Context context, int sp, int style) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTypeface(null, style);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public View getArrow() {
        return arrow;
    }

    public TextView getBus() {
        return bus;
    }

    public TextView getType() {
        return type;
    }

    public TextView getRoute() {
        return route;
    }

    public TextView getMin() {
        return min;
    }
}
