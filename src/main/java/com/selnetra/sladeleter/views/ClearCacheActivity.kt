/*
 * Shows the activity_clear_cache layout and does nothing else; it holds no state and runs no other
 * logic.
 */
package com.selnetra.sladeleter.views

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selnetra.sladeleter.R

class ClearCacheActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clear_cache)
    }
}
