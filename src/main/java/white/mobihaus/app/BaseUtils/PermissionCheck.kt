/*
 * Checks and requests location permissions for an activity. checkPermissionLocation needs both
 * fine and coarse location granted. requestPermissions only asks for fine location, and only when
 * it is missing. The user's answer reaches the activity's onRequestPermissionsResult with request
 * code 199, so callers should check again there.
 */
package white.mobihaus.app.BaseUtils

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

class PermissionCheck {
    companion object {
        fun checkPermissionLocation(thisActivity:Activity):Boolean {
            // Both permissions must be granted, so a missing coarse grant alone returns false.
            return (checkAccessFinePermission(thisActivity) && checkAccessCoursePermission(thisActivity))
        }

        fun requestPermissions(thisActivity:Activity) {
            requestAccessFinePermission(thisActivity)
        }

        private fun requestAccessFinePermission(thisActivity:Activity):Unit {
            // The request is skipped when the permission is already held.
            if (ContextCompat.checkSelfPermission(thisActivity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(thisActivity, arrayOf("android.permission.ACCESS_FINE_LOCATION"), 199)
            }
        }

        private fun checkAccessFinePermission(thisActivity:Activity): Boolean {
            return ContextCompat.checkSelfPermission(thisActivity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
        }

        private fun checkAccessCoursePermission(thisActivity:Activity): Boolean {
            return ContextCompat.checkSelfPermission(thisActivity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
        }
    }
}
