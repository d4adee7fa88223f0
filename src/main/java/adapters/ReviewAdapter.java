/*
 * Shows a list of user reviews, each with avatar, name, text, date and star rating, from a list of
 * Comment objects. Avatars are loaded over the network through an ImageLoader taken from
 * BitmapLruCache, and loadData appends one comment and redraws the list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import helper.BitmapLruCache;

import it.seat.smartcity.torino.R;

import java.util.List;

import models.Comment;

public class ReviewAdapter extends BaseAdapter {

    /**
     * Kept as the caller's list, not a copy, so loadData adds to the caller's list as well. The
     * list must allow add.
     */
    private final List<Comment> comments;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The row layout id. It must contain the userimage, username, text, date and ratingBar views
     * that getView looks up.
     */
    private final int resource;
    private ImageLoader imageLoader;

    public ReviewAdapter(Context context, int resource, List<Comment> commentlist) {
        super();

        comments = commentlist;
        inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.context = context;

        // Every adapter shares one request queue, as the bitmap cache is a shared singleton.
        imageLoader = BitmapLruCache.getImageLoader(context);
    }

    /**
     * Appends a single comment at the end and redraws all rows.
     */
    public void loadData(Comment c) {
        comments.add(c);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Recycled rows are reused as they are. Every field below is set on each bind so no
            // value from a previous comment remains.
            view = inflater.inflate(resource, viewGroup, false);
        }

        // getImage must not be null. An empty string skips the network load and clears the view's
        // current image, which a recycled row may have from another comment.
        if (comments.get(i).getImage().length() > 0) {
            NetworkImageView image = (NetworkImageView) view
                    .findViewById(R.id.userimage);
            image.setImageUrl(comments.get(i).getImage(), imageLoader);
        } else {
            ((NetworkImageView) view.findViewById(R.id.userimage)).setImageUrl(null, imageLoader);
        }
        TextView t = (TextView) view.findViewById(R.id.username);
        t.setText(comments.get(i).getUsername());

        t = (TextView) view.findViewById(R.id.text);
        t.setText(comments.get(i).getText());

        t = (TextView) view.findViewById(R.id.date);
        t.setText(comments.get(i).getDate());

        RatingBar rt = (RatingBar) view.findViewById(R.id.ratingBar);
        // The vote is shown as the rating bar's star count.
        rt.setRating(comments.get(i).getVote());

        return view;
    }

}
