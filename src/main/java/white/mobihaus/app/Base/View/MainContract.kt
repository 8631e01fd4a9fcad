package white.mobihaus.app.Base.View

import android.location.Location
import com.google.android.gms.location.LocationRequest

/**
 * View and presenter contract for MainActivity's location and authentication steps.
 */
interface MainContract
{
    interface View
    {
        fun requestLocationPermission()

        // Called when authentication should go ahead without waiting for a location.
        fun autenticateUser()

        fun locationLastResult(location: Location)

        fun locationRequestResult(location: Location)

        // Called when a location request fails, so the view can still move on.
        fun locationRequestError()
    } // end of View contract

    interface Presenter
    {
        //function to request location permission by android system
        fun doRequestLocationPermission()

        // function to request last location to device system
        fun doRequestLastLocation()

        //function to request location to device system
        fun doRequestLocation(requestLocation : LocationRequest)

        // function to stop a location request that has not answered yet
        fun doRemoveLocationUpdates()
    } // end of Presenter contract
} // end of MainContract interface
