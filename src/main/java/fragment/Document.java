/*
 * Shows a document as a list of collapsible sections, fetched in the background by the code in the
 * home stack's "code" argument. Each section becomes an inflated item with a title banner and a
 * detail text, appended to the container in response order. Tapping a banner toggles its detail
 * and hides the one opened before.
 */
package fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.VolatileApi;

import it.seat.smartcity.torino.R;

import models.Section;

public class Document extends Fragment {
	private LinearLayout container;
	/**
	 * Code of the document to fetch, read once when the activity is created.
	 */
	private String cat;
	/**
	 * Holds the detail view toggled last; a tap on another banner hides it, so at most one detail
	 * is open.
	 */
	View currentvisible = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup c,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.documento, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		// The progress bar stays visible until the download returns, empty or not.
		v.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		container = (LinearLayout) v.findViewById(R.id.doccontainer);
		cat = Menu.getInstance(getActivity()).getHomefrags().getArg("code");
		new AsyncTask<Void, Void, models.Document>() {

			@Override
			protected models.Document doInBackground(Void... params) {
				VolatileApi api = VolatileApi.getInstance(getActivity());
				return api.getDocumentDetail(cat);
			}

			@Override
			protected void onPostExecute(models.Document result) {
				// Nothing is left to fill when the user has gone before the download finished.
				if (getView() == null)
					return;
				getView().findViewById(R.id.progressBar).setVisibility(View.GONE);

				// With a null result only the progress bar is hidden, and the container stays
				// empty.
				if (result != null) {
					for (Section s : result.getSections()) {
						final View c = LayoutInflater.from(getActivity()).inflate(R.layout.documento_item,
								null);
						c.findViewById(R.id.banner).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Toggles this item's own detail: shown if hidden, hidden if
								// shown.
								if (c.findViewById(R.id.detail).getVisibility() == View.VISIBLE)
									c.findViewById(R.id.detail).setVisibility(View.GONE);
								else
									c.findViewById(R.id.detail).setVisibility(View.VISIBLE);
								// For example, with A open, a tap on B shows B, hides A and makes
								// B current. A second tap on B hides B, which stays current.
								if (currentvisible != null && currentvisible != c.findViewById(R.id.detail))
									currentvisible.setVisibility(View.GONE);
								currentvisible = c.findViewById(R.id.detail);
							}
						});
						((TextView) (c.findViewById(com.viewpagerindicator.R.id.title))).setText(s
								.getTitle());
						
						((TextView) (c.findViewById(R.id.detail))).setText(s
								.getItem());
						container.addView(c);
					}
				}
			}

		}.execute();
	}

}
