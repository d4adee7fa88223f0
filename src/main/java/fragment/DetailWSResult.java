/*
 * Shows the detail of one search result, fetched from the web service in the background. It reads
 * `use` and `id` from the fragment stack found by the fragment's tag. From the response it fills a
 * segmented tab control whose tabs depend on `use`: private listings, cinemas, post offices,
 * coupons, and a general case with reviews. It also draws a small map in a WebView. The map,
 * drive-me and report listeners push map fragments onto the stack for `localTag` or compose a
 * mail. The favourite button is bound at creation and bound again each time the fragment is shown.
 */
package fragment;

import activities.MainActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.Stats;
import api.VolatileApi;

import custom.CustomSegmentedButtons;
import custom.CustomTextView;

import helper.FragmentStack;
import helper.MapUtils;
import helper.Util;

import it.seat.smartcity.torino.R;

import java.util.Collection;
import java.util.List;

import models.Cluster;
import models.Comment;
import models.Comments;
import models.Contacts;
import models.Detail;
import models.Event;
import models.Image;
import models.WSDetailsResponse;
import models.WSEmail;
import models.WSPhone;

/**
 * Fragment showing the detail of a web service result
 */
public class DetailWSResult extends Fragment implements AdapterView.OnItemClickListener {

	WebView webView;
	/**
	 * Value of the "id" argument of this fragment's stack; it is used for the fetch and the
	 * favourite, and is passed on to the map fragments pushed from here.
	 */
	String id;
	/**
	 * Kind of result; it picks the API variant and the tab layout. When it is null nothing is
	 * fetched and no listener is attached.
	 */
	VolatileApi.Methods use;
	/**
	 * Set only when a response with a non-null detail arrives; until then the touch, drive-me and
	 * report listeners ignore input.
	 */
	WSDetailsResponse item;
	/**
	 * Tag of the fragment stack this fragment lives on; it is taken from `getTag()` only while
	 * unset, so later re-creations keep looking up the same stack.
	 */
	String localTag;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup c,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.detailresult, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		final LinearLayout container = (LinearLayout) v
				.findViewById(R.id.mapContainer);
		// The report link starts visible and the buy link hidden; only the coupon branch swaps
		// them once data arrives.
		v.findViewById(R.id.reportBugTv).setVisibility(View.VISIBLE);
		v.findViewById(R.id.buy).setVisibility(View.GONE);
		webView = (WebView) v.findViewById(R.id.smallmap);
		webView.getSettings().setJavaScriptEnabled(true);
		// `setLayerType` exists from API 11 on, so older devices skip the software layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		if (localTag == null)
			localTag = this.getTag();
		// `use` and `id` come from the stack of `localTag`, filled by whoever pushed this
		// fragment, as the listeners below do with `setUse` and `setArg` before pushing.
		use = Menu.getInstance(getActivity()).getStackByTag(localTag)
				.getUse();
		id = Menu.getInstance(getActivity()).getStackByTag(localTag)
				.getArg("id");
		if (use != null) {
			Log.d("TSC", "received WS id: " + id);
			new AsyncTask<Void, Void, WSDetailsResponse>() {

				@Override
				protected WSDetailsResponse doInBackground(Void... voids) {
					VolatileApi api = VolatileApi.getInstance(getActivity());
					// Runs on the worker thread; `onPostExecute` then receives the result on the
					// UI thread.
					return api.getDetail(id, use);
				}

				@SuppressWarnings("incomplete-switch")
				@Override
				protected void onPostExecute(WSDetailsResponse item) {
					// A missing response, a response without detail, a fragment no longer attached
					// to a view, or a missing tab control leaves the screen untouched.
					if(item!=null){
					Detail detail = item.getDetail();
					if(detail!=null){
					DetailWSResult.this.item=item;
					View v = getView();
					if(v!=null){
					View pb = v.findViewById(R.id.progressBar);
					if(pb!=null){
						pb.setVisibility(View.GONE);
					}

					Log.d("TSC", "received WS id: " + id);

					CustomSegmentedButtons buttons = (CustomSegmentedButtons) v
							.findViewById(R.id.customradio);
					if(buttons!=null){
					String address = detail.getAddress();
					String city = detail.getCity();
					Collection<WSPhone> phones = detail.getPhones();
					Collection<WSEmail> emails = detail.getEmails();
					String www = detail.getVisualsite();

					// The directions tab is shown when either part is non-empty; for example, a
					// null address with a non-empty city still gives true.
					boolean directions = (address != null && address.length() > 0)
							|| (city != null && city.length() > 0);
					// The contacts tab needs at least one phone, one email or a non-empty website.
					boolean contacts = (phones != null && phones.size() > 0)
							|| (emails != null && emails.size() > 0)
							|| (www != null && www.length() > 0);

					// Stays false for private listings, which have no description tab.
					boolean description = false;
					String info;
					switch (use) {

					// CERCA PRIVATI => Directions | Contacts
					// ------------
					case CERCA_PRIVATI:

						buttons.loadLayoutWithDC(directions, contacts);
						Stats.getInstance().sendDetail(Stats.DETAILSTAT.PB,
								"SCHEDA_LISTATO");
						break;

					// CINEMA => Movies | Directions | Description | Contacts
					// ---------
					case CINEMA:

						List<Event> events = detail.getEvents();
						// The cinema description is the value of the first item of the first
						// cluster, or none when there is no such item.
						List<Cluster> clusters = detail.getCluster();
						// For example, a first cluster whose item list is empty gives null, so
						// `description` becomes false and the cinema layout drops that tab.
						String movie_desc = clusters != null && clusters.size() > 0
								&& clusters.get(0).getItems() != null && clusters.get(0).getItems().size() > 0
								? clusters.get(0).getItems().get(0).getValue() : null;

						boolean movies = (events != null && events.size() > 0);
						description = (movie_desc != null && movie_desc
								.length() > 0);

						buttons.loadLayoutWithMDDC(movies, directions,
								description, contacts);
						buttons.setDescription(movie_desc);
						buttons.addMoview(events);

						// Only the layout with all four tabs has the movies list.
						if (buttons.getCinemaList() != null)
							buttons.getCinemaList().setOnItemClickListener(
									DetailWSResult.this);
						Stats.getInstance().sendDetail(Stats.DETAILSTAT.PPG,
								"SCHEDA_LISTATO");
						break;

					// POSTE => Directions | Description | Contacts
					// ------
					case POSTE:

						info = detail.getAllClusteredInfo();

						description = (info != null && info.length() > 0);

						buttons.loadLayoutWithDDC(directions, description,
								contacts);
						buttons.setDescription(info);
						Stats.getInstance().sendDetail(Stats.DETAILSTAT.PPG,
								"SCHEDA_LISTATO");
						break;

					// GLAMOO => Coupon | Directions | Description | Gallery
					// -------
					case GLAMOO:
						// Starts empty, so a merchant without images leaves `coupon` false.
						String couponImageURL = "";
						List<Image> images = null;
						boolean coupon = false;
						boolean gallery = false;
						// Coupon results take address and city from the merchant, not from the
						// detail. These overwritten values also reach `setDirections` after the
						// switch.
						address = detail.getMerchant().getAddress();
						city = detail.getMerchant().getCity();

						// A merchant with no images has no coupon.
						List<Image> merchantImages = detail.getMerchant().getImages();
						if (merchantImages != null && merchantImages.size() > 0)
							couponImageURL = merchantImages.get(0).getUrl();
						info = detail.getAllClusteredInfo();

						images = detail.getImages();

						coupon = (couponImageURL != null && couponImageURL
								.length() > 0);
						directions = (address != null && address.length() > 0)
								|| (city != null && city.length() > 0);
						description = (info != null && info.length() > 0);
						gallery = (images != null && images.size() > 0);

						buttons.loadLayoutWithCDDG(coupon, directions,
								description, gallery);
						buttons.setCouponImage(couponImageURL,
								detail.getExpires(), detail.getDescription());
						buttons.setDescription(info);
						// The gallery pager is built with the activity's support fragment manager.
						buttons.loadGalleryImagePager(getActivity()
								.getSupportFragmentManager(),
								images);

						// Coupon results replace the report link with the buy link.
						CustomTextView bugText = (CustomTextView) v
								.findViewById(R.id.reportBugTv);
						if (bugText != null)
							bugText.setVisibility(View.GONE);

						TextView buyTv = (TextView) v.findViewById(R.id.buy);
						if (buyTv != null)
							buyTv.setVisibility(View.VISIBLE);
						Stats.getInstance().sendDetail(
								Stats.DETAILSTAT.NONSEAT, "SCHEDA_LISTATO");
						break;

					// others => Directions | Description | Reviews | Contacts
					// ---------
					default: {
						Comments reviews = detail.getComments();
						// String concatenation never gives null, so `description` is false only
						// when both parts are empty strings.
						info = detail.getOpeningTime()
								+ detail.getAllClusteredInfoWithDescription();
						description = (info != null && info.length() > 0);
						// The reviews tab appears only when the total count is above zero.
						boolean review = (reviews != null && reviews.getTotal() > 0);

						buttons.loadLayoutWithDDRC(directions, description,
								review, contacts);
						buttons.setInfo(detail.getName());

						// `item` and `detail` were already checked non-null above; each comment is
						// added to the reviews tab in list order.
						if (item != null && detail != null) {
							if (detail.getComments() != null
									&& detail.getComments().getComment() != null)
								for (Comment cmt : detail.getComments()
										.getComment())
									buttons.addReview(cmt);
						}
						
						buttons.setDescription(info);
						// A value of 1 is counted as an advertiser; any other value is counted as
						// a non-advertiser.
						if (detail.getIs_insertionist() == 1) {
							Stats.getInstance().sendDetail(
									Stats.DETAILSTAT.INSERZIONISTA,
									"SCHEDA_LISTATO");
						} else {
							Stats.getInstance().sendDetail(
									Stats.DETAILSTAT.NONINSERZIONISTA,
									"SCHEDA_LISTATO");
						}
						break;
					}
					}

					// Directions and contacts are filled for every kind of result, whatever tabs
					// the switch chose.
					buttons.setDirections(address, city);
					if (phones != null)
						for (WSPhone p : phones)
							buttons.addContact(p.getNumber(),
									Contacts.ContactType.valueOf(p.getType()));
					if (emails != null)
						for (WSEmail email : emails)
							buttons.addEmailContact(email.getEmail());
					buttons.addWWWContact(www);

					// The map HTML is sized to the container's current width and height in pixels.
					// These are measured when the download ends, after layout.
					String data = MapUtils.getMapWithPoint(
							container.getWidth(), container.getHeight(),
							detail, 3);

					// The base URL points at the app's drawable resources, so the HTML can name
					// them by relative path.
					webView.loadDataWithBaseURL("file:///android_res/drawable/", data,
							"text/html", "utf-8", null);

					}
					}
					}
					}
				}
			}.execute();

			// Attached at once, before the data arrives; the checks below decide what happens
			// meanwhile.
			webView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false before data arrives lets the WebView handle touches itself.
					// After that, every touch is consumed, so the small map does not scroll.
					if (item == null || event == null) {
						return false;
					}
					if (item.getDetail() == null) {
						return true;
					}
					MainActivity act = (MainActivity) getActivity();
					if (act == null)
						return true;
					Menu menu = Menu.getInstance(act);
					if (menu == null)
						return true;
					// Only the release of a touch opens the full map; the earlier events of the
					// gesture are just consumed.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// The map goes on the stack of localTag: Preferiti, Mappa, or else home.
						FragmentStack frags = "PreferitiFrags".equals(localTag) ? menu.getPreferfrags()
								: "MappaFrags".equals(localTag) ? menu.getMappafrags()
								: menu.getHomefrags();
						if (frags != null)
							frags.push(act, new DetailMapWs(), localTag, item.getName());

						// The stack looked up by `localTag` gets the same `id` and `use` this
						// fragment read at creation.
						frags = menu.getStackByTag(localTag);
						if (frags != null) {
							frags.setArg("id", id);
							frags.setUse(use);
						}

					}
					return true;
				}
			});
			// Preferiti

			controllers.Preferiti detailP = new controllers.Preferiti();
			// The favourite is built from `use`, `id` as a string, the home stack's title whatever
			// `localTag` is, and the name of `use`.
			detailP.is(getActivity(), v.findViewById(R.id.addpreferred),
					new models.Preferiti(use, String.valueOf(id), Menu
							.getInstance(getActivity()).getHomefrags()
							.getTitle(), use.name()));

			ImageButton driveMeBtn = (ImageButton) v
					.findViewById(R.id.driveMeBtn);

			// One DetailNavigateMapWs is pushed on the stack of localTag.
			driveMeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (item == null || item.getDetail() == null) {
						return;
					}
					MainActivity act = (MainActivity) getActivity();

					FragmentStack frags = null;
					// Chooses the stack in the same way as the map touch listener.
					if ("PreferitiFrags".equals(localTag))
						frags = Menu.getInstance(getActivity())
								.getPreferfrags();
					else if ("MappaFrags".equals(localTag)) {
						frags = Menu.getInstance(getActivity())
								.getMappafrags();
					} else
						frags = Menu.getInstance(getActivity())
								.getHomefrags();
					// The title is the detail's name, while the map touch listener uses the
					// response's name.
					frags.push(act, new DetailNavigateMapWs(), localTag,
							item.getDetail().getName());

					frags = Menu.getInstance(getActivity())
							.getStackByTag(localTag);
					frags.setArg("id", id);
					frags.setUse(use);
				}
			});

			final CustomTextView bugText = (CustomTextView) v
					.findViewById(R.id.reportBugTv);
			bugText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (item == null || item.getDetail() == null)
						return;
					Context ctx = view.getContext();
					// The template's @NAME, @ADDRESS and @EROG placeholders are filled before
					// mailing.
					String message = ctx.getString(R.string.report_message);
					// replace copies names and addresses literally, '$' and '\' included. A missing
					// address is left blank.
					message = message.replace("@NAME", item.getName());
					message = message.replace("@ADDRESS", item
							.getDetail().getAddress() != null ? item.getDetail().getAddress() : "");
					// `replaceAll` treats "@EROG" as a regular expression; it has no special
					// characters, so it matches literally.
					message = message.replaceAll("@EROG",
							"opendata");

					String subject = ctx.getString(R.string.bug_subject);
					String to = ctx.getString(R.string.bug_to);
					Util.shareWithMail(ctx, message, subject, to);
				}
			});

			TextView buyTv = (TextView) v
					.findViewById(R.id.buy);
			// The buy link becomes visible only in the coupon branch, after `item` is set.
			buyTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Because of that, `item` and its detail are present when this runs.
					launchDialog(item.getDetail().getUrldetailmobile());
				}
			});
		}
	}

	private void launchDialog(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String msg = getActivity().getString(R.string.msg_buy_glamoo)
				.replaceAll("@URL", url);
		builder.setMessage(msg)
				.setPositiveButton(R.string.buy,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								startActivity(i);
							}
						})
				.setNegativeButton(R.string.annulla,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// User cancelled the dialog
							}
						});
		// Create the AlertDialog object and show it
		builder.create().show();
	}

	/**
	 * Attached only to the cinema list, whose rows follow the detail's event list, so `position`
	 * indexes those events.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("TSC", "Event clicked: "
				+ item.getDetail().getEvents().get(position).getName());
		// The Cinema fragment is pushed on the home stack under tag "cinema", titled with the
		// event name; the event is then stored on that stack.
		Menu.getInstance(getActivity())
				.getHomefrags()
				.push((MainActivity) getActivity(), new Cinema(), "cinema",
						item.getDetail().getEvents().get(position).getName());
		Menu.getInstance(getActivity()).getHomefrags()
				.setEvent(item.getDetail().getEvents().get(position));
	}

	/**
	 * The favourite button is rebound every time the fragment becomes visible again, so it
	 * reflects changes made while it was hidden. With no use nothing was loaded, and nothing is
	 * rebound.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {

		if (hidden || use == null) {
			return;
		}
		View view = getView();
		controllers.Preferiti detailP = new controllers.Preferiti();
		detailP.is(getActivity(), view.findViewById(R.id.addpreferred),
				new models.Preferiti(use, String.valueOf(id),
						Menu.getInstance(getActivity()).getHomefrags()
								.getTitle(), use.name()));
	}
}
