/*
 * Shows activity_test and places a new untagged TestFragment in mainFrame. This runs on every
 * onCreate, including recreation, so a restored fragment is replaced by a new one.
 */
package com.talvavio.lingo.activity.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talvavio.lingo.R
import testui.TestFragment

class TestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)


        val testFragment = TestFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mainFrame, testFragment, null)
        transaction.commit()
    }
}
