/*
 * Fills the static int fields of registered classes with resource ids looked up by field name.
 * from creates one shared instance on the application context and ignores later contexts, add
 * registers classes in a chain, and the static load resolves them; load called before from does
 * nothing.
 */
package com.nd.paysdk.r;

import android.content.Context;

import com.nd.paysdk.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 按字段名查找资源id，填入各 Res$xxx 类的 public static int 字段
 */
public class Res$ResourceManager {

    private static Res$ResourceManager sInstance;

    private final Context context;
    private final List<Class<?>> classes = new ArrayList<Class<?>>();

    private Res$ResourceManager(Context context) {
        this.context = context;
    }

    public static synchronized Res$ResourceManager from(Context context) {
        if (sInstance == null) {
            // Only the application context is kept, so the singleton does not hold on to an
            // Activity.
            sInstance = new Res$ResourceManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public Res$ResourceManager add(Class<?> clazz) {
        classes.add(clazz);
        return this;
    }

    /**
     * The resource type is the class name after the last "." and then after the last "$"
     * (Res$string -> string). A name that is not found leaves 0.
     */
    public static void load() {
        if (sInstance == null) {
            return;
        }
        Context context = sInstance.context;
        for (Class<?> clazz : sInstance.classes) {
            String type = clazz.getName();
            type = type.substring(type.lastIndexOf('.') + 1);
            type = type.substring(type.lastIndexOf('$') + 1);
            for (Field field : clazz.getDeclaredFields()) {
                if (field.getType() != int.class) {
                    continue;
                }
                // Looks up a name such as string/nd_pay_ok in the app's own package.
                int id = context.getResources().getIdentifier(field.getName(), type, context.getPackageName());
                if (id == 0) {
                    Logger.e("resource not found: " + type + "/" + field.getName());
                }
                try {
                    // A null target works only for static fields; a resource that is not found
                    // still writes 0, replacing any earlier value.
                    field.setInt(null, id);
                } catch (IllegalAccessException e) {
                    Logger.e(e, "resource field " + field.getName());
                }
            }
        }
    }
}
