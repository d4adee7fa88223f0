/*
 * Shows the app version and three rows that open web pages. The version label joins the version
 * resource string and the app version name with a space. Each row pushes a WebViewFragment of a
 * different type (LEGAL, PRIVACY and a third) onto the settings fragment stack, with its own tag
 * and a title taken from the matching string resource.
 */
package fragment;

import activities.MainActivity;

import adapters.OdAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import helper.Util;

import it.seat.smartcity.torino.R;

public class Info extends Fragment {

    private OdAdapter adapter;
    private String code = "NWS";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.info, null);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read in onActivityCreated, after onCreateView has returned the inflated layout, so the
        // view exists.
        View view = getView();
        Context context = view.getContext();
        ((TextView)view.findViewById(R.id.version)).setText(context.getResources().getString(R.string.version) + " " + Util.getAppVersionName(context));

        view.findViewById(R.id.legal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The push uses this fragment's activity, while the title string is read from the
                // tapped row's context.
                Menu.getInstance(getActivity()).getSettingsfrags().push((MainActivity) getActivity(), WebViewFragment.newInstance(WebViewFragment.WebViewType.LEGAL),
                        "SETTING_LEGAL", v.getContext().getString(R.string.legal));
            }
        });
        view.findViewById(R.id.pravicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu.getInstance(getActivity()).getSettingsfrags().push((MainActivity) getActivity(), WebViewFragment.newInstance(WebViewFragment.WebViewType.PRIVACY),
                        "SETTING_PRIVACY", v.getContext().getString(R.string.pravicy));
            }
        });
        view.findViewById(R.id.seat_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu.getInstance(getActivity()).getSettingsfrags().push((MainActivity) getActivity(), WebViewFragment.newInstance(WebViewFragment.WebViewType.SEAT),
                        "SETTING_SEAT", v.getContext().getString(R.string.seat_setting));
            }
        });

    }
}
