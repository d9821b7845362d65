// Stand-in for the Pangle ad SDK, which no registry serves: a template (banner or feed) ad.
// render() reports onRenderSuccess with a placeholder view; a tap on it opens the dislike choices.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot adSlot;
    private ExpressAdInteractionListener listener;
    private Dialog dislikeDialog;
    private Activity dislikeActivity;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    /** There is one placeholder, so there is nothing to rotate. */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This render never fails and never calls onAdShow, unlike the SDK, which reports a failed
     * render through onRenderFail and a shown ad through onAdShow.
     */
    public void render() {
        TTAdSdk.post(() -> {
            View view = TTAdSdk.placeholder(context);
            view.setOnClickListener(v -> showDislike());
            listener.onRenderSuccess(view, adSlot.expressWidth, adSlot.expressHeight);
        }, 0);
    }

    /** The placeholder holds nothing to release. */
    public void destroy() {
    }

    /** 0: no download ad (4 would be one). */
    public int getInteractionType() {
        return 0;
    }

    /** The ad downloads nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("看过了")),
                new PersonalizationPrompt());
    }

    /** The app's own dislike dialog, shown instead of the default list. */
    public void setDislikeDialog(Dialog dialog) {
        dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeActivity = activity;
        dislikeCallback = callback;
    }

    private void showDislike() {
        if (dislikeDialog != null) {
            dislikeDialog.show();
            return;
        }
        if (dislikeCallback == null) {
            return;
        }
        List<FilterWord> words = getDislikeInfo().getFilterWords();
        String[] names = new String[words.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = words.get(i).getName();
        }
        new AlertDialog.Builder(dislikeActivity)
                .setItems(names, (d, which) -> dislikeCallback.onSelected(which, names[which], false))
                .setOnCancelListener(d -> dislikeCallback.onCancel())
                .show();
        dislikeCallback.onShow();
    }
}
