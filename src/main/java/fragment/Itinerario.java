/*
 * Shows one itinerary record as an HTML map of its points of interest in a WebView, and plays the
 * record's audio with a play/pause button and a progress bar. onActivityCreated looks up the
 * record id in the fragment's stack arguments and loads the record. It then draws the map once the
 * container has a size and prepares a MediaPlayer from the record's audio source. onPause saves
 * the playback position, stops the progress polling and releases the player; onResume rebuilds the
 * player and seeks back when needsetup is set. The page sends commands back through JavaScript
 * alerts, which the chrome client turns into a navigation call from the device's last location.
 */
package fragment;

import activities.MainActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import api.DbApi;

import com.google.android.gms.maps.model.LatLng;

import helper.FragmentStack;
import helper.MapUtils;

import it.seat.smartcity.torino.R;

import java.io.IOException;

import models.ODResult;

public class Itinerario extends BaseMapFragment {
	private ODResult res;
	private MediaPlayer mp;
	private ProgressBar progressBar;
	private ImageButton playBtn;
	/**
	 * Playback position in milliseconds, captured in onPause and restored with seekTo in onResume.
	 */
	private int pausedTime;
	boolean playing = false;
	/**
	 * Set by onPause so that onResume knows the released player must be recreated; it is false on
	 * first start, when onActivityCreated does the setup instead.
	 */
	boolean needsetup = false;

	@Override
	public void onResume() {
		super.onResume();
		if (needsetup) {
			if (playBtn != null)
				playBtn.setSelected(false);
			// A fresh player is needed because onPause released the old one; playing stays false,
			// so the user must press play again.
			setupMediaPlayer(res);

			if (mp != null) {
				mp.seekTo(pausedTime);
			}
			// Restarts the polling that onPause removed, so the bar shows the restored position
			// even before play is pressed.
			updateProgressBar();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The position is read before the release below, because a released player can no longer
		// be queried.
		pausedTime = (mp != null) ? mp.getCurrentPosition() : 0;
		playing = false;
		needsetup = true;
		if (playBtn != null) {
			playBtn.setSelected(true);
		}

		if (mHandler != null && mUpdateTimeTask != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}

		if (mp != null) {
			mp.release();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_itinerario_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		if (v != null) {
			MainActivity activity = (MainActivity) getActivity();
			if (activity != null) {
				Menu menu = Menu.getInstance(activity);
				if (menu != null) {
					String tag = this.getTag();
					if (tag != null) {
						FragmentStack fs = menu.getStackByTag(tag);
						if (fs != null) {
							DbApi db = DbApi.getInstance(activity);
							if (db != null) {
								// The record id travels as a string argument on this fragment's
								// stack entry, which is found by the fragment tag, and a
								// non-numeric value makes Long.parseLong throw. If any lookup here
								// fails, res stays null: the map is drawn with no POIs and no
								// audio source is set.
								String id = fs.getArg("id");
								if (id != null) {
									long recordid = Long.parseLong(id);
									res = db.queryForiD(recordid);
								}
							}
						}
					}
				}
			}
			webView = (WebView) v.findViewById(R.id.map);
			if (webView != null) {
				WebSettings settings = webView.getSettings();
				// JavaScript is needed both for the generated map page and for the alert messages
				// that MyWebChromeClient handles.
				settings.setJavaScriptEnabled(true);
				webView.setWebChromeClient(new MyWebChromeClient());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			}
			myLocationBtn = (ImageButton) v.findViewById(R.id.myLocationBtn);
			if (myLocationBtn != null)
				myLocationBtn.setVisibility(View.GONE);
			mapContainer = v.findViewById(R.id.mapContainer);
			if (mapContainer != null) {
				mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						final Activity activity = getActivity();
						if (activity != null) {
							if (mapContainer != null && webView != null) {
								int width = mapContainer.getWidth();
								int height = mapContainer.getHeight();
								// Layout can fire before the container is measured; the map HTML
								// is built for the container's pixel size, so loading waits until
								// both dimensions are nonzero.
								if (width != 0 && height != 0) {
									String html = MapUtils.getMapWithPois(mapContainer.getWidth(), mapContainer.getHeight(), res != null ? res.getPois() : null, null);
									// The base URL points at the app's drawable resources, so
									// relative image paths in the generated HTML resolve to
									// drawables.
									webView.loadDataWithBaseURL("file:///android_res/drawable/",html, "text/html", "utf-8", null);

									// Removing the listener after the first load stops later
									// layout passes from reloading the page; below API 16 only the
									// older method name exists.
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
										mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									} else {
										mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									}
								}
							}
						}
					}
				});
			}
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
			// Runs after progressBar is found, so the bar is reset to 0 out of 100.
			setupMediaPlayer(res);
			
			playBtn = (ImageButton) v.findViewById(R.id.play_pause);
			playBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The playing flag decides whether a press pauses or starts; with no player, a
					// press does nothing.
					if (mp != null) {
						if (playing) {
							mp.pause();
							playing = false;
							if (playBtn != null)
								playBtn.setSelected(false);
						} else {
							mp.start();
							playing = true;
							updateProgressBar();
							if (playBtn != null)
								playBtn.setSelected(true);
						}
					}
				}
			});
		}
	}

	private void setupMediaPlayer(ODResult res) {
		// A new player is created on every call, and without a record no data source is set.
		// prepare() blocks until the source is ready, and an IOException from either call is only
		// logged.
		mp = new MediaPlayer();
		try {
			if (mp != null && res != null) {
				mp.setDataSource(res.getAudio());
				mp.prepare();
			}
			if (progressBar != null) {
				progressBar.setProgress(0);
				progressBar.setMax(100);
			}

		} catch (IOException e) {
			Log.e("TSC", "Can't open mp3 file");
		}
	}

	/**
	 * Treats alert() messages from the map page as commands: "navigateTo,lat,lng,name" asks for a
	 * route from the device to that point. For example, "navigateTo,45.1,7.6,Stop A" gives
	 * items[1]="45.1", items[2]="7.6" and items[3]="Stop A"; the two numbers are inserted into the
	 * script as raw text.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			String[] items = message.split(",");
			if (items[0].equals("navigateTo")) {
				MainActivity activity = (MainActivity) getActivity();
				if (activity != null) {
					if (webView != null) {
						LatLng location = activity.getLastLocation();
						if (location != null) {
							// The device's last location becomes the start point. The name is
							// wrapped in single quotes as a JS string literal, its backslashes and
							// quotes escaped.
							String loadurl = "javascript:navigate_to_point(" + location.latitude + "," + location.longitude + "," + items[1] + "," + items[2] + ",'" + items[3].replace("\\", "\\\\").replace("'", "\\'") + "',' ')";
							webView.loadUrl(loadurl);
						}
					}
				}
			}
			// Confirming the result and returning true tells the WebView the alert is handled, so
			// no dialog is shown.
			if (result != null) {
				result.confirm();
			}
			return true;
		}
	}

	private Handler mHandler = new Handler();

	/**
	 * Periodically updates the progress bar from the player position
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		// Reschedules itself every 100 ms until onPause removes it with removeCallbacks.
		public void run() {
			if (mp != null) {
				long totalDuration = mp.getDuration();
				long currentDuration = mp.getCurrentPosition();

				// Updating progress bar
				int progress = getProgressPercentage(currentDuration, totalDuration);
				if (progressBar != null) {
					progressBar.setProgress(progress);
				}
			}
			// Run again after 100 milliseconds
			if (mHandler != null)
				mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Starts the periodic progress bar updates
	 * */
	public void updateProgressBar() {
		if (mHandler != null && mUpdateTimeTask != null)
			mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Get Progress percentage
	 * */
	private int getProgressPercentage(long currentDuration, long totalDuration) {
		// Only whole seconds count: 45,500 ms played of 180,000 ms gives 45 / 180 * 100 = 25.
		Double percentage = 0.0;

		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage = (((double) currentSeconds) / totalSeconds) * 100;

		// return percentage
		return percentage.intValue();
	}

}
