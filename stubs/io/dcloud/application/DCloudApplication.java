// Stand-in for the uni-app host's Application class, which is not served by any registry: a plain
// Application, so that UniApplication can extend it and start.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
