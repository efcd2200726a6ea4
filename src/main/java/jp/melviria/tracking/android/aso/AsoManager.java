/*
 * Adds no members to BannerAdService, so all behavior is inherited.
 */
package jp.melviria.tracking.android.aso;

import bannerAdManager.BannerAdService;

public class AsoManager extends BannerAdService {
}
