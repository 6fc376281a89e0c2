/*
 * Keeps the running Application in a companion field, set at the start of onCreate, and starts ad
 * setup through AdManager's shared instance.
 */
package com.example.dev

import android.app.Application
import android.content.Context
import com.example.dev.ads.AdManager

class App : Application() {

    companion object {
        lateinit var instance: App
    }

    fun getContext(): Context = applicationContext

    override fun onCreate() {
        super.onCreate()
        instance = this
        AdManager.getInstance().initAds()
    }
}
