/*
 * Title bar whose return button closes the hosting activity when tapped. Its child views are found
 * in onFinishInflate, so the setters only work on an instance inflated from XML that holds these
 * ids.
 */
package com.mobile.freewifi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;

public class TitleLayout extends RelativeLayout implements View.OnClickListener {

    private TextView returnButton;
    private TextView titleText;

    public TitleLayout(Context context) {
        super(context);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        returnButton = (TextView) findViewById(R.id.return_btn);
        titleText = (TextView) findViewById(R.id.title_text);
        returnButton.setOnClickListener(this);
    }

    /**
     * The title text goes on the return button itself, not on the centred title view.
     */
    public void setTitle(int resId) {
        returnButton.setText(resId);
    }

    public void setTitle(String title) {
        returnButton.setText(title);
    }

    public void setBackDrawable(Drawable drawable) {
        // setCompoundDrawables draws using the drawable's existing bounds; passing null also
        // removes the click listener, so the button no longer finishes the activity.
        returnButton.setCompoundDrawables(drawable, null, null, null);
        if (drawable == null) {
            returnButton.setOnClickListener(null);
        }
    }

    public void setTitleGravity(int gravity) {
        returnButton.setGravity(gravity);
        returnButton.requestLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                finishActivity();
                break;
        }
    }

    private void finishActivity() {
        final Context context = getContext();
        // Only an Activity context can be finished; any other context makes the tap do nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void setCenteredTitle(String title) {
        // Concatenating with an empty string turns a null title into the text null.
        titleText.setText(""+title);
        titleText.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        returnButton.setVisibility(GONE);
    }
}
