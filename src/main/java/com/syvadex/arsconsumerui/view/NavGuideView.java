/*
 * A RelativeLayout that shows a swipeable row of image pages with indicator dots and a skip
 * button, all configured from XML attributes. applyAttributeSet reads the dot images, the
 * skip-button image, a target activity class name and an array of page images into drawables. init
 * then inflates the layout, and initView wires up the pager, the dots and the skip button.
 * drawables sets both the number of dots and the adapter's page count, so dot i matches page i.
 * Tapping a dot moves the pager, scrolling the pager re-highlights the dots, and the skip button
 * starts the activity named by nextActivity.
 */
package com.syvadex.arsconsumerui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvadex.arsconsumerui.R;

import java.util.ArrayList;

public class NavGuideView extends RelativeLayout implements View.OnClickListener {
    /**
     * Resource ids of the page images, in order; stays null without an img_array attribute, which
     * leaves the guide with no dots and no pager adapter.
     */
    private ArrayList<Integer> drawables;
    private Context mContext;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private Drawable dot_active;
    private Drawable dot_inactive;
    private Drawable img_skip_btn;
    private String nextActivity;
    private LinearLayout llDotsViewContainer;
    /**
     * One ImageView per page in page order; a dot's index in this list is the page index used by
     * both handleDots overloads and by onClick.
     */
    ArrayList<ImageView> dotViews;

    private ImageButton btnSkip;

    public NavGuideView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NavGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        applyAttributeSet(attrs);
        init();
    }

    public NavGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        applyAttributeSet(attrs);
        init();
    }

    private void applyAttributeSet(AttributeSet attrs) {
        TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.NavGuideViewAttrs);
        dot_active = attrArray.getDrawable(R.styleable.NavGuideViewAttrs_dot_active);
        dot_inactive = attrArray.getDrawable(R.styleable.NavGuideViewAttrs_dot_inactive);
        img_skip_btn = attrArray.getDrawable(R.styleable.NavGuideViewAttrs_img_skip_btn);
        nextActivity = attrArray.getString(R.styleable
                .NavGuideViewAttrs_next_activity);
        // 0 means the attribute is absent; otherwise it is the id of a typed array resource whose
        // entries reference drawables.
        int im = attrArray.getResourceId(R.styleable.NavGuideViewAttrs_img_array, 0);
        if (im != 0) {
            drawables = new ArrayList<Integer>();
            TypedArray ar = getResources().obtainTypedArray(im);
            for (int i = 0; i < ar.length(); i++) {
                // Entries that are not resource references yield -1 and are skipped, so there can
                // be fewer pages than array entries.
                int id = ar.getResourceId(i, -1);
                if (id != -1) {
                    drawables.add(id);
                }
            }
            ar.recycle();
        }
        attrArray.recycle();
    }

    private void createDots() {

        dotViews = new ArrayList<>();
        // The null check in the loop condition turns a missing image array into zero dots rather
        // than an exception.
        for (int i = 0; drawables != null && i < drawables.size(); i++) {
            ImageView dot = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not dp.
            lp.setMargins(10, 0, 10, 0);
            dot.setLayoutParams(lp);
            llDotsViewContainer.addView(dot);
            dot.setOnClickListener(this);
            dotViews.add(dot);
        }
    }

    /**
     * Highlights the dot at index and dims the rest; an index outside the list dims every dot.
     */
    private void handleDots(int index) {
        for (ImageView img : dotViews) {
            if (dotViews.indexOf(img) == index) {
                img.setImageDrawable(dot_active);
            } else {
                img.setImageDrawable(dot_inactive);
            }
        }
    }

    private void init() {

        // The inflated layout must be attached before initView, whose findViewById calls search
        // inside it.
        inflate(getContext(), R.layout.nav_guide_view, this);
        initView();
    }

    private void initView() {
        mPager = (ViewPager) findViewById(R.id.pager);
        btnSkip = (ImageButton) findViewById(R.id.btn_skip);
        // img_skip_btn is still null with the one-argument constructor, so the button then gets no
        // background.
        setSkipButtonBackground(img_skip_btn);
        llDotsViewContainer = (LinearLayout) findViewById(R.id.dots_view_container);
        createDots();

        // The pager gets an adapter and listener only when at least one page image was found.
        if (dotViews != null && !dotViews.isEmpty()) {
            handleDots(dotViews.get(0));
            // The cast requires the view's context to be an AppCompatActivity, because
            // FragmentPagerAdapter needs its support FragmentManager.
            mPagerAdapter = new ScreenSlidePagerAdapter(((AppCompatActivity) mContext).getSupportFragmentManager());
            mPager.setAdapter(mPagerAdapter);
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // position is the first page currently visible, so during a forward swipe the
                    // highlight stays on the current page until the next page settles.
                    handleDots(position);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        btnSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClassName resolves the name inside the context's own package, and the guide's
                // activity is left running.
                Intent intent = new Intent()
                        .setClassName(getContext(), nextActivity);
                getContext().startActivity(intent);
            }
        });

    }

    public Drawable getSkipButtonBackground() {
        return btnSkip.getBackground();
    }

    /**
     * Highlights by view identity instead of by index; initView uses it to mark the first dot at
     * start.
     */
    public void handleDots(ImageView _img) {

        for (ImageView img : dotViews) {
            if (img.equals(_img)) {
                img.setImageDrawable(dot_active);
            } else {
                img.setImageDrawable(dot_inactive);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Maps the tapped dot back to its page index; setCurrentItem scrolls there, and
        // onPageScrolled then updates the dots.
        for (ImageView img : dotViews) {
            if (img.equals(v)) {
                mPager.setCurrentItem(dotViews.indexOf(img));
            }
        }

    }

    @SuppressLint("NewApi")
    public void setSkipButtonBackground(Drawable background) {
        btnSkip.setBackground(background);
    }

    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reads the same list that createDots used, so the page count always equals the dot
            // count.
            return drawables == null ? 0 : drawables.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Builds the fragment for a page from its image id; FragmentPagerAdapter calls this
            // only when it holds no fragment for that position yet.
            NavGuideFragment fragment = NavGuideFragment.create(position, drawables.get(position));
            return fragment;
        }
    }


}
