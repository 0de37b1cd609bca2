package com.fendevel.tradition;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fendevel.tradition.activity.QTMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MainScreenTest extends AppHost {

    @Test
    public void albumsLoadPageByPage() throws Exception {
        QTMainActivity main = Robolectric.buildActivity(QTMainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.template_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        View row = list.getLayoutManager().findViewByPosition(1);
        System.out.println("ROW " + ((TextView) row.findViewById(R.id.item_story_name)).getText());
        list.smoothScrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }
}
