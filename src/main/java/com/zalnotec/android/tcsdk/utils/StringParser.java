/*
 * Decodes one embedded Base64 text once, at class load, into a table of numbered strings and
 * serves them by number through getString. The static initializer fills the SparseArray before any
 * getString call, and getString only reads it.
 */
package com.zalnotec.android.tcsdk.utils;

import android.util.Base64;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * 解析统一的编码字符串
 */
public class StringParser {
	/**
	 * 得到的是utf8编码后用base64的字符串
	 */
	private static String stringEncodeBase64 = "MT11c2VybXNnDQoyPWRldmljZWlkDQozPXNlc3Npb25pZA0KND1ndXNlcg0KNT1ncHdkDQo2PXVzZXINCjc9cHdkDQo4PWluZGV4DQo5PWdhbWVpZA0KMTA9cGtnaWQNCjExPWNoYW5uZWxpZA0KMTI9bW9kZQ0KMTM9c2lnbmtleQ0KMTQ9ZGF0YXMNCjE1PXVzZXJzDQoxNj11c2VybmFtZQ0KMTc9cGFzc3dvcmQNCjE4PWNyZWF0ZSB0YWJsZSANCjE5PSAoIF9pZCBJTlRFR0VSIHByaW1hcnkga2V5LA0KMjA9IFRFWFQgLA0KMjE9IFRFWFQpOw0KMjI9RFJPUCBUQUJMRSBJRiBFWElTVFMgDQoyMz3Wp7i2veG5+w0KMjQ9s8jX03Nka8jV1r46DQoyNT3Wp7i2yqew3A0KMjY9zfjC58GsvdOzrMqxDQoyNz3H67zssum1scewzfjC5y4uLg0KMjg9tcfCvLPJuaYNCjI5PdXLusXS0bTm1NoNCjMwPcT6yuTI67XE1cu6xbvyw9zC67TtzvMNCjMxPbP1yry7r8r9vt3W0C4uLg0K";
	/**
	 * 存储编号和数值
	 */
	private static SparseArray<String> stringMap = new SparseArray<String>();

	static {
		// Any decoding or reading failure is swallowed, which leaves the map holding the entries
		// added before the failure.
		try {

			// Flag 2 is Base64.NO_WRAP; the decoded bytes are read as UTF-8 text, with one
			// number=text entry per line.
			byte[] da = Base64.decode(stringEncodeBase64, 2);
			StringReader sr = new StringReader((new String(da, "utf-8")));
			BufferedReader br = new BufferedReader(sr);
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				if (!TextUtils.isEmpty(line) && line.contains("=")) {
					// Only the first '=' splits a line, so the text may itself contain '='; a line
					// whose prefix is not an integer throws inside the inner try and is skipped.
					int start = line.indexOf("=");

					try {
						Integer key = Integer.valueOf(line.substring(0, start));
						stringMap.put(key, line.substring(start + 1, line.length()));
					} catch (Exception e) {
					}
				}
			}

			sr.close();
		} catch (Exception e) {

		}
	}

	/**
	 * 根据编号获得字符串
	 */
	public static String getString(int key) {
		// Returns null for a number with no entry, and for every number if the initializer failed.
		return stringMap.get(key);
	}
}
