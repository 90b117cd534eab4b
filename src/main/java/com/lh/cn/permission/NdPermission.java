/*
 * Describes one runtime permission to request: a group label used in the settings hint, a
 * description shown when the user refuses it, and a necessary flag that decides whether a refusal
 * blocks the flow. Instances are Serializable so a list of them can travel in an Intent extra. A
 * shared static map holds the built-in storage entry plus any entries added through
 * addRequestPermission.
 */
package com.lh.cn.permission;

import android.Manifest;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NdPermission implements Serializable {
    public String group;
    public String permission;
    public String description;
    public boolean necessary;

    /**
     * Keyed by permission string; a plain HashMap shared by all callers and changed by
     * addRequestPermission.
     */
    public static final Map<String, NdPermission> defaultPermissions = new HashMap<>();

    static {
        defaultPermissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new NdPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", "需要读写SD卡权限，用以读取相册照片", true));
    }

    public NdPermission(String permission, String group, String description, boolean necessary) {
        this.group = group;
        this.permission = permission;
        this.description = description;
        this.necessary = necessary;
    }

    private static final List<String> defaultPermissionList = Arrays.asList(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    );

    /**
     * Skips any entry whose permission string is in defaultPermissionList, so the built-in storage
     * entry cannot be replaced. A later entry with the same string overwrites an earlier added
     * one, and a null element throws NullPointerException on permission.permission.
     */
    public static void addRequestPermission(NdPermission... needPermissions) {
        if (needPermissions != null && needPermissions.length > 0) {
            for (NdPermission permission : needPermissions) {
                if (!defaultPermissionList.contains(permission.permission)) {
                    defaultPermissions.put(permission.permission, permission);
                }
            }
        }
    }
}
