/*
 * Receives the device ID that NdDeviceUtils.getUnionDeviceId settles on.
 */
package com.nd.device;

/**
 * 设备ID获取结果
 */
public interface DeviceCallback {
    void onResult(String deviceId);
}
