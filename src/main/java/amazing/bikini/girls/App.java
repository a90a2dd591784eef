/*
 * Configures Fresco for the whole process when the application object is created, which happens
 * before any activity starts.
 */
package amazing.bikini.girls;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Initialises Fresco once, before any SimpleDraweeView is inflated. The Java-only pipeline needs
 * no native libraries.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
    }
}
