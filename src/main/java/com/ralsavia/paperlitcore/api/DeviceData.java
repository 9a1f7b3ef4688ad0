package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.AppState;
import com.ralsavia.reader.util.AbstractStructure;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the data regarding the current device that is used by the server
 * to generate device specific data
 * 
 */
public class DeviceData extends AbstractStructure<DeviceData> {
    private AppState device;

    /**
     * Builds a struct with the device data
     * 
     * @param device the device to store in this structure
     */
    public DeviceData(AppState device) {
        this.device = device;
        parse("{}");
        // The first argument is the key sent to the server. The second is the AppState property
        // copied into it.
        putDeviceField("UUID", "deviceId");
        putDeviceField("DeviceType", "model");
        putDeviceField("OS", "systemName");
        putDeviceField("OS Version", "systemVersion");
        putDeviceField("App Version", "bundleVersion");
    }

    /**
     * Puts the device field with the given key and device property
     * 
     * @param key the key to use on the json object
     * @param property the property of the device
     */
    private void putDeviceField(String key, String property) {
        // A property that cannot be read is logged and skipped. The structure then lacks that key
        // instead of failing construction.
        try {
            putField(key, (Object) device.getString(property));
        } catch (JSONException e) {
            Logger.error("Exception filling device data for key [" + key + "]: " + e.getMessage());
        }
    }

    public JSONObject getDeviceInfo() {
        return object();
    }
}
