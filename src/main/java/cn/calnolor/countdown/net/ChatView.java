/*
 * Shows a small floating view as its own application-type window that can be dragged and that
 * springs to the nearer side edge when released. The constructor attaches the window; show and
 * hide only switch visibility, and destory detaches it. Touch handling shares wmParams, the
 * touch-start point and isScroll across events. A down event records the grab point, move events
 * reposition the window once a threshold is passed, and an up event snaps the window and resets
 * that state.
 */
package cn.calnolor.countdown.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.calnolor.countdown.R;
import cn.calnolor.countdown.tool.SPUtils;

public class ChatView extends RelativeLayout {
    /**
     * Orientation codes for updateViewPosition(int): LEFT and RIGHT move only x, TOP and BUTTOM
     * move only y, and any other value moves nothing but still relays the layout.
     */
    private static final int BUTTOM = 4;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 3;
    private Activity activity;
    /**
     * Holds 90 dp in pixels; it is the view width when placing the view at the right edge, and
     * divided by 3 it is the drag threshold.
     */
    private int dpi;
    private boolean isScroll;
    /**
     * Finger position inside the view at touch-down, subtracted from raw screen coordinates so the
     * grabbed point stays under the finger while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private int screenHeight;
    private int screenWidth;
    private float x;
    private WindowManager windowManager;
    private float y;
    private WindowManager.LayoutParams wmParams;

    /**
     * Adds the view to the window manager at once and then hides it, so destory must be called to
     * remove it. The gravity is TOP | LEFT, so x and y are offsets from the top-left corner. With
     * density 2.0, dpi = 180 px and the start is x = 1080 - 180 = 900 on a 1080-wide screen, with
     * y at half of (height - 180).
     */
    public ChatView(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.view_chat, this);
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        this.dpi = dp2px(90);
        this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
        this.screenHeight = this.windowManager.getDefaultDisplay().getHeight();
        this.wmParams = new WindowManager.LayoutParams();
        this.wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        this.wmParams.format = PixelFormat.RGBA_8888;
        this.wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.wmParams.width = dp2px(90);
        this.wmParams.height = dp2px(110);
        this.wmParams.y = (this.screenHeight - this.dpi) >> 1;
        this.wmParams.x = this.screenWidth - this.dpi;
        this.windowManager.addView(this, this.wmParams);
        hide();
    }

    /**
     * Maps a density in dpi to a size by bucket: 160 gives 48, 240 gives 72, and anything above
     * 320 gives 108.
     */
    private int dpi(int densityDpi) {
        if (densityDpi <= 120) {
            return 36;
        }
        if (densityDpi <= 160) {
            return 48;
        }
        if (densityDpi <= 240) {
            return 72;
        }
        if (densityDpi <= 320) {
            return 96;
        }
        return 108;
    }

    // Snaps the view to the nearer horizontal screen edge.
    private void autoView() {
        int[] locat = new int[2];
        getLocationOnScreen(locat);
        // Compares the left edge with the screen centre less half the width, which means the
        // view's centre against the screen's. On a 1080 screen with a 180 px view, an edge at 449
        // goes LEFT and one at 450 goes RIGHT.
        if (locat[0] < this.screenWidth / 2 - getWidth() / 2) {
            updateViewPosition(LEFT);
        } else {
            updateViewPosition(RIGHT);
        }
    }

    private void updateViewPosition() {
        // With raw x 500 and a grab point 40 px into the view, x becomes 460.
        this.wmParams.x = (int) (this.x - this.mTouchStartX);
        SPUtils.Companion.logE("x==" + this.x + "---mTouchStartX====" + this.mTouchStartX + "---wmParams.x====" + this.wmParams.x, "123");
        // Also lifts y by one twenty-fifth of the screen height, integer-divided: 80 px on a 2000
        // px screen.
        this.wmParams.y = (int) ((this.y - this.mTouchStartY) - (this.screenHeight / 25));
        this.windowManager.updateViewLayout(this, this.wmParams);
    }

    private void updateViewPosition(int orientation) {
        if (orientation != LEFT) {
            if (orientation == RIGHT) {
                this.wmParams.x = this.screenWidth - this.dpi;
            } else if (orientation != TOP) {
                if (orientation == BUTTOM) {
                    this.wmParams.y = this.screenHeight - this.dpi;
                }
            } else {
                this.wmParams.y = 0;
            }
        } else {
            this.wmParams.x = 0;
        }
        this.windowManager.updateViewLayout(this, this.wmParams);
    }

    public int dp2px(int dp) {
        // Adding 0.5 before the cast rounds to nearest: 90 dp at density 2.75 is 247.5, which
        // gives 248.
        return (int) ((dp * this.activity.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public void show() {
        if (!isShown()) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void destory() {
        hide();
        this.windowManager.removeViewImmediate(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.x = event.getRawX();
        this.y = event.getRawY();
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    if (this.isScroll) {
                        updateViewPosition();
                        this.isScroll = true;
                    } else if (Math.abs(this.mTouchStartX - event.getX()) > (this.dpi / 3) || Math.abs(this.mTouchStartY - event.getY()) > (this.dpi / 3)) {
                        updateViewPosition();
                        this.isScroll = true;
                    }
                }
            } else {
                // Snapping runs only after a real drag, so a tap leaves the position as it is; the
                // state is then cleared for the next gesture.
                if (this.isScroll) {
                    autoView();
                }
                this.isScroll = false;
                this.mTouchStartY = 0.0f;
                this.mTouchStartX = 0.0f;
            }
        } else {
            this.mTouchStartX = event.getX();
            this.mTouchStartY = event.getY();
        }
        return super.onTouchEvent(event);
    }
}
