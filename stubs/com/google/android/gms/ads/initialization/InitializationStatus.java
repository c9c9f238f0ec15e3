// Stand-in for Google Mobile Ads' initialisation status, which is not served here. It holds nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
