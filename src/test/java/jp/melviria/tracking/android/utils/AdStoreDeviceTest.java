/*
 * Checks AdStoreDevice's choice of device id against the manifest meta-data that the base class
 * installs. ADSTORE_TRACKING_DEVICE_ID picks the kind of id, and ADSTORE_TRACKING_DEVICE_ID_HASH
 * controls hashing. id() writes into that same Bundle before each getId, so each call reads the
 * kind just chosen. Expected hashes are recomputed here with MessageDigest.
 */
package jp.melviria.tracking.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

import jp.melviria.tracking.android.TrackingTestCase;
import jp.melviria.tracking.android.entity.DeviceID;
import jp.melviria.tracking.android.utils.AdStoreDevice.DeviceId;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

public class AdStoreDeviceTest extends TrackingTestCase {

    private static String digest(String algorithm, String value) throws Exception {
        // MD5 gives 16 bytes, or 32 hex digits, and SHA-1 gives 20 bytes, or 40. The zero-padded
        // width restores the leading zeros that BigInteger drops, and signum 1 keeps the value
        // non-negative. getBytes uses the platform default charset.
        int digits = "MD5".equals(algorithm) ? 32 : 40;
        return String.format("%0" + digits + "x", new BigInteger(1, MessageDigest.getInstance(algorithm).digest(value.getBytes())));
    }

    private String id(String type) {
        metaData.putString("ADSTORE_TRACKING_DEVICE_ID", type);
        return AdStoreDevice.getId(context);
    }

    @Test
    public void rawIdsFollowTheConfiguredType() throws Exception {
        // Hashing is switched off explicitly so that the raw values can be compared.
        metaData.putBoolean("ADSTORE_TRACKING_DEVICE_ID_HASH", false);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        assertEquals("000000000000000", id("imei"));
        String uuid = id("uuid");
        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, uuid.length());
        // The type name matches regardless of case, and the same UUID comes back because it is
        // stored.
        assertEquals(uuid, id("UUID"));
        assertEquals("a1b2c3d4e5f60718", id("androidId"));
        String mac = id("macAddress");
        assertNotNull(mac);
        // Odin is the SHA-1 of the MAC address string.
        assertEquals(digest("SHA-1", mac), id("odin"));
        // No Google Play services on this device: the client fails and the UUID stands in, kept.
        assertEquals(uuid, id("advertisingId"));
        assertEquals(uuid, MetaDataProxy.getPreferences(context).getString("AdvertisingId", null));
        // An unrecognised type falls back to the stored UUID.
        assertEquals(uuid, id("unknown"));
    }

    @Test
    public void allIdsAreFilledAndHashedWhenAsked() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        DeviceID raw = AdStoreDevice.getAllId(context);
        // Without the flag the ids come back raw. With true, each field is the MD5 of its raw
        // value, including odin, which is already a SHA-1.
        DeviceID hashed = AdStoreDevice.getAllId(context, true);

        assertEquals("000000000000000", raw.getImei());
        assertEquals(AdStoreDevice.getIdAsRaw(context, DeviceId.uuid), raw.getUuid());
        assertEquals("a1b2c3d4e5f60718", raw.getAndroidId());
        assertEquals(digest("SHA-1", raw.getMacAddress()), raw.getOdin());
        assertEquals(raw.getUuid(), raw.getAdvertisingId());
        assertEquals(digest("MD5", raw.getImei()), hashed.getImei());
        assertEquals(digest("MD5", raw.getUuid()), hashed.getUuid());
        assertEquals(digest("MD5", raw.getAndroidId()), hashed.getAndroidId());
        assertEquals(digest("MD5", raw.getMacAddress()), hashed.getMacAddress());
        assertEquals(digest("MD5", raw.getOdin()), hashed.getOdin());
        assertEquals(digest("MD5", raw.getAdvertisingId()), hashed.getAdvertisingId());
    }

    @Test
    public void anInterruptedMacLookupTurnsWifiBackOff() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wifi is off and its connection info has no MAC, so the lookup has to turn wifi on and
        // wait for an address.
        wifi.setWifiEnabled(false);
        WifiInfo noAddress = ShadowWifiInfo.newInstance();
        shadowOf(noAddress).setMacAddress(null);
        shadowOf(wifi).setConnectionInfo(noAddress);
        // loaded first: the first load waits, and that wait would take the interrupt
        MetaDataProxy.getPreferences(context).getAll();

        // The flag is set before the call, so the lookup's first wait is the one that sees it.
        Thread.currentThread().interrupt();
        assertNull(id("macAddress"));

        // The lookup leaves the interrupt flag set. Thread.interrupted also clears it, so it does
        // not carry over into later tests. Wifi ends up disabled again.
        assertTrue(Thread.interrupted());
        assertFalse(wifi.isWifiEnabled());
    }
}
