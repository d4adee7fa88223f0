/*
 * Generated subclass that creates DataSynchronizer instances through getInstance_ and assigns both
 * REST client fields with concrete implementations in init_. init_ runs from the constructor and
 * again on rebind, which also replaces the stored context.
 */
package sync;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import api.ODSeatXmlApi_;
import api.WSSeatXmlApi_;

@SuppressWarnings("unused")
public final class DataSynchronizer_
    extends DataSynchronizer
{

    private Context context_;

    private DataSynchronizer_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
    }

    /**
     * Casts the stored context to Activity, so it works only when the bean was created or rebound
     * with an Activity.
     */
    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
    	if (context_ instanceof Activity) {
    	    Activity activity = ((Activity) context_);
    	}
        // A rebind creates new client instances instead of keeping the previous ones.
        this.xmlWSclient = new WSSeatXmlApi_();
        this.xmlODclient = new ODSeatXmlApi_();
    }

    public static DataSynchronizer_ getInstance_(Context context) {
        return new DataSynchronizer_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
