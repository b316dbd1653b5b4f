/*
 * A text view that is focusable and always reports itself as focused, so a TextView marquee, which
 * scrolls only while the view reports focus, keeps moving even when another view holds the real
 * focus.
 */
package com.cynoza.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoMarqueeTextView extends AppCompatTextView {

    public AutoMarqueeTextView(Context context) {
        super(context);

        setFocusable(true);
    }

    public AutoMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setFocusable(true);
    }

    public AutoMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
