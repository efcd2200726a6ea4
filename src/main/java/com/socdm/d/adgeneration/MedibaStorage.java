/*
 * Stores seven tracked cookie keys under the preference key ADG_MEDIBA; keys with a count of 0 are
 * saved without a date suffix.
 */
package com.socdm.d.adgeneration;

import android.content.Context;

class MedibaStorage extends CookieStorage {

  public MedibaStorage(Context context) {
    super(context);

    storageKey = "ADG_MEDIBA";
  }

  /**
   * Configure storing data.
   */
  @Override
  final void init() {
    keyExpiry.put("MNS_u", 0);
    keyExpiry.put("MNS_o", 0);
    keyExpiry.put("kl_segs", 1);
    keyExpiry.put("mns_at", 30);
    keyExpiry.put("mns_at_q", 2);
    keyExpiry.put("mns_at_o", 30);
    keyExpiry.put("fq", 0);
  }

}
