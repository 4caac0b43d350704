package com.valtarex.demo_8

import java.util.TimerTask

class MyProgramSetEventButtonSpecialInlinedScheduleClosure13x1 : TimerTask() {
    override fun run() {}
}
