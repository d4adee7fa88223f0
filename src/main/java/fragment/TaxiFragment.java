/*
 * Shows taxi contact options: one button opens an in-app SMS screen, and two others open the phone
 * dialer prefilled with fixed numbers and log which one was used. On devices with no telephony
 * both call buttons are disabled and grayed out.
 */
package fragment;

import activities.MainActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import api.Stats;

import it.seat.smartcity.torino.R;

public class TaxiFragment extends Fragment {


    public TaxiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taxi, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = this.getView();
        Button sms = (Button) view.findViewById(R.id.sms_btn);
        Button call = (Button) view.findViewById(R.id.call_btn);
        Button call_pt = (Button) view.findViewById(R.id.pronto_taxi_call_btn);
        // Declared final so the anonymous click listeners below can capture them.
        final String taxiMobile = "+390115730";
        final String prontotaxiPhone = "+390115737";
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu.getInstance(getActivity()).getHomefrags().pushWithActionBar(((MainActivity) getActivity()), new SendSmsFragment(), "sendSms", R.layout.custombar1, TaxiFragment.this.getString(R.string.sms));
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent callTaxi = new Intent(Intent.ACTION_DIAL);
                callTaxi.setData(Uri.parse("tel:" + taxiMobile));
                getActivity().startActivity(callTaxi);
                // The stats value tells the two call buttons apart: 1 here, 0 for the other one.
                Stats.getInstance().sendDetailTaxi(1);
            }
        });
        call_pt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callTaxi = new Intent(Intent.ACTION_DIAL);
                callTaxi.setData(Uri.parse("tel:" + prontotaxiPhone));
                getActivity().startActivity(callTaxi);
                Stats.getInstance().sendDetailTaxi(0);
            }
        });
        // Check if phone is able to make a call
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE means the device has no voice radio, as on many tablets; the SMS button
        // stays enabled since it opens an in-app screen.
        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            call.setEnabled(false);
            call_pt.setEnabled(false);
            call.setBackgroundColor(getActivity().getResources().getColor(R.color.graytxt));
            call_pt.setBackgroundColor(getActivity().getResources().getColor(R.color.graytxt));
        }
    }

}
