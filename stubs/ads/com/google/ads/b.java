/* Stand-in for the ad SDK's listener interface (com.google.ads.b): an ad service can't be had here. */
package com.google.ads;

public interface b {
}
