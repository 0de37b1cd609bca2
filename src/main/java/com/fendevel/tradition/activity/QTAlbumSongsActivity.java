/*
 * Shows one album, passed in the intent, with its details and a list of its songs that loads one
 * page at a time from the server. The first page is requested with id 0; when the list is scrolled
 * to its end, the next request passes the id of the last loaded song, and paging stops once a page
 * returns fewer than 20 songs. Play-all and shuffle hand the loaded songs to the shared music
 * service manager, and the music broadcasts from the base class redraw the rows so the playing
 * song is highlighted.
 */
package com.fendevel.tradition.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.tradition.QTApplication;
import com.fendevel.tradition.QTBaseActivity;
import com.fendevel.tradition.R;
import com.fendevel.tradition.adapter.BaseRecyclerAdapter;
import com.fendevel.tradition.constant.QTConstant;
import com.fendevel.tradition.controller.QTMusicController;
import com.fendevel.tradition.controller.QTShareController;
import com.fendevel.tradition.decoration.DividerGridItemDecoration;
import com.fendevel.tradition.entity.QTAlbum;
import com.fendevel.tradition.entity.QTCommonCallback;
import com.fendevel.tradition.entity.QTResultData;
import com.fendevel.tradition.entity.QTSong;
import com.fendevel.tradition.https.QTHttpUtils;
import com.fendevel.tradition.media.QTBaseServiceManager;
import com.fendevel.tradition.tools.GsonHelper;
import com.fendevel.tradition.tools.HelpUtils;
import com.fendevel.tradition.widget.QTAnimView;
import com.fendevel.tradition.widget.QTHeadView;
import com.fendevel.tradition.widget.QTLoadingView;
import com.fendevel.tradition.widget.QTSongView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_album_songs)
public class QTAlbumSongsActivity extends QTBaseActivity implements BaseRecyclerAdapter.OnItemClickListener<QTSong> {

    @ViewInject(R.id.album_head)
    private QTHeadView mHead;

    @ViewInject(R.id.album_loading)
    private QTLoadingView mLoadingView;

    @ViewInject(R.id.album_img)
    private ImageView mAlbumImgIv;

    @ViewInject(R.id.album_name)
    private TextView mAlbumNameTv;

    @ViewInject(R.id.album_count)
    private TextView mAlbumCountTv;

    @ViewInject(R.id.album_introduce)
    private TextView mAlbumIntroduceTv;

    @ViewInject(R.id.album_introduce_arrow)
    private ImageView mArrowIv;

    @ViewInject(R.id.album_all_play)
    private TextView mAllTv;

    @ViewInject(R.id.album_random_play)
    private TextView mRandomTv;

    @ViewInject(R.id.album_songs_lv)
    private RecyclerView mRecyclerView;

    private MyAdapter mAdapter;

    /**
     * Updated on every scroll and read when scrolling stops, to tell whether the last row is on
     * screen.
     */
    private int lastVisibleItem;

    private QTAlbum mAlbum;

    /**
     * Songs loaded so far, in server order; the adapter is built on this list and the play actions
     * hand it, or a copy, to the music manager.
     */
    private final ArrayList<QTSong> mData = new ArrayList<>();

    /**
     * Cleared once a page comes back with fewer than 20 songs; nothing sets it back to true.
     */
    private boolean mHasMore = true;

    /**
     * Set when a page is requested and cleared in onFinished; while true, scrolling requests no
     * further page.
     */
    private boolean mIsLoading;

    /**
     * 0 means the description is collapsed to one line and 1 that it is expanded; the arrow's tag
     * holds the current value and is read back on each click.
     */
    private int mOpenFlag = 0;

    private QTBaseServiceManager mManager;

    private QTShareController mShareController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection sets the content view and fills the @ViewInject fields, so it must run before
        // any of them is used.
        x.view().inject(this);
        // The caller must supply the album extra; the header, the requests and the labels below
        // all read from it.
        mAlbum = getIntent().getParcelableExtra(QTConstant.INTENT_ALBUM);

        mManager = ((QTApplication) getApplication()).getMusicManager();
        mShareController = new QTShareController(this);

        mHead.setTitle(mAlbum.getAlbumName());
        mHead.setBackVisibility(View.VISIBLE);

        mAdapter = new MyAdapter(mData);
        mAdapter.setOnItemClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition gives an adapter position, so lastVisibleItem + 1
                // equals the item count exactly when the final row is visible.
                lastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Requests the next page only when scrolling has stopped, the last row is visible,
                // more pages are expected, no page is loading and at least one song is loaded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mAdapter.getItemCount()
                        && mHasMore
                        && !mIsLoading
                        && mData.size() > 0) {
                    getSongs(mData.get(mData.size() - 1).getSongId());
                }
            }
        });

        // The tag starts at 0, so the first tap on the arrow expands the description.
        mArrowIv.setTag(mOpenFlag);

        // If music is already playing when the screen opens, the header animation starts at once
        // rather than waiting for the next play broadcast.
        if (mManager.getPlayState() == QTBaseServiceManager.MPS_PLAY) {
            mHead.startDisplayAnimation();
        }

        getSongs(0);

        refreshByAlbum();
    }

    private void refreshByAlbum() {
        mAlbumNameTv.setText(mAlbum.getAlbumName());
        // For an album of 12 songs this reads 共12首 followed by four spaces and the formatted size.
        mAlbumCountTv.setText("共" + mAlbum.getAlbumSongFilesNum() + "首" + "    " + mAlbum.formatSize());
        mAlbumIntroduceTv.setText(mAlbum.getDescription());
        HelpUtils.showNetPicture(mAlbum.getAlbumImg(), mAlbumImgIv, 36, 72,
                R.drawable.ic_default, R.drawable.ic_default);
    }

    @Event(R.id.album_introduce_arrow)
    private void onArrowClick(View view) {
        // The tag is an Integer set here or in onCreate, so toString and parseInt give back 0 or
        // 1.
        mOpenFlag = Integer.parseInt(mArrowIv.getTag().toString());
        if (mOpenFlag == 0) {
            mAlbumIntroduceTv.setSingleLine(false);
            mAlbumIntroduceTv.setText(mAlbum.getDescription());
            mArrowIv.setTag(1);
            mArrowIv.setImageResource(R.drawable.ic_album_close);
        } else {
            mAlbumIntroduceTv.setSingleLine(true);
            mAlbumIntroduceTv.setText(mAlbum.getDescription());
            mArrowIv.setTag(0);
            mArrowIv.setImageResource(R.drawable.ic_album_open);
        }
        mAlbumIntroduceTv.invalidate();
    }

    @Event(R.id.album_introduce)
    private void onIntroduceClick(View view) {
        // Tapping the description toggles it the same way as the arrow. Called directly: xUtils
        // drops a click that comes within 300 ms of another, as a performClick here would.
        onArrowClick(mArrowIv);
    }

    @Event(R.id.head_back_tv)
    private void onBack(View view) {
        finish();
    }

    private void getSongs(int maxId) {
        // Set before the request starts, so another scroll to the end during loading does not
        // request the same page again.
        mIsLoading = true;
        QTHttpUtils.getAlbumSongs(mAlbum.getAlbumId(), maxId, new QTCommonCallback(this) {

            @Override
            public void onStarted() {
                super.onStarted();
                // The full-screen loading view is shown only for the first page; later pages load
                // behind the rows already shown.
                if (mData.size() == 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.setLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                QTResultData<List<QTSong>> resultData = GsonHelper.json2Songs(result);
                // A state of 1 means success; the page is appended to what is already loaded.
                if (resultData.getState() == 1) {
                    mData.addAll(resultData.getData());
                    mLoadingView.setVisibility(View.GONE);
                    // a page holds 20 songs; fewer means the last page
                    if (resultData.getData().size() < 20)
                        mHasMore = false;
                    mAdapter.notifyDataSetChanged();
                } else {
                    mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                            resultData.getDescription());
                    // On failure the rows already loaded stay visible; the unreachable message
                    // replaces the list only when nothing was loaded.
                    if (mData.size() == 0) {
                        mLoadingView.setNetworkUnreachable();
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Clearing the flag lets the next scroll to the end request another page.
                mIsLoading = false;
            }
        });
    }

    @Event(R.id.album_all_play)
    private void onAllClick(View view) {
        if (mData.size() > 0) {
            // Only the pages loaded so far are queued; songs not yet fetched are left out.
            mManager.refreshMusicList(mData);
            mManager.playById(mData.get(0).getSongId());
        }
    }

    @Event(R.id.album_random_play)
    private void onRandomClick(View view) {
        if (mData.size() > 0) {
            // A shuffled copy is queued, so the order shown in the list stays unchanged.
            List<QTSong> songList = new ArrayList<>(mData);
            Collections.shuffle(songList);
            mManager.refreshMusicList(songList);
            mManager.playById(songList.get(0).getSongId());
        }
    }

    @Event(R.id.head_anim)
    private void onAnimClick(View view) {
        QTMusicController controller = new QTMusicController();
        // Opens the song screen through the controller, passing the header view along.
        controller.toSongActivity(this, mHead);
    }

    @Override
    public void onItemClick(int position, QTSong data) {
        QTMusicController controller = new QTMusicController();
        // The whole loaded list goes to the controller together with the tapped song.
        controller.playSong(this, mData, data);
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        // Each music hook redraws all rows so the highlight and row animation follow the current
        // song and play state.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        mAdapter.notifyDataSetChanged();
        // The header animation tracks play state: pause stops it and play starts it.
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        mAdapter.notifyDataSetChanged();
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        super.onMusicPrepare(song);
        mAdapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseRecyclerAdapter<QTSong> {

        public MyAdapter(ArrayList<QTSong> data) {
            super(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album_songs, parent, false));
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, QTSong data) {
            ViewHolder holder = (ViewHolder) viewHolder;

            // Read on every bind, so rows reflect the manager's current song whenever the list is
            // redrawn.
            QTSong playSong = mManager.getPlaySong();

            holder.songSv.setSong(data);

            // Rows are matched to the playing song by id. The animation runs only while it plays.
            if (playSong != null && playSong.getSongId() == data.getSongId()) {
                holder.songSv.setTextColor(getResources().getColor(R.color.pink));
                holder.songTypeTv.setTextColor(getResources().getColor(R.color.pink));
                holder.songCountTv.setTextColor(getResources().getColor(R.color.pink));
                holder.songDisplayIv.setVisibility(View.VISIBLE);
                if (mManager.getPlayState() != QTBaseServiceManager.MPS_PLAY)
                    holder.songDisplayIv.stopDisplayAnimation();
                else
                    holder.songDisplayIv.startDisplayAnimation();
                holder.songDisplayIv.invalidate();
            } else {
                // Recycled holders may carry the highlight colors and a visible animation from an
                // earlier row, so every property set in the other branch is reset here.
                holder.songSv.setTextColor(getResources().getColor(R.color.black_2d3037));
                holder.songTypeTv.setTextColor(getResources().getColor(R.color.black_6c6c6c));
                holder.songCountTv.setTextColor(getResources().getColor(R.color.black_6c6c6c));
                holder.songDisplayIv.setVisibility(View.GONE);
                holder.songDisplayIv.stopDisplayAnimation();
            }
            holder.songSv.setText(data.getSongName());
            holder.songTypeTv.setText(data.getSongTypeName());
            holder.songCountTv.setText("试听:" + data.formatPlayNumber());
            // A new listener is set on each bind so the share dialog opens for the song now bound
            // to the row, not one the holder showed before.
            holder.songMoreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareController.showShareDialog(data);
                }
            });
        }

        /**
         * Looks up the row's views once when the holder is created, so binding only sets values.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            public QTSongView songSv;
            public TextView songTypeTv;
            public TextView songCountTv;
            public QTAnimView songDisplayIv;
            public ImageView songMoreIv;

            public ViewHolder(View itemView) {
                super(itemView);
                songSv = (QTSongView) itemView.findViewById(R.id.item_album_song_name);
                songDisplayIv = (QTAnimView) itemView.findViewById(R.id.item_album_song_display);
                songTypeTv = (TextView) itemView.findViewById(R.id.item_album_song_type);
                songCountTv = (TextView) itemView.findViewById(R.id.item_album_song_count);
                songMoreIv = (ImageView) itemView.findViewById(R.id.item_album_song_more);
            }
        }

    }

}
