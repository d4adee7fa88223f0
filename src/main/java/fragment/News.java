/*
 * Lists text items of one of two kinds, keyed by the code "NWS" or "QPN". LoadDBData loads them
 * and hands the results back to loadAdapter. Two tab buttons switch code, swap the heading and
 * reload, and the disabled button marks the active tab. The list reloads with the current code on
 * every resume and each time the fragment is shown again. Tapping an item with a link asks for
 * confirmation before opening it in a viewer activity.
 */
package fragment;

import adapters.OdAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import api.LoadDBData;
import api.LoadDBData.DBDelegate;
import api.Stats;

import custom.CustomTextView;

import helper.Util;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import models.ODResult;

public class News extends Fragment implements DBDelegate, OnItemClickListener {

	private OdAdapter adapter;
	/**
	 * Starts empty; the adapter is built over it in onActivityCreated and later filled through
	 * loadAdapter.
	 */
	List<ODResult> array = new ArrayList<ODResult>();
	/**
	 * Selects which list LoadDBData fetches; it is kept across hide and show, so the last chosen
	 * tab is the one reloaded.
	 */
	private String code = "NWS";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.news, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final View view = getView();
		adapter = new OdAdapter(getActivity(), array);
		((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
		((ListView) view.findViewById(R.id.list)).setOnItemClickListener(this);
		view.findViewById(R.id.stickmercatini)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						View view = getView();
						// code is set before the load, so both the sort in loadAdapter and the
						// Stats event see the new tab.
						code = "QPN";
						view.findViewById(R.id.stickmercatini)
								.setEnabled(false);
						view.findViewById(R.id.stickeventi)
								.setEnabled(true);
						((CustomTextView) view.findViewById(R.id.lbl_news)).setText(getString(R.string.quotidiano));
						new LoadDBData(view, getActivity(), News.this, code)
								.execute(0L);
						
						Stats.getInstance().sendODTextListing(code, false);
					}
				});
		view.findViewById(R.id.stickeventi)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						View view = getView();
						code = "NWS";
						view.findViewById(R.id.stickmercatini)
								.setEnabled(true);
						view.findViewById(R.id.stickeventi)
								.setEnabled(false);
						((CustomTextView) view.findViewById(R.id.lbl_news)).setText(getString(R.string.comune));
						new LoadDBData(view, getActivity(), News.this, code)
								.execute(0L);

						Stats.getInstance().sendODTextListing(code, false);
					}
				});
		// Only the listing event is sent here; the first load comes from onResume.
		Stats.getInstance().sendODTextListing(code, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		new LoadDBData(getView(), getActivity(), News.this, code).execute(0L);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads only when becoming visible; hiding does no work.
		if (!hidden) {
			new LoadDBData(getView(), getActivity(), News.this, code).execute(0L);
		}
	}

	@Override
	public void loadAdapter(List<ODResult> items) {
		// Only the "QPN" list is sorted, in place and newest first; items whose date does not parse
		// go last.
		if (code.equals("QPN") && items != null) {
			Collections.sort(items, new Comparator<ODResult>() {
				@Override
				public int compare(ODResult lhs, ODResult rhs) {
					Date lDate = Util.parseDate(lhs.getDate());
					Date rDate = Util.parseDate(rhs.getDate());
					// Example: lhs unparsable and rhs dated gives 1 - 0 = 1, so lhs sorts after;
					// both unparsable gives 0; two dates compare rhs to lhs, so the later date
					// comes first.
					if (lDate == null || rDate == null)
						return (lDate == null ? 1 : 0) - (rDate == null ? 1 : 0);
					return rDate.compareTo(lDate);
				}
			});
		}
		adapter.loadData(items);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items without a link ignore the tap.
		if ( adapter.getItem(position).getLink() != null ) {
			launchDialog(adapter.getItem(position).getLink());
		}
	}
	
	private void launchDialog( final String url ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Every "@URL" in the message text is replaced with the link, copied literally, before the user confirms.
        String msg = getString(R.string.news_alert_msg).replace("@URL", url);
        builder.setMessage(msg).setPositiveButton(R.string.continua, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   // Runs only on the positive button; the negative button just closes the dialog.
	        	   Intent i = new Intent(Intent.ACTION_VIEW);
	        	   i.setData(Uri.parse(url));
	        	   startActivity(i);
	           }
	       })
               .setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	           }
	       }).create().show();
	}

}
