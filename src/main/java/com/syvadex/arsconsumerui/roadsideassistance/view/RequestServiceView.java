/*
 * Compound view that inflates a layout holding an image and a question text, then fills them from
 * the triageImage and triageQuestion XML attributes. The attribute-set constructors read those
 * attributes first and then inflate, so setValues sees them. The one-argument constructor skips
 * reading, which leaves both fields null. The stored attribute values and the child views are kept
 * apart: the setters change only the views. So the FromAttribute and Atrribute getters keep
 * returning what XML supplied, while the plain getters report what is on screen.
 */
package com.syvadex.arsconsumerui.roadsideassistance.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;

public class RequestServiceView extends RelativeLayout {

    private Drawable triageImage;
    private ImageView triageImageView;
    private String triageQuestion;
    private TextView triageQuestionView;

    public RequestServiceView(Context context) {
        super(context);
        initializeView();
    }

    public RequestServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before initializeView, because setValues copies these fields into the child
        // views during inflation.
        setAttributes(attrs);
        initializeView();
    }

    public RequestServiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttributes(attrs);
        initializeView();
    }

    @SuppressWarnings("deprecation")
    private void initializeView(){

        inflate(getContext(), R.layout.request_service_layout, this);

        triageImageView = (ImageView) findViewById(R.id.triage_image);
        triageQuestionView = (TextView) findViewById(R.id.triage_question);
        setValues();
    }

    /* Obtains all custom attributes for a given view from the attribute set supplied*/
    private void setAttributes(AttributeSet attrs){

        Context context = getContext();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RequestServiceView);
        if (ta != null){
            triageImage = ta.getDrawable(R.styleable.RequestServiceView_triageImage);

            triageQuestion = ta.getString(R.styleable.RequestServiceView_triageQuestion);

            ta.recycle();
        }
    }

    /* Sets the values for the views in this custom view*/
    private void setValues(){

        //Sets the image for this view
        setTriageImage(triageImage);

        //Sets the question text for the question view
        setTriageQuestion(triageQuestion);
    }

    public Drawable getTriageImage(){

        return triageImageView.getDrawable();
    }

    public Drawable getTriageImageFromAttribute(){

        return triageImage;
    }

    public String getTriageQuestion() {

        // Reads back the displayed text, which differs from the XML attribute once
        // setTriageQuestion has been called with something else.
        return triageQuestionView.getText().toString();
    }

    public String getTriageQuestionAtrribute() {

        return triageQuestion;
    }

    public void setTriageImage(Drawable triageImage) {

        // A null drawable is ignored, so the image from the layout or from an earlier call stays
        // in place.
        if (triageImage != null && triageImageView != null){
            triageImageView.setImageDrawable(triageImage);
        }
    }

    public void setTriageQuestion(String triageQuestion) {

        triageQuestionView.setText(triageQuestion);
    }
}
