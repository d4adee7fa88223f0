/*
 * Lists every `EventCategory` in declaration order, with a check mark on the current one. A tap
 * makes the tapped category current and reports it to the registered `SelectCategory` listener.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.seat.smartcity.torino.R;

import java.util.List;

public class EventCategoriesFragment extends Fragment {

	private static EventCategoriesFragment instance;
	/**
	 * Called on every row tap; it is set through `setSelectCategoryListener`.
	 */
	SelectCategory selectCategory;
	List<EventCategory> categories;
	/**
	 * Compared by code while drawing rows, so it must be set before the list is shown.
	 */
	EventCategory currentCategory;

	public void setCurrentCategory(EventCategory c) {
		currentCategory = c;
	}
	public void setSelectCategoryListener(SelectCategory listener) {
		selectCategory = listener;
	}

	public interface SelectCategory {
		public void onCategorySelected(EventCategory e);

	}

	public EventCategoriesFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.event_category_fragment, null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView list = (ListView) getView().findViewById(R.id.list);
		EventCategoriesAdapter adapter = new EventCategoriesAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter lists `values()` in order, so the row position equals the enum
				// ordinal.
				currentCategory = EventCategory.values()[position];
				selectCategory.onCategorySelected(currentCategory);
			}
		});
	}

	class EventCategoriesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return EventCategory.values().length;
		}

		@Override
		public EventCategory getItem(int position) {
			return EventCategory.values()[position];
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, which is also the ordinal.
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row is reused. Label and check are reset on every call, so a reused row
			// never keeps a stale check mark.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.event_category_item, parent,
						false);

			((TextView) convertView.findViewById(R.id.event_category_label))
					.setText(getString(EventCategory.values()[index].getRid()));
			// Rows are matched by code, so only the current category shows the check and every
			// other row hides it.
			if (currentCategory.getCode().equals(EventCategory.values()[index].getCode())) {
				convertView.findViewById(R.id.event_category_check).setVisibility(
						View.VISIBLE);
			} else {
				convertView.findViewById(R.id.event_category_check).setVisibility(
						View.INVISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * Each constant pairs the code string used as its key with the resource id of its label;
	 * declaration order is list order.
	 */
	public enum EventCategory  {

		TUTTI("tutti gli eventi", R.string.eventi_tutti), 
		TEATRI("teatri",R.string.eventi_teatri), 
		CONCERTI("concerti",R.string.eventi_concerti), 
		CULTURALI("evento arte e cultura",R.string.eventi_culturali), 
		MOSTRE("mostra",R.string.eventi_mostre), 
		SAGRE("sagra",R.string.eventi_sagre), 
		ENOGASTRONOMICI("evento enogastronomico",R.string.eventi_enogastronomici);

		private EventCategory(String code, int rid) {
			this.code = code;
			this.rId = rid;
		}

		String code;
		int rId;

		public String getCode() {
			return code;
		}

		public int getRid() {
			return rId;
		}
	}
}
