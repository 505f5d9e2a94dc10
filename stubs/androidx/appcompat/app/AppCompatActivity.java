package androidx.appcompat.app;

import android.app.Activity;

/**
 * Replacement for AppCompat's AppCompatActivity, which no registry here serves: a plain Activity
 * with nothing added, since the plug-ins use only what Activity has.
 */
public class AppCompatActivity extends Activity {
}
