/*
 * Dialog showing a parking result's name and address with three actions: cancel, a favourite
 * toggle, and a drive button. The drive button pushes a DetailNavigateMap onto Menu's home stack
 * with the item's code and id as arguments. newInstance fills the fields, onSaveInstanceState
 * writes them to the bundle, and onActivityCreated reads them back before any use. The host must
 * be MainActivity, since the drive action goes through Menu.getInstance and a cast.
 */
package fragment;

import activities.MainActivity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import it.seat.smartcity.torino.R;

import models.ODResult;

public class ParkingDialogFragment extends DialogFragment {

	long id;
	String category;
	ODResult item;
	boolean isFav;

	/**
	 * The values live in fields, not in the arguments bundle; onSaveInstanceState keeps them for
	 * an instance the system builds again.
	 */
	public static ParkingDialogFragment newInstance(ODResult item, String cat, long id) {
		ParkingDialogFragment instance = new ParkingDialogFragment();
		instance.item = item;
		instance.category = cat;
		instance.id = id;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.parking_dialog_fragment, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		// Restored values replace the fields before item is read below; item must be non-null
		// here, since its name and address are read without a check.
		if (savedInstanceState != null) {
			item = (ODResult) savedInstanceState.getSerializable("item");
			category = savedInstanceState.getString("category");
			id = savedInstanceState.getLong("id");
		}

		final controllers.Preferiti prefController = new controllers.Preferiti();
		// The result fixes both the icon and whether a fav tap calls remove or add on the same
		// controller; the dialog closes after either, so the icon is never redrawn.
		isFav = prefController.is(getActivity(),
				new models.Preferiti(category, String.valueOf(id), item
						.getName(), category));

		((TextView) view.findViewById(com.viewpagerindicator.R.id.title))
				.setText(item.getName());
		((TextView) view.findViewById(R.id.descripion))
				.setText(item.getAddr());
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		ImageButton fav = (ImageButton) view.findViewById(R.id.fav);
		if (isFav) {
			fav.setImageResource(R.drawable.ic_favourite);
		} else {
			fav.setImageResource(R.drawable.ic_add_favourite);
		}
		fav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFav) {
					prefController.remove();
				} else {
					prefController.add();
				}
				dismiss();
			}
		});

		ImageButton drive = (ImageButton) view.findViewById(R.id.drive);
		drive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item != null) {
					Menu.getInstance(getActivity()).getHomefrags()
							.push((MainActivity) getActivity(),
									new DetailNavigateMap(), getTag(),
									item.getName());
					Menu.getInstance(getActivity()).getHomefrags()
							.setArg("code", item.getCode());
					Menu.getInstance(getActivity()).getHomefrags()
							.setArg("id", String.valueOf(id));
					dismiss();
				}
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// item goes through the bundle as a Serializable, matching the cast in onActivityCreated.
		outState.putSerializable("item", item);
		outState.putString("category", category);
		outState.putLong("id", id);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	   Dialog dialog = super.onCreateDialog(savedInstanceState);
	   // The title bar is turned off on the dialog that super returns, before any content is set
	   // on it; the layout supplies its own title view.
	   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	   return dialog;
	}

}
