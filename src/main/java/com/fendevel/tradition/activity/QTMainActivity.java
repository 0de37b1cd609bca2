/*
 * Builds the home page: a vertical list of story albums that loads page by page, an optional
 * banner header, and a head bar whose animation follows the playback state. The first page is
 * asked for with id 0; when a scroll comes to rest on the last item, the next page is asked for
 * with the id of the last album already loaded. Results are appended to mData, which the adapter
 * shares, and mIsLoading and mHasMore limit further requests. Banners are fetched separately and,
 * when any are returned, put into the list as a header. Tapping an album, a banner or the head
 * animation opens another screen.
 */
package com.fendevel.tradition.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.fendevel.tradition.QTApplication;
import com.fendevel.tradition.QTBaseActivity;
import com.fendevel.tradition.R;
import com.fendevel.tradition.adapter.BaseRecyclerAdapter;
import com.fendevel.tradition.constant.QTConstant;
import com.fendevel.tradition.controller.QTMusicController;
import com.fendevel.tradition.decoration.DividerGridItemDecoration;
import com.fendevel.tradition.entity.QTAlbum;
import com.fendevel.tradition.entity.QTBanner;
import com.fendevel.tradition.entity.QTCommonCallback;
import com.fendevel.tradition.entity.QTResultData;
import com.fendevel.tradition.entity.QTSong;
import com.fendevel.tradition.https.QTHttpUtils;
import com.fendevel.tradition.media.QTBaseServiceManager;
import com.fendevel.tradition.media.imp.QTMusicServiceManager;
import com.fendevel.tradition.tools.GsonHelper;
import com.fendevel.tradition.tools.HelpUtils;
import com.fendevel.tradition.widget.QTHeadView;
import com.fendevel.tradition.widget.QTLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页
 */
@ContentView(R.layout.activity_main)
public class QTMainActivity extends QTBaseActivity implements BaseRecyclerAdapter.OnItemClickListener<QTAlbum>,
        com.bigkoo.convenientbanner.listener.OnItemClickListener {
    @ViewInject(R.id.template_recycler_view)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.template_loading_view)
    private QTLoadingView mLoadingView;
    @ViewInject(R.id.main_head)
    private QTHeadView mHead;

    private MyAdapter mAdapter;
    private final ArrayList<QTAlbum> mData = new ArrayList<>(); // 数据
    private final List<QTBanner> mBanners = new ArrayList<>();
    private boolean mIsLoading; // 是否正在加载
    private boolean mHasMore = true; // 是否还有更多数据
    /**
     * Adapter position of the last visible row, recorded on every scroll and read when scrolling
     * stops.
     */
    private int lastVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mHead.setTitle(getResources().getString(R.string.app_name));
        mHead.setBackVisibility(View.INVISIBLE);
        // The adapter is given mData itself, so items added to the list appear after
        // notifyDataSetChanged.
        mAdapter = new MyAdapter(mData);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        mRecyclerView.setBackgroundColor(Color.parseColor("#d9dadb"));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is requested only when the list has come to rest with its last
                // item showing, more data is expected and at least one album is loaded. For
                // example, with 10 items in the adapter and position 9 visible, the id of the last
                // album is passed on as the next page's max id.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount() && mHasMore
                        && mData.size() > 0) {
                    getStory(mData.get(mData.size() - 1).getAlbumId());
                }
            }
        });

        QTApplication application = (QTApplication) getApplication();
        QTMusicServiceManager serviceManager = application.getMusicManager();
        // 播放状态 2 表示正在播放
        if (serviceManager.getPlayState() == QTBaseServiceManager.MPS_PLAY) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }

        // Id 0 requests the first page of albums.
        getStory(0);
        getBanners();
    }

    /**
     * 创建HeadView
     */
    private View createHeaderView() {
        ConvenientBanner banner = new ConvenientBanner<>(this);
        // The banner fills the row width and is 144 dp high.
        banner.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(144)));
        // Looping is enabled only when there are at least two pages.
        banner.setCanLoop(mBanners.size() > 1);
        // Pages turn by themselves every 5000 ms.
        banner.startTurning(5000);
        banner.setPages(new CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, mBanners).setPageIndicator(new int[]{R.drawable.ic_indicator_unselected, R.drawable.ic_indicator_selected}).setOnItemClickListener(this);
        return banner;
    }

    private void getStory(int maxId) {
        // Requests made while a load is running are ignored; the flag is set in onStarted and
        // cleared in onFinished.
        if (!mIsLoading) {
            QTHttpUtils.getStoryAlbums(maxId, new QTCommonCallback(this) {
                @Override
                public void onStarted() {
                    super.onStarted();
                    mIsLoading = true;
                    // The full-screen loading view replaces the list only when nothing has been
                    // loaded yet; later pages load behind the visible list.
                    if (mData.size() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.setLoading();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    mIsLoading = false;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // After at least one page has loaded, a failed request leaves the list as it
                    // is.
                    if (mData.size() == 0) {
                        mLoadingView.setNetworkUnreachable();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    QTResultData<List<QTAlbum>> resultData = GsonHelper.json2Albums(result);
                    // A state of 1 is the success case; any other state shows the returned
                    // description in the head bar.
                    if (resultData.getState() == 1) {
                        mData.addAll(resultData.getData());
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mLoadingView.setVisibility(View.GONE);
                        // Paging stops once the loaded count reaches the reported total: with a
                        // total of 25, the page that brings mData to 25 or more sets mHasMore to
                        // false, and scrolling to the end makes no further requests.
                        if (mData.size() >= resultData.getTotalCount()) {
                            mHasMore = false;
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                                resultData.getDescription());

                        if (mData.size() == 0) {
                            mLoadingView.setNetworkUnreachable();
                        }
                    }
                }
            });
        }
    }

    private void getBanners() {
        QTHttpUtils.getBanners(new QTCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                QTResultData<List<QTBanner>> resultData = GsonHelper.json2BannerList(result);
                if (resultData.getState() == 1) {
                    // The old banners are replaced, not added to, before the header is rebuilt.
                    mBanners.clear();
                    mBanners.addAll(resultData.getData());
                    // The header is created only when there is at least one banner, and the list
                    // is scrolled to the top so it is seen.
                    if (mBanners.size() != 0) {
                        mAdapter.setHeaderView(createHeaderView());
                        mRecyclerView.scrollToPosition(0);
                    }
                }
            }
        });
    }

    @Event(R.id.template_loading_layout)
    private void onLoadViewClick(View view) {
        // Tapping the loading view retries from the first page.
        getStory(0);
    }

    @Event(R.id.main_anim_view)
    private void onAnimClick(View view) {
        QTMusicController controller = new QTMusicController();
        // The head bar view is passed along with the activity when the song screen is opened.
        controller.toSongActivity(this, mHead);
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        super.onMusicPrepare(song);
        // Preparing and pausing both stop the head animation; only onMusicPlay starts it.
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        mHead.stopDisplayAnimation();
    }

    @Override
    public void onItemClick(int position, QTAlbum data) {
        Intent intent = new Intent(this, QTAlbumSongsActivity.class);
        intent.putExtra(QTConstant.INTENT_ALBUM, data);

        startActivity(intent);
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes mBanners, the same list given to the banner pages.
        QTBanner banner = mBanners.get(position);
        Intent intent = new Intent(this, QTWebViewActivity.class);
        // The web page address is the string form of the "url" entry in the banner's content.
        intent.putExtra(QTConstant.INTENT_URL, banner.getBannerContent().get("url").toString());
        startActivity(intent);

        //统计点击
        HelpUtils.bPoint("banner", banner.getBannerName());
    }

    /**
     * 条目
     */
    private class MyAdapter extends BaseRecyclerAdapter<QTAlbum> {
        public MyAdapter(ArrayList<QTAlbum> data) {
            super(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story, parent, false));
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, QTAlbum data) {
            ViewHolder holder = (ViewHolder) viewHolder;
            HelpUtils.showNetPicture(data.getAlbumImg(), holder.avatarIv, 36, 72, R.drawable.ic_default, R.drawable.ic_default);
            holder.nameTv.setText(data.getAlbumName());
            // Shows the song count, e.g. 12 songs as "共12首".
            holder.countTv.setText("共" + data.getAlbumSongFilesNum() + "首");
            holder.introduceTv.setText(data.getDescription());
        }

        /**
         * ViewHolder
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView avatarIv;
            public TextView nameTv;
            public TextView countTv;
            public TextView introduceTv;

            public ViewHolder(View itemView) {
                super(itemView);
                avatarIv = (ImageView) itemView.findViewById(R.id.item_story_img);
                nameTv = (TextView) itemView.findViewById(R.id.item_story_name);
                countTv = (TextView) itemView.findViewById(R.id.item_story_count);
                introduceTv = (TextView) itemView.findViewById(R.id.item_story_introduce);
            }
        }
    }

    /**
     * The view made in createView is kept in a field and filled by UpdateUI with that page's
     * picture.
     */
    private class BannerHolder implements com.bigkoo.convenientbanner.holder.Holder<QTBanner> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches the picture to fill the whole banner.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, QTBanner data) {
            // The picture is loaded at the phone's width, so it matches a banner that fills the
            // screen width.
            HelpUtils.showNetPicture(data.getBannerImg(), imageView, 0, HelpUtils.getPhoneWidth(QTMainActivity.this), 0, 0);
        }
    }
}
