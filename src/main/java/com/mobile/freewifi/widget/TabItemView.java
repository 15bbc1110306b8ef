/*
 * Tab entry built from an inflated icon-and-label layout merged into this vertical, centred
 * LinearLayout; bind or the setters then fill the icon and label.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;

public class TabItemView extends LinearLayout {

    protected TextView desc;
    protected ImageView icon;

    public TabItemView(Context context) {
        // Delegates so that both constructors share the inflation in initView.
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.tab_merge_layout, this);

        desc = (TextView) findViewById(R.id.desc);
        icon = (ImageView) findViewById(R.id.icon);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void bind(int res, String tips, Object info) {
        icon.setImageResource(res);
        desc.setText(tips);

        // The info object is kept as the view tag so a click handler can read it back with getTag.
        setTag(info);
    }

    public void setRes(int res) {
        icon.setImageResource(res);
    }

    public void setText(int resId) {
        desc.setText(resId);
    }
    public void setText(String text) {
        desc.setText(text);
    }
    public void setTextColor(int color) {
        desc.setTextColor(color);
    }
    public ImageView getIcon() {
        return icon;
    }
    public TextView getDesc() {
        return desc;
    }

}
