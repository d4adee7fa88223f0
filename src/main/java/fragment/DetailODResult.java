/*
 * Shows the detail page for one open-data place: it reads a category code and an id from the
 * fragment stack matching its tag, loads the details on a background AsyncTask, and then fills
 * category-specific tabs, contacts and a small map. The map size comes from a one-shot layout
 * listener that first loads an empty map and stores width and height for the later map with a
 * point. The res field stays null until a successful load, so the map tap, the drive button and
 * the report link do nothing before then. Map tap and drive push a new fragment onto the stack
 * chosen by localTag and write code and id back into it.
 */
package fragment;

import activities.MainActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import api.Stats;
import api.VolatileApi;

import custom.CustomSegmentedButtons;
import custom.CustomTextView;

import helper.FragmentStack;
import helper.MapUtils;
import helper.Util;

import it.seat.smartcity.torino.R;

import models.ODDetailsResponse;
import models.ODResult;

public class DetailODResult extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Shows the HTML map built by MapUtils; the touch listener below turns it into a tap target
	 * for the full map.
	 */
	private WebView webView;

	/**
	 * Written by the global layout listener from mapContainer's size and read when the map with
	 * the point is built, so they hold whatever size was measured before the load finished.
	 */
	private int width;
	private int height;

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Category code, read from the stack argument named "code"; it selects the branch in
	 * onPostExecute and is passed on to the pushed map fragments.
	 */
	private String cat;
	private String code;
	private long id;
	/**
	 * Null until onPostExecute receives a response with a non-null result; the click and touch
	 * handlers check it before calling getResult().
	 */
	private ODDetailsResponse res;

	/**
	 * Name of the fragment stack this page lives in; it chooses both where arguments are read and
	 * which stack new fragments are pushed onto.
	 */
	private String localTag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.detailresult, null);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View v = getView();

		webView = (WebView) v.findViewById(R.id.smallmap);
		webView.getSettings().setJavaScriptEnabled(true);
		// setLayerType exists only from API 11, hence the version check around it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		final LinearLayout mapContainer = (LinearLayout) v.findViewById(R.id.mapContainer);

		// Filled only when still unset, so a value assigned earlier is kept.
		if (localTag == null) {
			localTag = getTag();
		}

		Menu menu = Menu.getInstance(getActivity());
		FragmentStack fragmentStack = menu.getStackByTag(localTag);

		this.cat = fragmentStack.getArg("code");
		try {
			// A missing or non-numeric id argument makes parseLong throw NumberFormatException,
			// and the id becomes 0.
			this.id = Long.parseLong(fragmentStack.getArg("id"));
		} catch (NumberFormatException e) {
			this.id = 0;
		}

		Log.d("TSC", "received OD id: " + id + " " + cat);
		// The request runs off the UI thread in doInBackground; onPostExecute runs on the UI
		// thread and is the only place that touches views or sets res.
		new AsyncTask<Void, Void, ODDetailsResponse>() {

			@Override
			protected ODDetailsResponse doInBackground(Void... params) {
				Log.d(TAG, "cat: " + cat + " id: " + id);
				// the first request's result is discarded
				VolatileApi.getInstance(getActivity()).getDetailOD(cat, id);
				return VolatileApi.getInstance(getActivity()).getDetailOD(cat, id);
			}

			protected void onPostExecute(ODDetailsResponse result) {
				// getView() is null if the view was destroyed while the request ran; then nothing
				// is shown, not even the hidden progress bar.
				View v = getView();
				if (v != null) {
					v.findViewById(R.id.progressBar).setVisibility(View.GONE);

					// A response without a result leaves res null, so the map tap and buttons stay
					// inactive.
					if (result.getResult() == null) {
						Log.w("TSC", "received OD result null: " + result.getCode());
						return;
					}

					CustomSegmentedButtons customsegmented = ((CustomSegmentedButtons) v.findViewById(R.id.customradio));

					ODResult res = result.getResult();

					String add = res.getAddr();
					String city = res.getCity();
					String email = res.getEmail();
					String tel = res.getPhone();
					String www = res.getUrl();
					String fax = res.getFax();

					// The directions flag needs both address and city to be non-null, but empty
					// strings still count; the contacts flag needs at least one of email, website,
					// phone or fax to be non-empty.
					boolean dir = (add != null) && (city != null);
					boolean con = ((email != null) && (email.length() > 0)) || ((www != null) && (www.length() > 0)) || ((tel != null) && (tel.length() > 0)) || ((fax != null) && (fax.length() > 0));

					boolean desc;
					boolean gal;
					// Each category code picks which tab set is loaded and which text fills it; a
					// code that matches no branch loads no layout but still gets directions and
					// contacts below.
					if ("MON".equals(cat)) {
						String desc_r = res.getDesc();
						String gal_r = res.getImgUrl();

						desc = ((desc_r != null) && (desc_r.length() > 0));
						gal = (gal_r != null) && (gal_r.length() > 0);
						// Contacts are always passed as false for this category, whatever con
						// says.
						customsegmented.loadLayoutWithDDCG(dir, desc, false, gal);
						customsegmented.loadGalleryImage(gal_r);
						customsegmented.setDescription(desc_r);
					} else if ("TTC".equals(cat)) {
						String pricinfo = res.getPriceInfo();
						String openTime = res.getOpeningTime();
						StringBuffer abstracts = new StringBuffer(res.getAbstracts() != null ? res.getAbstracts() : "");
						String galleryurl_r = res.getResourceImage();

						gal = (galleryurl_r != null) && (galleryurl_r.length() > 0);
						// desc is taken before the price and opening-time sections are appended,
						// so with empty abstracts and a price of "5" the tab flag is false while
						// the text becomes " <br> <br> Tariffe <br> 5".
						desc = (abstracts != null) && (abstracts.length() > 0);
						boolean price = (pricinfo != null) && (pricinfo.length() > 0);
						boolean open = (openTime != null) && (openTime.length() > 0);

						if (price)
							abstracts.append(" <br> <br> Tariffe <br> " + pricinfo);

						if (open)
							abstracts.append(" <br> <br> Orario di Apertura <br>" + openTime);

						customsegmented.loadLayoutWithDDCG(dir, desc, con, gal);

						if (gal)
							customsegmented.loadGalleryImage(galleryurl_r);

						customsegmented.setDescriptionMusei(abstracts.toString());

						Log.d(TAG, "Abstract: " + abstracts);
					} else if ("CON".equals(cat)) {
						customsegmented.loadLayoutWithDC(dir, con);
					} else if ("ITU".equals(cat)) {
						customsegmented.loadLayoutWithDC(dir, con);
					} else if ("MRT".equals(cat)) {
						String info = res.getInfo();
						String name = res.getKind();
						String desc_r = res.getDescription();

						// The info tab is shown if either the info text or the kind is non-empty.
						boolean info_b = ((info != null) && (info.length() > 0)) || ((name != null) && (name.length() > 0));
						desc = (desc_r != null) && (desc_r.length() > 0);
						customsegmented.loadLayoutWithIDDC(info_b, dir, desc, con);
						customsegmented.setDescription(desc_r);
						customsegmented.setInfoListMercato(name, info);

					} else if ("MRC".equals(cat)) {
						String info_r = res.getInfo();
						String desc_r = res.getDescription();

						boolean info_b = (info_r != null) && (info_r.length() > 0);
						desc = (desc_r != null) && (desc_r.length() > 0);

						customsegmented.loadLayoutWithIDDC(info_b, dir, desc, con);
						customsegmented.setDescription(desc_r);
						// String concatenation turns a null info_r into the text "null" after the
						// prefix.
						customsegmented.setInfo(getString(R.string.frequenza) + ": <br>" + info_r);
					} else if ("TEA".equals(cat)) {
						customsegmented.loadLayoutWithDC(dir, con);
					} else if ("BIB".equals(cat)) {

						String desc_r = res.getBiblioteca(getActivity());
						desc = (desc_r != null) && (desc_r.length() > 0);
						customsegmented.loadLayoutWithDDC(dir, desc, con);
						customsegmented.setDescription(desc_r);
					} else if ("ARV".equals(cat)) {
						customsegmented.loadLayoutWithD();
					} else if ("WIF".equals(cat)) {
						customsegmented.loadLayoutWithD();
					} else if ("VSP".equals(cat)) {
						customsegmented.loadLayoutWithD();
					} else if ("CHS".equals(cat)) {
						String desc_r = res.getChiesa(getActivity());
						desc = (desc_r != null) && (desc_r.length() > 0);
						customsegmented.loadLayoutWithDDC(dir, desc, con);
						customsegmented.setDescription(desc_r);
					} else if ("STD".equals(cat)) {
						customsegmented.loadLayoutWithDC(dir, con);
					} else if ("BSH".equals(cat)) {
						String state_r = res.getBikeSharingState();
						String desc_r = res.getDescription();
						boolean prog = ((state_r != null) && (state_r.length() > 0));
						desc = (desc_r != null) && (desc_r.length() > 0);

						customsegmented.loadLayoutWithIDDC(prog, dir, desc, con);
						customsegmented.setDescription(desc_r);
						customsegmented.setInfo(state_r);
					} else if ("ANA".equals(cat)) {
						String desc_r = res.getAnagrafe(getActivity());
						desc = (desc_r != null) && (desc_r.length() > 0);
						customsegmented.loadLayoutWithDDC(dir, desc, con);
						customsegmented.setDescription(desc_r);
					} else if ("ASL".equals(cat)) {
						String desc_r = res.getAziendaSanitariaLocale(getActivity());
						desc = (desc_r != null) && (desc_r.length() > 0);
						customsegmented.loadLayoutWithDDC(dir, desc, con);
						customsegmented.setDescription(desc_r);
					} else if ("OSP".equals(cat)) {
						String desc_r = res.getOspedale(getActivity());
						desc = (desc_r != null) && (desc_r.length() > 0);
						customsegmented.loadLayoutWithDDC(dir, desc, con);
						customsegmented.setDescription(desc_r);
					} else if ("CSH".equals(cat)) {
						customsegmented.loadLayoutWithDC(dir, con);
					} else if ("LOC".equals(cat)) {
						customsegmented.loadLayoutWithDC(dir, con);
					} else if ("POL".equals(cat)) {
						String desc_r = res.getPolizia(getActivity());
						desc = (desc_r != null) && (desc_r.length() > 0);
						customsegmented.loadLayoutWithDDC(dir, desc, con);
						customsegmented.setDescription(desc_r);
					} else if ("VIG".equals(cat)) {
						String desc_r = res.getPoliziaMunicipale(getActivity());
						desc = (desc_r != null) && (desc_r.length() > 0);
						customsegmented.loadLayoutWithDDC(dir, desc, con);
						customsegmented.setDescription(desc_r);
					} else if ("CBA".equals(cat)) {
						customsegmented.loadLayoutWithDC(dir, con);
					} else if ("GDF".equals(cat)) {
						customsegmented.loadLayoutWithDC(dir, con);
					} else if ("VGF".equals(cat)) {
						customsegmented.loadLayoutWithDC(dir, con);
					} else if ("PRK".equals(cat)) {
						customsegmented.loadLayoutWithD();
					} else if ("EVS".equals(cat)) {
						// info_r starts as "" rather than null, so the period is always appended
						// to a string.
						String info_r = res.getInfo() != null ? res.getInfo() : "";
						String startDate = res.getInitialDate();
						String endDate = res.getFinalDate();
						String period = null;
						// Both dates use period_from_to, only a start uses period_from, only an
						// end uses period_to; with start "1/5", end "3/5" and info "Fiera" the
						// result is "Fiera<br><br>" followed by the formatted period.
						if ((startDate != null) && (endDate != null) && (startDate.length() > 0) && (endDate.length() > 0))
							period = String.format(getActivity().getString(R.string.period_from_to), startDate, endDate);
						else if ((startDate != null) && (startDate.length() > 0))
							period = String.format(getActivity().getString(R.string.period_from), startDate);
						else if ((endDate != null) && (endDate.length() > 0))
							period = String.format(getActivity().getString(R.string.period_to), endDate);

						if (period != null) {
							if ((info_r != null) && (info_r.length() > 0))
								info_r = info_r + "<br><br>";
							else
								info_r = "";

							info_r = info_r + period;
						}

						String desc_r = res.getDescription();

						boolean info = ((info_r != null) && (info_r.length() > 0));
						desc = (desc_r != null) && (desc_r.length() > 0);

						customsegmented.loadLayoutWithIDDC(info, dir, desc, con);
						customsegmented.setDescription(desc_r);
						customsegmented.setInfo(info_r);
					} else if ("CSI".equals(cat)) {
						String info_r = res.getLuoghiSindone(getActivity());
						String desc_r = res.getDescription();

						boolean info = ((info_r != null) && (info_r.length() > 0));
						desc = (desc_r != null) && (desc_r.length() > 0);
						customsegmented.loadLayoutWithIDDC(info, dir, desc, con);
						customsegmented.setDescription(desc_r);
						customsegmented.setInfo(info_r);
					} else if ("PIS".equals(cat)) {
						String desc_r = res.getDescription();
						desc = (desc_r != null) && (desc_r.length() > 0);
						customsegmented.loadLayoutWithDDC(dir, desc, con);
						customsegmented.setDescription(desc_r);
					}

					// These run for every category, including those that loaded no layout; each
					// receives the raw value, which may be null.
					customsegmented.setDirections(add, city);
					customsegmented.addPhoneContact(tel);
					customsegmented.addFaxContact(fax);
					customsegmented.addEmailContact(email);
					customsegmented.addWWWContact(www);

					// Stored only after the view was filled, which enables the map tap, drive and
					// report handlers.
					DetailODResult.this.res = result;
					String data = MapUtils.getMapWithPoint(width, height, res, 3);

					// The base URL lets relative references in the generated HTML resolve to the
					// app's drawable resources.
					webView.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "utf-8", null);

					Stats.getInstance().sendDetail(Stats.DETAILSTAT.NONSEAT, "SCHEDA_LISTATO");
				}
			}
		}.execute();

		// Returning true consumes every touch, so the WebView never scrolls or zooms; only
		// ACTION_UP with a loaded result opens the full map.
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (res != null) {
						MainActivity main = (MainActivity) getActivity();
						Menu menu = Menu.getInstance(getActivity());
						// Tags other than the two checked fall back to the home stack, while the
						// arguments are still written to the stack found by localTag.
						if ("PreferitiFrags".equals(localTag))
							menu.getPreferfrags().push(main, new DetailMap(), localTag, res.getResult().getName());
						else if ("MappaFrags".equals(localTag))
							menu.getMappafrags().push(main, new DetailMap(), localTag, res.getResult().getName());
						else
							menu.getHomefrags().push(main, new DetailMap(), localTag, res.getResult().getName());
						// Written under the same keys this fragment reads in onActivityCreated.
						menu.getStackByTag(localTag).setArg("code", cat);
						menu.getStackByTag(localTag).setArg("id", String.valueOf(id));
					}
				}
				return true;
			}
		});

		mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				width = mapContainer.getWidth();
				height = mapContainer.getHeight();

				// The listener can fire before the container is measured; it waits until both
				// sizes are non-zero, then loads the empty map and removes itself so it runs once.
				if ((width != 0) && (height != 0)) {

					String data = MapUtils.getEmptyMap(width, height);

					webView.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "utf-8", null);
					//first check the Android version

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						// removeOnGlobalLayoutListener exists only from API 16, so older versions
						// use the deprecated removeGlobalOnLayoutListener.
						mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			}
		});

		// Works like the map tap, but pushes DetailNavigateMap and fires on click instead of on
		// touch release.
		ImageButton drive = (ImageButton) v.findViewById(R.id.driveMeBtn);
		drive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (res != null) {
					MainActivity main = (MainActivity) getActivity();
					Menu menu = Menu.getInstance(getActivity());
					if ("PreferitiFrags".equals(localTag))
						menu.getPreferfrags().push(main, new DetailNavigateMap(), localTag, res.getResult().getName());
					else if ("MappaFrags".equals(localTag))
						menu.getMappafrags().push(main, new DetailNavigateMap(), localTag, res.getResult().getName());
					else
						menu.getHomefrags().push(main, new DetailNavigateMap(), localTag, res.getResult().getName());
					menu.getStackByTag(localTag).setArg("code", cat);
					menu.getStackByTag(localTag).setArg("id", String.valueOf(id));
				}
			}
		});

		// The favourite entry is built from category and id, with the home stack's title,
		// whichever stack this page is on; onHiddenChanged repeats the same call.
		new controllers.Preferiti().is(getActivity(), v.findViewById(R.id.addpreferred), new models.Preferiti(cat, String.valueOf(id), Menu.getInstance(getActivity()).getHomefrags().getTitle(), cat));

		CustomTextView reportButton = (CustomTextView) v.findViewById(R.id.reportBugTv);
		reportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (res != null) {
					Context context = v.getContext();
					String message = context.getString(R.string.report_message);
					// replace copies the name and address literally, so a "$" or "\" stays as it is.
					// A missing address is left blank.
					message = message.replace("@NAME", res.getResult().getName());
					// replaceAll takes a regex, but "@EROG" contains no special characters, so it
					// matches literally.
					message = message.replace("@ADDRESS", res.getResult().getAddr() != null ? res.getResult().getAddr() : "").replaceAll("@EROG", "opendata");

					String subject = context.getString(R.string.bug_subject);
					String to = context.getString(R.string.bug_to);

					// Subject, recipient and message template all come from string resources; only
					// the place name and address are filled in here.
					Util.shareWithMail(context, message, subject, to);
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs each time the fragment is shown again, so the favourite button reflects changes
		// made elsewhere while it was hidden.
		if (!hidden) {
			// cambia il tag bottone, qualora aggiunto a preferiti
			new controllers.Preferiti().is(getActivity(), getView().findViewById(R.id.addpreferred), new models.Preferiti(cat, String.valueOf(id), Menu.getInstance(getActivity()).getHomefrags().getTitle(), cat));

		}
	}

}
