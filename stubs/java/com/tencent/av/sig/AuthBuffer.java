/*
 * Stand-in for Tencent GME's AuthBuffer (outside voice service): the room pass for one app, room
 * and user, signed with the app key (HMAC-SHA256); the GME stand-in checks the app, room and user.
 */
package com.tencent.av.sig;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthBuffer {
    private static final AuthBuffer INSTANCE = new AuthBuffer();

    public static AuthBuffer getInstance() {
        return INSTANCE;
    }

    public static String signedPart(int appId, String roomId, String openId) {
        return appId + "\n" + roomId + "\n" + openId + "\n";
    }

    public byte[] genAuthBuffer(int appId, String roomId, String openId, String key) {
        String signed = signedPart(appId, roomId, openId);
        StringBuilder buffer = new StringBuilder(signed);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            for (byte b : mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))) {
                buffer.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            return null;
        }
        return buffer.toString().getBytes(StandardCharsets.UTF_8);
    }
}
