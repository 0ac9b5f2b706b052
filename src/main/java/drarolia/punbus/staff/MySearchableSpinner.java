package drarolia.punbus.staff;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * The spinner of the depot, bus stand and counter pickers, inflated from their layouts.
 */
public class MySearchableSpinner extends AppCompatSpinner {

    public MySearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
