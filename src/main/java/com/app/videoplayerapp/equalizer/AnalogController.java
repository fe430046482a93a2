/*
 * Custom View that maps a step between MIN and MAX onto an arc starting at 135 degrees, measured
 * clockwise from the positive x axis on the y-down canvas. onDraw sizes the knob from the view,
 * less room for the label below it, and draws the grey track, the arc up to the step, a filled
 * knob and a pointer. onTouchEvent turns the touch angle back into a step and notifies the
 * listener, while setProgress changes the step without notifying.
 */
package com.app.videoplayerapp.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round knob with a label. Dragging around it turns it through a 270 degree arc, in steps from 1
 * to 19; each new step is reported to the listener. progressPaint draws the arc up to the current
 * step and indicatorPaint the pointer.
 */
public class AnalogController extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    /**
     * Steps 1..19 give 18 intervals of 15 degrees each over the 270 degree sweep.
     */
    private static final int MIN = 1;
    private static final int MAX = 19;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    /**
     * Public so callers can recolour them; onDraw resets their alpha on every frame.
     */
    public Paint progressPaint;
    public Paint indicatorPaint;
    private final Paint trackPaint;
    private final Paint knobPaint;
    private final Paint labelPaint;
    private final RectF arc = new RectF();
    private String label = "";
    private int progress = MIN;
    private OnProgressChangedListener listener;

    public AnalogController(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.CYAN);
        trackPaint = new Paint(progressPaint);
        trackPaint.setColor(Color.GRAY);
        indicatorPaint = new Paint(progressPaint);
        indicatorPaint.setStrokeWidth(3 * density);
        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setColor(Color.DKGRAY);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(14 * density);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 1..19 so the arc never overshoots; the listener is not called from here.
        this.progress = Math.max(MIN, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float labelSpace = labelPaint.getTextSize() * 1.5f;
        float cx = getWidth() / 2f;
        // Half the smaller of the width and the height above the label, minus the stroke so the
        // round caps stay inside; a view too small for this draws nothing.
        float r = Math.min(getWidth(), getHeight() - labelSpace) / 2f - progressPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        float cy = r + progressPaint.getStrokeWidth();
        // A disabled knob dims the arc and pointer to alpha 90; the track and knob fill keep their
        // own alpha.
        int alpha = isEnabled() ? 255 : 90;
        progressPaint.setAlpha(alpha);
        indicatorPaint.setAlpha(alpha);
        arc.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(arc, START_ANGLE, SWEEP, false, trackPaint);
        // Progress 10 gives 135 + 270 * 9 / 18 = 270 degrees, straight up; 1 gives 135, lower
        // left; 19 gives 405, lower right.
        float angle = START_ANGLE + SWEEP * (progress - MIN) / (MAX - MIN);
        canvas.drawArc(arc, START_ANGLE, angle - START_ANGLE, false, progressPaint);
        canvas.drawCircle(cx, cy, r * 0.75f, knobPaint);
        double rad = Math.toRadians(angle);
        // The pointer runs from 30% to 65% of the radius, inside the knob circle drawn at 75%.
        canvas.drawLine(cx + (float) Math.cos(rad) * r * 0.3f, cy + (float) Math.sin(rad) * r * 0.3f,
                cx + (float) Math.cos(rad) * r * 0.65f, cy + (float) Math.sin(rad) * r * 0.65f, indicatorPaint);
        canvas.drawText(label, cx, getHeight() - labelPaint.descent(), labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps scrolling parents from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float labelSpace = labelPaint.getTextSize() * 1.5f;
            float r = Math.min(getWidth(), getHeight() - labelSpace) / 2f;
            double deg = Math.toDegrees(Math.atan2(event.getY() - r, event.getX() - getWidth() / 2f));
            // Angle past the arc's start, 0..360; the gap below the knob snaps to the nearer end.
            double along = ((deg - START_ANGLE) % 360 + 360) % 360;
            if (along > SWEEP) {
                // The gap spans 270..360 with its midpoint at 315: a touch straight below the
                // centre gives exactly 315 and goes to the end, step 19.
                along = along > SWEEP + (360 - SWEEP) / 2 ? 0 : SWEEP;
            }
            // A touch level with and right of the centre gives deg 0, along 225, and 1 + round(225
            // / 270 * 18) = step 16.
            int step = MIN + (int) Math.round(along / SWEEP * (MAX - MIN));
            if (step != progress) {
                progress = step;
                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(step);
                }
            }
        }
        // Returning true while enabled keeps the gesture's later move and up events coming to this
        // view.
        return true;
    }
}
