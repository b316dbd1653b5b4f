/*
 * Inflates the view_invalid_program layout into itself and keeps references to its two ad layouts
 * and the room frame; setTranslateBg sets the room frame's background to the transparent color
 * resource.
 */
package com.cynoza.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.cynoza.tv.R;

public class InvalidProgramView extends LinearLayout {

    private LinearLayout showAdLayout;
    private LinearLayout noAdLayout;
    private FrameLayout roomView;

    public InvalidProgramView(Context context) {
        this(context, null);
    }

    public InvalidProgramView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvalidProgramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before initViews, since the findViewById calls look inside the
        // inflated children.
        inflate(context, R.layout.view_invalid_program, this);
        initViews();
    }

    private void initViews() {
        showAdLayout = findViewById(R.id.m_view_invalid_show_ad_ll);
        noAdLayout = findViewById(R.id.m_view_invalid_no_ad_ll);
        roomView = findViewById(R.id.m_invalid_program_room_view);
    }

    public void setTranslateBg() {
        roomView.setBackgroundResource(R.color.cm_transparent);
    }

}
