// Stand-in for the ad service's initialization status, which no registry here serves.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
