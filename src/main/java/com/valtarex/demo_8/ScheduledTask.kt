/*
 * A TimerTask whose run is empty, so firing it has no effect.
 */
package com.valtarex.demo_8

import java.util.TimerTask

internal class ScheduledTask() : TimerTask() {
    override fun run() {
    }
}
