/*
 * Empty Activity subclass that adds nothing to the platform Activity.
 */
package com.beltevia.radio.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
