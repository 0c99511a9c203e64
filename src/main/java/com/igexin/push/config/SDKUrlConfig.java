package com.igexin.push.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The server addresses the SDK uses ("scheme://host:port" for the push connection, http urls else). */
public final class SDKUrlConfig {
    /** Push servers to choose from; more than one turns on probing for the fastest. */
    public static volatile String[] xfrAddress = new String[0];
    /** The push server chosen to connect to; the first of {@link #xfrAddress} until one is chosen. */
    public static volatile String connectAddress;
    public static volatile String biUploadServiceUrl;
    public static volatile String[] idcConfigUrl;
    public static volatile String location;

    private SDKUrlConfig() {
    }

    public static String[] getXfrAddress() {
        return xfrAddress;
    }

    public static boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }

    public static List<String> getDefaultXfrList() {
        return new ArrayList<>(Arrays.asList(xfrAddress));
    }

    public static String getConnectAddress() {
        String address = connectAddress;
        if (address == null && xfrAddress.length > 0) {
            address = xfrAddress[0];
        }
        return address;
    }

    public static String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }

    public static String[] getIdcConfigUrl() {
        return idcConfigUrl;
    }

    public static void setIdcConfigUrl(String[] urls) {
        idcConfigUrl = urls;
    }

    public static void setLocation(String value) {
        location = value;
    }
}
