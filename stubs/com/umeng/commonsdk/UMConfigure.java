// Stand-in for the Umeng common SDK, which no registry serves: there is no analytics service to set
// up, so init does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
