/*
 * Groups Android manifest permission names into arrays by permission group, for code that requests
 * or checks runtime permissions. permissionGroups bundles four of the group arrays, and
 * permissionsNecessary lists two permissions on their own.
 */
package com.tq.base;

import android.Manifest;

public class PermissionDefine {

    //日历权限组
    public static final String[] calendarPermissions = new String[]{
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR
    };

    //相机权限组
    public static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA
    };

    //通讯录权限组
    public static final String[] contactsPermissions = new String[]{
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS
    };

    //位置权限组
    public static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    //麦克风权限组
    public static final String[] microphonePermissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    //手机权限组
    public static final String[] phonePermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS
    };

    //传感器权限组
    public static final String[] sensorsPermissions = new String[]{
            Manifest.permission.BODY_SENSORS
    };

    //短信权限组
    public static final String[] smsPermissions = new String[]{
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS,
    };

    //手机存储权限组
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Holds references to the calendar, camera, location and sensors arrays only. The contacts,
     * microphone, phone, SMS and storage groups are left out, so iterating it covers just those
     * four groups.
     */
    public static final String[][] permissionGroups = new String[][] {
             calendarPermissions,
             cameraPermissions,
            locationPermissions,
            sensorsPermissions,
    } ;

    /**
     * External storage writing and phone-state reading, kept apart from the group arrays.
     * WRITE_EXTERNAL_STORAGE also appears in storagePermissions and READ_PHONE_STATE in
     * phonePermissions.
     */
    public static final String[] permissionsNecessary = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
}
