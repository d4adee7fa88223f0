/*
 * Generated subclass that gives VolatileApi its REST clients: the private constructor stores the
 * context and init_ assigns a fresh generated implementation to each of the five client fields.
 * getInstance_ builds a new object on every call, and rebind swaps the context and rebuilds all
 * clients.
 */
package api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class VolatileApi_
    extends VolatileApi
{

    private Context context_;

    private VolatileApi_(Context context) {
        context_ = context;
        init_();
    }

    public static VolatileApi_ getInstance_(Context context) {
        return new VolatileApi_(context);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        autoCompleteData = new WSAutoCompleteApi_();
        xmlODdata = new ODSeatXmlApi_();
        reverseData = new ReverseApi_();
        xmlMeteo = new WSMeteoApi_();
        xmlPGdata = new WSSeatXmlApi_();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

}
