package com.fendevel.tradition;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.tradition.activity.QTMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, hosted by Robolectric: QTApplication and the launcher activity from the
 * manifest, the welcome's 3 s, then the main screen with the server's albums and banners. Prints
 * the screen on top and the texts that it shows. Run by the README's start command.
 */
public class AppStart extends AppHost {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()),
                launch).setup();
        show();
        advance(3000);
        QTMainActivity main = nextStarted(QTMainActivity.class);
        RecyclerView albums = (RecyclerView) main.findViewById(R.id.template_recycler_view);
        waitFor(() -> albums.getAdapter().getItemCount() == 11);
        show();
    }

    private static void show() {
        Activity top = QTAppManager.getInstance().getTopActivity();
        System.out.println("== on top: " + top.getClass().getSimpleName());
        print(top.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
