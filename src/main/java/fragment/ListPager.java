/*
 * Holds a list fragment and a map fragment for the same results and swaps one of them at a time
 * into pager_content_frame. onCreateView builds the pair from the isOpenData argument:
 * ListODResultsRecyclerView with MapListODResults, or ListWSResults with MapListWSResults.
 * onActivityCreated then commits the one chosen by the saved or default State. setActionButtons
 * installs a custom action bar whose map and list buttons replace the shown fragment and call
 * setCurrentItem, which keeps State and the buttons' visibility in step. State's ordinal is the
 * index into the fragment list, so LIST must stay first and MAP second.
 */
package fragment;

import activities.MainActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

public class ListPager extends Fragment {

	private static final String CODE = "code";
	private static final String CATEGORY = "category";
	private static final String BUNDLE = "bundle";
	private static final String IS_OPEN_DATA = "is_open_data";

    /**
     * Index 0 holds the list fragment and index 1 the map fragment; set in onCreateView and
     * cleared in onDestroy.
     */
    List<Fragment> fragments;

    public static ListPager newInstance(String code , boolean isOpenData)
    {
    	return newInstance(code,null,null,isOpenData);
    }
    
    public static ListPager newInstance(String code,String category , boolean isOpenData)
    {
    	return newInstance(code,category,null,isOpenData);
    	
    }

    public static ListPager newInstance(String code,Bundle bundle , boolean isOpenData)
    {
    	return newInstance(code,null,bundle,isOpenData);
    }

    /**
     * A null code, category or bundle is left out of the arguments, so later reads of it return
     * null; isOpenData is always written.
     */
    public static ListPager newInstance(String code,String category,Bundle bundle , boolean isOpenData)
    {
    	ListPager fragment = new ListPager();
        Bundle args = new Bundle();
        if(code!=null)
        args.putString(CODE, code);
        if(category!=null)
        args.putString(CATEGORY, category);
        if(bundle!=null)
        args.putBundle(BUNDLE, bundle);
        args.putBoolean(IS_OPEN_DATA, isOpenData);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	View root = inflater.inflate(R.layout.detailpager, null);
    	fragments = new ArrayList<Fragment>();
    	String  code= getArguments().getString(CODE);
    	String  category= getArguments().getString(CATEGORY);

    	// The default of true applies only when the key is absent, which does not happen for
    	// instances made by newInstance.
    	boolean isOpenData = getArguments().getBoolean(IS_OPEN_DATA,true);

    	
    	if(isOpenData)
    	{

    		fragments.add(ListODResultsRecyclerView.newInstance(code, category));
    		fragments.add(MapListODResults.newInstance(code));
    		

    		
    	}else
    	{
    		fragments.add(ListWSResults.newInstance(code));
    		fragments.add(MapListWSResults.newInstance(code));
    	}

    	// An extra bundle becomes the list fragment's whole arguments. ListWSResults reads "what",
    	// "lat" and "lon" from them; ListODResultsRecyclerView keeps code and category in fields,
    	// so replacing its arguments does not drop them.
    	Bundle bundle = getArguments().getBundle(BUNDLE);
    	if(bundle!=null)
    	{
    		fragments.get(0).setArguments(bundle);
    	}
    	return root;
    }

	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		
		fragments = null;
		super.onDestroy();
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        if (savedInstanceState != null) {
            // The State is saved by name, so a saved "MAP" comes back as MAP and shows the map
            // fragment again.
            viewstate = State.valueOf(savedInstanceState.getString("VIEW_STATE"));
        }else
        {
        	viewstate = State.LIST;
        }
        // onCreateView runs before this and fills the list; without both fragments there is
        // nothing to show, so the activity is closed.
        if (fragments != null && fragments.size() >= 2) {

        	Fragment fcurrent = fragments.get(viewstate.ordinal());
            FragmentManager fmng = getActivity().getSupportFragmentManager();
            // The transaction goes through the activity's fragment manager, and replace removes
            // whatever fragment is in pager_content_frame.
            FragmentTransaction transaction = fmng.beginTransaction().replace(R.id.pager_content_frame, fcurrent);
            transaction.commit();
            setActionButtons();
        } else {
        	getActivity().finish();
        }
      
    }
      State viewstate = State.LIST;
   enum  State
    {
	   LIST,MAP
    }
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("VIEW_STATE", viewstate.name());
        
    }

    /**
     * Does work only while attached. Each button click is ignored when its view is already
     * current; otherwise State changes first so that its ordinal picks the fragment to show, then
     * setCurrentItem swaps which button is visible.
     */
    private void setActionButtons() {
        if (getActivity() != null) {
            MainActivity mainActivity = ((MainActivity)getActivity());
            mainActivity.setCustomActionBar(R.layout.custombar1);
            mainActivity.getCustomActionBarView().findViewById(R.id.mapview)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        	if(!viewstate.equals(State.MAP))
                        	{
                        		
                        	
                                		viewstate=State.MAP;
                                		FragmentActivity activity = getActivity();
                                		if(activity!=null)
                            		{
                                 FragmentManager fmng = activity.getSupportFragmentManager();
                     			 if(fmng!=null)
                                    {
                                 FragmentTransaction transaction = fmng.beginTransaction();
                                 if(transaction!=null)
                                 {
                                            transaction.replace(R.id.pager_content_frame, fragments.get(viewstate.ordinal())).commit();
                                            setCurrentItem(1);
                                 }
                                    }
                            }
                        	}
                        }
                    });
            mainActivity.getCustomActionBarView().findViewById(R.id.listview)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!viewstate.equals(State.LIST))
                        	{
                            	viewstate=State.LIST;
                            	FragmentActivity activity = getActivity();
                            	if(activity!=null)
                        		{
                            		 FragmentManager fmng = activity.getSupportFragmentManager();
                                     if(fmng!=null)
                                     {
                                     FragmentTransaction transaction = fmng.beginTransaction();
                                     if(transaction!=null)
                                     {
                                         transaction.replace(R.id.pager_content_frame, fragments.get(viewstate.ordinal())).commit() ;
                                         setCurrentItem(0);
                                     }
                                     }
                        		}
                            	
                        	}
                        }
                    });
        }
    }


    /**
     * 0 shows the map button and hides the list button, and 1 does the opposite; any other value
     * changes nothing. The buttons must already be installed by setActionButtons, since the custom
     * action bar view is read here.
     */
    public void setCurrentItem(int item) {
    	MainActivity mainactivity =( (MainActivity) getActivity());
        switch (item) {
            case 0:
            	viewstate=State.LIST;
                
                mainactivity
                        .getCustomActionBarView().findViewById(R.id.mapview)
                        .setVisibility(View.VISIBLE);
                mainactivity
                        .getCustomActionBarView().findViewById(R.id.listview)
                        .setVisibility(View.GONE);
                break;
            case 1:
            	viewstate=State.MAP;
                mainactivity
                        .getCustomActionBarView().findViewById(R.id.mapview)
                        .setVisibility(View.GONE);
                mainactivity
                        .getCustomActionBarView().findViewById(R.id.listview)
                        .setVisibility(View.VISIBLE);
                break;
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
    	
    	// Reinstalls the custom action bar when this fragment is shown again and restores the
    	// buttons from the current State; for example, MAP gives ordinal 1 and leaves only the
    	// list button visible.
    	if(!hidden)
    	{
    		 setActionButtons();
             setCurrentItem(viewstate.ordinal());
    	}
    }

}
