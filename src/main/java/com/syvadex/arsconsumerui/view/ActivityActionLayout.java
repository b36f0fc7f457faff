/*
 * Builds a clickable row with a round left icon, a title, a subtitle and a right icon, which opens
 * an activity named in XML when tapped. initView first creates the Intent, then inflates the child
 * views, then applies XML attributes through the public setters, and finally installs the click
 * listener; the setters write into the child views and the Intent, so both must exist before
 * attributes are read. The setters keep the given values in fields so the getters can return them
 * later.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;

public class ActivityActionLayout extends RelativeLayout {

    private CircleDrawableIcon  ivLeftDrawable;
    private ImageView           ivRightDrawable;
    private LinearLayout        llLeftDrawable;
    private TextView            tvTitle;
    private TextView            tvSubtitle;
    private LinearLayout        llText;
    private Drawable            mLeftDrawable;
    private Drawable            mRightDrawable;
    private String              mTitleText;
    private String              mSubtitleText;
    private ColorStateList      mTitleTextColor;
    private ColorStateList      mSubtitleTextColor;
    private String              mNextActivityName;
    /**
     * Created once per view and retargeted by setNextActivityName; never replaced.
     */
    private Intent              mIntent;

    public ActivityActionLayout(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public ActivityActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public ActivityActionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void inflateView(Context context) {
        inflate(context, R.layout.layout_activity_action, this);
        ivLeftDrawable = (CircleDrawableIcon) findViewById(R.id.ivLeftDrawable);
        ivRightDrawable = (ImageView) findViewById(R.id.ivRightDrawable);
        llLeftDrawable = (LinearLayout) findViewById(R.id.llCircle);
        llText = (LinearLayout) findViewById(R.id.llText);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);
    }

    private void initAttributeSet(AttributeSet attrs) {
        TypedArray a;
        // Only reached with XML attributes, so the one-argument constructor leaves the icons in
        // whatever visibility the layout file gives them.
        if (attrs != null) {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.ActivityActionLayout);
            setTitleText(a.getString(R.styleable.ActivityActionLayout_arsTitleText));
            // The default text size comes from the text_size_normal resource, and the chosen value
            // is applied in sp to both title and subtitle.
            TypedValue defaultSizeTxt = new TypedValue();
            getResources().getValue(R.dimen.text_size_normal, defaultSizeTxt, true);
            setTextSize(a.getFloat(R.styleable.ActivityActionLayout_arsTextSize, defaultSizeTxt.getFloat()));
            setSubtitleText(a.getString(R.styleable.ActivityActionLayout_arsSubtitleText));
            setNextActivityName(a.getString(R.styleable.ActivityActionLayout_arsNextActivityName));
            setTitleTextColor(a.getColorStateList(R.styleable.ActivityActionLayout_arsTitleTextColor));
            setSubtitleTextColor(a.getColorStateList(R.styleable.ActivityActionLayout_arsSubtitleTextColor));
            setLeftDrawable(a.getDrawable(R.styleable.ActivityActionLayout_arsLeftDrawable));
            setRightDrawable(a.getDrawable(R.styleable.ActivityActionLayout_arsRightDrawable));
            a.recycle();
        }
    }

    private void initOnClickListener() {
        // Clicks anywhere on the row go to navigateToNextActivity.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToNextActivity();
            }
        });

    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Must come before initAttributeSet, since setNextActivityName calls setClassName on this
        // Intent.
        mIntent = new Intent();
        // Inflation must come before the attributes, because every setter writes into a child
        // view.
        inflateView(context);
        initAttributeSet(attrs);
        initOnClickListener();
    }

    public Intent getIntent() {
        return mIntent;
    }

    public Drawable getLeftDrawable() {
        return mLeftDrawable;
    }

    /**
     * Exposes the child icon view so callers can style it directly.
     */
    public CircleDrawableIcon getLeftDrawableImageView() {
        return ivLeftDrawable;
    }

    public String getNextActivityName() {
        return mNextActivityName;
    }

    public Drawable getRightDrawable() {
        return mRightDrawable;
    }

    public ImageView getRightDrawableImageView() {
        return ivRightDrawable;
    }

    public String getSubtitleText() {
        return mSubtitleText;
    }

    public int getSubtitleTextColor() {
        return mSubtitleTextColor.getDefaultColor();
    }

    public TextView getSubtitleTextView() {
        return tvSubtitle;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public int getTitleTextColor() {
        // Without an explicit color, reports the default color of the title view's current color
        // list.
        return mTitleTextColor != null ? mTitleTextColor.getDefaultColor() : tvTitle.getTextColors().getDefaultColor();
    }

    public TextView getTitleTextView() {
        return tvTitle;
    }

    public void navigateToNextActivity() {
        // Navigation depends only on the stored name; after setNextActivityName(null) the Intent
        // keeps its old target but is not started.
        if (mNextActivityName != null) {
            getContext().startActivity(mIntent);
        }
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        this.mLeftDrawable = leftDrawable;
        // A null drawable removes the icon view from the layout instead of showing an empty
        // circle.
        if (mLeftDrawable != null) {
            ivLeftDrawable.setVisibility(View.VISIBLE);
            ivLeftDrawable.setIconDrawable(mLeftDrawable);
        }
        else {
            ivLeftDrawable.setVisibility(View.GONE);
        }
    }

    public void setNextActivityName(String nextActivityName) {
        this.mNextActivityName = nextActivityName;
        if (mNextActivityName != null) {
            // The class name is resolved against the package of this view's context.
            mIntent.setClassName(getContext(), mNextActivityName);
        }
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.mRightDrawable = rightDrawable;
        if (mRightDrawable != null) {
            ivRightDrawable.setImageDrawable(mRightDrawable);
            ivRightDrawable.setVisibility(View.VISIBLE);
        }
        else {
            ivRightDrawable.setVisibility(View.GONE);
        }
    }

    /**
     * Null text clears the subtitle view.
     */
    public void setSubtitleText(String subtitleText) {
        this.mSubtitleText = subtitleText;
        tvSubtitle.setText(mSubtitleText);
    }

    public void setSubtitleTextColor(ColorStateList subtitleTextColor) {
        this.mSubtitleTextColor = subtitleTextColor;
        // A null color list keeps the subtitle's current color rather than resetting it.
        if (mSubtitleTextColor != null) {
            tvSubtitle.setTextColor(this.mSubtitleTextColor);
        }
    }

    public void setTextSize(float dimension) {
        // The same size goes to both text views, so they cannot be sized apart through this
        // method.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, dimension);
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, dimension);
    }

    public void setTitleText(String titleText) {
        this.mTitleText = titleText;
        tvTitle.setText(mTitleText);
    }

    public void setTitleTextColor(ColorStateList titleTextColor) {
        this.mTitleTextColor = titleTextColor;
        if (mTitleTextColor != null) {
            tvTitle.setTextColor(this.mTitleTextColor);
        }
    }
}
