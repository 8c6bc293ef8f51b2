package com.selvirix.ledong.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringUtil {

    /** UTF-8 URL encoding; null gives "". */
    public static String toURLEncoded(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** UTF-8 URL decoding; null gives "". */
    public static String toURLDecoded(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lowercase hex MD5, the same as Md5Utils.MD5; null gives null. */
    public static String MD5(String text) {
        return text == null ? null : Md5Utils.MD5(text);
    }
}
