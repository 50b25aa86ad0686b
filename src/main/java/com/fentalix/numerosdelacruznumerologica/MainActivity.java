package com.fentalix.numerosdelacruznumerologica;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen, opened by MenuDrawer once the version check lets the app go on.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the view R.id.principal, which MainActivityTest looks for.
        setContentView(R.layout.activity_main);
    }
}
