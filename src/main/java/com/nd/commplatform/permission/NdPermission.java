/*
 * Describes one runtime permission with a group label, a rationale text and a necessary flag, and
 * keeps a static registry, defaultPermissions, keyed by permission name. The static block seeds
 * phone-state and storage entries; phone-state is necessary only below API 29.
 * addRequestPermission adds or replaces entries except for the four names in
 * defaultPermissionList. The class is Serializable so that lists of it can travel as an Intent
 * extra, as PermissionActivity does.
 */
package com.nd.commplatform.permission;

import android.Manifest;
import android.os.Build;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NdPermission implements Serializable{
    public String permission;
    public String group;
    public String description;
    /**
     * PermissionActivity only raises a dialog for permissions that stay denied when this is true;
     * denied ones marked false are let through.
     */
    public boolean necessary;

    public static final Map<String,NdPermission> defaultPermissions = new HashMap<String, NdPermission>();
    private static final List<String> defaultPermissionList;

    public NdPermission(String permission, String group, String description, boolean forceNecessary) {
        super();
        this.group = group;
        this.permission = permission;
        this.description = description;
        this.necessary = forceNecessary;
    }

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            //设置为非强制性权限
            defaultPermissions.put(Manifest.permission.READ_PHONE_STATE,
                    new NdPermission(Manifest.permission.READ_PHONE_STATE, "电话",
                            "需要读取手机状态和身份，用以标识用户身份", false));
        } else {
            defaultPermissions.put(Manifest.permission.READ_PHONE_STATE,
                    new NdPermission(Manifest.permission.READ_PHONE_STATE, "电话",
                            "需要读取手机状态和身份，用以标识用户身份", true));
        }

        defaultPermissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new NdPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储",
                        "需要读写SD卡权限，用以保存帐号信息", true));

        defaultPermissionList = Arrays.asList(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.SEND_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * 添加需要申请的权限。
     * 默认列表中的权限会被忽略。
     * @param permissions 需要申请的权限
     */
    public static void addRequestPermission(NdPermission... permissions) {
        // A null or empty array is a no-op.
        if (permissions==null || permissions.length<=0) return;
        for(NdPermission p: permissions) {
            //排除默认列表中的权限
            if (!defaultPermissionList.contains(p.permission)) {
                // put replaces an entry with the same name, so the last one added wins; CALL_PHONE
                // and SEND_SMS are excluded even though they are not seeded in the map.
                defaultPermissions.put(p.permission, p);
            }
        }
    }
}
