/*
 * Generated subclass that builds fresh REST clients for DataRefresher in init_, which both the
 * constructor and rebind call; getInstance_ creates a new object on every call.
 */
package api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class DataRefresher_ extends DataRefresher {
	private Context context_;

	private DataRefresher_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		if (!(context_ instanceof Activity)) {
			return;
		}
	}

	/**
	 * Only valid when the stored context is an Activity.
	 */
	public View findViewById(int id) {
		return ((Activity) context_).findViewById(id);
	}

	private void init_() {
		if (context_ instanceof Activity) {
			Activity context_ = (Activity) this.context_;
		}
		xmlWSclient = new WSSeatXmlApi_();
		xmlODclient = new ODSeatXmlApi_();
	}

	public static DataRefresher_ getInstance_(Context context) {
		return new DataRefresher_(context);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
