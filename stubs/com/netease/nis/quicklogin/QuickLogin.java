// Stand-in for the NetEase quick-login SDK, which no registry serves: one-pass login needs a
// carrier network, which this machine lacks, so prefetch and onePass report (on the main thread)
// that it is not available.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLogin {
    private static final String NOT_AVAILABLE = "一键登录不可用：没有运营商网络";
    private static final QuickLogin INSTANCE = new QuickLogin();

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: there is no carrier to reach. */
    public void init(Context context, String businessId) {
    }

    /** The auth page is never opened, so its look is not kept. */
    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetMobileNumberError(null, NOT_AVAILABLE));
    }

    public void onePass(QuickLoginTokenListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetTokenError(null, NOT_AVAILABLE));
    }

    /** No auth page is ever open. */
    public void quitActivity() {
    }
}
