/*
 * Draws a fixed drag grip of three gray horizontal lines, sized from the screen density read once
 * in the constructor. onMeasure asks for a 24 dp square inside the padding, and onDraw spans the
 * lines across the padded width, centred vertically and 5 dp apart.
 */
package se.welriro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The drag handle of a sortable row: three short horizontal lines.
 */
public class GripView extends View {

    /**
     * Anti-aliased so the 2 dp strokes stay smooth at any density.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public GripView(Context context) {
        this(context, null);
    }

    public GripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixels per dp: with density 2.0 the box becomes 48 px, the stroke 4 px and the gap 10
        // px.
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(2 * mDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 24 dp square plus padding unless the layout gives a size.
        int size = (int) (24 * mDensity);
        setMeasuredDimension(
                resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // Centre of the content area: a height of 60 with padding 10 on top and 6 below gives 10 +
        // 44 / 2 = 32.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float gap = 5 * mDensity;
        // i of -1, 0 and 1 puts the lines one gap above the centre, on it and one gap below it.
        for (int i = -1; i <= 1; i++) {
            canvas.drawLine(left, centerY + i * gap, right, centerY + i * gap, mPaint);
        }
    }
}
