/*
 * Marks load listeners meant for interstitial ads.
 */
package listener;

import o9.AdLoadListener;

public interface InterstitialLoadListener extends AdLoadListener {
}
