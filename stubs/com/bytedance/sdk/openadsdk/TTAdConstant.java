/*
 * Stand-in for the ad SDK (an ad service can't be had here): its constants that the project reads.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
