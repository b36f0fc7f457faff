package com.syvadex.arsconsumerui.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.syvadex.arsconsumerui.model.ActivityListItem;
import com.syvadex.arsconsumerui.view.DelightfulMenuDrawable;
import com.syvadex.arsconsumerui.view.Navdrawer;

import java.util.ArrayList;

/**
 * Base activity that owns an animated up icon and a Navdrawer view. Call initNavdrawer before
 * initNavigationItems, setNavigationIconColor or toggleDrawer, because each of those does nothing
 * while the drawer is null.
 */
public class NavdrawerActivity extends AppCompatActivity {

    private DelightfulMenuDrawable mUpIcon;             // animated version of up icon
    private Navdrawer mNavdrawer;                       // view that handles navigation

    private int mAnimationDuration = 200;               // up icon animation duration

    /**
     * Start the up icon animation using the default duration
     */
    public void animateUpIcon() {
        animateUpIcon(mAnimationDuration);
    }

    /**
     * Start the up icon animation using specified duration
     * @param duration - length of animation in ms
     */
    public void animateUpIcon(int duration) {
        // mUpIcon is null until initUpIcon runs, so calling this earlier does nothing.
        if(mUpIcon != null) {
            // A new animator is requested on every call, so each call can use its own duration.
            mUpIcon.getAnimator(duration).start();
        }
    }

    /**
     * return navdrawer object
     * @return Navdrawer - navdrawer object
     */
    public Navdrawer getNavdrawer() {
        return mNavdrawer;
    }

    /**
     * hide action bar title
     */
    public void hideActionBarTitle() {
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * initialize nav drawer
     * @param id - resource id of navdrawer
     */
    public void initNavdrawer(int id) {
        // Returns null if the id is not in the current content view, so call this after
        // setContentView. A view of another type throws ClassCastException.
        mNavdrawer = (Navdrawer) findViewById(id);
    }

    /**
     * Initialize navigation menu items with provided list.
     * @param navigationItems - list of items for navigation
     */
    public void initNavigationItems(ArrayList<ActivityListItem> navigationItems) {
        if(mNavdrawer != null) {
            mNavdrawer.setNavigationItems(navigationItems);
        }
    }

    /**
     * Initialize animated up icon in white
     */
    public void initUpIcon() {
        initUpIcon(Color.WHITE);
    }

    /**
     * initialize animated up icon with specified color
     * @param color - color of up icon
     */
    public void initUpIcon(int color) {
        mUpIcon = new DelightfulMenuDrawable(this);
        // SRC_IN keeps the icon's shape and replaces its pixels with the given color.
        mUpIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Without a support action bar the icon is still created and can animate, but it is never
        // shown.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(mUpIcon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Checks to see which icon was clicked. If it was "up" icon, then perform open/close
     * animation of "up" icon and perform open/close appearance of navigation drawer
     * @param item - item that was clicked
     * @return boolean - result of the superclass handling
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            // android.R.id.home is the id the action bar reports for the up/home button.
            case android.R.id.home:
                toggleDrawer();
                break;
            default:
                Log.d("NavdrawerActivity", "onOptionItemSelected: " + item.getItemId());
        }
        // The superclass is called for every item, including home after the drawer has toggled.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Programmatically set the color of the action bar
     *
     * @param resourceId - color resource id
     */
    public void setActionBarColor(int resourceId) {
        // resourceId must name a color resource. ContextCompat.getColor throws
        // Resources.NotFoundException otherwise.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, resourceId)));
        }
    }

    /**
     * set action bar logo
     *
     * @param resourceId - resource id of drawable to use for logo
     */
    public void setActionBarLogo(int resourceId) {
        if(getSupportActionBar() != null) {
            getSupportActionBar().setIcon(resourceId);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * programatically set action bar title
     * @param title - title of page/app to display
     */
    public void setActionBarTitle(String title) {
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Set the color of the navigation icons
     * @param resourceId - resource id
     */
    public void setNavigationIconColor(int resourceId) {
        if(mNavdrawer != null) {
            mNavdrawer.setNavigationItemIconColor(resourceId);
        }
    }

    /**
     * set the status bar color for Lollipop devices
     *
     * @param resourceId - color resource id
     */
    public void setStatusBarColor(int resourceId) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar. The flag below is needed for the window to draw the color.
        if(Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, resourceId));
        }
    }

    /**
     * Open navigation drawer and activate animated "up" icon. If it's open close it.
     */
    public void toggleDrawer() {
        // The icon animates only when a drawer exists, so the icon state and the drawer state stay
        // in step.
        if(mNavdrawer != null) {
            animateUpIcon();
            mNavdrawer.toggleDrawer();
        }
    }

}
