/*
 * Shows a fixed settings menu of two rows built in code. Each row carries a short code, BUG or
 * INF, which onItemClick matches. INF pushes an Info fragment on the settings stack. BUG opens a
 * mail draft through Util.shareWithMail, with message, subject and recipient taken from string
 * resources.
 */
package fragment;

import activities.MainActivity;

import adapters.CategoriesAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import helper.Util;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.Category;

public class Settings extends Fragment implements AdapterView.OnItemClickListener {

	private CategoriesAdapter adapter;
	private List<Category> catitems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settings, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		catitems = new ArrayList<Category>();
		// Only the title and the code are set; the code is the category read back in onItemClick.
		catitems.add(new Category(getActivity().getString(R.string.setting_bug), 0, null, "BUG", null, null));
		catitems.add(new Category(getActivity().getString(R.string.setting_info), 0, null, "INF", null, null));
		adapter = new CategoriesAdapter(getActivity(), R.layout.list_item, catitems);
		((ListView)view.findViewById(R.id.list)).setAdapter(adapter);
		((ListView)view.findViewById(R.id.list)).setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are resolved by position in catitems, the same list given to the adapter.
		if (catitems.get(position).getCategory().equals("INF")) {
			Menu.getInstance(getActivity()).getSettingsfrags().push((MainActivity) getActivity(), new Info(), catitems.get(position).getCategory(), catitems.get(position).getTitle());
		} else if (catitems.get(position).getCategory().equals("BUG")) {
			// The mail strings are read through the clicked view's context.
			Context context = view.getContext();
			String message = context.getString(R.string.bug_message);
			String subject = context.getString(R.string.bug_subject);
			String to = context.getString(R.string.bug_to);
            Util.shareWithMail(context, message, subject, to);
		}
	}
}
