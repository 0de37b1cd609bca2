/*
 * Builds and shows a bottom-anchored share menu for one song, laid out as rows of four
 * icon-and-label cells, one per channel: WeChat friend, WeChat moments, QQ, Sina Weibo and copy
 * link. Constructing the controller registers platform keys with the Umeng share SDK;
 * showShareDialog then creates the inner dialog, whose constructor derives the title, message and
 * link from the song. Inflating the menu layout goes through the overridden setContentView, which
 * builds the channel rows into the root layout. Each cell's click listener either copies the link
 * or starts a share and then dismisses the menu, and the dialog itself receives the share
 * callbacks and reports the outcome in a toast.
 */
package com.fendevel.tradition.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.tradition.R;
import com.fendevel.tradition.entity.QTSong;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xutils.common.util.DensityUtil;

/**
 * 分享控制器
 */
public class QTShareController {

    /**
     * The activity that hosts the dialog; it is handed to each QTShareMenu this controller
     * creates.
     */
    private Activity mActivity;

    // 菜单类
    private class QTShareMenu extends Dialog implements UMShareListener {

        /**
         * String ids kept in mChannelArr; the lookup methods below map each one to its label, icon
         * and click action by equals.
         */
        public final static String CHANNEL_WX_FRIEND = "1";
        public final static String CHANNEL_WX_CIRCLE = "2";
        public final static String CHANNEL_QQ = "3";
        public final static String CHANNEL_SINA = "4";
        public final static String CHANNEL_COPY = "5";

        private Activity mActivity;

        private LinearLayout mRootLayout;
        private String mUrlStr;
        private String mTitle;
        private String mContent;

        /**
         * Array order sets cell order, left to right and row by row: five entries give one full
         * row of four and a second row holding one.
         */
        private String[] mChannelArr = {CHANNEL_WX_FRIEND, CHANNEL_WX_CIRCLE, CHANNEL_QQ, CHANNEL_SINA, CHANNEL_COPY};

        /**
         * Title, message and link are fixed here from the song, so each dialog shares exactly one
         * song; share_content takes the song name and share_song_address the song id as format
         * arguments.
         */
        public QTShareMenu(Activity activity, int themeResId, QTSong song) {
            super(activity, themeResId);
            mActivity = activity;
            // A window feature must be requested before any content is set, which is why this runs
            // in the constructor, ahead of showDialog.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mTitle = song.getSongName();
            mContent = String.format(activity.getResources().getString(R.string.share_content), song.getSongName());
            mUrlStr = String.format(activity.getResources().getString(R.string.share_song_address), song.getSongId());
        }

        /**
         * Overridden so the menu is built whenever a view is set; the view must contain
         * menu_cancel and menu_root_layout, or init fails with a NullPointerException.
         */
        @Override
        public void setContentView(View view) {
            super.setContentView(view);
            init(view);
        }

        public void showDialog() {
            // Inflated with a null parent, so the layout root's own layout params are dropped; the
            // window width is set further down instead.
            setContentView(LayoutInflater.from(getContext()).inflate(R.layout.view_share_menu, null));

            final Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.menuAnimation);
            this.show();

            // Padding and width are adjusted after show, on the displayed window; clearing the
            // decor padding lets the menu reach both screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            final WindowManager.LayoutParams lp = window.getAttributes();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // Uses the full default-display width in pixels, e.g. 1080 on a 1080-pixel-wide
            // screen, so the menu spans the screen.
            lp.width = wm.getDefaultDisplay().getWidth();
            window.setAttributes(lp);
        }

        private void init(View view) {
            TextView cancelTv = (TextView) view.findViewById(R.id.menu_cancel);
            mRootLayout = (LinearLayout) view.findViewById(R.id.menu_root_layout);

            // Rows are built before the cancel listener is attached; both rely on the views found
            // just above.
            createContentView();

            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QTShareMenu.this.dismiss();
                }
            });
        }

        /**
         * 创建子菜单
         */
        private void createContentView() {
            // Fills rows of four cells and inserts each finished row two positions before the end
            // of the root layout, so its last two existing children stay below the grid. Trace
            // with five channels: cells 1 to 4 fill a row that is inserted, a new row takes cell
            // 5, three invisible fillers pad it to four, and it is inserted right after the first
            // row.
            LinearLayout currentRowLayout = createRowLayout();
            for (int i = 0; i < mChannelArr.length; i++) {
                String channel = mChannelArr[i];
                View unitView = createUnitView(channel);
                currentRowLayout.addView(unitView);
                // Checked after every add, so a row is flushed as soon as it holds its fourth cell
                // and a fresh row takes the next one.
                if (currentRowLayout.getChildCount() == 4) { // 处理换行
                    mRootLayout.addView(currentRowLayout, mRootLayout.getChildCount() - 2);
                    currentRowLayout = createRowLayout();
                }
            }

            // Pads the last row to four cells so each keeps the same quarter width as in full
            // rows; with five channels the gap is 3.
            if (currentRowLayout.getChildCount() != 4) {
                int gap = 4 - currentRowLayout.getChildCount();
                for (int i = 0; i < gap; i++) {
                    // Filler cells use the empty id, which matches no constant and so falls to the
                    // WeChat-friend branch for text, icon and listener; INVISIBLE keeps their
                    // space while hiding them.
                    View unitView = createUnitView("");
                    unitView.setVisibility(View.INVISIBLE);
                    currentRowLayout.addView(unitView);
                }
            }
            // The row is inserted only when the root already has children, since its position is
            // counted back two from the end.
            if (this.mRootLayout.getChildCount() != 0)
                mRootLayout.addView(currentRowLayout, mRootLayout.getChildCount() - 2);
        }

        /**
         * 创建行布局
         */
        private LinearLayout createRowLayout() {
            LinearLayout rowLayout = new LinearLayout(mActivity);
            // Each row is full width and 130dp tall; DensityUtil.dip2px converts the dp value to
            // pixels for the current screen.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(130));
            rowLayout.setLayoutParams(params);
            rowLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.head_bg_color));
            rowLayout.setGravity(Gravity.CENTER);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            return rowLayout;
        }

        /**
         * 创建单元
         */
        private LinearLayout createUnitView(String channel) {
            // Zero width with weight 1 gives each of a row's four cells an equal quarter of the
            // row width.
            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setLayoutParams(parentParams);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // The listener is chosen by channel when the cell is built, so each cell's click
            // action is fixed from then on.
            layout.setOnClickListener(getUnitListener(channel));

            ImageView imgView = new ImageView(mActivity);
            // A 58dp square box with the bg_menu background behind a centred, unscaled channel
            // icon.
            ViewGroup.LayoutParams ivParams = new ViewGroup.LayoutParams(DensityUtil.dip2px(58), DensityUtil.dip2px(58));
            imgView.setLayoutParams(ivParams);
            imgView.setScaleType(ImageView.ScaleType.CENTER);
            imgView.setBackgroundResource(R.drawable.bg_menu);
            imgView.setImageResource(getImgRes(channel));

            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Leaves a 15dp gap between the icon and its label.
            tvParams.topMargin = DensityUtil.dip2px(15);
            TextView tv = new TextView(mActivity);
            tv.setLayoutParams(tvParams);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(mActivity.getResources().getColor(R.color.black_2d3037));
            tv.setTypeface(Typeface.SERIF);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setText(getTextStr(channel));

            layout.addView(imgView);
            layout.addView(tv);
            return layout;
        }

        private void shareWithChannel(SHARE_MEDIA media) {
            // The dialog passes itself as the callback, so the outcome toasts in onResult, onError
            // and onCancel come from this call; the ic_share drawable is sent as the share image.
            new ShareAction(mActivity).setPlatform(media)
                    .setCallback(this).withText(mContent).withTitle(mTitle)
                    .withTargetUrl(mUrlStr).withMedia(new UMImage(mActivity, R.drawable.ic_share)).share();
        }

        /**
         * Uses the same branch order and fallback as getImgRes and getUnitListener, so a channel's
         * label, icon and action stay paired.
         */
        private String getTextStr(String channel) {
            String str;
            if (channel.equals(CHANNEL_COPY)) {
                str = mActivity.getResources().getString(R.string.share_copy);
            } else if (channel.equals(CHANNEL_QQ)) {
                str = mActivity.getResources().getString(R.string.share_qq_friend);
            } else if (channel.equals(CHANNEL_SINA)) {
                str = mActivity.getResources().getString(R.string.share_sina_weibo);
            } else if (channel.equals(CHANNEL_WX_CIRCLE)) {
                str = mActivity.getResources().getString(R.string.share_circle_of_friend);
            } else {
                str = mActivity.getResources().getString(R.string.share_weixin_friend);
            }

            return str;
        }

        private int getImgRes(String channel) {
            int imgRes;
            if (channel.equals(CHANNEL_COPY)) {
                imgRes = R.drawable.ic_share_copy_link;
            } else if (channel.equals(CHANNEL_QQ)) {
                imgRes = R.drawable.ic_share_qq_friend;
            } else if (channel.equals(CHANNEL_SINA)) {
                imgRes = R.drawable.ic_share_sina;
            } else if (channel.equals(CHANNEL_WX_CIRCLE)) {
                imgRes = R.drawable.ic_share_weixin_circle;
            } else {
                imgRes = R.drawable.ic_share_wexin_friend;
            }
            return imgRes;
        }

        /**
         * Every branch dismisses the menu after acting, so one tap ends the dialog whichever
         * channel was chosen.
         */
        private View.OnClickListener getUnitListener(String channel) {
            View.OnClickListener listener;
            if (channel.equals(CHANNEL_COPY)) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the share link, not the message text, to the clipboard, then
                        // confirms with a toast before closing the menu.
                        ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(mUrlStr);
                        Toast.makeText(getContext(), "复制成功!", Toast.LENGTH_SHORT).show();
                        QTShareMenu.this.dismiss();
                    }
                };
            } else if (channel.equals(CHANNEL_QQ)) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share is started before the menu is dismissed; its outcome arrives
                        // later through the callbacks below.
                        shareWithChannel(SHARE_MEDIA.QQ);
                        QTShareMenu.this.dismiss();
                    }
                };
            } else if (channel.equals(CHANNEL_SINA)) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareWithChannel(SHARE_MEDIA.SINA);
                        QTShareMenu.this.dismiss();
                    }
                };
            } else if (channel.equals(CHANNEL_WX_CIRCLE)) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareWithChannel(SHARE_MEDIA.WEIXIN_CIRCLE);
                        QTShareMenu.this.dismiss();
                    }
                };
            } else {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareWithChannel(SHARE_MEDIA.WEIXIN);
                        QTShareMenu.this.dismiss();
                    }
                };
            }
            return listener;
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Success, failure and cancel each show a short toast led by the platform value.
            Toast.makeText(mActivity, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mActivity, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mActivity, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Platform keys are registered in PlatformConfig each time a controller is created, before any
     * of its dialogs can share.
     */
    public QTShareController(Activity activity) {
        mActivity = activity;
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * 分享
     */
    public void showShareDialog(QTSong song) {
        // A new dialog is built on every call, so its rows and text always match the song passed
        // in.
        QTShareMenu dialog = new QTShareMenu(mActivity,
                R.style.MyDialog, song);
        dialog.showDialog();
    }
}
