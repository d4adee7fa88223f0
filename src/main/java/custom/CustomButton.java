/*
 * A Button built from XML that applies its customFont attribute through CustomTextView's shared
 * helper.
 */
package custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {

    public CustomButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        CustomTextView.setCustomFont(this, ctx, attrs);
    }
}
