package com.cynoza.tv;

/**
 * Resource arrays that widgets read by index.
 */
public final class AppRes {

    private AppRes() {
    }

    public static final class styleable {
        /** Attributes of CircleTextView: normal colour, focus colour, border colour, text, text colour, text size. */
        public static final int[] CircleTextView = R.styleable.CircleTextView;

        private styleable() {
        }
    }
}
