/*
 * Compound view for a triage step that inflates a layout with an image, an info text, a question
 * and two response buttons. It configures them from the triageViewImage, triageViewQuestion and
 * triageViewInfo attributes. Attributes are read before inflation, and then initializeView applies
 * them. The question is shown if given, the info view is hidden when no info attribute exists, and
 * the image view is hidden when no drawable was supplied. The getters return the stored attribute
 * values, not the state of the views.
 */
package com.syvadex.arsconsumerui.roadsideassistance.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.view.ActivityActionButton;

public class TriageView extends LinearLayout {

    private Drawable mTriageImage;
    private String mInfo;
    private String mTriageQuestion;


    private TextView tvInfo;
    private TextView tvTriageQuestion;
    private ImageView ivTriageImage;
    private ActivityActionButton aabResponse1;
    private ActivityActionButton aabResponse2;

    public TriageView(Context context) {
        super(context);
        // No attributes are read here, so all three fields are null and the info and image views
        // start hidden.
        initializeView();
    }

    public TriageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
        initializeView();
    }

    public TriageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttributes(attrs);
        initializeView();
    }


    private void initializeView() {

        inflate(getContext(), R.layout.triage_view_layout, this);

        ivTriageImage = (ImageView) findViewById(R.id.ivTriageImage);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvTriageQuestion = (TextView) findViewById(R.id.tvTriageQuestion);
        aabResponse1 = (ActivityActionButton) findViewById(R.id.aabResponse1);
        aabResponse2 = (ActivityActionButton) findViewById(R.id.aabResponse2);

        // Without a question attribute, the text from the layout is kept.
        if (mTriageQuestion != null) {
            tvTriageQuestion.setText(mTriageQuestion);
        }

        if (mInfo == null) {
            hideInfoView();
        }

        if (mTriageImage != null) {
            ivTriageImage.setImageDrawable(mTriageImage);
        } else {
            hideImageView();
        }
    }

    /* Obtains all custom attributes for a given view from the attribute set supplied*/
    private void setAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TriageView);
        if (ta != null) {
            mTriageImage = ta.getDrawable(R.styleable.TriageView_triageViewImage);
            mTriageQuestion = ta.getString(R.styleable.TriageView_triageViewQuestion);
            mInfo = ta.getString(R.styleable.TriageView_triageViewInfo);

            ta.recycle();
        }
    }

    public String getInfo() {
        return mInfo;
    }

    public Drawable getTriageImage() {
        return mTriageImage;
    }

    public String getTriageQuestion() {
        return mTriageQuestion;
    }

    public void hideImageView() {
        // GONE rather than INVISIBLE, so the hidden view takes no space in the linear layout;
        // nothing in this class shows it again.
        ivTriageImage.setVisibility(GONE);
    }

    public void hideInfoView() {
        tvInfo.setVisibility(GONE);
    }
}
