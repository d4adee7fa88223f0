package custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import it.seat.smartcity.torino.R;

public class CustomTextView extends TextView {

    public CustomTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setCustomFont(this, ctx, attrs);
    }

    /**
     * Applies the font asset named by attribute 0 of R.styleable.CustomTextView; without one the
     * default font stays. CustomButton shares it.
     */
    static void setCustomFont(TextView view, Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String customFont = a.getString(R.styleable.CustomTextView_customFont);
        a.recycle();
        if (customFont == null) {
            return;
        }
        try {
            view.setTypeface(Typeface.createFromAsset(ctx.getAssets(), customFont));
        } catch (Exception e) {
            // no such font asset
        }
    }
}
