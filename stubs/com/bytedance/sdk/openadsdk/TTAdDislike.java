// Stand-in for the Pangle ad SDK, which no registry serves: the answer of the ad's own dislike
// list.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
