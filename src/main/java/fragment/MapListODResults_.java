/*
 * Subclass that gives the xmlODclient field an ODSeatXmlApi_ instance and keeps a Context for view
 * lookups. getInstance_ builds one, and rebind swaps the context and assigns the client again.
 */
package fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import api.ODSeatXmlApi_;

public final class MapListODResults_
        extends MapListODResults {

    private Context context_;

    private MapListODResults_(Context context) {
        context_ = context;
        init_();
    }


    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    /**
     * Casts context_ to Activity, so it requires an Activity context and looks the view up in that
     * activity's window.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        this.xmlODclient = new ODSeatXmlApi_();
    }

    public static MapListODResults_ getInstance_(Context context) {
        return new MapListODResults_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
