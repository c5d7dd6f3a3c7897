// Stand-in for the ad network's start-up status (see AdView): carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
