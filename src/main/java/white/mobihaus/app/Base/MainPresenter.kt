/*
 * Runs location lookups for the main screen through the fused location provider and reports
 * results to the view. doRequestLocation subscribes for fixes and stops after the first usable
 * one, while doRequestLastLocation asks once for the cached location. Each method hands a found
 * location to the view before calling autenticateUser. doRequestLocation also records whether
 * localization succeeded, and it still authenticates when the request cannot start.
 */
package white.mobihaus.app.Base

import android.annotation.SuppressLint
import android.app.Activity
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import white.mobihaus.app.Base.View.MainContract
import white.mobihaus.app.PulpApp

class MainPresenter( private val activity: Activity,
                     private val mainView: MainContract.View)
    : MainContract.Presenter {

    private var looper: Looper? = null
    // The last location request's callback, for doRemoveLocationUpdates.
    private var locationCallback: LocationCallback? = null

    /**
     * Captures the constructing thread's Looper, which is then passed to requestLocationUpdates
     * for delivering fixes.
     */
    init {
        looper =  Looper.myLooper()
    }

    override fun doRequestLocationPermission() {
        mainView.requestLocationPermission();
    }

    @SuppressLint("MissingPermission")
    override fun doRequestLocation(requestLocation: LocationRequest) {
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
        // Each call replaces the stored callback, so doRemoveLocationUpdates cancels only the most
        // recent request.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                locationResult.let {
                    // A result without a location reports an error but keeps the subscription
                    // open, so later fixes can still arrive.
                    if (locationResult.lastLocation != null) {
                        PulpApp.applicationContext().SaveLocalization(true)
                        mainView.locationRequestResult(locationResult.lastLocation)
                        mainView.autenticateUser()
                        // Unsubscribes once a fix has been handed over, so later results stop
                        // reaching the view.
                        fusedLocationClient.removeLocationUpdates(this)
                    } else {
                        mainView.locationRequestError()
                    }
                }
            }
        }
        fusedLocationClient.requestLocationUpdates(requestLocation, locationCallback, looper)
            .addOnFailureListener(object: OnFailureListener {
                // If the request cannot start, the flag is saved as false and authentication goes
                // ahead without a location.
                override fun onFailure(e: Exception) {
                    PulpApp.applicationContext().SaveLocalization(false)
                    mainView.autenticateUser()
                }
            })

    }

    // Stops a location request still waiting for its first fix, so it does not outlive the view.
    override fun doRemoveLocationUpdates() {
        locationCallback?.let { LocationServices.getFusedLocationProviderClient(activity).removeLocationUpdates(it) }
    }

    @SuppressLint("MissingPermission")
    override fun doRequestLastLocation() {

        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)
        fusedLocationProviderClient.getLastLocation()
            .addOnSuccessListener(activity, object : OnSuccessListener<Location> {
                override fun onSuccess(location: Location?) {
                    // A null value means no cached fix, so only the error is reported and
                    // autenticateUser is not called.
                    if (location != null) {

                        mainView.locationLastResult(location)
                        mainView.autenticateUser()

                    } else {
                        mainView.locationRequestError()
                    }

                }

            })
    }

}
