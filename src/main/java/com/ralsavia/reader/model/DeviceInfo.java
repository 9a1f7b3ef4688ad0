package com.ralsavia.reader.model;

/**
 * Device facts handed to the legacy configuration by injection.
 */
public class DeviceInfo {
}
