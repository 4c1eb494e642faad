/*
 * Filters a permission list down to those not yet granted to an activity, and checks a
 * permission-request result for any denial. Both compare each status against
 * PackageManager.PERMISSION_GRANTED and keep no state.
 */
package com.base.project.camera.helper

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

object PermissionHelper{
    fun getDeniedPermissions(activity: Activity, permissions: Array<String>): List<String>{
        val list = mutableListOf<String>()
        for(permission in permissions){
            val status = ContextCompat.checkSelfPermission(activity, permission)
            if(status != PackageManager.PERMISSION_GRANTED)
                list.add(permission)
        }
        return list
    }

    /**
     * Decides from grantResults alone, so an empty array returns true.
     */
    fun isAllGranted(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean{
        for(grantResult in grantResults){
            if(grantResult != PackageManager.PERMISSION_GRANTED)
                return false
        }
        return true
    }
}
