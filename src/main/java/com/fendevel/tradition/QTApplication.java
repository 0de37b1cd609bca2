/*
 * Sets up process-wide state when the app starts: the xUtils framework, the shared music service
 * manager, the channel id and version name read from the package, and the lyrics folder, then
 * starts the lock screen service.
 */
package com.fendevel.tradition;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.fendevel.tradition.media.imp.QTMusicServiceManager;
import com.fendevel.tradition.service.QTLockScreenService;

import java.io.File;

import org.xutils.x;

public class QTApplication extends Application {

    /**
     * Stays -1 when the application has no meta-data; if meta-data exists but lacks the key,
     * getInt gives 0.
     */
    public static int CHANNEL_ID = -1;

    public static String VERSION_NAME = "1.0";

    public static String lrcPath = "/lrc";

    private QTMusicServiceManager mMusicManager;

    public QTMusicServiceManager getMusicManager() {
        return mMusicManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils is initialised first, since activities inject their views through it.
        x.Ext.init(this);
        mMusicManager = new QTMusicServiceManager(this);
        initChannelID();
        initVersion();
        initPath();
        startService(new Intent(this, QTLockScreenService.class));
    }

    private void initVersion() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, VERSION_NAME keeps its default of 1.0.
            VERSION_NAME = info.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private void initChannelID() {
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    CHANNEL_ID = applicationInfo.metaData.getInt("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private void initPath() {
        String root = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory().getPath();
        }
        root += "/QTStory";
        // With storage mounted this gives the external storage path followed by /QTStory/lrc;
        // unmounted, root stays empty and the result is /QTStory/lrc. The static field is prefixed
        // in place, so this must run only once per process.
        lrcPath = root + lrcPath;
        File lrcFile = new File(lrcPath);
        if(!lrcFile.exists()) {
            lrcFile.mkdirs();
        }
    }

}
