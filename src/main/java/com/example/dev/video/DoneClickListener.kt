/*
 * Click handler for FinalVideoFragment2; the cast of its activity to BaseActivity throws if the
 * fragment is detached or hosted by another activity type.
 */
package com.example.dev.video

import android.view.View
import com.example.dev.activities.BaseActivity

internal class DoneClickListener(private val fragment: FinalVideoFragment2) : View.OnClickListener {
    
    /**
     * The done button pops this screen and returns to the previous one.
     */
    override fun onClick(view: View) {
        (fragment.activity as BaseActivity).popFragment()
    }
}
