/*
 * Parses a server response in which the first 32 bytes are a header and the rest is the body. The
 * constructor runs parse, which reads the mode, status and checksum offset from the header. It
 * then checks four header bytes against the Base64 MD5 of the raw body, and isValid reports the
 * result. The body is decrypted by mode only when it is read, and getJsonObject caches the parsed
 * JSON so the key getters reuse it.
 */
package com.nd.overseas.packet;

import com.nd.overseas.digest.ByteUtils;
import com.nd.overseas.digest.DeviceInfoCollector;
import com.nd.overseas.digest.Md5Utils2;
import com.nd.overseas.request.util.CryptoUtils;
import com.nd.overseas.util.codec.Base64Codec;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePacket {
	
	private int status;
	
	/**
	 * Header layout: mode at byte 0, flags at 1-2, status at 3-6, checksum offset at 7, checksum
	 * characters at 8-11.
	 */
	private byte[] header = new byte[32];
	private byte[] body = null;
	
	private byte type;
	private boolean valid;
	private byte offset;
	private JSONObject json = null;

	public ResponsePacket(byte[] data) {
		parse(data);
	}
	
	// 返回解密后的流 (null when the body cannot be decrypted)
    private byte[] decodeBody() {
        byte[] data = this.body;
        if (data == null || data.length == 0) {
            return data;
        }

        // Mode 0 means plain. Mode 3 undoes the DeviceInfoCollector cipher first and then the
        // CryptoUtils decoding. Any mode without a case returns the body unchanged.
        if (type == 0) {
            return data;
        }

        try {
            switch (type) {
                case 1: {
                    data = CryptoUtils.decode(body);
                    break;
                }
                case 2: {
                    data = new DeviceInfoCollector(CryptoUtils.getKey()).decrypt(body);
                    break;
                }
                case 3: {
                    byte[] tmpData = new DeviceInfoCollector(CryptoUtils.getKey()).decrypt(body);
                    data = CryptoUtils.decode(tmpData);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A decryption failure returns null, which getBodyString and getJsonObject pass on as
            // null rather than throwing.
            return null;
        }
        
        return data;
        
    }
	
	// 返回解密后的String
	private String getBodyString(){
	    String data = null;
        byte[] resBody = decodeBody();
        try {
            if (resBody != null && resBody.length != 0) {
                data = new String(resBody, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

		return data;
		
	}
	
	// 取Body摘要编码后offset处的4位校验串
	private String extractChecksum() {
	    try {
	        // The hash is taken over the still-encrypted body. An offset outside 0..20 makes
	        // substring throw, and the null returned here then fails the comparison.
	        String encoded = Base64Codec.encode(Md5Utils2.md5Digest(body));
	        return encoded.substring(offset, offset + 4);
	    } catch (Exception e) {
	        return null;
	    }
	}
	
	private void readOffset() {
		// The offset is a signed byte, so header values above 127 read as negative.
		offset = header[7]; 
	}
	
	private void readMode() {
		type = header[0];
	}
	
	// 验证完整性
	private void verifyChecksum() {
	    if (body == null || body.length == 0) {
	        valid = true;
	    }
	    
		String responseMD5 = extractChecksum();
		byte[] checksumBytes = new byte[4];
		
		checksumBytes[0] = header[8];
		checksumBytes[1] = header[9];
		checksumBytes[2] = header[10];
		checksumBytes[3] = header[11];

		// The four header bytes are decoded with the default charset and compared
		// case-insensitively; a null from extractChecksum never matches.
		String checksum = new String(checksumBytes);
		if (checksum.equalsIgnoreCase(responseMD5)) {
			valid = true;
		}
	}
	
	public int getStatus(){
		return status;
	}
	
	public JSONObject getJsonObject() {
		JSONObject ret = null;
		String bodyStr = getBodyString();
		
		if(bodyStr == null) {
			return null;
		}
		
		try {
			ret = new JSONObject(bodyStr);
			// The result is cached only on success. If parsing fails, json stays null and each
			// getter decodes and parses the body again.
			this.json = ret;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public String getBodyText() {
		return getBodyString();
	}
	
	public boolean isValid() {
		return valid;
	}

	private void readFlags() {
		byte[] value = new byte[2];
		System.arraycopy(header, 1, value, 0, value.length);
		ByteUtils.bytesToShort(value);
	}
	
	private void readStatus() {
		byte[] value = new byte[4];
		System.arraycopy(header, 3, value, 0, value.length);
		status = ByteUtils.bytesToInt(value);
	}
	
	public String getStringValue(String key) {
		String ret = null;
		try {
			if(json == null)
				getJsonObject();
			
			if(json != null && !json.isNull(key)) {
				ret = json.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public int getIntValue(String key, int defaultvalue) {
		// Returns defaultvalue when the key is missing or null, when the body cannot be decoded or
		// parsed, or when the value is not an int.
		int ret = defaultvalue;
		try {
			if(json == null)
				getJsonObject();
			
			if(json != null && !json.isNull(key)) {
				ret = json.getInt(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public JSONArray getJsonArray(String key) {
		JSONArray ret = null;
		try {
			if(json == null)
				getJsonObject();
			
			if(json != null && !json.isNull(key)) {
				ret = json.getJSONArray(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 数据解析
	 */
	private void parse(byte[] source) {
		
		// Input shorter than a header sets status to -3 and leaves body null and valid false.
		if (source == null || source.length < 32) {
			status = -3;
			return;
		}
		
		// Example: 40 input bytes give a 32-byte header and an 8-byte body, while exactly 32 give
		// an empty body. The header must be filled before the readers run, and the offset must be
		// read before the checksum check.
		body = new byte[source.length - 32];
		System.arraycopy(source, 0, header, 0, 32);
		System.arraycopy(source, 32, body, 0, body.length);
		
		// parse mode from header
		readMode();
		// parse packet flags from header
		readFlags();
		// parse status from header
		readStatus();
		// parse Substring Offset from header
		readOffset();
		// verify content
		verifyChecksum();
		
	}
	
}
