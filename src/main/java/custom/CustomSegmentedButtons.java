/*
 * Shows a detail panel as a row of segmented buttons, where pressing a button reveals its section
 * and hides the one shown before. The constructor reads the layout name from XML and passes it to
 * loadLayout. loadLayout inflates the matching layout, wires each button to switchSection and sets
 * which button and section start as current. The static getLayoutNameWith* methods turn presence
 * flags into one of those names, and the loadLayoutWith* wrappers chain the two steps. The setters
 * and add methods all look up ids inside the layout most recently loaded, so they must run after
 * loadLayout, and they do nothing when that layout lacks the target view.
 */
package custom;

import adapters.CinemaAdapter;
import adapters.ContactsAdapter;
import adapters.ReviewAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.Stats;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.viewpagerindicator.LinePageIndicator;

import fragment.GalleryPage;

import helper.BitmapLruCache;
import helper.Util;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.Comment;
import models.Contacts;
import models.Event;
import models.Image;

/**
 * Holds at most one child, the layout inflated by the latest loadLayout call, because loadLayout
 * clears all children before adding the new one.
 */
public class CustomSegmentedButtons extends RelativeLayout {

    /**
     * Context used for inflation, adapters, string resources and starting activities from contact
     * clicks.
     */
    Context context;
    /**
     * Single image loader obtained once in the constructor and passed to every NetworkImageView
     * this panel fills (gallery image and coupon image).
     */
    ImageLoader imageLoader;

    List<Event> eventlist;
    /**
     * Backing list of the contacts adapter; createContactAdapter replaces it on each layout load,
     * and the contact click listener reads rows from it by position.
     */
    List<Contacts> contactlist;
    /**
     * Backing list of the reviews adapter, replaced by createReviewAdapter whenever a layout that
     * has reviews is loaded.
     */
    List<Comment> commentlist;
    /**
     * Id of the button whose section is currently shown; switchSection re-enables this button
     * before moving the selection. Each named layout branch in loadLayout resets it.
     */
    private int currentdetail = R.id.directionsbutton;
    /**
     * Id of the section currently visible; switchSection hides it when another section is shown.
     * It is kept in step with currentdetail.
     */
    private int currentdetailview = R.id.direction_container;
    /**
     * Root of the currently inflated layout; every findViewById in the setters searches under it,
     * so it must be set before any of them run.
     */
    RelativeLayout view;

    public CustomSegmentedButtons(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // The layout name comes from the custom layoutType attribute declared in the view's XML.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomSegmentedButtons, 0, 0);

        String type = a.getString(R.styleable.CustomSegmentedButtons_layoutType);
        // TypedArray instances must be recycled once read; the string has already been copied out.
        a.recycle();

        // creiamo l'imagloader, shared by every view
        imageLoader = BitmapLruCache.getImageLoader(getContext());

        // loadLayout also adds the inflated layout as this view's child and stores it in view, so
        // the assignment here repeats what it already did.
        view = loadLayout(type);


    }

    /***
     * Return the name of the custom layout using DDRC
     *
     * @param hasDirections
     * @param hasDescription
     * @param hasContacts
     * @param hasReviews
     * @return
     */
    public static String getLayoutNameWithDDRC(boolean hasDirections, boolean hasDescription,
                                               boolean hasReviews, boolean hasContacts) {
        // All four flags must be true for this name; any other combination drops the reviews flag
        // and defers to getLayoutNameWithDDC. For example (true, true, false, true) becomes
        // getLayoutNameWithDDC(true, true, true) and returns "DDC".
        if (hasDirections == true && hasDescription == true && hasReviews == true
                && hasContacts == true) {
            return "DDRC";
        } else {
            // The reviews flag is dropped here, so a missing review section still yields a
            // contacts-capable layout when the other three flags allow it.
            return getLayoutNameWithDDC(hasDirections,hasDescription,hasContacts);
        }
    }

    /***
     * Return the name of the custom layout using CDDG
     *
     * @param hasDirections
     * @param hasDescription
     * @param hasCoupon
     * @param hasGallery
     * @return
     */
    public static String getLayoutNameWithCDDG(boolean hasCoupon, boolean hasDirections, boolean hasDescription,
                                               boolean hasGallery) {
        // Unlike the other getters, this one does not fall back through getLayoutNameWithDDC. A
        // coupon without a gallery, e.g. (true, true, true, false), matches none of the three
        // branches and ends at "void".
        if (hasCoupon == true && hasDirections == true && hasDescription == true
                && hasGallery == true) {
            return "CDDG";
        } else if (hasCoupon == false && hasDirections == true && hasDescription == true
                && hasGallery == true) {
            return "DDG";
        } else if (hasCoupon == false && hasDirections == true && hasDescription == true
                && hasGallery == false) {
            return "DD";
        }
        // Every combination not matched above, including any with a coupon but missing a gallery,
        // direction or description, lands on the default name.
        return getLayoutNameWithD();
    }

    /***
     * Return the name of the custom layout using MDDC
     *
     * @param hasDirections
     * @param hasDescription
     * @param hasContacts
     * @param hasMovies
     * @return
     */
    public static String getLayoutNameWithMDDC(boolean hasMovies, boolean hasDirections, boolean hasDescription,
                                               boolean hasContacts) {
        // Movies are required together with all three other sections; otherwise the movies flag is
        // ignored and the DDC chain decides, e.g. (false, true, true, true) gives "DDC".
        if (hasMovies == true && hasDirections == true && hasDescription == true
                && hasContacts == true) {
            return "MDDC";
        } else {
            return getLayoutNameWithDDC(hasDirections,hasDescription,hasContacts);
        }
    }

    /***
     * Return the name of the custom layout using IDDC
     *
     * @param hasDirections
     * @param hasDescription
     * @param hasContacts
     * @param hasInfo
     * @return
     */
    public static String getLayoutNameWithIDDC(boolean hasInfo,boolean hasDirections, boolean hasDescription,
                                               boolean hasContacts) {
        // Branches are tried from the richest layout down. With hasInfo true, the contacts and
        // description flags pick "IDDC", "IDD" or "ID". With hasInfo false, or any other mix, the
        // result comes from getLayoutNameWithDDC.
        if (hasInfo == true && hasDirections == true && hasDescription == true
                && hasContacts == true) {
            return "IDDC";

        } else if (hasInfo == true && hasDirections == true && hasDescription == true
                && hasContacts == false) {
            return "IDD";

        } else if (hasInfo == true && hasDirections == true && hasDescription == false
                && hasContacts == false) {
            // Only the combination of info and directions, with no description and no contacts,
            // gives this name. Info plus contacts without a description is not matched and falls
            // through to the DDC chain.
            return "ID";

        } else {
            // Example: (true, false, true, true) fails every info branch.
            // getLayoutNameWithDDC(false, true, true) then calls getLayoutNameWithDC(false, true),
            // which returns "void".
            return getLayoutNameWithDDC(hasDirections,hasDescription,hasContacts);
        }
    }

    /***
     * Return the name of the custom layout using DDCG
     *
     * @param hasDirections
     * @param hasDescription
     * @param hasContacts
     * @param hasGallery
     * @return
     */
    public static String getLayoutNameWithDDCG(boolean hasDirections, boolean hasDescription,
                                               boolean hasContacts, boolean hasGallery) {
        // The gallery only adds to layouts that already have directions and description. A gallery
        // with directions but no description, e.g. (true, false, true, true), ends in the DDC
        // chain and loses the gallery.
        if (hasDirections == true && hasDescription == true && hasContacts == true
                && hasGallery == true) {
            return "DDCG";
        } else if (hasDirections == true && hasDescription == true && hasContacts == false
                && hasGallery == true) {
            return "DDG";
        }

        // Reached whenever the gallery flag is false or the directions/description pair is
        // incomplete; the gallery flag is not passed on.
        return getLayoutNameWithDDC(hasDirections,hasDescription,hasContacts);
    }

    /***
     * Return the name of the custom layout using DDC
     *
     * @param hasDirections
     * @param hasDescription
     * @param hasContacts
     * @return
     */
    public static String getLayoutNameWithDDC(boolean hasDirections, boolean hasDescription,
                                              boolean hasContacts) {

        // Directions and description together pick between "DDC" and "DD" by the contacts flag;
        // without both of them the description flag is dropped.
        if (hasDirections == true && hasDescription == true && hasContacts == true) {
            return "DDC";
        } else if (hasDirections == true && hasDescription == true && hasContacts == false) {
            return "DD";
        }

        // Example: (true, false, true) skips both branches above and reaches
        // getLayoutNameWithDC(true, true), which returns "DC".
        return getLayoutNameWithDC(hasDirections,hasContacts);
    }

    /***
     * Return the name of the layout using DC
     *
     * @param hasDirections
     * @param hasContacts
     * @return
     */
    public static String getLayoutNameWithDC(boolean hasDirections, boolean hasContacts) {

        // Both directions and contacts are needed. Contacts alone or directions alone gives the
        // default name.
        if (hasDirections == true && hasContacts == true) {
            return "DC";
        }

        // Final fallback shared by the whole getter chain.
        return getLayoutNameWithD();
    }

    /***
     * Return the name of the layout using only D
     *
     * @return
     */
    public static String getLayoutNameWithD() {
        // "void" matches no named branch in loadLayout, so it selects the plain default layout
        // there.
        return "void";
    }


    /***
     * Load the custom layout using DDRC
     *
     * @param hasDirections
     * @param hasDescription
     * @param hasContacts
     * @param hasReviews
     * @return
     */
    public RelativeLayout loadLayoutWithDDRC(boolean hasDirections, boolean hasDescription,
                                               boolean hasReviews, boolean hasContacts) {
        // Arguments follow the signature order, reviews before contacts, which differs from the
        // order listed in the javadoc above.
        return loadLayout(getLayoutNameWithDDRC(hasDirections, hasDescription, hasReviews, hasContacts));
    }

    /***
     * Load the custom layout using CDDG
     *
     * @param hasDirections
     * @param hasDescription
     * @param hasCoupon
     * @param hasGallery
     * @return
     */
    public RelativeLayout loadLayoutWithCDDG(boolean hasCoupon,boolean hasDirections, boolean hasDescription,
                                              boolean hasGallery) {
        // Note that the coupon flag comes first here, ahead of directions and description.
        return loadLayout(getLayoutNameWithCDDG(hasCoupon,hasDirections, hasDescription, hasGallery));
    }

    /***
     * Load the custom layout using MDDC
     *
     * @param hasDirections
     * @param hasDescription
     * @param hasContacts
     * @param hasMovies
     * @return
     */
    public RelativeLayout loadLayoutWithMDDC(boolean hasMovies, boolean hasDirections, boolean hasDescription,
                                               boolean hasContacts) {
        // The movies flag comes first; the resulting layout starts with the movies section
        // selected.
        return loadLayout(getLayoutNameWithMDDC(hasMovies,hasDirections, hasDescription, hasContacts));
    }

    /***
     * Load the custom layout using IDDC
     *
     * @param hasDirections
     * @param hasDescription
     * @param hasContacts
     * @param hasInfo
     * @return
     */
    public RelativeLayout loadLayoutWithIDDC(boolean hasInfo,boolean hasDirections, boolean hasDescription,
                                             boolean hasContacts) {
        // The info flag comes first; every info layout starts with the information section
        // selected.
        return loadLayout(getLayoutNameWithIDDC(hasInfo,hasDirections, hasDescription, hasContacts));
    }

    /***
     * Load the custom layout using DDCG
     *
     * @param hasDirections
     * @param hasDescription
     * @param hasContacts
     * @param hasGallery
     * @return
     */
    public RelativeLayout loadLayoutWithDDCG(boolean hasDirections, boolean hasDescription,
                                               boolean hasContacts, boolean hasGallery) {
        // Gallery is the last argument and only matters when directions and description are both
        // true.
        return loadLayout(getLayoutNameWithDDCG(hasDirections, hasDescription, hasContacts, hasGallery));
    }

    /***
     * Load the layout using DDC
     *
     * @param hasDirections
     * @param hasDescription
     * @param hasContacts
     * @return
     */
    public RelativeLayout loadLayoutWithDDC(boolean hasDirections, boolean hasDescription,
                                              boolean hasContacts) {
        // Delegates the choice to getLayoutNameWithDDC, then inflates and installs the chosen
        // layout.
        return loadLayout(getLayoutNameWithDDC(hasDirections, hasDescription, hasContacts));
    }

    /***
     * Load the layout using DC
     *
     * @param hasDirections
     * @param hasContacts
     * @return
     */
    public RelativeLayout loadLayoutWithDC(boolean hasDirections, boolean hasContacts) {
        // Yields "DC" only when both flags are true, otherwise the default layout.
        return loadLayout(getLayoutNameWithDC(hasDirections, hasContacts));
    }

    /***
     * Load the layout using only D
     *
     * @return
     */
    public RelativeLayout loadLayoutWithD() {
        // Always installs the default layout, since getLayoutNameWithD returns a constant.
        return loadLayout(getLayoutNameWithD());
    }

    /***
     * Generic layout loading with name
     *
     * @param type
     * @return
     */
    public RelativeLayout loadLayout(String type) {

        // Each branch below inflates a different layout and assigns it here. After the branches,
        // it becomes the sole child and the new value of view.
        RelativeLayout view1;

        // compute layout
        removeAllViews();

        // In each named branch the same steps run in order: set the initially selected button and
        // section, inflate the layout, make that section visible, create any list adapters, then
        // attach a switchSection listener to each button present in that layout.
        if (type.equals("DDG")) {
            // Selection state is reset together with the inflation so that the first switchSection
            // call hides this layout's starting section and not one from a previous layout.
            currentdetail = R.id.directionsbutton;
            currentdetailview = R.id.direction_container;
            // Inflated without a parent; addView at the end attaches it.
            view1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.customradio_ddg, null);
            // The starting section is made visible in code, so the other sections are expected to
            // start hidden in the layout XML.
            view1.findViewById(R.id.direction_container)
                    .setVisibility(View.VISIBLE);

            // bottoni
            view1.findViewById(R.id.descriptionbutton)
                    .setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.descriptionbutton,
                                    R.id.descripionsection);
                        }
                    });

            view1.findViewById(R.id.directionsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.directionsbutton,
                                    R.id.direction_container);
                        }
                    });

            // creiamo il listener sul bottone galleria
            view1.findViewById(R.id.gallerybutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.gallerybutton, R.id.gallerysection);
                        }
                    });
        } else if (type.equals("DDCG")) {
            // This layout adds a contacts list to the gallery layout, so it also needs a contacts
            // adapter before contacts can be added.
            currentdetail = R.id.directionsbutton;
            currentdetailview = R.id.direction_container;
            view1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.customradio_ddcg, null);
            view1.findViewById(R.id.direction_container)
                    .setVisibility(View.VISIBLE);

            // A fresh adapter over a new empty contactlist; addContact later finds this adapter
            // through the list view and fills it.
            ContactsAdapter contadapter = createContactAdapter();
            ((ListView) view1.findViewById(R.id.contactssection))
                    .setAdapter(contadapter);

            // bottoni
            view1.findViewById(R.id.descriptionbutton)
                    .setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.descriptionbutton,
                                    R.id.descripionsection);

                        }
                    });

            view1.findViewById(R.id.directionsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.directionsbutton,
                                    R.id.direction_container);
                        }
                    });

            // creiamo il listener sul bottone contatti
            view1.findViewById(R.id.contactsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.contactsbutton, R.id.contactssection);
                        }
                    });

            // creiamo il listener sul bottone galleria
            view1.findViewById(R.id.gallerybutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.gallerybutton, R.id.gallerysection);
                        }
                    });
        } else if (type.equals("CDDG")) {
            // This layout starts on the coupon section rather than directions.
            currentdetail = R.id.couponbutton;
            currentdetailview = R.id.couponsection;
            view1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.customradio_cddg, null);
            view1.findViewById(R.id.couponsection).setVisibility(View.VISIBLE);
            // Only this layout wires the coupon button, so setCouponImage has a visible target
            // only here.
            view1.findViewById(R.id.couponbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchSection(R.id.couponbutton, R.id.couponsection);
                }
            });

            // bottoni
            view1.findViewById(R.id.descriptionbutton)
                    .setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.descriptionbutton,
                                    R.id.descripionsection);
                        }
                    });

            view1.findViewById(R.id.directionsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.directionsbutton,
                                    R.id.direction_container);
                        }
                    });


            // creiamo il listener sul bottone gallerybutton
            view1.findViewById(R.id.gallerybutton).setOnClickListener(
                    new OnClickListener() {
                        // Here the gallery button shows gallerypagersection, the pager filled by
                        // loadGalleryImagePager, whereas the DDG and DDCG layouts show
                        // gallerysection.
                        public void onClick(View v) {
                            switchSection(R.id.gallerybutton, R.id.gallerypagersection);
                        }
                    });
        } else if (type.equals("DDC")) {
            // Same structure as DDCG without the gallery button.
            currentdetail = R.id.directionsbutton;
            currentdetailview = R.id.direction_container;
            view1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.customradio_ddc, null);
            view1.findViewById(R.id.direction_container)
                    .setVisibility(View.VISIBLE);

            ContactsAdapter contadapter = createContactAdapter();
            ((ListView) view1.findViewById(R.id.contactssection))
                    .setAdapter(contadapter);

            // bottoni
            view1.findViewById(R.id.descriptionbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.descriptionbutton,
                                    R.id.descripionsection);
                        }
                    });

            // creiamo il listener sulla indicazioni
            view1.findViewById(R.id.directionsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.directionsbutton,
                                    R.id.direction_container);
                        }
                    });

            view1.findViewById(R.id.contactsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.contactsbutton, R.id.contactssection);
                        }
                    });
        } else if (type.equals("DC")) {
            // Smallest named layout with contacts: only directions and contacts buttons are wired.
            currentdetail = R.id.directionsbutton;
            currentdetailview = R.id.direction_container;
            view1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.customradio_dc, null);
            view1.findViewById(R.id.direction_container)
                    .setVisibility(View.VISIBLE);

            ContactsAdapter contadapter = createContactAdapter();
            ((ListView) view1.findViewById(R.id.contactssection))
                    .setAdapter(contadapter);

            // creiamo il listener sulla indicazioni
            view1.findViewById(R.id.directionsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.directionsbutton,
                                    R.id.direction_container);
                        }
                    });

            view1.findViewById(R.id.contactsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.contactsbutton, R.id.contactssection);
                        }
                    });
        } else if (type.equals("MDDC")) {
            // Starts on the movies list; addMoview fills it or, given null, hides it and switches
            // to directions.
            currentdetail = R.id.moviesbutton;
            currentdetailview = R.id.moviessection;
            view1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.customradio_mddc, null);
            // Only the movies section is made visible here; direction_container stays as the
            // layout XML defines it until the directions button is pressed.
            view1.findViewById(R.id.moviessection).setVisibility(
                    View.VISIBLE);

            // Contacts adapter for this layout, created the same way as in the other contacts
            // layouts.
            ContactsAdapter contadapter = createContactAdapter();
            ((ListView) view1.findViewById(R.id.contactssection))
                    .setAdapter(contadapter);

            view1.findViewById(R.id.directionsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.directionsbutton,
                                    R.id.direction_container);
                        }
                    });

            view1.findViewById(R.id.moviesbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.moviesbutton, R.id.moviessection);
                        }
                    });

            view1.findViewById(R.id.contactsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.contactsbutton, R.id.contactssection);
                        }
                    });

            view1.findViewById(R.id.descriptionbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.descriptionbutton, R.id.descripionsection);
                        }
                    });
        } else if (type.equals("DDRC")) {
            // Only layout that creates a review adapter, so addReview has an effect only after
            // this layout is loaded.
            currentdetail = R.id.directionsbutton;
            currentdetailview = R.id.direction_container;
            view1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.customradio_ddrc, null);
            view1.findViewById(R.id.direction_container)
                    .setVisibility(View.VISIBLE);

            // The review adapter must be attached before addReview runs, because addReview reads
            // it back from the list view.
            ReviewAdapter commentadapter = createReviewAdapter();
            ((ListView) view1.findViewById(R.id.reviewsection))
                    .setAdapter(commentadapter);

            ContactsAdapter contadapter = createContactAdapter();
            ((ListView) view1.findViewById(R.id.contactssection))
                    .setAdapter(contadapter);

            // creiamo il listener sulla indicazioni
            view1.findViewById(R.id.directionsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.directionsbutton,
                                    R.id.direction_container);
                        }
                    });
            // bottoni
            view1.findViewById(R.id.descriptionbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.descriptionbutton,
                                    R.id.descripionsection);
                        }
                    });
            // creiamo il listener sulle recensioni
            view1.findViewById(R.id.reviewbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.reviewbutton, R.id.reviewsection);
                        }
                    });
            view1.findViewById(R.id.contactsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.contactsbutton, R.id.contactssection);
                        }
                    });
        } else if (type.equals("ID")) {
            // Starts on the information section; only the directions and information buttons are
            // wired in this layout.
            currentdetail = R.id.informationsbutton;
            currentdetailview = R.id.informationsection;
            view1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.customradio_id, null);
            view1.findViewById(R.id.informationsection).setVisibility(
                    View.VISIBLE);

            view1.findViewById(R.id.directionsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.directionsbutton,
                                    R.id.direction_container);
                        }
                    });
            view1.findViewById(R.id.informationsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.informationsbutton,
                                    R.id.informationsection);
                        }
                    });
        } else if (type.equals("IC")) {
            // None of the getLayoutNameWith* methods returns "IC", so this branch is reached by
            // passing the name to loadLayout directly or through the layoutType attribute.
            currentdetail = R.id.informationsbutton;
            currentdetailview = R.id.informationsection;
            view1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.customradio_ic, null);
            view1.findViewById(R.id.informationsection).setVisibility(
                    View.VISIBLE);

            ContactsAdapter contadapter = createContactAdapter();
            ((ListView) view1.findViewById(R.id.contactssection))
                    .setAdapter(contadapter);

            view1.findViewById(R.id.contactsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.contactsbutton, R.id.contactssection);
                        }
                    });
            view1.findViewById(R.id.informationsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.informationsbutton,
                                    R.id.informationsection);
                        }
                    });
        } else if (type.equals("IDDC")) {
            // Information first, then directions, description and contacts; the contacts list gets
            // its own adapter.
            currentdetail = R.id.informationsbutton;
            currentdetailview = R.id.informationsection;
            view1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.customradio_iddc, null);
            view1.findViewById(R.id.informationsection).setVisibility(
                    View.VISIBLE);

            ContactsAdapter contadapter = createContactAdapter();
            ((ListView) view1.findViewById(R.id.contactssection))
                    .setAdapter(contadapter);

            view1.findViewById(R.id.informationsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.informationsbutton,
                                    R.id.informationsection);
                        }
                    });

            view1.findViewById(R.id.directionsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.directionsbutton,
                                    R.id.direction_container);
                        }
                    });

            view1.findViewById(R.id.descriptionbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.descriptionbutton,
                                    R.id.descripionsection);
                        }
                    });

            view1.findViewById(R.id.contactsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.contactsbutton, R.id.contactssection);
                        }
                    });
        } else if (type.equals("IDD")) {
            // Same as IDDC without the contacts list and its button.
            currentdetail = R.id.informationsbutton;
            currentdetailview = R.id.informationsection;
            view1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.customradio_idd, null);
            view1.findViewById(R.id.informationsection).setVisibility(
                    View.VISIBLE);

            view1.findViewById(R.id.informationsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.informationsbutton,
                                    R.id.informationsection);
                        }
                    });

            view1.findViewById(R.id.directionsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.directionsbutton,
                                    R.id.direction_container);
                        }
                    });

            view1.findViewById(R.id.descriptionbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.descriptionbutton,
                                    R.id.descripionsection);
                        }
                    });
        } else if ("DD".equals(type)) {
            // Directions and description only; also the fallback of getLayoutNameWithCDDG and
            // getLayoutNameWithDDC when there are no contacts.
            currentdetail = R.id.directionsbutton;
            currentdetailview = R.id.direction_container;
            view1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.customradio_dd, null);
            view1.findViewById(R.id.direction_container)
                    .setVisibility(View.VISIBLE);
            view1.findViewById(R.id.descriptionbutton)
                    .setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.descriptionbutton,
                                    R.id.descripionsection);
                        }
                    });

            view1.findViewById(R.id.directionsbutton).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            switchSection(R.id.directionsbutton,
                                    R.id.direction_container);
                        }
                    });
        } else {
            // Any unmatched name, including "void", lands here. The default layout gets no button
            // listeners, and currentdetail and currentdetailview keep whatever values they had
            // before.
            view1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.customradio, null);
            view1.findViewById(R.id.direction_container)
                    .setVisibility(View.VISIBLE);
        }

        // The earlier removeAllViews call means repeated loads replace the previous layout instead
        // of stacking children.
        addView(view1);

        // Later lookups by the setters go through this field, so it is updated here in addition to
        // the constructor's assignment.
        this.view = view1;
        return view1;

    }

    /**
     * Settaggio del testo per il textview
     *
     * @param viewid, id del testo
     */
    private void setTextForTextView(int viewid, final String text1) {

        // Looks the id up in the current layout, so the same helper serves every layout and skips
        // ids a layout lacks.
        TextView tv = ((TextView) view.findViewById(viewid));
        // un testo null svuota il textview
        Spanned descr = text1 != null ? Html.fromHtml(text1) : null;

        // Null text is passed through as null, and TextView shows null as empty text, so callers
        // clear a field by passing null.
        if (tv != null) {
            tv.setText(descr);
        }
    }

    /***
     * Toggle visibility for view inside layout
     *
     * @param viewid
     */
    private void toggleVisibilityForView(int viewid, boolean visible) {
        // A missing view is ignored, which lets callers hide buttons that only some layouts
        // contain.
        View v = view.findViewById(viewid);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /***
     * Set resource drawable for view
     *
     * @param viewId
     * @param backgroundId
     */
    private void setBackgroundResourceForView(int viewId,int backgroundId) {
        // Used to swap the edge or center background of a button once its neighbour is hidden or
        // shown.
        View v = view.findViewById(viewId);
        if (v != null) {
            v.setBackgroundResource(backgroundId);
        }
    }

    /**
     * recupera sticky1 e ne riduce di uno il weightSum
     */
    private void updateStickyWeight() {
        // Searches this view's whole tree; the result is the same as searching view, because view
        // is the only child.
        LinearLayout sticky1 = (LinearLayout) findViewById(R.id.sticky1);
        if (sticky1 != null) {
            // Each call drops the total weight by one, e.g. from 4 to 3, so the remaining children
            // widen to fill the row.
            sticky1.setWeightSum(sticky1.getWeightSum() - 1);
        }
    }

    /**
     * Attiva e diasattiva la sezione con un bottone
     *
     * @param button, il bottone
     */
    private void switchSection(int button, int cview) {
        // disabilitiamo sezione corrente
        Button bb = (Button) view.findViewById(this.currentdetail);
        // The old button and section come from the stored selection ids and the new ones from the
        // arguments, all looked up under the current layout.
        Button cb = (Button) view.findViewById(button);

        View cv = view.findViewById(cview);
        View oldv = view.findViewById(this.currentdetailview);

        // The switch happens only when the target section exists in this layout; otherwise both
        // the visuals and the stored selection stay unchanged.
        if (cv != null) {
            // The previously selected button is enabled again so it can be pressed.
            if (bb != null) {
                bb.setEnabled(true);
            }

            if (cb != null) {
                // The selected button is disabled, which both marks it as current and stops it
                // from firing again.
                cb.setEnabled(false);
            }
            cv.setVisibility(View.VISIBLE);

            if (oldv != null) {
                oldv.setVisibility(View.GONE);
            }

            // The stored selection is updated only after the views change, so the next call finds
            // this button and section as the ones to undo.
            this.currentdetail = button;
            this.currentdetailview = cview;

        }

    }

    /**
     * set direction for the partner
     *
     * @param directions indirizzo
     * @param city       citta of the partner
     */
    public void setDirections(String directions, String city) {

        // Both values pass through setTextForTextView, so they may contain HTML markup and null
        // clears the field.
        setTextForTextView(R.id.directionssection, directions);
        setTextForTextView(R.id.city, city);
    }

    /**
     * Setting del testo della descrizione
     *
     * @param descrizione testo per la descrizione
     */
    public void setDescription(String descrizione) {

        // Null leaves the description text and button unchanged. An empty string hides the
        // description button and still writes empty text.
        if (descrizione != null) {
            // settato invisibile se non ha descrizione
            if (descrizione.length() == 0) {
                toggleVisibilityForView(R.id.descriptionbutton, false);
            }

            // The text is parsed as HTML here and reduced to a plain string, then parsed again
            // inside setTextForTextView, so styling from the first pass does not reach the
            // TextView.
            setTextForTextView(R.id.textarea, Html.fromHtml(descrizione)
                    .toString());
        }
    }


    /**
     * Setting del testo della descrizione musei
     *
     * @param descrizione testo per la descrizione
     */
    public void setDescriptionMusei(String descrizione) {

        if (descrizione != null) {
            // settato invisibile se non ha descrizione
            if (descrizione.length() == 0) {
                toggleVisibilityForView(R.id.descriptionbutton, false);
            }

            // The raw string is passed on, so setTextForTextView parses it once and its HTML
            // styling is kept.
            setTextForTextView(R.id.textarea, descrizione);
        }
    }

    /**
     * settaggio dei film per il bottone movies
     *
     * @param eventlist lista degli eventi-film
     */
    public void addMoview(List<Event> eventlist) {

        // A non-null list, even an empty one, fills the movies list with a new CinemaAdapter and
        // replaces any earlier adapter.
        if (eventlist != null) {
            ListView cinemadresult = ((ListView) view
                    .findViewById(R.id.moviessection));
            if (cinemadresult != null) {
                // Built only when the movies list view exists in the current layout.
                CinemaAdapter adapter = new CinemaAdapter(context,
                        R.layout.list_category, eventlist);
                cinemadresult.setAdapter(adapter);
            }
        } else {
            // With no movies, the movies button is hidden and directions becomes the selected
            // section.
            toggleVisibilityForView(R.id.moviesbutton, false);
            // With the movies button gone, directions is the first visible button, so it takes the
            // left-edge background.
            setBackgroundResourceForView(R.id.directionsbutton, R.drawable.tsc_button_left_selector);
            // The switch moves the selection from the movies section to directions, hiding the
            // movies list.
            switchSection(R.id.directionsbutton, R.id.direction_container);
        }
    }

    /**
     * setting delle info del partner
     *
     * @param info descrizione partner
     */
    public void setInfo(String info) {

        // Like setDescription, the text is parsed as HTML here and turned into a plain string
        // before setTextForTextView parses it again.
        setTextForTextView(R.id.infotextarea, Html.fromHtml(info).toString());
    }

    /**
     * add an email contact
     *
     * @param name email address
     */
    public void addEmailContact(String name) {
        // Each typed shortcut forwards to addContact; the type decides the row icon and what a
        // click on the row does.
        addContact(name, Contacts.ContactType.email);
    }

    /**
     * add an www contact
     *
     * @param name contact
     */
    public void addWWWContact(String name) {
        addContact(name, Contacts.ContactType.www);
    }

    /**
     * add an mobile contact
     *
     * @param name contact
     */
    public void addMobileContact(String name) {
        addContact(name, Contacts.ContactType.mobile);
    }

    /**
     * add an phone contact
     *
     * @param name contact
     */
    public void addPhoneContact(String name) {
        addContact(name, Contacts.ContactType.fisso);
    }

    /**
     * add an fax contact
     *
     * @param name contact
     */
    public void addFaxContact(String name) {
        addContact(name, Contacts.ContactType.fax);
    }

    /**
     * Add a contact to the adapter
     *
     * @param name contact
     * @param type email-www
     */
    public void addContact(String name, Contacts.ContactType type) {

        // Null name or type is ignored. So is a layout with no contacts list or no adapter on it,
        // i.e. any layout whose branch did not call createContactAdapter.
        if (type != null && name != null) {
            ContactsAdapter contadapter = null;
            ListView contactlistview = ((ListView) view
                    .findViewById(R.id.contactssection));
            if (contactlistview != null) {
                contadapter = ((ContactsAdapter) contactlistview.getAdapter());
            }
            // Only an adapter set by loadLayout is used; the cast expects the ContactsAdapter from
            // createContactAdapter.
            if (contadapter != null) {

                // The icon comes from the contact type, so every entry produced by one call shares
                // the same picture.
                int picture = type.drawable();

                // Splits on a hyphen with a single space on each side. "011 111 - 011 222" gives
                // two entries, "011 111" and "011 222", and a name without that separator gives
                // one entry.
                String[] sp = name.split("[ ]-[ ]");

                // One Contacts entry is loaded per split part, in order.
                for (String t : sp)
                    contadapter.loadData(new Contacts(t, picture, type));

                // action on element in list
                contactlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Each addContact call replaces the previous listener with an equivalent
                        // one. The clicked row is read from contactlist by position, the list
                        // handed to the adapter in createContactAdapter.
                        switch (contactlist.get(position).getType()) {
                            case email:
                                // Opens a mail composer through a chooser with a mailto: address
                                // built from the row's name.
                                Intent marketintent = new Intent(Intent.ACTION_SENDTO);
                                marketintent.setType("text/plain");
                                marketintent.setData(Uri.parse("mailto:" + contactlist.get(position).getName()));
                                context.startActivity(Intent.createChooser(marketintent, "Send your email in:"));

                                // The statistics call is made after the chooser is started.
                                Stats.getInstance().sendDetail(Stats.DETAILSTAT.NONSEAT, "MAIL");
                                break;
                            case www:
                                Util.launchDialog(context, contactlist.get(position).getName());
                                break;
                            case fisso:
                            case mobile:
                                TelephonyManager tm = (TelephonyManager) context
                                        .getSystemService(Context.TELEPHONY_SERVICE);
                                // The dialer is opened only on devices that report a phone type,
                                // but the statistics call below is made in both cases.
                                if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                    callIntent.setData(Uri.parse("tel:" + contactlist.get(position).getName()));
                                    context.startActivity(callIntent);
                                }

                                // Counted for both landline and mobile entries, since the two
                                // cases share this code.
                                Stats.getInstance().sendDetail(Stats.DETAILSTAT.NONSEAT, "CHIAMATA");
                                break;
                            // Fax entries and any other type do nothing on click.
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * set comment into adapter
     *
     * @param comment
     */
    public void addReview(Comment comment) {
        // A null comment is ignored, as is any layout without a review list or adapter; only the
        // DDRC branch creates that adapter.
        if (comment != null) {
            ListView reviews = ((ListView) view
                    .findViewById(R.id.reviewsection));
            if (reviews != null) {
                ReviewAdapter revadapter = ((ReviewAdapter) reviews.getAdapter());
                // The adapter's loadData adds the comment; the list view shows it through the
                // adapter set in loadLayout.
                if (revadapter != null) {
                    revadapter.loadData(comment);
                }
            }
        }

    }

    /**
     * hide the review section
     */
    public void hideReviewSection() {

        // Only the button is hidden; the review section's own visibility is left unchanged.
        toggleVisibilityForView(R.id.reviewbutton, false);

    }

    // create the contacts adapter
    private ContactsAdapter createContactAdapter() {

        // A new list on every call, so contacts added under a previous layout are not carried
        // over. The click listener in addContact depends on this field pointing at the adapter's
        // list.
        contactlist = new ArrayList<Contacts>();

        return new ContactsAdapter(context,
                R.layout.list_category, contactlist);
    }

    // create the reviews adapter
    private ReviewAdapter createReviewAdapter() {

        // A new comment list per call; reviews from a previous layout are dropped.
        commentlist = new ArrayList<Comment>();

        return new ReviewAdapter(context,
                R.layout.list_recensione_item, commentlist);
    }

    /**
     * load the gallery image
     *
     * @param url
     */
    public void loadGalleryImage(String url) {
        // A null URL hides the gallery button. A non-null URL shows it and loads the image into
        // the gallery image view.
        if (url == null) {
            toggleVisibilityForView(R.id.gallerybutton, false);
        } else {
            toggleVisibilityForView(R.id.gallerybutton, true);
            // The description button sits between directions and gallery once the gallery is
            // visible, so it takes the center background.
            setBackgroundResourceForView(R.id.descriptionbutton, R.drawable.tsc_button_center_selector);
            // The image view id comes from the page-indicator library's resources, not from the
            // app's R.
            NetworkImageView iv = (NetworkImageView) view
                    .findViewById(com.viewpagerindicator.R.id.image);

            if (iv != null) {
                iv.setImageUrl(url, imageLoader);
            }
        }
    }

    /**
     * load the gallery image pager
     *
     * @param fm
     * @param urls
     */
    public void loadGalleryImagePager(FragmentManager fm, List<Image> urls) {
        if (urls == null) {
            toggleVisibilityForView(R.id.gallerybutton, false);
        } else {
            ViewPager pager = (ViewPager) view
                    .findViewById(R.id.gallerypager);

            if (pager != null) {
                // A new pager adapter is built on every call, with one GalleryPage per image in
                // the list. An empty list gives a pager with no pages and leaves the gallery
                // button visible.
                GalleryPagerAdapter galleryadapter = new GalleryPagerAdapter(
                        context,
                        fm, urls);

                pager.setAdapter(galleryadapter);

                // The line indicator is bound only when the layout contains it; the pager works
                // without it.
                LinePageIndicator titleIndicator = (LinePageIndicator) view
                        .findViewById(R.id.gallerypagerindicator);
                if (titleIndicator != null) {
                    titleIndicator.setViewPager(pager);
                }

            }
        }
    }

    /**
     * Returns null when the current layout has no movies list, i.e. any layout other than MDDC.
     */
    public ListView getCinemaList() {
        return (ListView) view.findViewById(R.id.moviessection);
    }

    /**
     * Set the coupon section
     *
     * @param imageurl
     * @param expiration
     * @param title
     */
    public void setCouponImage(String imageurl, String expiration, String title) {

        // Nothing is changed unless both an image URL is given and the coupon image view exists.
        if (imageurl != null) {

            NetworkImageView couponimage = (NetworkImageView) view
                    .findViewById(R.id.couponimage);

            if (couponimage != null) {
                couponimage.setImageUrl(imageurl, imageLoader);

                // The expiration string is converted by Util.getDaysTo and then shown as HTML
                // text, like the title.
                setTextForTextView(R.id.expiration, Util.getDaysTo(expiration));
                setTextForTextView(R.id.coupontitle, title);
            }
        }
    }

    /**
     * Inner pager adapter that makes one GalleryPage fragment per image. It reads its list only
     * through the urls reference passed in.
     */
    class GalleryPagerAdapter extends
            FragmentStatePagerAdapter {
        List<Image> urls;

        public GalleryPagerAdapter(Context context, FragmentManager fm,
                                   List<Image> urls) {
            super(fm);
            this.urls = urls;

        }

        @Override
        public Fragment getItem(int i) {

            // Each page receives only its image URL, under the key "url", in its arguments bundle.
            Bundle b = new Bundle();
            b.putString("url", urls.get(i).getUrl());

            GalleryPage frag = new GalleryPage();
            frag.setArguments(b);

            return frag;

        }

        /**
         * The page count follows the list size, so getItem is only asked for positions inside the
         * list.
         */
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;

            // Positions 0, 1 and 2 get the titles "1", "2" and "3"; any later position gets a null
            // title.
            switch (position) {
                case (0):
                    title = "1";
                    break;
                case (1):
                    title = "2";
                    break;
                case (2):
                    title = "3";
                    break;

            }
            return title;

        }

    }

    /**
     * Setting of the informations for the mercatini section*
     *
     * @param tipo : the type of the mercatino
     * @param info : the info of the mercatini
     */
    public void setInfoListMercato(String tipo, String info) {

        // A non-empty type is shown under a bold localized heading. Null or empty clears the
        // field, since setTextForTextView treats null as empty.
        if (tipo != null && tipo.length() > 0) {

            // The heading and value are parsed as HTML, flattened to a string, then parsed again
            // by setTextForTextView.
            setTextForTextView(R.id.infotextarea, Html.fromHtml(
                    "<b>" + context.getString(R.string.tipo_mercatino) + "</b><br>" + tipo).toString());
        } else {
            setTextForTextView(R.id.infotextarea, null);
        }

        // A non-empty info value also makes the second info field visible before filling it.
        if (info != null && info.length() > 0) {
            toggleVisibilityForView(R.id.infotextarea1, true);

            setTextForTextView(R.id.infotextarea1, Html.fromHtml(
                    "<b>" + context.getString(R.string.frequenza) + "</b><br>" + info).toString());
        } else {
            // Empty or null info only clears the text; the second field's visibility is left as it
            // was.
            setTextForTextView(R.id.infotextarea1, null);
        }


    }
}
