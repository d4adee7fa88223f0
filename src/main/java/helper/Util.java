/*
 * Groups stateless static helpers. Most of them parse a date string with a fixed pattern and
 * reformat it, choosing Italian or English output through getLanguage. The rest wrap Android
 * calls: hiding the keyboard, reading the version name, sending mail, sliding a search panel with
 * ObjectAnimator, confirming before opening a URL, and testing whether a point lies in the box
 * given by TscApplication's getters. searchSetup and searchClose drive the panel through the two
 * slide wrappers.
 */
package helper;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import it.seat.smartcity.torino.R;
import it.seat.smartcity.torino.TscApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class Util {

	
	public static String getLanguage() {
		// Only the country decides: country IT gives ITA, and any other country, even an
		// Italian-language locale with country CH, gives ENG.
		return (Locale.getDefault().getCountry().equals("IT"))?"ITA":"ENG";
	}
	
	public static String getDayName(String day) {
		// Reads a date-only string in the default time zone and prints the full weekday name, a
		// two-digit day and the full month name.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date=null;
		try {
			date = df.parse(day);
		} catch (ParseException e) {
			Log.e("TSC", "Error parsing date");
		}
		String dayOfWeek = (getLanguage().equals("ITA"))?new SimpleDateFormat("EEEE dd MMMM", Locale.ITALY).format(date):new SimpleDateFormat("EEEE dd MMMM", Locale.ENGLISH).format(date);

		return dayOfWeek;
	}


	public static String getLongDayName(String day) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date=null;
		try {
			date = df.parse(day);
		} catch (ParseException e) {
			Log.e("TSC", "Error parsing date");
		}
		String longname = (getLanguage().equals("ITA"))?new SimpleDateFormat("EEEE dd MMMM", Locale.ITALY).format(date):new SimpleDateFormat("EEEE dd MMMM", Locale.ENGLISH).format(date);
		return longname;
	}

	/**
	 * Null or unparsable input returns null.
	 */
	public static String getLongDayNameByDate(String day) {
		String longname = null ;
		if(day != null ) {
			// The quoted 'Z' matches a literal letter only, so the fields are read in the device's
			// default time zone, not as UTC.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			Date date = null;
			try {
				date = df.parse(day);
			} catch (ParseException e) {
				Log.e("TSC", "Error parsing date");
				return null;
			}

			if ("ITA".equals(getLanguage()))
				longname = new SimpleDateFormat("EEEE dd MMMM", Locale.ITALY).format(date);
			else
				longname = new SimpleDateFormat("EEEE dd MMMM", Locale.ENGLISH).format(date);
		}
		return longname;
	}


	/**
	 * Adds a fixed offset to the parsed time: 2 hours while Rome is on daylight time, otherwise 1.
	 * For example 10:00 prints as 12:00 in summer. An unparsable string gives "".
	 */
	public static String getTimeByDate(String day) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		Date date=null;
		try {
			date = df.parse(day);

			Calendar cal = new GregorianCalendar();
			cal.setTime(date);
			TimeZone tz = TimeZone.getTimeZone("Europe/Rome");
			// Daylight time is tested on the parsed instant, so the offset follows Rome's rule for
			// that date rather than for today.
			if (tz.inDaylightTime(date))
			{
				cal.add(Calendar.HOUR_OF_DAY, 2);
			}
			else
				cal.add(Calendar.HOUR_OF_DAY,1) ;
			date = cal.getTime() ;

		} catch (ParseException e) {
			Log.e("TSC", "Error parsing date");
			return "";
		}
		// Only hours and minutes are kept, so a summer input of 23:30 prints as 01:30 with no sign
		// of the day change.
		String longname = new SimpleDateFormat("HH:mm", Locale.ITALY).format(date);
		return longname;
	}

	// formato dd/MMMM/yyyy a seconda della lingua

	public static String getDayShort(String day) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		Date date;
		try {
			date = df.parse(day);
		} catch (ParseException e) {
			Log.e("TSC", "Error parsing date");
			return "";
		}
		return (getLanguage().equals("ITA"))?new SimpleDateFormat("dd/MMMM/yyyy", Locale.ITALY).format(date):new SimpleDateFormat("dd/MMMM/yyyy", Locale.ENGLISH).format(date);
	}

	public static Date parseDate(String day) {
		// Locale.ENGLISH lets English weekday and month abbreviations parse whatever the device's
		// default locale is.
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",Locale.ENGLISH);
		Date date = null;
		try {
			date = df.parse(day);
		} catch (Exception e) {
			Log.e("TSC", "Error parsing date");
		}

		return date ;
	}

	public static String getDayWithTime(String day) {
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",Locale.ENGLISH);
		Date date;
		try {
			date = df.parse(day);
		} catch (ParseException e) {
			Log.e("TSC", "Error parsing date");
			return "";
		}
		// Italian output pads the day with dd, while English uses d and prints single-digit days
		// without a leading zero.
		return (getLanguage().equals("ITA"))?new SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.ITALY).format(date):new SimpleDateFormat("d MMMM yyyy HH:mm", Locale.ENGLISH).format(date);
	}

	// calcola i giorni, ore e minuti alla scadenza data in input passata come string

	public static String getDaysTo(String expiration) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		Date date ;
		try {
			date = df.parse(expiration);
		} catch (ParseException e) {
			Log.e("TSC", "Error parsing date");
			return "Errore data";
		}

		long dif = date.getTime() - (new Date()).getTime();

		// Each unit divides the whole difference and keeps the remainder below the next unit.
		// Example: 90,061,000 ms gives 1501 % 60 = 1 minute, 25 % 24 = 1 hour and 1 day; seconds
		// are dropped. A past date gives zero or negative parts, since Java division and % keep
		// the sign.
		long diffMinutes = dif / (60 * 1000) % 60;
		long diffHours = dif / (60 * 60 * 1000) % 24;
		long diffDays = dif / (24 * 60 * 60 * 1000);

		// Uses the same country IT rule as getLanguage; the parse-failure text above is Italian
		// for both languages.
		return (Locale.getDefault().getCountry().equals("IT"))?"L'offerta scade fra: "+diffDays+" giorni "+diffHours+" ore "+diffMinutes+" minuti":"Coupon expires in: "+diffDays+" days "+diffHours+" hours "+diffMinutes+" minutes";
	}



	// calcola il giorno a partire dalla data attuale aggiungendo i giorni

	public static String getDay(int i) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// Adding to DAY_OF_MONTH carries across month and year ends, and a negative i moves back.
		c.add(Calendar.DAY_OF_MONTH, i);
		return df.format(c.getTime());
	}

	public static String getDayByDate(Date day) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
		return df.format(day);
	}

	public static void hideKeyboard(final View pEditText, final Context pContext) {
		// The hide is queued on the view and also done at once below, so a second attempt runs
		// after work already queued on the UI thread.
		pEditText.post(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pEditText.getWindowToken(), 0);
			}
		});
		
		InputMethodManager imm = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pEditText.getWindowToken(), 0);
	}
	
	/**
	 * Retrieves the (user) application version name form the manifest file 
	 * @param pContext context
	 * @return String into the mainfest file (android:versionName )
	 */
	public static String getAppVersionName(Context pContext) {
		String returnedString="";
		try {
			PackageInfo pInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
			returnedString = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return returnedString;
	}
	
	/**
	 * Se possibile apre il mail client per l'invio email
	 * @param pContext
	 * @param pMessage
	 * @param pSubject
	 * @param pTo
     */

	public static void shareWithMail(Context pContext, String pMessage, String pSubject, String pTo) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{pTo});
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(pMessage));
			intent.putExtra(Intent.EXTRA_SUBJECT, pSubject);
			intent.setType("message/rfc822");
			pContext.startActivity(intent);
		} catch (Exception e) {
			// Reached when the first startActivity throws; this fallback sends only the raw
			// message, and its own startActivity is not caught, so a failure here reaches the
			// caller.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, pMessage);
			intent.setType("plain/text");
			pContext.startActivity(intent);
		}
	}

	/**
	* translation up wrapper per la gestione delle animazioni
	*
	 */

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void translateUpAnimationWrapper(final View pTarget, final int pDuration) {

		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// The height is read at call time, so a view not yet laid out has height 0 and does
			// not move.
			ObjectAnimator anim = ObjectAnimator.ofFloat(pTarget, "translationY", new float[] {0, pTarget.getHeight() * -1});
			anim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					pTarget.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
			anim.setDuration(pDuration).start();

		} else {
			pTarget.setVisibility(View.GONE);
		}
	}





    /**
     * Utility method per verificare la versione e scegliere il tipo di animazione
     * @param pTarget
     * @param pDuration
     */

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void translateDownAnimationWrapper(final View pTarget, final int pDuration) {

		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// The offset is set before VISIBLE so the view first shows already shifted up, then
			// slides down to 0.
			pTarget.setTranslationY(pTarget.getHeight() *-1);
			pTarget.setVisibility(View.VISIBLE);
			ObjectAnimator anim = ObjectAnimator.ofFloat(pTarget, "translationY", new float[]{pTarget.getHeight() * -1, 0});
			anim.setDuration(pDuration).start();

		} else {
			pTarget.setVisibility(View.VISIBLE);
		}
	}



	/**
	 *	helper per gestire il search
	 * @param contex
	 * @param view
	 */

	public static void searchSetup(final Context contex , View view , final LinearLayout container ) {

		if ( contex != null && view != null && container != null) {
			view.findViewById(R.id.searchviewopener).setOnClickListener(new View.OnClickListener() {

				boolean toogle = true;

				@Override
				public void onClick(View v) {
					// The container's visibility is the toggle: visible closes it with the up
					// slide, anything else opens it with a 400 ms down slide.
					if (container.getVisibility() == View.VISIBLE)
						searchClose(contex, container);
					else {
						translateDownAnimationWrapper(container, 400);

					}
				}
			});
		}

	}

    /**
     * helper per gestire il search
     * @param context
     */
	public static void searchClose(Context context, LinearLayout container) {

		Util.translateUpAnimationWrapper(container, 400);
	}




	/**
	 * Utility per la visualizzazione di un alert dialog per Url
	 *
	 * @param context
	 * @param url
	 */
    public static void launchDialog(final Context context , final String url) {

        if (context != null && url != null) {

			final String fullUrl = (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://"))
					? "http://"+url : url ;

        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
			String msg = context.getString(R.string.url_alert_msg).replaceAll("@URL", fullUrl);
			builder.setMessage(msg)
                    .setPositiveButton(R.string.continua, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Any exception from starting the view intent is swallowed, so the
                            // dialog just closes.
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(fullUrl));
                                context.startActivity(i);
                            }catch (Exception e) {}
                        }
                    })
                    .setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            builder.create().show();

        }
    }

	/**
	 * Utility di controllo se un punto è nel box di torino prende la latlng
	 */
	public static boolean isInArea(LatLng l) {

		// The getUr values are exclusive upper bounds and the getLl values exclusive lower bounds,
		// so a point exactly on an edge is outside.
		return (l.latitude < TscApplication.getUrLatitude() &&
				l.longitude < TscApplication.getUrLongitude() &&
				l.latitude > TscApplication.getLlLatitude() &&
                l.longitude > TscApplication.getLlLongitude()  ) ;
	}

	/**
	 * Utility di controllo se un punto è nel box di torino passa la latlng manualmente
	 */
	public static boolean isInArea(double latitude , double longitude) {

		// Same strict box test applied to raw coordinates.
		return (latitude < TscApplication.getUrLatitude() &&
				longitude < TscApplication.getUrLongitude() &&
				latitude > TscApplication.getLlLatitude() &&
                longitude > TscApplication.getLlLongitude()  ) ;
	}

	/**
	 * Utility di controllo se un punto è nel box di torino prende la location
	 */
	public static boolean isInArea(Location l) {

		return (l.getLatitude() < TscApplication.getUrLatitude() &&
                l.getLongitude() < TscApplication.getUrLongitude() &&
                l.getLatitude() > TscApplication.getLlLatitude() &&
                l.getLongitude() > TscApplication.getLlLongitude()  ) ;
	}

}
