/* Stand-in for the ad SDK's ad request (com.google.ads.c): an ad service can't be had here. */
package com.google.ads;

public class c {
}
