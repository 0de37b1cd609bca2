/*
 * Keeps a process-wide record of open activities, in the order added, and of receivers registered
 * through it, so they can be finished or unregistered together. removeActivity both drops and
 * finishes an activity; exit finishes every recorded activity, then unregisters every recorded
 * receiver.
 */
package com.fendevel.tradition;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class QTAppManager {

    private final List<Activity> ACTIVITY_LIST;

    private final List<BroadcastReceiver> RECEIVER_LIST;

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static QTAppManager getInstance() {
        if (instance == null) {
            instance = new QTAppManager();
        }
        return instance;
    }

    private static QTAppManager instance;

    private QTAppManager() {
        ACTIVITY_LIST = new ArrayList<>();
        RECEIVER_LIST = new ArrayList<>();
    }

    /**
     * Matches on simple class name only, so classes with the same simple name in different
     * packages count as the same; a null class gives false.
     */
    public boolean haveActivity(Class<?> mClass) {
        boolean result = false;
        if (mClass == null) {
            return result;
        }
        for (Activity activity : ACTIVITY_LIST) {
            if (activity.getClass().getSimpleName().equals(mClass.getSimpleName())) {
                result = true;
                break;
            }
        }
        return result;
    }

    public Activity getActivity(int pos) {
        return pos >= ACTIVITY_LIST.size() ? null : ACTIVITY_LIST.get(pos);
    }

    public Activity getTopActivity() {
        return ACTIVITY_LIST.size() == 0 ? null : ACTIVITY_LIST.get(ACTIVITY_LIST.size() - 1);
    }

    public int getActivitySize() {
        return ACTIVITY_LIST.size();
    }

    public void addActivity(Activity activity) {
        if (!ACTIVITY_LIST.contains(activity)) {
            ACTIVITY_LIST.add(activity);
        }
    }

    /**
     * The activity leaves the list before it is finished, so a later call for the same activity,
     * such as the one from QTBaseActivity.onDestroy, finds it gone and does nothing.
     */
    public void removeActivity(Activity activity) {
        if (activity != null && ACTIVITY_LIST.contains(activity)) {
            ACTIVITY_LIST.remove(activity);
            activity.finish();
        }
    }

    /**
     * Collects the newest count activities before removing any, since removal shifts indexes; with
     * 5 activities and count 2 it takes indexes 4 and 3. A count above the list size removes
     * nothing.
     */
    public void removeCountActivity(int count) {
        if (ACTIVITY_LIST.size() >= count) {
            List<Activity> activities = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Activity activity = ACTIVITY_LIST.get(ACTIVITY_LIST.size() - 1 - i);
                activities.add(activity);
            }
            for (Activity activity : activities)
                removeActivity(activity);
        }
    }

    public void addBroadcastReceiver(Context context, BroadcastReceiver receiver,
                                     IntentFilter intentFilter) {
        // The same receiver is registered only once; a later call with it, even with another
        // filter, is ignored.
        if (!RECEIVER_LIST.contains(receiver)) {
            context.registerReceiver(receiver, intentFilter);
            RECEIVER_LIST.add(receiver);
        }
    }

    public void removeAllBroadcastReceiver(Context context) {
        // iterate over a copy, removeBroadcastReceiver modifies the list
        List<BroadcastReceiver> receivers = new ArrayList<>(RECEIVER_LIST);
        for (BroadcastReceiver receiver : receivers) {
            removeBroadcastReceiver(context, receiver);
        }
    }

    public void removeBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        // The receiver leaves the list before unregistering, so it stays out of the list even if
        // unregisterReceiver throws; the exception is printed and swallowed.
        try {
            if (receiver != null && RECEIVER_LIST.contains(receiver)) {
                RECEIVER_LIST.remove(receiver);
                context.unregisterReceiver(receiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void exit(Context context) {
        List<Activity> activities = new ArrayList<>(ACTIVITY_LIST);
        for (Activity activity : activities) {
            removeActivity(activity);
        }
        removeAllBroadcastReceiver(context);
    }

}
