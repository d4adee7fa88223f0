// Stand-in for Google Play services' MapView (the real one needs the Play services app): a plain
// view holding a GoogleMap stand-in; the first layout moves the camera, as a real map's first
// frame does.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();
    private boolean laidOut;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public GoogleMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut && map.getCameraPosition() != null) {
            laidOut = true;
            map.moveCamera(new CameraUpdate(map.getCameraPosition().target, map.getCameraPosition().zoom));
        }
    }
}
