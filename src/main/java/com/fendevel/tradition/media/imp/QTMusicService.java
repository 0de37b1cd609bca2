/*
 * Hosts one QTMusicControl for the service's lifetime and exposes it to clients through the
 * IMediaService binder ServerStub, whose methods forward one-to-one to the controller. onCreate
 * builds the controller and registers its notification receiver. onDestroy unregisters the
 * receiver and releases the player, in that order.
 */
package com.fendevel.tradition.media.imp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.fendevel.tradition.aidl.IMediaService;
import com.fendevel.tradition.entity.QTSong;

import java.util.List;

/**
 * QoolMusic service
 */
public class QTMusicService extends Service {

    /**
     * Built at field init, before onCreate, but its methods use mController, which is set in
     * onCreate. Every bind receives this same stub.
     */
    private final IBinder mBinder = new ServerStub();
    private QTMusicControl mController;

    @Override
    public void onCreate() {
        super.onCreate();

        // The controller and its notification receiver live as long as the service. onDestroy
        // unregisters the receiver and releases the player.
        mController = new QTMusicControl(this);
        mController.registerNcBroadcast();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mController.unregisterNcBroadcast();
        mController.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The second argument is the delivery-flags slot; restart behaviour is set by the value
        // super.onStartCommand returns.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * Each call forwards to mController; a client in another process receives the song objects and
     * lists as parcels.
     */
    private class ServerStub extends IMediaService.Stub {
        @Override
        public void refreshMusicList(List<QTSong> list) throws RemoteException {
            mController.refreshMusicList(list);
        }

        @Override
        public List<QTSong> getMusicList() throws RemoteException {
            return mController.getMusicList();
        }

        @Override
        public void pause() throws RemoteException {
            mController.pause();
        }

        @Override
        public void playById(int songId) throws RemoteException {
            mController.playById(songId);
        }

        @Override
        public void next() throws RemoteException {
            mController.next();
        }

        @Override
        public void pre() throws RemoteException {
            mController.pre();
        }

        @Override
        public void seekTo(int msec) throws RemoteException {
            mController.seekTo(msec);
        }

        @Override
        public int position() throws RemoteException {
            return mController.position();
        }

        @Override
        public int duration() throws RemoteException {
            return mController.duration();
        }

        @Override
        public void setPlayMode(int playMode) throws RemoteException {
            mController.setPlayMode(playMode);
        }

        @Override
        public int getPlayMode() throws RemoteException {
            return mController.getPlayMode();
        }

        @Override
        public int getPlayState() throws RemoteException {
            return mController.getPlayState();
        }

        @Override
        public QTSong getPlaySong() throws RemoteException {
            return mController.getPlaySong();
        }

        @Override
        public void updateNotification() throws RemoteException {
            mController.updateNotification();
        }

        @Override
        public void cancelNotification() throws RemoteException {
            mController.cancelNotification();
        }

        @Override
        public void exit() throws RemoteException {
            // Goes through cancelNotification, so the foreground notification is removed before
            // the controller's exit runs.
            cancelNotification();
        }
    }

}
