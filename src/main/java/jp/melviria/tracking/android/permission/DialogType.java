/*
 * Names the two permission dialog layouts that callers can request.
 */
package jp.melviria.tracking.android.permission;

/**
 * 権限設定ダイアログの種類
 */
public enum DialogType {

    /** 許可・拒否ボタン */
    button,
    /** 拒否チェックボックスと閉じるボタン */
    checkbox,
    ;
}
