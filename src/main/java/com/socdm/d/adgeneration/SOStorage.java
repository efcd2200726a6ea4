/*
 * Tracks two cookie keys under the preference key ADG_SO, both with count 0, so neither gets a
 * date.
 */
package com.socdm.d.adgeneration;

import android.content.Context;

class SOStorage extends CookieStorage {

  public SOStorage(Context context) {
    super(context);

    storageKey = "ADG_SO";
  }

  /**
   * Configure storing data.
   */
  @Override
  final void init() {
    keyExpiry.put("SOC", 0);
    keyExpiry.put("mns_at_q_ssp", 0);
  }
}
