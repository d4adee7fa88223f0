/*
 * Provides an address field with live suggestions and a sort choice that it announces on the
 * EventBus. Typing triggers the adapter's Filter, which calls autocomplete() on the filter's
 * worker thread. That fetches suggestions from VolatileApi and keeps only those Util.isInArea
 * accepts. Tapping a suggestion stores its coordinates with the current sort in lastselection. The
 * editor action, or a change in the attached RadioGroup, then posts lastselection. defaultsort and
 * lastselection are shared by all these handlers.
 */
package custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioGroup;
import android.widget.TextView;

import api.VolatileApi;

import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import helper.Util;

import it.seat.smartcity.torino.R;
import it.seat.smartcity.torino.TscApplication;

import java.util.ArrayList;
import java.util.List;

import models.ACResult;
import models.SortObject;

public class GeocodingAutomplete extends AutoCompleteTextView implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener, RadioGroup.OnCheckedChangeListener {

    private final Context context;
    private final PlacesAutoCompleteAdapter adapter;
    private boolean active = true;

    /**
     * The current sort choice. The radio group changes it, and it is copied into lastselection
     * before each post.
     */
    SortObject.SORTTYPE defaultsort = SortObject.SORTTYPE.DISTANCE;
    /**
     * Stays null until a suggestion is tapped or the sort radio changes.
     */
    SortObject lastselection;

    public GeocodingAutomplete(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        this.context = ctx;

        adapter = new PlacesAutoCompleteAdapter(ctx, android.R.layout.simple_list_item_1);
        setAdapter(adapter);
        setOnItemClickListener(this);
        setOnEditorActionListener(this);
        // Clears the text when the right-hand compound drawable is touched.
        setOnTouchListener(new EditTextClearTouchListener());
        setCustomFont(ctx, attrs);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        // Reads the item from the adapter's current result list, which publishResults may have
        // replaced since the list was shown.
        final ACResult item = adapter.getItem(position);
        new AsyncTask<Void,Void,LatLng>(){

            @Override
            protected LatLng doInBackground(Void... voids) {
                return new LatLng(item.getLatitude(),item.getLongitude());
            }

            @Override
            protected void onPostExecute(LatLng latLng) {
                if(context.getApplicationContext()!=null){
                    // Only stores the selection; nothing is posted until the editor action or a
                    // sort change.
                    lastselection = new SortObject(latLng,defaultsort);

                }

            }
        }.execute();

    }

    /**
     * Runs on the Filter's worker thread. It returns an empty list, never null, when the API
     * returns null or nothing lies inside the area.
     */
    private List<ACResult> autocomplete(String input) {
        List<ACResult> acresults = VolatileApi.getInstance(null).getAutoCompletedAddress(input);
        List<ACResult> reduced = new ArrayList<ACResult>();
        //Filtro i risultati in modo tale che vengano visti solo quelli nell'area
        if (acresults != null){
            for (ACResult result : acresults){
                if(Util.isInArea(result.getLatitude(), result.getLongitude()))
                    reduced.add(result);
            }
        }
        return reduced;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // getItem(0) is null when there are no suggestions. In that case the action is left
        // unhandled and false is returned, so the default editor behaviour runs.
        if (adapter.getItem(0) != null) {
            dismissDropDown();
            Util.hideKeyboard(this, context);
            // Posts only if a suggestion was tapped, re-applying the current sort first.
            if( lastselection != null ){
                lastselection.setSort(defaultsort);
                EventBus.getDefault().post(lastselection);
            }

            handled = true;
        }
        return handled;
    }

    private class PlacesAutoCompleteAdapter extends ArrayAdapter<ACResult> implements Filterable {
        private List<ACResult> resultList = new ArrayList<ACResult>();

        public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            if(resultList==null){
                return 0;
            }else{
                return resultList.size();
            }

        }

        @Override
        public ACResult getItem(int index) {
            // Returns null for an empty list rather than throwing, which onEditorAction relies on.
            if(resultList.size()==0){
                return null;
            }else{
                return resultList.get(index);
            }


        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                List<ACResult> lres = new ArrayList<ACResult>();

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Retrieve the autocomplete results.
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        lres = autocomplete(constraint.toString());
                        // Assign the data to the FilterResults
                        if (resultList == null) {
                            filterResults = null;
                        } else {
                            filterResults.values = lres;
                            filterResults.count = lres.size();
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread. The list is replaced only when values are present. A
                    // count of 0 invalidates the data set, which hides the dropdown.
                    if (results != null && results.values != null)
                        resultList = (List<ACResult>) results.values;
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    }
                    else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            }

        }

    private class EditTextClearTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
           final EditText edit = (EditText) v;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (edit.getCompoundDrawables()[2] != null) {
                    // Index 2 is the right-hand drawable. For example, with width 400, right
                    // padding 16 and an icon width of 48, a touch at x > 336 clears the text.
                    if (event.getX() > v.getWidth() - v.getPaddingRight() - edit.getCompoundDrawables()[2].getIntrinsicWidth()) {
                        if (edit != null) {
                            edit.setText("");
                        }
                    }
                }
            }
            // Focus is cleared on every touch event. Returning false lets the normal touch
            // handling continue.
            v.clearFocus();
            return false;
        }

    }


    private void setCustomFont(Context ctx, AttributeSet attrs) {
        // Reads the customFont attribute and recycles the TypedArray once the font is applied.
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String customFont = a.getString(R.styleable.CustomTextView_customFont);
        setCustomFont(ctx, customFont);
        a.recycle();
    }

    /**
     * Any exception while loading the asset returns false and keeps the current typeface.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            return false;
        }
        setTypeface(tf);
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedid) {
        // Any other checked id leaves defaultsort unchanged.
        switch (checkedid) {
            case R.id.orderbyname:
                defaultsort = SortObject.SORTTYPE.NAME;
                break;
            case R.id.orderbydistance:
                defaultsort= SortObject.SORTTYPE.DISTANCE;
                break;
        }
        if (lastselection==null) {

            // Without a chosen address, it falls back to the app's last known location, sorted by
            // distance.
            lastselection = new SortObject(TscApplication.getApplastlocation(), SortObject.SORTTYPE.DISTANCE);

        }
        // Posts only on a real change. For example, picking name with no selection gives NAME
        // versus DISTANCE, so it posts; picking distance in the same case posts nothing.
        if ( lastselection.getSort() != defaultsort ) {
            lastselection.setSort(defaultsort);
            EventBus.getDefault().post(lastselection);
        }
    }


}
