/*
 * Holds several device identifiers, one String field per kind, each with a final getter and
 * setter. No value is checked, derived or combined, and every field stays null until its setter
 * runs. The class has no logic of its own, so the code that fills it decides which identifiers are
 * present.
 */
package jp.melviria.tracking.android.entity;

public class DeviceID {
// *************************************************************************************************
// private
// *************************************************************************************************
	private String imei;
	/**
	 * Like imei, these fields start as null and are read and written only through the accessor
	 * pairs below.
	 */
	private String uuid;
	private String androidId;
	private String macAddress;
	private String odin;
	private String advertisingId;

// *************************************************************************************************
// getter/setter
// *************************************************************************************************
	/**
	 * デバイスIDを取得する
	 * @return
	 */
	public final String getImei() {
		return imei;
	}
	/**
	 * デバイスIDを設定する
	 * @param value
	 */
	public final void setImei(String value) {
		// Stored exactly as given, with no check for an empty string; passing null clears an
		// earlier value.
		this.imei = value;
	}
	/**
	 * UUIDを取得する
	 * @return
	 */
	public final String getUuid() {
		return uuid;
	}
	/**
	 * UUIDを設定する
	 * @param value
	 */
	public final void setUuid(String value) {
		this.uuid = value;
	}
	/**
	 * AndroidIDを取得する
	 * @return
	 */
	public final String getAndroidId() {
		return androidId;
	}
	/**
	 * AndroidIDを設定する
	 * @param value
	 */
	public final void setAndroidId(String value) {
		this.androidId = value;
	}
	/**
	 * MACアドレスを取得する
	 * @return
	 */
	public final String getMacAddress() {
		return macAddress;
	}
	/**
	 * MACアドレスを設定する
	 * @param value
	 */
	public final void setMacAddress(String value) {
		this.macAddress = value;
	}
	/**
	 * ODIN1を取得する
	 * @return
	 */
	public final String getOdin() {
		return odin;
	}
	/**
	 * ODIN1を設定する
	 * @param value
	 */
	public final void setOdin(String value) {
		this.odin = value;
	}
	
	/**
	 * advertisingIdを取得する
	 * @return
	 */
	public final String getAdvertisingId() {
		return advertisingId;
	}
	/**
	 * advertisingIdを設定する
	 * @param value
	 */
	public final void setAdvertisingId(String value) {
		// Like every setter here, this overwrites without merging, so the last call wins.
		this.advertisingId = value;
	}


}
