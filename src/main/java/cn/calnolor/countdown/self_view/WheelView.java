/*
 * A vertical picker that draws strings around a centre row and lets the user drag or fling between
 * them. All position state is the single float offset. Touch moves it, the scroller animates it,
 * getCenterIndex rounds it to an item and onDraw places every row from it. On release the view
 * works out where a fling would stop, snaps to the nearest item in a 400 ms scroll, and
 * computeScroll calls the listener once that scroll ends.
 */
package cn.calnolor.countdown.self_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    /**
     * 36dp converted once to pixels, e.g. 108 px at density 3. Every conversion between offset and
     * index uses it.
     */
    private final float itemHeight;
    private VelocityTracker tracker;
    private Runnable onChange;
    // Scroll distance in px: item i sits at the centre when offset == i * itemHeight.
    private float offset;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void addItem(String item) {
        items.add(item);
        invalidate();
    }

    /** Replaces the items; the centre index is kept, clamped to the new list. */
    public void setItems(List<String> list) {
        int index = getCenterIndex();
        items.clear();
        items.addAll(list);
        setCenterItem(index);
    }

    /**
     * Centres the item at this index. Object (not int) so that Kotlin sees setCenterItem/getCenterItem
     * as one property: both `setCenterItem(1)` and `centerItem = 0` compile.
     */
    public void setCenterItem(Object index) {
        // Stopping the scroller first means computeScroll does nothing afterwards, so a
        // programmatic change never calls the listener. A non-Number argument throws
        // ClassCastException.
        scroller.forceFinished(true);
        offset = clamp(((Number) index).intValue()) * itemHeight;
        invalidate();
    }

    /** The centred item's text, e.g. "3天前" (empty while there are no items). */
    public Object getCenterItem() {
        return items.isEmpty() ? "" : items.get(getCenterIndex());
    }

    public int getCenterIndex() {
        // With 108 px rows, an offset of 250 gives 2.31, which rounds to index 2.
        return clamp(Math.round(offset / itemHeight));
    }

    /** Runs when a drag or fling has settled on an item. */
    public void setOnChangeListener(Runnable listener) {
        onChange = listener;
    }

    private int clamp(int index) {
        // With no items the upper bound is -1, and max turns that into 0.
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private float maxOffset() {
        return Math.max(0, items.size() - 1) * itemHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers getY, which raises offset and brings later items to
                // the centre. The result stays between 0 and maxOffset.
                offset = Math.max(0, Math.min(offset + lastY - event.getY(), maxOffset()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                // Negated because an upward fling has a negative y velocity but must raise offset.
                int velocity = (int) -tracker.getYVelocity();
                // Recycled and cleared so the next ACTION_DOWN obtains a fresh tracker.
                tracker.recycle();
                tracker = null;
                // Where a fling would stop, then a smooth scroll to the nearest item from there.
                int start = Math.round(offset);
                scroller.fling(0, start, 0, velocity, 0, 0, 0, Math.round(maxOffset()));
                // With start 250 and a fling end of 600: 600/108 = 5.56 rounds to 6, which is
                // clamped to 4 with five items. That gives a target of 432, so startScroll moves
                // 182 px. A tap also ends here, so the listener runs after taps too.
                int target = Math.round(clamp(Math.round(scroller.getFinalY() / itemHeight)) * itemHeight);
                scroller.forceFinished(true);
                scroller.startScroll(0, start, 0, target - start, 400);
                invalidate();
                break;
        }
        // Always true, so the view receives the whole gesture after ACTION_DOWN.
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            // computeScrollOffset still returns true on the step that finishes, so the listener
            // runs once per settled scroll.
            if (scroller.isFinished() && onChange != null) {
                onChange.run();
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2;
        // The centre row is marked by two lines and its text is larger and coloured.
        paint.setColor(0xFFE0E0E0);
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, paint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, paint);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        int center = getCenterIndex();
        for (int i = 0; i < items.size(); i++) {
            // Row i sits i row heights below the centre, shifted up by offset. Rows lying more
            // than one row off screen are skipped.
            float y = centerY + i * itemHeight - offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == center ? 0xFFC6935F : 0xFF999999);
            paint.setTextSize((i == center ? 18 : 15) * sp);
            // Subtracting half of ascent plus descent puts the text's vertical middle on y.
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
