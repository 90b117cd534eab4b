/*
 * Wraps Android runtime permission checks so that a caller can run one action when a set of
 * permissions is held and another when it is refused. runOnPermissionGranted checks first; if any
 * permission is missing, it stores both actions in two static maps under the current request code
 * and asks the system. onRequestPermissionsResult later looks that code up, posts the matching
 * action to the main thread and drops both entries. A result with no stored action, arriving while
 * MainActivityBase's missing-permission dialog is showing, either starts the game or shows the
 * dialog again. The remaining methods build permission lists from the manifest and from groups
 * declared in PermissionDefine.
 */
package com.tq.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tq.my.MainActivityBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PermissionHelper extends PermissionDefine
{

    /**
     * Actions are keyed by the request code they were requested under. Both maps share keys, and
     * their entries are removed together once a result arrives. Hashtable rejects null values, so
     * passing a null action throws when it is stored.
     */
    private static Map<Integer, Runnable> mRunnableOnPermissionGranted = new Hashtable<Integer, Runnable>();
    private static Map<Integer, Runnable> mRunnableOnPermissionDenied = new Hashtable<Integer, Runnable>();
    /**
     * Next request code handed to requestPermissions. It grows after each request, so pending
     * requests do not share a key.
     */
    private static int mRequestCode = 0;
    /**
     * Code of the last result handled through the maps, or -1 when there is none. The dialog
     * branch needs it to differ from -1 and resets it afterwards.
     */
    private static int mResultRequestCode = -1;
    

    /**
     * Returns true only when every given permission is held, stopping at the first denied one.
     * With no permissions passed the loop never runs, so the result is true.
     */
    public static boolean isPermissionGranted(Context context, String... permissions)
    {

        boolean result = true;
        for (String permission : permissions)
        {
            Log.d("sjmy", "MainActivityBase::isPermissionGranted  " + permission);
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED)
            {
                Log.d("sjmy", "MainActivityBase::isPermissionGranted false " + permission);
                result = false;
                break;
            }
        }

        return result;
    }

    public static void runOnPermissionGranted(Activity activity, Runnable actionOnGranted,
                                              Runnable actionOnDenied, String... permissions)
    {

        Log.d("sjmy", "MainActivityBase::runOnPermissionGranted  ");
        if (isPermissionGranted(activity, permissions))
        {
            for (String permission : permissions)
            {
                Log.d("sjmy", "MainActivityBase::runOnPermissionGranted true  " + permission);
            }
            // The granted action is posted to the main looper rather than run inline, so it runs
            // later on the UI thread. The denied action is not used on this path.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(actionOnGranted);
        }
        else
        {
            for (String permission : permissions)
            {
                Log.d("sjmy", "MainActivityBase::runOnPermissionGranted false  " + permission);
            }
            // Actions are stored before the request so the result callback can find them by the
            // returned code; for example, the first request uses 0 and the next uses 1.
            mRunnableOnPermissionGranted.put(mRequestCode, actionOnGranted);
            mRunnableOnPermissionDenied.put(mRequestCode, actionOnDenied);
            ActivityCompat.requestPermissions(activity, permissions, mRequestCode);
            mRequestCode++;
        }
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                                  @NonNull int[] grantResults) {
        if (mRunnableOnPermissionGranted.containsKey(requestCode)) {
            Log.d("sjmy", "MainActivityBase::onRequestPermissionsResult 0 ");
            boolean granted = true;
            Log.d("sjmy", "MainActivityBase::onRequestPermissionsResult requestCode = " + requestCode);
            // An empty results array counts as a refusal.
            if (grantResults.length == 0) {
                granted = false;
            }

            // Any single denial refuses the whole set; for example, results {GRANTED, DENIED} post
            // the denied action.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                }
            }
            // Recording this code lets a later result that has no stored action be handled by the
            // dialog branch.
            mResultRequestCode = requestCode;
            if (granted) {
                Log.d("sjmy", "MainActivityBase::onRequestPermissionsResult 1 ");
                new Handler(Looper.getMainLooper()).post(mRunnableOnPermissionGranted.get(requestCode));
            } else {
                Log.d("sjmy", "MainActivityBase::onRequestPermissionsResult 2 ");
                new Handler(Looper.getMainLooper()).post(mRunnableOnPermissionDenied.get(requestCode));
            }
            Log.d("sjmy", "MainActivityBase::onRequestPermissionsResult 3 ");
            // The posted Runnable was fetched before removal, so removing the entries does not
            // cancel it.
            mRunnableOnPermissionGranted.remove(requestCode);
            mRunnableOnPermissionDenied.remove(requestCode);
            mRequestCode++;
        } else if( MainActivityBase.mInstance.mMissingPermissionDialog != null && MainActivityBase.mInstance.mMissingPermissionDialog.isShowing()
                && -1 != mResultRequestCode ){
            MainActivityBase.mInstance.mMissingPermissionDialog.dismiss();
            Log.d("sjmy", "onRequestPermissionsResult  mRequestCode = " + mResultRequestCode);
            boolean granted = true;
            if (grantResults.length == 0) {
                granted = false;
            }

            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                }
            }
            // On a full grant the game starts; otherwise the dialog is shown again.
            if (granted) {
                MainActivityBase.mInstance.startGameAction();
            } else {
                MainActivityBase.mInstance.showMissingPermissionDialog();
            }
            mResultRequestCode = -1;
        }
    }

    /**
     * Keeps the manifest's requested permissions that appear in any group of permissionGroups,
     * then reduces them to one per group through CheckPermissionGroups. Returns null on any
     * exception, including when requestedPermissions is null because the manifest requests none.
     */
    public static String[] getManifestPermissions(Context context)
    {

        PackageInfo packageInfo = null;
        String[] necessaryPermissioms = null;
        ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_CHECKIN_PROPERTIES);
        List<String> list = new ArrayList<>();
        try
        {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissons = packageInfo.requestedPermissions;
            for (String permission : permissons)
            {
                Log.d("sjmy", "MainActivityBase::getManifestPermissions  " + permission);
                // A permission listed in several groups is added once per group; the HashSet in
                // CheckPermissionGroups collapses the repeats.
                for (int j = 0; j < permissionGroups.length; j++)
                {
                    for (String permisson1 : permissionGroups[j])
                    {
                        if (permisson1.equals(permission))
                        {
                            Log.d("sjmy", "MainActivityBase::getManifestPermissions::list.add +++++++ " + permission);
                            list.add(permission);
                        }
                    }
                }
            }
            String[] str = list.toArray(new String[list.size()]);
            necessaryPermissioms = CheckPermissionGroups(str);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

        return necessaryPermissioms;
    }

    /**
     * For each group, adds the first group member, in group order, that occurs in the input, then
     * moves to the next group. For example, group {A, B} with input {B, A} yields A. The HashSet
     * removes duplicates, and the returned array's order does not follow group order.
     */
    private static String[] CheckPermissionGroups(String[] permissions)
    {

        List<String> list = new ArrayList<>();
        for (int k = 0; k < permissionGroups.length; k++)
        {
            // only the first permission of each group that is present is kept
            for (String per : permissionGroups[k])
            {
                boolean temp = false;
                for (int i = 0; i < permissions.length; i++)
                {
                    if (per.equals(permissions[i]))
                    {
                        list.add(per);
                        temp = true;
                        break;
                    }
                }
                if (temp)
                {
                    break;
                }
            }
        }

        HashSet hs = new HashSet(list);
        String[] necessaryPermissioms = (String[]) hs.toArray(new String[hs.size()]);

        return necessaryPermissioms;
    }

    /**
     * Always returns false, so GetNecessaryPermission returns only the entries of
     * permissionsNecessary.
     */
    private static boolean IsApplyAllPermissions()
    {

        return false;
    }

    public static String[] GetNecessaryPermission()
    {

        // Copied into a new ArrayList because Arrays.asList alone gives a fixed-size list that
        // addAll cannot grow.
        List list = new ArrayList(Arrays.asList(permissionsNecessary));
        if (IsApplyAllPermissions())
        {
            list.addAll(Arrays.asList(getManifestPermissions(MainActivityBase.mInstance)));
            Log.d("sjmy", "MainActivityBase::IsApplyAllPermissions 1111111");
        }
        Log.d("sjmy", "MainActivityBase::IsApplyAllPermissions 222222");
        return (String[]) list.toArray(new String[list.size()]);
    }
}
