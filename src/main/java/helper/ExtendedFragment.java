/*
 * Holds a fragment, an int named customview and a title, all set only by the constructor, plus an
 * argument Bundle that starts empty for each instance.
 */
package helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ExtendedFragment {
    private Fragment fragment;
    private int customview;
    private String title;
    /**
     * getArgs returns this same Bundle, so callers fill it in place rather than replacing it.
     */
    private Bundle args = new Bundle();

    public ExtendedFragment(Fragment fragment, int customview, String title) {
        this.fragment = fragment;
        this.customview = customview;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getCustomview() {
        return customview;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getArgs() {
        return args;
    }
}
