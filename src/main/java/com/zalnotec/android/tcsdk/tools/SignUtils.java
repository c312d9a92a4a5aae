package com.zalnotec.android.tcsdk.tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.UUID;

import cc.klw.framework.util.MD5Util;

/**
 * 账号接口的请求参数.
 * Format of the form field data: Base64 (NO_WRAP) of "k1=v1&k2=v2&...&sign=S", the pairs in key order with
 * URL-encoded values and null values left out; S is the lowercase MD5 of the same pairs unencoded, followed
 * by "&key=" and the game key.
 */
public class SignUtils {

    /**
     * A random UUID is 36 characters with four hyphens; removing them leaves 32 hex characters.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Pairs come in the map's key order and null values are skipped. The key is appended last and
     * is never sent. For example, {a=1, b=null} with key k signs "a=1&key=k".
     */
    public static String signForInspiry(SortedMap<Object, Object> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(key);
        return MD5Util.getMd5(sb.toString(), "UTF-8");
    }

    public static String moveBase64(SortedMap<Object, Object> params, String sign) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                // Values are URL-encoded only here, after signing, so the signature covers the raw
                // values. The map must be the one that was signed, unchanged, or the pairs will
                // not match the sign.
                sb.append(entry.getKey()).append('=').append(toURLEncoded(String.valueOf(entry.getValue()))).append('&');
            }
        }
        sb.append("sign=").append(sign);
        try {
            return Base64.encodeToString(sb.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toURLEncoded(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
