/*
 * An activity with no behaviour beyond its base class.
 */
package com.selrivo.digibyte;

import android.support.v7.app.AppCompatActivity;

public class SecondActivity extends AppCompatActivity {
}
