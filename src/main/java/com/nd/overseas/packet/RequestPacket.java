/*
 * Builds outgoing request packets: a 64-byte header followed by the request map, serialized as
 * UTF-8 JSON and optionally encrypted. encodeRequest serializes, encrypts and hashes the encrypted
 * bytes, then fills the header with the session key, command, encryption mode, client version, a
 * random offset, four hash characters taken at that offset, the app ID and a language code. The
 * header array is an instance field reused by every call: buildPacket rewrites its fields in place
 * and returns that same array.
 */
package com.nd.overseas.packet;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.core.SdkController;
import com.nd.overseas.digest.ByteUtils;
import com.nd.overseas.digest.DeviceInfoCollector;
import com.nd.overseas.digest.Md5Utils2;
import com.nd.overseas.request.util.CryptoUtils;
import com.nd.overseas.sdk.NdLanguage;
import com.nd.overseas.util.AppUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class RequestPacket {
    
    /**
     * Header layout: key from byte 0, command at 32-33, encryption mode at 34, version at 35-36,
     * hash offset at 37, sign characters at 38-41, app ID at 42-45, language at 46.
     */
    private byte[] mHeader = new byte[64];
	
	/**
	 * Selects the transform in encrypt: 0 is plain and 1 to 4 are the CryptoUtils and
	 * DeviceInfoCollector schemes; any other value leaves the body unchanged.
	 */
	private byte mEncrypt = 0;
	
	private short mClientVersion;
	
	private Context mContext;
	
	public RequestPacket(byte encrypt, short clientVersion, Context context) {
		mEncrypt = encrypt;
		mClientVersion = clientVersion;
		mContext = context;
	}
	
	// build a blank request
	private byte[] buildEmptyPacket(){
		return buildPacket(null);
	}
	
	// 应用或游戏ID信息
	private void writeAppId() {
		// The four bytes from ByteUtils.intToBytes fill bytes 42 to 45 in the order that method
		// returns them.
		byte[] id = ByteUtils.intToBytes(SdkController.getInstance().getAppConfig().getAppId());
		mHeader[42] = id[0];
		mHeader[43] = id[1];
		mHeader[44] = id[2];
		mHeader[45] = id[3];
	}
	
	// 界面语言类型
    private void writeLanguage() {
        String regionCode = AppUtils.getLanguageCode(mContext);
        Locale locale = SdkController.getInstance().resolveLocale(regionCode, true);
        String language = locale.getLanguage();
        String country = locale.getCountry();

        // English is the fallback for any language not matched below. Both "tl" and "fil" map to
        // Filipino, and Chinese is split by country, so zh_HK gives ZH_TW while zh_SG gives ZH_CN.
        byte languageCode = NdLanguage.EN.getCode();
        switch (language) {
            case "th":
                languageCode = NdLanguage.TH.getCode();
                break;
            case "vi":
                languageCode = NdLanguage.VI.getCode();
                break;
            case "tl":
            case "fil":
                languageCode = NdLanguage.FIL.getCode();
                break;
            case "zh":
                if (TextUtils.equals("TW", country)
                        || TextUtils.equals("HK", country)
                        || TextUtils.equals("MO", country)) {
                    languageCode = NdLanguage.ZH_TW.getCode();
                } else {
                    languageCode = NdLanguage.ZH_CN.getCode();
                }
                break;
            case "ar":
                languageCode = NdLanguage.AR.getCode();
                break;
            case "ur":
                languageCode = NdLanguage.UR.getCode();
                break;
        }

        mHeader[46] = languageCode;
    }
	

	/**
	 * 请求编码 
	 * Throws IllegalStateException when the body cannot be encrypted, rather than send it plain.
	 */
	public byte[] encodeRequest(HashMap<String, String> map) {
		// A null or empty map yields null here, so the result is only the 64-byte header, with no
		// sign written.
		byte[] bodySource = toJsonBytes(map);
		byte[] data;
		
		if(bodySource != null) {
			data = encrypt(bodySource);
		} else {
			data = null;
		}
		
		byte[] header;
		if(data != null && data.length > 0) {
			// The hash covers the bytes as they are sent, after encryption, not the plain JSON.
			header = buildPacket(Md5Utils2.md5Base64(data));
		} else {
			header = buildEmptyPacket();
		}
			
		if(data != null) {
			// Example: a 100-byte encrypted body gives a 164-byte packet, with the header first.
			byte[] packetData = new byte[header.length + data.length];			
			System.arraycopy(header, 0, packetData, 0, header.length);
			System.arraycopy(data, 0, packetData, header.length, data.length);
			return packetData;
		} else {
			return header;
		}
	}
	
	private byte[] toJsonBytes(HashMap<String, String> postMap) {
		
		if(postMap == null || postMap.isEmpty())
			return null;
		
		try {
			// Any failure while building or encoding the JSON is printed and becomes null, which
			// turns the request into a header-only packet.
			JSONObject jObj = new JSONObject(postMap);
			String ret = jObj.toString();
			
			if(ret.length() > 0) {
				return ret.getBytes("utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}

	private byte[] encrypt(byte[] source) {
		
		// Mode 3 runs CryptoUtils.encode first and then the DeviceInfoCollector cipher;
		// ResponsePacket undoes the two in the reverse order.
		if(mEncrypt == 0) {
			return source;
		}
		
		byte[] data = source;
		try {
			switch(mEncrypt) {
			case 1:
				data = CryptoUtils.encode(source);
				break;
			case 2:
				data = new DeviceInfoCollector(CryptoUtils.getKey()).encrypt(source);
				break;
			case 3:
				byte[] tmpData = CryptoUtils.encode(source);
				data = new DeviceInfoCollector(CryptoUtils.getKey()).encrypt(tmpData);
				break;
			case 4:
                data = CryptoUtils.encodeWithContext(source, mContext);
                break;
			}
			
		} catch (Exception e) {
			throw new IllegalStateException("request body not encrypted", e);
		}
		
		return data;
	}
	
	private void writeKey(String key) {
		if(key != null) {
			byte[] keyBytes = key.getBytes();
			// The key's default-charset bytes are copied starting at byte 0, so the command at
			// byte 32 bounds the room available for the key.
			System.arraycopy(keyBytes, 0, mHeader, 0, keyBytes.length);
		}
	}
	
	private void writeCommand(short command) {
		byte[] cmdBytes = ByteUtils.shortToBytes(command);
		mHeader[32] = cmdBytes[0];
		mHeader[33] = cmdBytes[1];
	}
	
	// The sign is 4 characters of the 24-character Base64 MD5, so it starts at 0..20.
	private int generateSalt() {
		// Example: a Math.random() value of 0.5 gives 10.5, which truncates to offset 10. The
		// offset is stored at byte 37 so it travels with the packet.
		int offset = (int) (Math.random() * (24 - 3));
		mHeader[37] = (byte) offset;
		return offset;
	}
	
	private byte[] buildPacket(String value) {

		// Each writer owns its own bytes, but generateSalt must run before writeSign because the
		// sign is read at the offset it returns.
		writeKey(SdkController.getInstance().getSessionKey());

		writeCommand((short) 1);

		writeEncryption(mEncrypt);

		writeVersion(mClientVersion);

		int offset = generateSalt();
		// 写消息序列源数据的MD5字串中的offset处的实际请求MD5字串
		writeSign(value, offset);

		writeAppId();
		
		writeLanguage();
		
		return mHeader;

	}
	
	/**
	 * 写入加密方式，-1 时不写入
	 */
	private void writeEncryption(byte type) {
		if(type != -1) {
			mHeader[34] = type; 
		}
	}
	
	/**
	 * 写入应用或游戏的版本号
	 */
	private void writeVersion(short version) {
		byte[] ver = ByteUtils.shortToBytes(version);
		mHeader[35] = ver[0];
		mHeader[36] = ver[1];
	}
	
	
	/**
	 * 写入Sign
	 */
	private void writeSign(String signature, int offset) {

		if (signature == null) {
			return;
		}
		
		int length = signature.length();
		// A hash string too short for four characters at this offset leaves bytes 38-41 unwritten.
		if (length < offset + 4) {
			return;
		}

		byte[] splitValue = signature.substring(offset, offset + 4).getBytes();
		// Exactly four bytes are copied into 38-41; with offset 10, the sign is characters 10 to
		// 13 of the hash string.
		System.arraycopy(splitValue, 0, mHeader, 38, 4);
	}
	
	

}
