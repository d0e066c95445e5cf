/*
 * Enumerates the supported languages and maps each to a byte code and a java.util.Locale through
 * two switches. The codes are 0, 1, 8, 9, 10, 12, 13 and 14, not the ordinals, so reordering the
 * constants does not change any code.
 */
package com.nd.overseas.sdk;

import java.util.Locale;

public enum NdLanguage {
    //默认语言
    EN,
    //阿拉伯语
    AR,
    //菲律宾语
    FIL,
    //乌尔都语
    UR,
    //越南语
    VI,
    //中文简体
    ZH_CN,
    //中文繁体
    ZH_TW,
    //泰语
    TH;

    public byte getCode() {
        switch (this) {

            case EN:
                return 0;
            case ZH_CN:
                return 1;
            case FIL:
                return 8;
            case ZH_TW:
                return 9;
            case VI:
                return 10;
            case AR:
                return 12;
            case UR:
                return 13;
            case TH:
                return 14;
            // Every constant has a case, so this branch applies only to a constant added later
            // without one, which then gets EN's code 0.
            default:
                return 0;
        }
    }

    public Locale getLocale() {
        switch (this) {

            case ZH_CN:
                return Locale.PRC;

            case FIL:
                return new Locale("tl","PH");

            case ZH_TW:
                return Locale.TRADITIONAL_CHINESE;

            case VI:
                return new Locale("vi","VN");

            case AR:
                return new Locale("ar","AE");
            case UR:
                return new Locale("ur");
            case TH:
                return new Locale("th","TH");
            case EN:
                return Locale.US;
            default:
                return Locale.US;
        }
    }
}
