// Stand-in for the Pangle ad SDK, which no registry serves: how a load is meant to be used.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
