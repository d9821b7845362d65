// Stand-in for the NetEase quick-login SDK, which no registry serves: the answer of
// prefetchMobileNumber.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {
    void onGetMobileNumberSuccess(String token, String mobileNumber);

    void onGetMobileNumberError(String token, String msg);
}
