/*
 * Marks load listeners meant for banner ads.
 */
package listener;

import o9.AdLoadListener;

public interface BannerLoadListener extends AdLoadListener {
}
