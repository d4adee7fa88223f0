/*
 * Keeps a back stack of fragments for the R.id.content_frame container of a MainActivity, pairing
 * each entry with a custom action bar id and a title. push and pushWithActionBar swap the shown
 * fragment for a new one in one transaction and record it. pop and empty remove entries and
 * restore the bar and title of the entry that becomes current. The root fragment `top` is put on
 * the stack lazily by peek(), which isTop, push, pop and empty all go through. The argument
 * setters and getters read and write the current top entry, while `use` is held once for the whole
 * stack.
 */
package helper;

import activities.MainActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import api.VolatileApi;

import it.seat.smartcity.torino.R;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

import models.Document;
import models.Event;

public class FragmentStack {
    private static final String TAG = "FragmentStack";

    /**
     * Root fragment: isTop() compares the current entry to it with equals, and empty() stops
     * popping once it is reached.
     */
    Fragment top;
    /**
     * Entries run from bottom to top: the root, added lazily by peek(), then one per push, each
     * carrying its fragment, custom action bar id, title and argument store.
     */
    Stack<ExtendedFragment> stack = new Stack<ExtendedFragment>();

    /**
     * Kept as the enum constant's name and turned back into the constant with valueOf in getUse.
     */
    private String use;
    String toptitle;
    /**
     * Custom action bar id for the root entry; it stays 0 with the two-argument constructor.
     */
    int topcustomview;

    private FragmentManager getFragmentManager(MainActivity activity) {
        return activity.getSupportFragmentManager();
    }

    public FragmentStack(Fragment obj, String toptitle) {
        top = obj;
        this.toptitle = toptitle;
    }

    public FragmentStack(MainActivity mainActivity, Fragment obj, int customActionBarResId, String toptitle) {
        top = obj;
        this.toptitle = toptitle;
        this.topcustomview = customActionBarResId;
        // Applies the root's bar at once: 0 removes any custom bar, any other id is set.
        if (customActionBarResId == 0) {
            mainActivity.removeCustomActionBar();
        } else {
            mainActivity.setCustomActionBar(customActionBarResId);
        }
    }

    /**
     * Pops everything from the stack to the top level, restoring the root's custom action bar and
     * title
     */
    public synchronized void empty(MainActivity mainActivity) {
        // All removals and the root re-add go in this one transaction, committed once at the end.
        FragmentTransaction ft = getFragmentManager(mainActivity).beginTransaction();
        // isTop() goes through peek(), so an empty stack first gets its root entry and the loop
        // ends at once.
        while (!isTop()) {
            Fragment df = stack.pop().getFragment();
            ft.remove(df);
        }
        Fragment f = peek();
        // The root is out of the frame only when entries were popped; their bar and title go with
        // them.
        if (!f.isAdded()) {
            mainActivity.setCustomActionBar(stack.peek().getCustomview());
            if (stack.peek().getTitle() != null) {
                mainActivity.getSupportActionBar().setTitle(stack.peek().getTitle());
            }
            ft.add(R.id.content_frame, f, f.getTag());
        }
        ft.commit();
    }

    /**
     * Go up one level in stack
     */
    public synchronized void pop(MainActivity mainActivity) {
        // A null activity leaves the stack and the screen unchanged.
        if (mainActivity == null) {
            return;
        }
        // Needs an entry above the root: otherwise the stack is left empty and
        // java.util.Stack.peek below throws EmptyStackException.
        Fragment f = stack.pop().getFragment();
        Log.d("TSC", "pop: " + f.toString());
        // Bar and title now come from the entry underneath; a null title leaves the current title
        // as it is.
        if (stack.peek().getCustomview() == 0) {
            mainActivity.removeCustomActionBar();
        } else {
            mainActivity.setCustomActionBar(stack.peek().getCustomview());
        }
        if (stack.peek().getTitle() != null) {
        	mainActivity.getSupportActionBar().setTitle(stack.peek().getTitle());	
        }
        FragmentTransaction ft = getFragmentManager(mainActivity).beginTransaction();
        Fragment peek = peek();
        // Re-adds the now-current fragment if it is not in the frame, so it shows again when the
        // popped one is removed in the same transaction.
        if (!peek.isAdded()) {
            Log.w("TSC", "FragmentStack missed Frag, re adding....");
            ft.add(R.id.content_frame, peek, peek.getTag());
        }
        ft.remove(f);
        ft.commit();
    }

    /**
     * End old fragment and display new one
     */
    public Fragment pushWithActionBar(MainActivity mainActivity, Fragment obj, String tag, int customActionBarResId, String title) {
        // With no activity nothing is shown or pushed; the fragment is handed back as it is.
        if (mainActivity == null) {
            return obj;
        } else {
            if (customActionBarResId == 0) {
                mainActivity.removeCustomActionBar();
            } else {
                mainActivity.setCustomActionBar(customActionBarResId);
            }

            FragmentTransaction ft = getFragmentManager(mainActivity).beginTransaction();
            Log.d("TSC", "push: " + obj.toString());
       
            if (title != null) {
            	mainActivity.getSupportActionBar().setTitle(title);
            }
            // peek() also seeds the root entry, so the first push onto an empty stack replaces the
            // root and leaves [root, obj].
            Fragment peek = peek();
            ft.remove(peek).add(R.id.content_frame, obj, tag).commit();
            // Recorded with the same bar id and title so pop() can restore them once an entry
            // above this one is popped.
            stack.push(new ExtendedFragment(obj, customActionBarResId, title));
        }
        return obj;
    }

    public Fragment push(MainActivity mainActivity, Fragment obj, String tag, String title) {
        // Id 0 makes pushWithActionBar remove any custom bar.
        return pushWithActionBar(mainActivity, obj, tag, 0, title);
    }

    /**
     * Get current UI interface
     */
    public synchronized Fragment peek() {
        // peek() is the only place the root is put on the stack. An empty stack gets an entry for
        // top with the custom view given at construction (none by default) and toptitle, so after
        // any peek() the stack holds at least that entry.
        Fragment df = null;
        if (stack.empty()) {
            Log.d("FragmentStack", "topTitle: " + toptitle);
            stack.push(new ExtendedFragment(top, topcustomview, toptitle));
            df = top;
        } else {
            df = stack.peek().getFragment();
        }

        return df;
    }

    public boolean isTop() {
        // Calls peek(), so it may add the root entry as a side effect.
        return peek().equals(top);
    }

    public void setArg(String key, String value) {
        // Writes to the current entry through java.util.Stack.peek, which throws
        // EmptyStackException if nothing has been pushed or peeked yet; the other argument
        // accessors below share this rule.
        stack.peek().getArgs().putString(key, value);
    }

    public void setDocuments(List<Document> list) {
    	// The list is cast to Serializable, so a list class that does not implement it throws
    	// ClassCastException here.
    	stack.peek().getArgs().putSerializable("docs", (Serializable) list);
    }

    public List<Document> getDocuments() {
    	return (List<Document>) stack.peek().getArgs().get("docs");
    }

    public void setEvent(Event event) {
        stack.peek().getArgs().putSerializable("event", event);
    }

    public Event getEvent() {
        return (Event) stack.peek().getArgs().get("event");
    }

    public String getArg(String key) {
        String v = null;
        try {
            // Any failure, such as a non-String value under the key (for example the Event stored
            // under "event" by setEvent) or an empty stack, is logged and yields null.
            v = (String) stack.peek().getArgs().get(key);
        } catch (Exception e) {
            Log.e("TSC", "Arg error", e);
        }
        return v;
    }

    public void setUse(VolatileApi.Methods use) {
        // A null argument throws NullPointerException on name().
        this.use = use.name();
    }
    
    public String getTitle(){ 
    	return stack.peek().getTitle();
    }
    

    public VolatileApi.Methods getUse() {
        // Null until setUse has been called.
        return (this.use == null) ? null : VolatileApi.Methods.valueOf(this.use);
    }
}
