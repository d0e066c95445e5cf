/*
 * Maps the language of the current resource locale, and for Chinese also its region, to the
 * numeric code that the redeem request sends, with 0 for any language not listed.
 */
package com.nd.union.impl;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 语言代码转换
 */
public
class LanguageUtil {

    /**
     * 获取语言代码
     * 0-其他
     * 1-中文（TW/HK/MO地区）
     * 8-菲律宾语
     * 9-中文（其他地区）
     * 10-越南文
     * 12-阿拉伯语
     * 13-乌尔都语
     * 14-泰语
     */
    public static byte getLanguageCode(Context context) {
        byte code;
        Locale locale         = context.getResources().getConfiguration().locale;
        String languageName  = locale.getLanguage();
        String countryName    = locale.getCountry();
        switch (languageName) {
            case "zh":
                // Chinese splits by region: zh-TW, zh-HK and zh-MO give 1, while zh-CN, or zh with
                // no country, gives 9.
                if (TextUtils.equals("TW", countryName) //$NON-NLS-1$//$NON-NLS-2$
                        || TextUtils.equals("HK", countryName) //$NON-NLS-1$ //$NON-NLS-1$
                        || TextUtils.equals("MO", countryName)) {//$NON-NLS-1$
                    code = 1;
                } else {
                    code = 9;
                }
                break;

            case "vi":
                code = 10;
                break;

            case "ar":
                code = 12;
                break;

            // Both the tl and fil language codes map to 8.
            case "tl":
            case "fil":
                code = 8;
                break;


            case "ur":
                code = 13;
                break;

            case "th":
                code = 14;
                break;

            default:
                code = 0;
        }
        return code;
    }
}
