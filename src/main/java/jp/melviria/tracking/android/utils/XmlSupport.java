/*
 * Returns the text of the first element whose tag name equals query, read with an XmlPull parser.
 * Null input, no match or a parse error all give null.
 */
package jp.melviria.tracking.android.utils;

import java.io.StringReader;

import jp.melviria.tracking.android.bland.Service;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Xmlに対する解析をサポートする機能.
 * 
 */
public final class XmlSupport {

    /**
     * 新しくインスタンスを作成します.
     */
    private XmlSupport() {
        // 処理無し
    }

    /**
     * XMLを解析します.
     * @param xml xml
     * @param query パラメータ名
     * @return パラメータの値
     */
    public static String parse(final String xml, final String query) {
        String result = null;

        if (xml != null) {
            try {
             	XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();	
             	xmlPullParser.setInput(new StringReader(xml));
             	int eventType = xmlPullParser.getEventType();
             	
             	while (eventType != XmlPullParser.END_DOCUMENT) { 
                    if (eventType == XmlPullParser.START_TAG) {
                    	// 取得したいノード名と一致した場合
                    	if (xmlPullParser.getName().equals(query)) {
                    		// The first match wins, e.g. "<r><id>7</id><id>8</id></r>" with "id"
                    		// gives "7". nextText throws when the element has child elements, and
                    		// that case ends in the catch with null.
                    		result = xmlPullParser.nextText();
                    		break;
                    	}
                    }
                    
                    eventType = xmlPullParser.next();
             	}
             	
            } catch (Exception e) {
                // Errors are logged and swallowed; result is still null here because the break
                // comes only after a successful read.
                Logger.error(Service.name.getText(), "XMLが不正です。", e);
            }
        }

        return result;
    }
}
