package com.nd.overseas.digest;

import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The device code of the SDK's session: an MD5 digest (hex) of the device's build properties.
 */
public class DeviceInfoCollector {

    public String collect() {
        // The "|" separators keep values apart: brand "ab" with model "c" differs from "a" with
        // "bc".
        String info = Build.BRAND + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(info.getBytes())) {
                // %02x keeps leading zeros, so byte 0x0a gives "0a" and the digest always gives 32
                // hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the raw properties come back, so the code is then not 32 hex characters.
            return info;
        }
    }
}
