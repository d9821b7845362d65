/*
 * A VideoView that takes whatever size the parent's measure specs allow, instead of a size fitted
 * to the video.
 */
package cn.calnolor.countdown.tool.csj;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * getDefaultSize with 0 returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED,
     * so the video's aspect ratio never shapes the view.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //调用系统提供的方法来获取默认的宽高属性值。
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        //调用系统提供的保存测量宽高属性的方法。
        setMeasuredDimension(width,height);
    }
}
