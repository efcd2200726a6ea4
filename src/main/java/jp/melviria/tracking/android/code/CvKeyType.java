package jp.melviria.tracking.android.code;

/**
 * CvKey取得パラメータ
 */
public enum CvKeyType {
	
	/** ASPコード */
	aspCode,
	/** 媒体キー・広告主キー */
	campaignNo,
	/** クリックキー・タグキー */
	clickKey,
	/**
	 * Only the constant names matter here, so renaming one changes any text taken from name().
	 */
	;
}
