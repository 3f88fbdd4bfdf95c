/*
 * Inflates the activity_app_maintenance layout as its whole content on creation and adds no other
 * behaviour.
 */
package com.ixtetec.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtetec.R;

public class AppMaintenance extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_maintenance);
    }
}
