/*
 * Client-side QTBaseServiceManager that binds to QTMusicService when constructed and forwards each
 * call through the IMediaService binder. mService stays null until onServiceConnected runs, which
 * happens after bindService returns. getPlayMode and getPlayState check for null and return
 * defaults; the other methods call mService directly and need the connection to be up. A
 * RemoteException is printed and then swallowed, so queries return 0, an empty list, a default
 * code or null. exit unbinds and stops the service, which ends this manager's use.
 */
package com.fendevel.tradition.media.imp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.fendevel.tradition.aidl.IMediaService;
import com.fendevel.tradition.entity.QTSong;
import com.fendevel.tradition.media.QTBaseServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * QoolMusicServiceManager
 */
public class QTMusicServiceManager extends QTBaseServiceManager {

    private final Context mContext;
    /**
     * Set only in onServiceConnected.
     */
    private IMediaService mService;
    /**
     * Kept so that exit can pass the same connection to unbindService.
     */
    private ServiceConnection mConn;

    public QTMusicServiceManager(Context context) {
        this.mContext = context;
        initConn();
        Intent intent = new Intent(this.mContext, QTMusicService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The call returns before the
        // connection is made.
        this.mContext.bindService(intent, this.mConn, Context.BIND_AUTO_CREATE);
    }

    private void initConn() {
        this.mConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // ignore
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface returns the stub itself when the service runs in this process, and a
                // proxy otherwise.
                mService = IMediaService.Stub.asInterface(service);
            }
        };
    }

    @Override
    public void refreshMusicList(List<QTSong> list) {
        try {
            this.mService.refreshMusicList(list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<QTSong> getMusicList() {
        // Results go into a new list, so the caller never holds the binder's list; after a
        // RemoteException the list is empty.
        List<QTSong> list = new ArrayList<>();
        try {
            list.addAll(this.mService.getMusicList());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void pause() {
        try {
            this.mService.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playById(int songId) {
        try {
            this.mService.playById(songId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void next() {
        try {
            this.mService.next();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pre() {
        try {
            this.mService.pre();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(int msec) {
        try {
            this.mService.seekTo(msec);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int position() {
        // 0 on failure, the same value the controller gives when nothing is playing.
        int position = 0;
        try {
            position = this.mService.position();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public int duration() {
        int duration = 0;
        try {
            duration = this.mService.duration();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    public void setPlayMode(int playMode) {
        try {
            this.mService.setPlayMode(playMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPlayMode() {
        // Falls back to MPM_LIST_LOOP_PLAY, the service's own default, when not connected.
        int mode = QTBaseServiceManager.MPM_LIST_LOOP_PLAY;
        try {
            if (mService != null) {
                mode = this.mService.getPlayMode();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    @Override
    public int getPlayState() {
        // NONE while unbound, matching the controller's initial state.
        int state = QTBaseServiceManager.MPS_NONE;
        try {
            if (mService != null) {
                state = this.mService.getPlayState();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public QTSong getPlaySong() {
        // null on failure, the same as having no current song.
        QTSong song = null;
        try {
            song = mService.getPlaySong();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return song;
    }

    @Override
    public void updateNotification() {
        try {
            this.mService.updateNotification();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelNotification() {
        try {
            this.mService.cancelNotification();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit() {
        try {
            // The service's exit runs first, while still bound, which removes the notification and
            // stops the player.
            this.mService.exit();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Android destroys a started and bound service only once it is both unbound and stopped,
        // so both calls are needed.
        this.mContext.unbindService(mConn);

        Intent intent = new Intent(this.mContext, QTMusicService.class);
        this.mContext.stopService(intent);
    }
}
