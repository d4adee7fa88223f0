/*
 * Shows the events for one chosen day in a list, with a swipeable strip of weeks above it to pick
 * the date and a label that opens a category picker. A date tapped in a WeekView page arrives
 * through onDateSelected, and a page swipe arrives through the pager listener; both update
 * currentDate and the date label, then start an EventiTask. That task queries VolatileApi for the
 * current date and category and hands the results to EventiAdapter. A category chosen in
 * EventCategoriesFragment comes back through onCategorySelected, which reloads the events and pops
 * the picker off the events fragment stack.
 */
package fragment;

import activities.MainActivity;

import adapters.EventiAdapter;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import api.VolatileApi;

import helper.FragmentStack;

import it.seat.smartcity.torino.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.Event;

import view.WeekView;

public class Eventi extends Fragment implements AdapterView.OnItemClickListener, WeekView.DateSelect, EventCategoriesFragment.SelectCategory {
    /**
     * LOOPS and PAGES only size the pager: 1000 * 5 gives 5000 pages, and FIRST_PAGE = 1000 * 5 /
     * 2 = 2500, so the pager opens in the middle with about 2500 pages to swipe in either
     * direction.
     */
    public static final int LOOPS = 1000;
    public static final int PAGES = 5;
    public static final int FIRST_PAGE = LOOPS * PAGES / 2;

    private EventiAdapter adapter;
    /**
     * Backing list given to EventiAdapter when the view is built; later results reach the adapter
     * through loadData, not through this field.
     */
    private List<Event> items = new ArrayList<Event>();
    private EventCategoriesFragment.EventCategory currentCategory = EventCategoriesFragment.EventCategory.TUTTI;
    private TextView eventCategory;
    private MEventiAdapter weekAdapter;
    private TextView selectedDayTv;
    private SimpleDateFormat sdf;
    private Date currentDate;
    /**
     * Pattern for the selected-day label, such as weekday, day, month name and year; newer
     * releases get LLLL, the stand-alone month form, and releases up to FROYO get MMMM.
     */
    String fmt = Build.VERSION.SDK_INT<=Build.VERSION_CODES.FROYO?"EEEE d MMMM yyyy":"EEEE d LLLL yyyy";
    /**
     * Page shown when the view is created; only onDateSelected changes it, so a recreated view
     * reopens the week in which a day was last tapped.
     */
    private int position = FIRST_PAGE;

    public Eventi() {
        this.sdf = new SimpleDateFormat(fmt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.eventipage, container, false);
        // weekAdapter and currentDate are created only when null, so they survive the view being
        // rebuilt; the first build starts from today.
        if (weekAdapter == null)
            weekAdapter = new MEventiAdapter();
        if (currentDate == null)
            currentDate = new Date();

        ViewPager weekPager = (ViewPager) view.findViewById(R.id.eventipager);
        weekPager.setAdapter(weekAdapter);
        weekPager.setCurrentItem(position);
        // Keeps up to three pages on each side attached, and so also cached in the adapter's map.
        weekPager.setOffscreenPageLimit(3);
        selectedDayTv = (TextView) view.findViewById(R.id.selected_day_tv);
        selectedDayTv.setText(sdf.format(currentDate));
        eventCategory = (TextView) view.findViewById(R.id.event_category_label);
        eventCategory.setText(currentCategory.getRid());
        view.findViewById(R.id.event_category_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCategoriesFragment frag = new EventCategoriesFragment();
                frag.setCurrentCategory(currentCategory);
                frag.setSelectCategoryListener(Eventi.this);
                // Passes the current category and this fragment as listener, so the picker can
                // mark the choice and report back through onCategorySelected.
                Menu.getInstance(getActivity()).getEventifrags().push((MainActivity) getActivity(), frag, "EventCategoriesFragment", getString(R.string.eventi_subtitle));
            }
        });

        weekPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The position here is the newly selected page, which shadows the field; the page
                // is found by the tag set in instantiateItem, and if it is not attached the date
                // and list stay as they were.
                ViewPager weekPager = (ViewPager) getView().findViewById(R.id.eventipager);
                WeekView view = (WeekView) weekPager.findViewWithTag(position);
                if (view != null) {
                    currentDate = view.getSelectedDate();
                    selectedDayTv.setText(sdf.format(currentDate));
                    new EventiTask().execute();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        weekPager.setVisibility(View.VISIBLE);

        adapter = new EventiAdapter(getActivity(), items);
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        ((ListView) view.findViewById(R.id.list)).setOnItemClickListener(this);
        // First load, for currentDate and currentCategory as they stand when the view is built.
        new EventiTask().execute();
        return view;
    }

    public class MEventiAdapter extends PagerAdapter {
        /**
         * Live pages keyed by pager position; instantiateItem reuses an entry and destroyItem
         * removes it, so only attached pages stay in the map.
         */
        private Map<Integer, WeekView> fragmentsReferenceMap = new HashMap<Integer, WeekView>();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WeekView weekView = fragmentsReferenceMap.get(position);
            if (weekView == null) {
                weekView = new WeekView(getActivity());
                weekView.setTag(position);
                weekView.setPosition(position);
                // Calendar numbers Sunday 1 to Saturday 7, so Wednesday 4 becomes 3; every page
                // gets today's weekday, whatever its position.
                int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                // convert Sunday-first numbering to Monday-first (1..7)
                if (day == Calendar.SUNDAY)
                    day = 7;
                else
                    day--;
                weekView.setDayOfWeek(day);
                weekView.setDateSelect(Eventi.this);
                fragmentsReferenceMap.put(position, weekView);
            }
            ((ViewPager) container).addView(weekView, 0);
            return weekView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
            // keeping existing ones.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

            if (object instanceof WeekView) {
                fragmentsReferenceMap.remove(position);
                ((ViewPager) container).removeView((WeekView) object);
            } else
                super.destroyItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches only the WeekView object that instantiateItem returned for it.
            return object instanceof WeekView && view == ((WeekView) object);
        }

        @Override
        public int getCount() {
            return PAGES * LOOPS;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Menu.getInstance(getActivity()).getEventifrags().push((MainActivity) getActivity(), new DetailEvent(), "EventiFrags", getString(R.string.lbl_eventi));
        Menu.getInstance(getActivity()).getEventifrags().setEvent(adapter.getItem(position));
    }

    class EventiTask extends AsyncTask<Void, Void, List<Event>> {
        @Override
        protected void onPreExecute() {
            if (getView() != null)
                getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Event> doInBackground(Void... params) {
            // The same date is passed as start and end, so each query covers only the selected
            // day, filtered by the category code.
            return VolatileApi.getInstance(getActivity()).getEventibyType(currentDate, currentDate, currentCategory.getCode());
        }

        @Override
        protected void onPostExecute(List<Event> wsResults) {
            if (getView() != null)
                getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
            // The progress bar is touched only while the view exists, but the adapter is always
            // given the results.
            adapter.loadData(wsResults);
        }
    }

    @Override
    public void onDateSelected(WeekView wv, int position, Date date,
                               int dayOfWeek) {
        // Stores the page so that a rebuilt view reopens this week, then shows and loads the
        // tapped date.
        this.position = position;
        this.currentDate = date;
        selectedDayTv.setText(sdf.format(currentDate));
        new EventiTask().execute();
    }

    @Override
    public void onCategorySelected(EventCategoriesFragment.EventCategory category) {
        currentCategory = category;
        eventCategory.setText(category.getRid());
        // The push of the picker removed this fragment, so the activity is taken from its view.
        // The pop closes the category picker pushed from the category label.
        MainActivity mainActivity = (MainActivity) eventCategory.getContext();
        // When the label has no context nothing is reloaded and the picker stays on the stack; the
        // reload is started before the picker is popped.
        if (mainActivity != null) {
            new EventiTask().execute();
            Menu menu = Menu.getInstance(mainActivity);
            if (menu != null) {
                FragmentStack fragmentStack = menu.getEventifrags();
                if (fragmentStack != null) {
                    fragmentStack.pop(mainActivity);
                }
            }
        }
    }
}
