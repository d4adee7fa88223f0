/*
 * Shows the details of one event taken from the fragment stack registered under this fragment's
 * tag. It sets the action bar title, sends a stats hit, and fills the segmented buttons with the
 * description, directions and phone contacts. A small map is drawn once its container has been
 * laid out. Touching the map or the drive button pushes a full map or navigation fragment onto the
 * same stack and stores the event there for it. The favourite button is set up on creation and
 * again each time the fragment is shown after being hidden, and the report label opens a mail
 * built from a template.
 */
package fragment;

import activities.MainActivity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import api.Stats;

import custom.CustomSegmentedButtons;
import custom.CustomTextView;

import helper.MapUtils;
import helper.Util;

import it.seat.smartcity.torino.R;

import models.Contacts;
import models.Event;
import models.WSPhone;

public class DetailEvent extends Fragment {

	/**
	 * Read from the stack in onActivityCreated; every listener below and onHiddenChanged use it,
	 * so they need that method to have run first.
	 */
	Event evento;
	/**
	 * Keeps the tag from the first onActivityCreated so that later calls and listeners address the
	 * same stack.
	 */
	String localTag;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// With a null root, the layout's root view gets no layout params from the container and is
		// not attached here.
		return inflater.inflate(R.layout.detailresult, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		final View view = getView();
		final MainActivity activity = (MainActivity) getActivity();

		// Save the tag locally, only the first time.
		if (localTag==null)
			localTag = this.getTag();
		// The event comes from the stack kept for this tag, not from fragment arguments.
		evento = Menu.getInstance(activity).getStackByTag(localTag).getEvent();
		
	
		
		activity.getSupportActionBar().setTitle(evento.getName());
		
		Stats.getInstance().sendEventi(evento.getName());
		
		
		final WebView smallMap = (WebView) view.findViewById(R.id.smallmap);
		smallMap.getSettings().setJavaScriptEnabled(true);
		
		// setLayerType exists only from API 11, so software rendering of the WebView is asked for
		// only there.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) 
		{
			smallMap.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		view.findViewById(R.id.progressBar).setVisibility(View.GONE);
		final LinearLayout mapContainer = (LinearLayout) view.findViewById(R.id.mapContainer);
		
		final Context ctx = getActivity();
	
		// dati label
		((CustomSegmentedButtons)view.findViewById(R.id.customradio)).loadLayout("DDC");
		
		//dati del bottone DDC				
		((CustomSegmentedButtons)view.findViewById(R.id.customradio)).setDescription(evento.getDescription(ctx));
		
		// setto il tasto desc
		((CustomSegmentedButtons)view.findViewById(R.id.customradio)).setDescription(evento.getDescription(getActivity()));
		
		//setto le indicazioni
		((CustomSegmentedButtons)view.findViewById(R.id.customradio)).setDirections(evento.getAddress(), evento.getCity());
		
		//setto i telefoni
		
		if (evento.getPhones() != null){
		// Each phone type string must equal the name of a Contacts.ContactType constant, or
		// valueOf throws IllegalArgumentException.
		for(WSPhone p:evento.getPhones())
			((CustomSegmentedButtons)view.findViewById(R.id.customradio)).addContact(p.getNumber(), Contacts.ContactType.valueOf(p.getType()));
		}
		
		// Before layout the container's width and height are zero, so the map HTML is built on the
		// first layout pass. The listener then removes itself so the map is built only once. The
		// old method name is used below Jelly Bean, where removeOnGlobalLayoutListener does not
		// exist.
		mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			public void onGlobalLayout() 
			{
				String data = MapUtils.getMapWithPoint(mapContainer.getWidth(), mapContainer.getHeight(), evento, 3);
				smallMap.loadDataWithBaseURL("file:///android_res/drawable/",data, "text/html", "utf-8", null);
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
					mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				else 
					mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		
		// Returning true consumes every touch, so the small map never scrolls or zooms on its own.
		// Only the final ACTION_UP opens the full map.
		smallMap.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					Menu.getInstance(getActivity()).getStackByTag(localTag).push((MainActivity) getActivity(), new DetailMap(), localTag, "Eventi");
					// DetailMap reads getEvent() from this same stack in its onActivityCreated and
					// takes the event path when it is not null.
					Menu.getInstance(getActivity()).getStackByTag(localTag).setEvent(evento);
				}
				return true;
			}
		});
		
		ImageButton driveMeBtn = (ImageButton) view.findViewById(R.id.driveMeBtn);
			driveMeBtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				// As with the map touch, the event is stored on the stack for the pushed
				// navigation fragment.
				Menu.getInstance(getActivity()).getStackByTag(localTag).push((MainActivity) getActivity(), new DetailNavigateMap(), localTag, "Eventi");
				Menu.getInstance(getActivity()).getStackByTag(localTag).setEvent(evento);
			}
		});
		/////////////////////////////////preferiti		
		
		controllers.Preferiti pre = new controllers.Preferiti();		
		// The favourite key is the Base64 of the name's bytes in the default charset. NO_WRAP
		// keeps it on one line, so a name "Ab" gives "QWI=".
		pre.is(getActivity(), view.findViewById(R.id.addpreferred), new models.Preferiti(null, Base64.encodeToString(evento.getName().getBytes(), Base64.NO_WRAP),evento.getName(), getString(R.string.eventi_tutti), evento));
		
		CustomTextView reportTv = (CustomTextView) view.findViewById(R.id.reportBugTv);
		
		reportTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Context cx = v.getContext();
				String toSend = cx.getString(R.string.report_message);
				// replace copies the name and address literally, a '$' or '\' included. A missing
				// address is left blank.
				toSend = toSend.replace("@NAME", evento.getName());
				// "@EROG" holds no regex metacharacters, so replaceAll here acts as a plain
				// replacement with fixed text.
				toSend = toSend.replace("@ADDRESS", evento.getAddress() != null ? evento.getAddress() : "").replaceAll("@EROG", "examplecorp");
				// The subject and the recipient come from string resources, so the mail can be
				// changed without touching code.
				String subject = cx.getString(R.string.bug_subject);
				String to = cx.getString(R.string.bug_to);
				Util.shareWithMail(cx, toSend, subject, to);
				
			}
		});
	}

	/**
	 * Hiding and showing this fragment does not rerun onActivityCreated, so the title and
	 * favourite state are set again here when it becomes visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) 
	{
	
		if (!hidden) {
			((MainActivity) getActivity()).getSupportActionBar().setTitle(evento.getName());

	
			controllers.Preferiti pre = new controllers.Preferiti();		
			pre.is(getActivity(), 
					getView().findViewById(R.id.addpreferred), 
					new models.Preferiti(null, 
							Base64.encodeToString(evento.getName().getBytes(), Base64.NO_WRAP),
							evento.getName(), 
							getString(R.string.eventi_tutti), 
							evento));
			
		}
	}
}
