/*
 * Application subclass that adds nothing to android.app.Application's behaviour.
 */
package com.pelnolio.sdk;

import android.app.Application;

public class PelnoLioApplication extends Application {
}
