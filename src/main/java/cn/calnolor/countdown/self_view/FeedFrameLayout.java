/*
 * Builds a panel by inflating view_feed into this LinearLayout and exposes its fl_root frame for
 * callers to fill. Callers can also toggle the inner layout_root, and tapping tv_feed hides the
 * whole panel.
 */
package cn.calnolor.countdown.self_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.calnolor.countdown.R;

public class FeedFrameLayout extends LinearLayout {
    public Context context;
    public FrameLayout frameLayout;
    public LinearLayout linearLayout;

    public FeedFrameLayout(Context context) {
        this(context, null);
    }

    public final void initViews() {
        // Passing this as root attaches the inflated children here, so each call adds another
        // copy.
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_feed, this);
        this.frameLayout = view.findViewById(R.id.fl_root);
        this.linearLayout = view.findViewById(R.id.layout_root);
        view.findViewById(R.id.tv_feed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedFrameLayout.this.setVisibility(View.GONE);
            }
        });
    }

    public FrameLayout getFrameLayout() {
        return this.frameLayout;
    }

    /**
     * Takes a View visibility constant and applies it only to layout_root, leaving the outer panel
     * and the frame as they are.
     */
    public void setLinearLayoutVisibility(int flag) {
        this.linearLayout.setVisibility(flag);
    }

    public FeedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before initViews, which reads this.context to inflate.
        this.context = context;
        initViews();
    }
}
