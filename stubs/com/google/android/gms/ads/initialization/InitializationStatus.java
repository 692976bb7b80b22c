// Stand-in for the Google Mobile Ads SDK (not served, and an ad service).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
