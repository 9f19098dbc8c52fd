/*
 * Feeds a RecyclerView of video rows, each showing upload time, length, a fixed avatar image and a
 * WebView that gets the row's getVideoUrl string through loadData as HTML. Binding a row points
 * mContentView at that row, runs the slide-in animation and gives the WebView new chrome and view
 * clients. Each set-up WebView is kept in webViews so pausePlay can destroy them all. The chrome
 * client moves a page's fullscreen view into mFullscreenContainer and hides its own row, then
 * reverses both when the fullscreen view is dismissed.
 */
package com.alnovel.android.smoothcam.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongConstant")
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    private Context mContext;
    /**
     * One overlay host shared by every row; at most one fullscreen view sits in it at a time.
     */
    private FrameLayout mFullscreenContainer;
    private List<VideoInfo> addresses;
    /**
     * Reassigned on every bind, so it points at the content view of the most recently bound row.
     * The enter animation acts on that row.
     */
    private RelativeLayout mContentView;
    /**
     * Fullscreen view now shown by any row's chrome client; null means none is up. Being an
     * adapter field, it blocks a second row from going fullscreen.
     */
    private View mCustomView;
    /**
     * Holds each WebView that has been set up once, without duplicates, so pausePlay can reach
     * off-screen rows too.
     */
    private List<WebView> webViews;



    public HomeAdapter(List<VideoInfo> videoInfoList, Context mContext, FrameLayout mFullscreenContainer) {
        this.addresses = videoInfoList;
        this.mContext = mContext;
        this.mFullscreenContainer = mFullscreenContainer;
        webViews = new ArrayList<>();
    }

    /**
     * A new instance is built on each bind. It shares mCustomView and mFullscreenContainer with
     * every other instance but keeps its own row and callback.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // 如果一个视图已经存在，那么立刻终止并新建一个
            if (mCustomView != null) {
                // Declines the new request at once and leaves the view already shown in place.
                callback.onCustomViewHidden();
                return;
            }
            // A parse failure in getPhoneAndroidSDK gives 0, so the fullscreen view is then
            // ignored just as on levels below 14.
            if (getPhoneAndroidSDK() >= 14){
                mFullscreenContainer.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;
                // Hides only the row this client was built for, so the overlay is not drawn over
                // that row's own content.
                mRowContentView.setVisibility(View.INVISIBLE);
                mFullscreenContainer.setVisibility(View.VISIBLE);
                mFullscreenContainer.bringToFront();

            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Forwards with the stored portrait value, then also lets the base class handle the
            // request.
            onShowCustomView(view, mOriginalOrientation, callback);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Makes the row visible again even when no fullscreen view is up.
            mRowContentView.setVisibility(View.VISIBLE);
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            mFullscreenContainer.removeView(mCustomView);
            mCustomView = null;
            mFullscreenContainer.setVisibility(View.GONE);
            // Any exception thrown by the page's callback is swallowed so the hide always
            // completes.
            try {
                mCustomViewCallback.onCustomViewHidden();
            } catch (Exception e) {
            }

        }
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        /**
         * Set when initWebView builds the client, which runs after onBindViewHolder has updated
         * mContentView. It therefore keeps that row even after later binds move mContentView.
         */
        private final RelativeLayout mRowContentView = mContentView;
    }

    class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in the same WebView, then returns the base class result.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);

        }
    }
    /**
     * Parses the string SDK field and returns 0 when it is not a number.
     */
    private static int getPhoneAndroidSDK() {
        try {
            return Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }
    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        // Must run before showEnterAnim, which animates whatever mContentView points at.
        mContentView = holder.contentView;
        showEnterAnim(position);
        holder.timeText.setText(addresses.get(position).getUploadTime());
        holder.lengthText.setText(addresses.get(position).getVideoLength());
        // Runs on every bind; a recycled WebView is added to webViews only once.
        initWebView(holder.webView, position);
        Glide.with(mContext)
                .load(R.drawable.icon)
                .into(holder.avatarView);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HomeViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_home, viewGroup, false));
    }

    /**
     * Calls destroy on every WebView seen so far and hides the overlay. The views stay in webViews
     * afterwards.
     */
    public void pausePlay(){
        for (final WebView webView : webViews){
            webView.destroy();
            mFullscreenContainer.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(final WebView webView, int position) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadData(addresses.get(position).getVideoUrl(), "text/html; charset=UTF-8", null);
        if (!webViews.contains(webView)) {
            webViews.add(webView);
        }
    }

    /**
     * Animates a row only the first time a higher position is bound and only until the first
     * animation finishes. Scrolling back up never replays it.
     */
    private void showEnterAnim(int position){
        //处理动画的位置所在,消除重复
        if(animationsLocked){
            return;
        }
        if(position>lastAnimatedPosition){
            Log.d("HomeAdapter","lastAnimatedPosition:"+lastAnimatedPosition);
            lastAnimatedPosition = position;
            // Starts 500 px per position below its place. Position 2 starts 1500 px down and waits
            // 40 ms before a 1200 ms rise.
            mContentView.setTranslationY(500*(position+1));
            mContentView.setAlpha(0f);
            mContentView.animate().translationY(0).alpha(1f)
                   .setStartDelay(delayEnterAnimation ? 20 * (position) : 0) //根据位置延迟动画
                    .setInterpolator(new DecelerateInterpolator(0.5f))
                    .setDuration(1200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once any one row finishes, all later binds skip the animation, and
                            // nothing in this class clears the flag.
                            animationsLocked = true;
                        }
                    })
                   .start();

        }
    }
    /**
     * Highest position animated so far; -1 lets position 0 qualify.
     */
    private int lastAnimatedPosition = -1;
    private boolean delayEnterAnimation = true;

    private boolean animationsLocked;
    /**
     * Caches the row's subviews once per inflated item_home layout.
     */
    class HomeViewHolder extends RecyclerView.ViewHolder{

        TextView timeText;//更新时间
        TextView lengthText;//视频长度
        WebView webView;//视频线路1
        RelativeLayout contentView;
        ImageView avatarView;

        HomeViewHolder(View view){
            super(view);
            webView = (WebView) view.findViewById(R.id.webview_player);
            contentView = (RelativeLayout) view.findViewById(R.id.main_content);
            avatarView = (ImageView)view.findViewById(R.id.iv_avator);
            timeText = (TextView)view.findViewById(R.id.tv_time);
            lengthText = (TextView)view.findViewById(R.id.tv_long);
        }

    }

}
