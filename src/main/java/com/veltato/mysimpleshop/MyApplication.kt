/*
 * Application subclass that adds nothing beyond the default startup.
 */
package com.veltato.mysimpleshop

import android.app.Application

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
