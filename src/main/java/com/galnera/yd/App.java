/*
 * Configures process-wide services once at startup: the image loader with a bounded memory cache
 * and an MD5-named disk cache, then Settings, Global and the network singleton. It also keeps a
 * static handle to itself so code without an activity can reach a context.
 */
package com.galnera.yd;

import android.app.Application;

import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.Settings;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The application: sets up Universal Image Loader, Settings, Global (screen, logged-in user) and
 * the network queue.
 */
public class App extends Application {
    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any of the init calls, so getInstance() already returns this object to
        // anything that runs after this point.
        sInstance = this;
        initImageLoader();
        Settings.init(this);
        Global.init(this);
        NetworkHelper.getInstance();
    }

    private void initImageLoader() {
        // The memory cache is min(8 MiB, heap/8). A 32 MiB heap gives 4 MiB, and a 128 MiB heap
        // gives 16 MiB, which is capped to 8 MiB. LIFO order loads the most recently requested
        // image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new LruMemoryCache((int) Math.min(8 * 1024 * 1024,
                        Runtime.getRuntime().maxMemory() / 8)))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // A second init (a new Application in the same process) is ignored by the loader.
        ImageLoader.getInstance().init(config);
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
