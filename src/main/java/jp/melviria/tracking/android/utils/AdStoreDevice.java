/*
 * Resolves a device identifier for tracking, picking its kind from a configured setting and
 * hashing it if configured. getId reads the kind through getDeviceIdType and the hash flag through
 * isHash. Both come from MetaDataProxy, which checks preferences first and the manifest second.
 * getId then dispatches through getIdAsRaw to one private reader, while getAllId calls every
 * reader. The UUID and advertising ID readers share the MetaDataProxy preference file, so a
 * generated UUID is reused across calls and can also end up stored as the advertising ID.
 */
package jp.melviria.tracking.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.entity.DeviceID;

/**
 * IDに関するユーティリティクラス.
 *
 */
public final class AdStoreDevice {
	/** アドバタイジングID. */
	protected static final String ADVERTISING_ID = "AdvertisingId";
	/**
	 * IDの種類を表します.
	 */
	public static enum DeviceId {
		/** すべて. */
		all("All"),
		/** IMEI. */
		imei("IMEI"),
		/** UUID. */
		uuid("UUID"),
		/** AndroidID. */
		androidId("AndroidID"),
		/** MacAddress. */
		macAddress("MacAddress"),
		/** ODIN. */
		odin("ODIN"),
		/** AdvertisingId. */
		advertisingId("AdvertisingID");

		/** 表示名. */
		private String text = null;

		/**
		 * 新しくインスタンスを作成します.
		 *
		 * @param txt 表示名
		 */
		private DeviceId(final String txt) {
			this.text = txt;
		}

		/**
		 * 表示名を取得します.
		 * @return 表示名
		 */
		public String getText() {
			return text;
		}
	}

	/**
	 * 新しくインスタンスを作成します.
	 */
	private AdStoreDevice() {
		// 処理なし
	}

	/**
	 * 設定済みのIDを取得します.
	 * 暗号化が設定されている場合は、暗号化された文字列が返されます。
	 *
	 * @param context コンテキスト
	 * @return ID
	 */
	public static String getId(final Context context) {
		// The kind is read again on every call, so a changed preference applies to the next call.
		return getId(context, getDeviceIdType(context));
	}

	/**
	 * 設定済みのIDを取得します.
	 * 暗号化が設定されている場合は、暗号化された文字列が返されます。
	 *
	 * @param context コンテキスト
	 * @param type IDのタイプ
	 * @return ID
	 */
	public static String getId(final Context context, final DeviceId type) {
		// Crypto.encryptMd5 returns null for null or empty input, so an unavailable ID stays null
		// instead of becoming a digest.
		return isHash(context) ? Crypto.encryptMd5(getIdAsRaw(context, type)) : getIdAsRaw(context, type);
	}

	/**
	 * 設定済みのIDを取得します.
	 * 暗号化されません。
	 *
	 * @param context コンテキスト
	 * @param type IDのタイプ
	 * @return ID
	 */
	public static String getIdAsRaw(final Context context, final DeviceId type) {
		// The all and advertisingId kinds, and any other value including null, fall through to
		// getAdvertisingId; for example a null type fails every equals check and takes the last
		// branch.
		return DeviceId.imei.equals(type) ? getImei(context)
			: DeviceId.all.equals(type) ? getAdvertisingId(context)
			: DeviceId.uuid.equals(type) ? getUuid(context)
			: DeviceId.androidId.equals(type) ? getAndroidId(context)
			: DeviceId.macAddress.equals(type) ? getMacAddress(context)
			: DeviceId.odin.equals(type) ? getOdin(context)
			: DeviceId.advertisingId.equals(type) ? getAdvertisingId(context) : getAdvertisingId(context);
	}

	/**
	 * すべてのIDをセットしたオブジェクトを取得します.
	 *
	 * @param context コンテキスト
	 * @return IDセットオブジェクト
	 */
	public static DeviceID getAllId(final Context context) {
		return getAllId(context, false);
	}

	/**
	 * すべてのIDをセットしたオブジェクトを取得します.
	 *
	 * @param context コンテキスト
	 * @param hash ハッシュ化する場合はtrue
	 * @return IDセットオブジェクト
	 */
	public static DeviceID getAllId(final Context context, final boolean hash) {
		// Each reader is called on its own, so the MAC lookup runs twice here, once directly and
		// once inside getOdin, with its possible waits each time.
		DeviceID devid = new DeviceID();

		if (hash) {
			devid.setImei(Crypto.encryptMd5(getImei(context)));
			devid.setUuid(Crypto.encryptMd5(getUuid(context)));
			devid.setMacAddress(Crypto.encryptMd5(getMacAddress(context)));
			devid.setAndroidId(Crypto.encryptMd5(getAndroidId(context)));
			// ODIN is already a SHA digest from getOdin, so with hashing on it is hashed a second
			// time with MD5.
			devid.setOdin(Crypto.encryptMd5(getOdin(context)));
			devid.setAdvertisingId(Crypto.encryptMd5(getAdvertisingId(context)));

		} else {
			devid.setImei(getImei(context));
			devid.setUuid(getUuid(context));
			devid.setMacAddress(getMacAddress(context));
			devid.setAndroidId(getAndroidId(context));
			devid.setOdin(getOdin(context));
			devid.setAdvertisingId(getAdvertisingId(context));
		}

		return devid;
	}

	/**
	 * IMEIを取得します.<br>
	 * 取得できない場合は"000000000000000"を返します.<br>
	 *
	 * @param context コンテキスト
	 * @return IMEI
	 */
	private static String getImei(final Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = manager != null ? manager.getDeviceId() : null;

		// Null, empty, "0" and the all-zero value all collapse to one 15-digit zero string, so
		// this reader never returns null.
		if (deviceId == null || deviceId.length() == 0 || deviceId.equals("000000000000000") || deviceId.equals("0")) {
			deviceId = "000000000000000";
		}

		return deviceId;
	}

	/**
	 * UUIDを取得します.<br>
	 * すでに値が保存されている場合、生成はしません.<br>
	 *
	 * @param context コンテキスト
	 * @return UUID
	 */
	private static String getUuid(final Context context) {
		SharedPreferences sp = MetaDataProxy.getPreferences(context);
		// Stored under the enum constant name rather than a MetaData key.
		String deviceId = sp.getString(DeviceId.uuid.name(), null);

		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			// commit writes synchronously, so the next call in the process reads back the same
			// UUID instead of generating a new one.
			sp.edit().putString(DeviceId.uuid.name(), deviceId).commit();
		}

		return deviceId;
	}

	/**
	 * AndroidIDを取得します.<br>
	 *
	 * @param context コンテキスト
	 * @return AndroidID
	 */
	private static String getAndroidId(final Context context) {
		// Passed through unchanged, including null when the setting has no value.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * MacAddressを取得します.<br>
	 *
	 * @param context コンテキスト
	 * @return MacAddress
	 */
	private static String getMacAddress(final Context context) {
		String deviceId = null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		boolean wifiStatus = true;

		try {
			deviceId = wifiManager.getConnectionInfo().getMacAddress();

			// When no address is reported, Wi-Fi is switched on if it was off, and the address is
			// then polled.
			if (deviceId == null) {
				wifiStatus = wifiManager.isWifiEnabled();

				if (!wifiStatus) {
					wifiManager.setWifiEnabled(true);
				}

				// At most 10 reads with a 2000 ms sleep after each, which is up to about 20 s.
				// Another 10 s follows when Wi-Fi has to be switched back off, so the calling
				// thread can block for about 30 s.
				for (int i = 0; i < 10 && deviceId == null; i++) {
					deviceId = wifiManager.getConnectionInfo().getMacAddress();
					Thread.sleep(2000);
				}

				// The original Wi-Fi state is restored only when this method changed it.
				if (!wifiStatus) {
					Thread.sleep(10000);
					wifiManager.setWifiEnabled(false);
				}
			}
		} catch (InterruptedException e) {
			Logger.error(Service.name.getText(), "割り込みが発生しました", e);
			Thread.currentThread().interrupt();
			// Wi-Fi that this method switched on is switched off again before it returns.
			if (!wifiStatus) {
				wifiManager.setWifiEnabled(false);
			}
			// An interrupted wait yields null, and getOdin then also yields null.
			deviceId = null;
		}

		return deviceId;
	}


	/**
	 * ODINを取得します.<br>
	 * 先にMacAddressの取得が行われます.<br>
	 *
	 * @param context コンテキスト
	 * @return ODIN
	 */
	private static String getOdin(final Context context) {
		// Hashes the MAC address string with SHA; a null address gives null through
		// Crypto.encryptSha.
		return Crypto.encryptSha(getMacAddress(context));
	}

	/**
	 * AdvertisingIDを取得します.<br>
	 *
	 * @param context コンテキスト
	 * @return AdvertisingID
	 */
	private static String getAdvertisingId(final Context context) {
		SharedPreferences sp = MetaDataProxy.getPreferences(context);
		// A cached value wins, so the advertising ID service is only asked when nothing is stored
		// yet.
		String advertisingId = sp.getString(ADVERTISING_ID, null);

		if (advertisingId == null) {
			try {
				// getAdvertisingIdInfo is a blocking call into Google Play services.
				AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
				advertisingId = adInfo.getId();
			} catch (Exception e) {
				Logger.warn(Service.name.getText(), "AdvertisingIDの取得失敗.");
				// Any failure falls back to the persistent UUID. That UUID is then saved under
				// ADVERTISING_ID, so later calls keep returning it even after the real advertising
				// ID becomes available.
				advertisingId = getUuid(context);
			}
		}

		// 取得したIDをプリファレンスに保存する
		sp.edit().putString(ADVERTISING_ID, advertisingId).commit();

		return advertisingId;
	}

	/**
	 * 計測ID名から種類を取得します.
	 *
	 * @param context Context
	 * @return デバイスIDタイプ
	 */
	public static DeviceId getDeviceIdType(final Context context) {
		String deviceId = MetaDataProxy.getString(context, MetaData.deviceId);
		// Compares enum constant names ignoring case, for example "ANDROIDID" gives androidId; a
		// missing or unrecognised value gives advertisingId.
		return deviceId == null ? DeviceId.advertisingId : DeviceId.imei.name().equalsIgnoreCase(deviceId) ? DeviceId.imei
			: DeviceId.uuid.name().equalsIgnoreCase(deviceId) ? DeviceId.uuid
			: DeviceId.androidId.name().equalsIgnoreCase(deviceId) ? DeviceId.androidId
			: DeviceId.macAddress.name().equalsIgnoreCase(deviceId) ? DeviceId.macAddress
			: DeviceId.odin.name().equalsIgnoreCase(deviceId) ? DeviceId.odin
			: DeviceId.advertisingId.name().equalsIgnoreCase(deviceId) ? DeviceId.advertisingId
			: DeviceId.all.name().equalsIgnoreCase(deviceId) ? DeviceId.all : DeviceId.advertisingId;
	}

	/**
	 * ハッシュ化の設定を取得します.
	 *
	 * @param context Context
	 * @return 設定 ハッシュ化の場合はtrue
	 */
	public static boolean isHash(final Context context) {
		// Hashing is on unless a preference or the manifest turns it off.
		return MetaDataProxy.getBoolean(context, MetaData.hash, true);
	}
}
