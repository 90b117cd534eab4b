/*
 * Probes the runtime for whether a package is installed and whether a class can be loaded by name;
 * both report false instead of throwing.
 */
package com.nd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ToolUtil 
{
    /**
     * A null or empty name returns false at once; otherwise a NameNotFoundException leaves the
     * result false.
     */
    public static boolean isPkgInstalled(Context context, String strPkg) 
    {
        boolean bInstalled = false;
        if (strPkg == null || "".equals(strPkg))
        {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(strPkg, 0);
            if (info != null) 
            {
                bInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return bInstalled;
    }
    
    public static boolean isClassExist(String strClass) 
    {
        boolean bClassExist = false;
        try
        {
            // Class.forName also initializes the class, so its static initializer runs on the
            // first successful check.
            Class.forName(strClass);
            bClassExist = true;
        }
        catch (ClassNotFoundException e) 
        {
            
        }
        return bClassExist;
    }
}
