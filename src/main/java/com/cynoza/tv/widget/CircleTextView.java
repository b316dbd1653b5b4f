/*
 * Draws a filled circle with one line of centred text, styled from the ctv_ XML attributes, and
 * grows it when it gains focus. The constructor reads the attributes, then initPaint builds one
 * Paint, measures the text into textBounds and installs a focus listener. That listener swaps
 * currentColor between the focus and normal colors, runs a 1.5x scale animation and forwards the
 * change to any listener passed to setInnerOnFocusChangeListener, since the view's own
 * OnFocusChangeListener slot is taken. Calling setOnFocusChangeListener from outside would replace
 * it and lose both effects.
 */
package com.cynoza.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cynoza.tv.R;
import com.cynoza.tv.focus.ScaleAnimator;

/**
 * 圆形的TextView
 */

public class CircleTextView extends View {

    private Paint paint;
    private float textSize;
    private String text;
    private int textColor;
    private int normalColor;
    private int focusColor;
    private float borderColor;

    /**
     * Fill color of the circle; starts as normalColor, is switched by the focus listener and read
     * by onDraw.
     */
    private int currentColor;
    private OnFocusChangeListener innerFocusListener;

    /**
     * Pixel bounds of text under the current paint, used to centre it; recomputed by setText and
     * left empty while text is empty.
     */
    private Rect textBounds;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors come here: it reads the XML attributes and sets up the paint and the
     * focus handling.
     */
    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = null;
        try {
            typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleTextView, defStyleAttr, 0);
            // The default of 14 is returned as raw pixels, not sp.
            textSize = typedArray.getDimension(R.styleable.CircleTextView_ctv_textSize, 14);
            textColor = typedArray.getColor(R.styleable.CircleTextView_ctv_textColor, Color.BLACK);
            normalColor = typedArray.getColor(R.styleable.CircleTextView_ctv_normalColor, Color.YELLOW);
            focusColor = typedArray.getColor(R.styleable.CircleTextView_ctv_focusColor, Color.YELLOW);
            borderColor = typedArray.getColor(R.styleable.CircleTextView_ctv_borderColor, 5);
            // Null when the attribute is absent; initPaint and onDraw guard it with isEmpty.
            text = typedArray.getString(R.styleable.CircleTextView_ctv_text);

        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        // Must follow the attribute reads, because initPaint copies textSize, textColor and
        // normalColor into the paint.
        initPaint();
    }


    private void initPaint() {
        currentColor = normalColor;
        paint = new Paint();
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setDither(true);

        textBounds = new Rect();
        if (!TextUtils.isEmpty(text)) {
            paint.getTextBounds(text, 0, text.length(), textBounds);
        }

        setFocusAnimal();
    }

    private void setFocusAnimal() {
        ScaleAnimator animator = new ScaleAnimator();
        animator.setScale(1.5f, 1.5f);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentColor = focusColor;
                    animator.startScaleIn(v);
                } else {
                    currentColor = normalColor;
                    animator.startScaleOut(v);
                }
                if (innerFocusListener != null) {
                    innerFocusListener.onFocusChange(v, hasFocus);
                }
                // Repaints so onDraw picks up the new currentColor.
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画圆形背景
        paint.setColor(currentColor);
        // The radius is half the width, so a view taller than wide leaves space above and below,
        // and one wider than tall clips the circle; a 48x48 view gets a circle centred at (24,24)
        // with radius 24.
        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, getWidth() >> 1, paint);
        // 画文本
        if (!TextUtils.isEmpty(text)) {
            paint.setColor(textColor);
            // x is the centre minus half the text width and the baseline is the centre plus half
            // the text height. For a 48x48 view and text 20 wide and 14 high, drawing starts at x
            // = 24 - 10 = 14 with baseline y = 24 + 7 = 31.
            canvas.drawText(text, (getWidth() >> 1) - (textBounds.width() >> 1),
                    (getHeight() >> 1) + (textBounds.height() >> 1), paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;
        // 给个默认宽高
        int defaultSize = 48;
        // Sizes are raw pixels. Under an AT_MOST limit of 100 the view measures 48; under a limit
        // of 30 it measures 30; with no limit (UNSPECIFIED) 48.
        width = widthMode == MeasureSpec.AT_MOST ? Math.min(defaultSize, widthSpecSize)
                : widthMode == MeasureSpec.EXACTLY ? widthSpecSize : defaultSize;
        height = heightMode == MeasureSpec.AT_MOST ? Math.min(defaultSize, heightSpecSize)
                : heightMode == MeasureSpec.EXACTLY ? heightSpecSize : defaultSize;
        setMeasuredDimension(width, height);
    }

    public void setInnerOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        innerFocusListener = focusChangeListener;
    }

    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
        } else {
            this.text = "";
        }
        // Null or empty input becomes the empty string, so getTextBounds always gets a non-null
        // string and onDraw then skips the text.
        paint.getTextBounds(this.text, 0, this.text.length(), textBounds);
        invalidate();
    }

}
