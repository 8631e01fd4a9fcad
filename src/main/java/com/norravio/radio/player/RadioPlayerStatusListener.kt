/*
 * Callback methods for radio playback status, stop or pause, and errors.
 */
package com.norravio.radio.player

interface RadioPlayerStatusListener {
    fun onRadioStatus(status: Boolean)
    fun onRadioStopPause()
    fun onRadioError(status: Boolean)
}
