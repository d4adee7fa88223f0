/*
 * Keeps a UI favourite toggle in step with the favourites table behind OrmHelper. A call to one of
 * the is() overloads must come first: it stores the item and context that add() and remove() later
 * use. The UI overload reads the stored row, sets the button icon and installs a click listener
 * that flips between add() and remove() according to state.
 */
package controllers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import helper.OrmHelper;

import it.seat.smartcity.torino.R;

import java.sql.SQLException;

public class Preferiti {

    /**
     * These fields are filled only by is(); until then add() and remove() have no item or context
     * to work with.
     */
    models.Preferiti item;
    Context context;
    View view;
    /**
     * Mirrors whether the item is stored. It changes only after a database call completes without
     * SQLException, so a failed add or remove leaves it as it was.
     */
    boolean state = false;

    public void add() {

        try {
            // createOrUpdate keeps repeated adds of the same item from creating a second row.
            OrmHelper.getInstance(context).getPreferiti().createOrUpdate(item);
            state = true;
        } catch (SQLException e) {
            Log.e("TSC", "SQL exception: ", e);
        }
    }

    public void remove() {

        try {
            OrmHelper.getInstance(context).getPreferiti().delete(item);
            state = false;
        } catch (SQLException e) {
            Log.e("TSC", "SQL exception: ", e);
        }
    }

    //// GESTIONE DEI PREFERITI SIMPLE
    public boolean is(Context context, models.Preferiti item) {

        this.item = item;
        this.context = context;
        models.Preferiti res = null;
        try {
            // Looks the row up by detail id. If SQLException is thrown, res stays null and the
            // item is reported as not a favourite.
            res = OrmHelper.getInstance(context).getPreferiti().queryForId(item.getDetailid());
        } catch (SQLException e) {
            Log.e("TSC", "SQL exception: ", e);
        }
        return res != null;

    }

    //// GESTIONE DEI PREFERITI CON UI
    public void is(Context context, final View view, models.Preferiti item) {

        this.item = item;
        this.context = context;
        this.view = view;
        models.Preferiti res = null;
        try {
            res = OrmHelper.getInstance(context).getPreferiti().queryForId(item.getDetailid());
        } catch (SQLException e) {
            Log.e("TSC", "SQL exception: ", e);
        }
        if (res != null) {
            state = true;
            ((ImageButton) view).setImageResource(R.drawable.ic_favourite);
        } else {
            state = false;
            ((ImageButton) view).setImageResource(R.drawable.ic_add_favourite);
        }
        // The listener reads state when clicked and sets the icon from state after the call. If
        // the database call fails, the icon therefore keeps its old look.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!state) {
                    add();
                    ((ImageButton) view).setImageResource(state ? R.drawable.ic_favourite : R.drawable.ic_add_favourite);
                } else {
                    remove();
                    ((ImageButton) view).setImageResource(state ? R.drawable.ic_favourite : R.drawable.ic_add_favourite);
                }

            }
        });
    }


}
