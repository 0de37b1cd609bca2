/*
 * Feeds lyric sentences to a list as one centered TextView per sentence, colouring the sentence at
 * the current index pink and every other one grey. setLyric and setCurrentSentenceIndex only store
 * values, so the caller must notify the adapter to redraw. The starting index of -1 matches no
 * row, so nothing is highlighted until an index is set.
 */
package com.fendevel.tradition.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevel.tradition.R;
import com.fendevel.tradition.entity.QTLyricSentence;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词列表, one line a sentence; the current sentence is pink.
 */
public class LyricAdapter extends BaseAdapter {

    private final Context mContext;
    private List<QTLyricSentence> mLyricSentences = new ArrayList<>();
    private int mIndexOfCurrentSentence = -1;

    public LyricAdapter(Context context) {
        mContext = context;
    }

    public void setLyric(List<QTLyricSentence> lyric) {
        // The given list is kept rather than copied, so later changes to it show after the next
        // refresh.
        mLyricSentences = lyric;
    }

    public void setCurrentSentenceIndex(int index) {
        mIndexOfCurrentSentence = index;
    }

    @Override
    public int getCount() {
        return mLyricSentences.size();
    }

    @Override
    public Object getItem(int position) {
        return mLyricSentences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is always a TextView made below, so the cast holds; gravity and
        // padding are set only when a view is first created.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, not dp.
            textView.setPadding(0, 12, 0, 12);
        }
        textView.setText(mLyricSentences.get(position).getContentText());
        // The colour is chosen on every call because a recycled view still carries whatever colour
        // its previous row had.
        textView.setTextColor(mContext.getResources().getColor(
                position == mIndexOfCurrentSentence ? R.color.pink : R.color.black_6c6c6c));
        return textView;
    }
}
