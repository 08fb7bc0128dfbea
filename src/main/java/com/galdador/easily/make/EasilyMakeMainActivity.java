/*
 * Hosts the app's main screen as four tabs switched from a bottom bar: a news pager, an invite
 * page with a QR code, an embedded web page, and a personal earnings dashboard. jumpContent swaps
 * the tab highlight and panel visibility, then initContent sets the shared header buttons and
 * calls that tab's init method, which looks up views and wires listeners only on its first visit,
 * as tracked in isLoadView. Login state lives in Values.mLoginMesInfo; whenever resume or a tab
 * finds it null, noLoginDeal opens the login screen and closes this activity. The person tab shows
 * account data cached in shared preferences and refreshes it through a pull-to-refresh AsyncTask
 * that saves the fetched result back.
 */
package com.galdador.easily.make;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.GalteVik.view.QRImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.http.util.HttpJson;
import com.http.util.HttpUtil;
import com.http.util.NetUtil;
import com.brinetec.SharePopupWindow;
import com.brinetec.shareUtil;
import com.galdador.easily.make.application.App;
import com.galdador.easily.make.base.BaseShareActivity;
import com.galdador.easily.make.bean.BaseInfo;
import com.galdador.easily.make.bean.Values;
import com.galdador.easily.make.bean.personInfo;
import com.galdador.easily.make.common.util.SharedPrefUtilis;
import com.galdador.easily.make.common.util.T;
import com.galdador.easily.make.util.TimeFormate;
import com.galdador.easily.make.view.RoundProgressBar;
import com.galdador.easily.make.view.newsTypePopupWindow;
import com.galdador.easily.make.view.newsTypeScrollView;
import com.galdador.esaily.make.adapter.newsFragmentPagerAdapter;
import com.umeng.update.UmengUpdateAgent;

/**
 * Relies on inherited members used throughout: the header views viewLeft, viewRight and headText,
 * the context field, getViewById, and the startActivity(Class, Bundle, boolean) helper.
 */
public class EasilyMakeMainActivity extends BaseShareActivity {
    /**
     * Bottom-bar tab buttons indexed 0 to 3; each button's tag must parse to its own index,
     * because jumpContent reads the index from the tag and uses it on every per-tab array.
     */
    private TextView[] textView;
    /**
     * Content panels in the same order as textView; only the current tab's panel is visible.
     */
    private View[] ContentsView;
    /**
     * Per tab, entry 0 is the icon drawn while the tab is inactive and entry 1 the icon drawn
     * while it is selected.
     */
    private int[][] bottomIconResId = {
            {R.drawable.icon_news_gray, R.drawable.icon_news_white},
            {R.drawable.icon_apprentice_gray, R.drawable.icon_apprentice_white},
            {R.drawable.icon_strategy_gray, R.drawable.icon_strategy_white},
            {R.drawable.icon_person_gray, R.drawable.icon_person_white}
    };

    /**
     * Set once a tab's init method has run, so later visits skip view lookup and listener wiring
     * and only refresh the shown data.
     */
    private boolean[] isLoadView = new boolean[4];
    /**
     * Index of the visible tab; -1 before the first switch, which makes jumpContent skip restoring
     * an old tab.
     */
    private int curPos = -1;

    private TextView tvUid;
    private QRImage imgScanCode;
    private ViewPager newsViewpager;
    newsFragmentPagerAdapter mAdapetr;
    private ImageView arrow_downAnim;
    private newsTypeScrollView newsTypeView;
    newsTypePopupWindow _newsTypePopupWindow;
    private SharePopupWindow mSharePopupWindow;
    private WebView webView;
    private RoundProgressBar roundBar;

    private TextView erroTx;
    private TextView tvCashMoney, tv_incomeToday, tv_incomeYesterday, tv_apprenticeNumber, tv_apprenticeTribute;
    PullToRefreshScrollView mPullRefreshScrollView;
    private GetDataTask mGetDataTask;
    private PullToRefreshBase.OnRefreshListener<ScrollView> mRefreshListener;

    /**
     * Time of the last Back press that showed the exit hint; a second press within 2000 ms of it
     * finishes the activity.
     */
    private long mExitTime;

    /**
     * True while the category popup is meant to be open and the arrow rests in its expanded pose.
     */
    private boolean isExpand = false;

    /**
     * Account data shown on the person tab; null means it must be read again from the cached JSON
     * or fetched from the server.
     */
    private personInfo _personInfo;

    /**
     * One listener instance per tab, reused for every view that tab wires up; each one switches on
     * the clicked view's id.
     */
    newOnClickListener _newOnclickListener = new newOnClickListener();
    apprenticeOnClickListener _apprenticeOnClickListener = new apprenticeOnClickListener();
    StrategyOnClickListener _strategyOnClickListener = new StrategyOnClickListener();
    personOnClickListener _personOnClickListener = new personOnClickListener();

    @Override
    public void onResume() {
        super.onResume();
        // Logged-out users are sent to login on every return to this screen, not only at start.
        if (Values.mLoginMesInfo == null) {
            noLoginDeal();
        } else {
            // mAdapetr is already set here, because onCreate opens tab 0, whose first init builds
            // the adapter.
            mAdapetr.refreshData(newsViewpager.getCurrentItem());
            // Person data is cleared before the profile screen opens, so coming back to the person
            // tab redraws it from the cache or the server.
            if (_personInfo == null && curPos == 3) {
                initPersonContent(isLoadView[3]);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easily_make_main);
        initView();
        // Checks for app updates over any network, not only Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    /**
     * Looks up the tab buttons and panels, then opens tab 0, which also builds the news pager.
     */
    public void initView() {
        initHead(-1, true, true, -1);
        textView = new TextView[4];
        textView[0] = getViewById(R.id.newsMain);
        textView[1] = getViewById(R.id.apprenticeMain);
        textView[2] = getViewById(R.id.strategyMain);
        textView[3] = getViewById(R.id.personMain);
        ContentsView = new View[4];
        ContentsView[0] = getViewById(R.id.newsContent);
        ContentsView[1] = getViewById(R.id.apprenticeContent);
        ContentsView[2] = getViewById(R.id.strategyContent);
        ContentsView[3] = getViewById(R.id.personContent);
        jumpContent(textView[0]);
    }

    /**
     * Switches to the tab whose index is v's tag; a tap on the tab already shown does nothing. The
     * old tab gets its gray icon, gray text and hidden panel, the new one its selected icon, red
     * text and visible panel, then its content is set up. Example: going from tab 3 to tab 1 puts
     * icon [3][0] on button 3, icon [1][1] on button 1, and runs initContent(1).
     */
    public void jumpContent(View v) {
        int newPos = Integer.parseInt(v.getTag().toString()), oldPos = curPos;
        if (newPos != oldPos) {
            if (oldPos >= 0) {
                Drawable grayDraw = getResources().getDrawable(bottomIconResId[oldPos][0]);
                // setCompoundDrawables draws nothing useful unless bounds are set, so each
                // drawable is sized to its intrinsic minimum first.
                grayDraw.setBounds(0, 0, grayDraw.getMinimumWidth(), grayDraw.getMinimumHeight());
                textView[oldPos].setCompoundDrawables(null, grayDraw, null, null);
                textView[oldPos].setTextColor(getResources().getColor(R.color.text_gray));
                ContentsView[oldPos].setVisibility(View.GONE);
            }
            Drawable pressDraw = getResources().getDrawable(bottomIconResId[newPos][1]);
            pressDraw.setBounds(0, 0, pressDraw.getMinimumWidth(), pressDraw.getMinimumHeight());
            textView[newPos].setCompoundDrawables(null, pressDraw, null, null);
            textView[newPos].setTextColor(getResources().getColor(R.color.text_red));
            ContentsView[newPos].setVisibility(View.VISIBLE);
            curPos = newPos;
            initContent(newPos);
        }
    }

    /**
     * Configures the shared header for the tab: tabs 0 and 1 hide both side buttons, tab 2 shows
     * only a left back arrow, and tab 3 shows both with a message icon on the left. Each case
     * rebinds click listeners because the same header views serve every tab. The tab's init method
     * gets its isLoadView flag before the flag is set below, so it sees false exactly once.
     */
    public void initContent(int newPos) {
        switch (newPos) {
            case 0:
                if (viewLeft.getVisibility() != View.GONE) {
                    viewLeft.setVisibility(View.GONE);
                }
                if (viewRight.getVisibility() != View.GONE) {
                    viewRight.setVisibility(View.GONE);
                }
                headText.setText(R.string.newsMainHead);
                initNewsContent(isLoadView[newPos]);
                break;
            case 1:
                if (viewLeft.getVisibility() != View.GONE) {
                    viewLeft.setVisibility(View.GONE);
                }
                if (viewRight.getVisibility() != View.GONE) {
                    viewRight.setVisibility(View.GONE);
                }
                headText.setText(R.string.apprenticeMainHead);
                initApprenticeContent(isLoadView[newPos]);
                break;
            case 2:
                if (viewLeft.getVisibility() != View.VISIBLE) {
                    viewLeft.setVisibility(View.VISIBLE);
                }
                if (viewRight.getVisibility() != View.GONE) {
                    viewRight.setVisibility(View.GONE);
                }
                headText.setText(R.string.strategyMainHead);
                ((ImageView) viewLeft).setImageResource(R.drawable.arrow_left);
                viewLeft.setOnClickListener(_strategyOnClickListener);
                // Drops any listener an earlier tab left on the right header button.
                viewRight.setOnClickListener(null);
                initStrategyContent(isLoadView[newPos]);
                break;
            case 3:
                if (viewLeft.getVisibility() != View.VISIBLE) {
                    viewLeft.setVisibility(View.VISIBLE);
                }
                if (viewRight.getVisibility() != View.VISIBLE) {
                    viewRight.setVisibility(View.VISIBLE);
                }
                // The title includes the uid, so it is set only when logged in; initPersonContent
                // deals with the logged-out case.
                if (Values.mLoginMesInfo != null) {
                    headText.setText(getResources().getString(R.string.personMainHead, Values.mLoginMesInfo.getUid()));
                }
                ((ImageView) viewLeft).setImageResource(R.drawable.icon_message);
                viewLeft.setOnClickListener(_personOnClickListener);
                viewRight.setOnClickListener(_personOnClickListener);
                initPersonContent(isLoadView[newPos]);
                break;
        }
        isLoadView[newPos] = true;
    }

    /**
     * On the first visit, wires the category strip and the pager to follow each other: picking a
     * category moves the pager, and swiping the pager moves the strip's marker. The adapter takes
     * its page list from the strip's arrays. Later visits do nothing.
     */
    public void initNewsContent(boolean isLoad) {
        if (!isLoad) {
            newsTypeView = getViewById(R.id.newsTypeView);
            newsTypeView.initLine(getViewById(R.id.newsTypeLine));
            newsTypeView.setCallBack(new newsTypeScrollView.newCallBack() {
                @Override
                public void onDeal(int pos) {
                    newsViewpager.setCurrentItem(pos);
                }
            });
            arrow_downAnim = getViewById(R.id.arrow_downAnim);
            newsViewpager = getViewById(R.id.newsViewpager);
            mAdapetr = new newsFragmentPagerAdapter(getSupportFragmentManager(), newsTypeView.arrays, EasilyMakeMainActivity.this);
            // Keeps up to five pages on each side of the current one alive, so switching
            // categories does not rebuild their fragments.
            newsViewpager.setOffscreenPageLimit(5);
            newsViewpager.setAdapter(mAdapetr);
            newsViewpager.setCurrentItem(0);
            newsViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int pos) {
                    newsTypeView.setCurPage(pos, false);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

            });
            // The expand area opens or closes the full category popup.
            findViewById(R.id.expandView).setOnClickListener(_newOnclickListener);

        }

    }

    /**
     * Toggles the category popup and turns the arrow with it. Each call flips isExpand, plays the
     * expand or collapse animation, holds its end pose through setFillAfter, and shows the popup
     * only when the new state is expanded. The popup is built on first use and reused after.
     */
    public void iconArrowDownAnim() {
        int animResId;
        if (isExpand) {
            animResId = R.anim.arrow_down_collect_anim;
        } else {
            animResId = R.anim.arrow_down_expand_anim;
        }
        isExpand = !isExpand;
        Animation animation = AnimationUtils.loadAnimation(context, animResId);
        animation.setFillAfter(true);
        arrow_downAnim.startAnimation(animation);
        if (_newsTypePopupWindow == null) {
            _newsTypePopupWindow = new newsTypePopupWindow(context, newsTypeView) {

                @Override
                public void onDismiss() {
                    // Closing the popup while still expanded runs this method again, which flips
                    // isExpand to false and plays the collapse animation without reopening; once
                    // collapsed, a later dismiss does nothing.
                    if (isExpand) {
                        iconArrowDownAnim();
                    }
                }
            };
        }
        if (isExpand) {
            _newsTypePopupWindow.showAsDropDown(findViewById(R.id.relative_root));
        }
    }

    /**
     * Overrides the base class share hook and just opens the share window.
     */
    @Override
    public void shareClick() {
        showShareWindow();
    }

    /**
     * Looks up the uid label and QR view once, then on every visit shows the uid and renders a QR
     * code of a fixed web address with the uid appended as its uid parameter. Logged-out visits go
     * to noLoginDeal.
     */
    public void initApprenticeContent(boolean isLoad) {
        if (!isLoad) {
            tvUid = getViewById(R.id.tvUid);
            imgScanCode = getViewById(R.id.imgScanCode);
            findViewById(R.id.shareRelative).setOnClickListener(_apprenticeOnClickListener);
        }
        if (Values.mLoginMesInfo != null) {
            tvUid.setText(String.valueOf(Values.mLoginMesInfo.getUid()));
            imgScanCode.updateQRView("http://app.example:888/reg.php?uid=" + Values.mLoginMesInfo.getUid());
        } else {
            noLoginDeal();
        }
    }

    /**
     * Builds the web tab once: settings, a client that hands non-web links to other apps and
     * reports errors, a progress client driving the round bar, then the first page load. A load
     * error hides the page and shows its description, and a tap on that text reloads. Login is
     * checked on every visit.
     */
    public void initStrategyContent(boolean isLoad) {
        if (!isLoad) {
            webView = getViewById(R.id.webView);
            roundBar = getViewById(R.id.roundBar);
            erroTx = getViewById(R.id.erro_tx);
            // Shows the round bar at 1 until the first progress callback updates it.
            roundBar.setProgress(1);
            roundBar.setVisibility(View.VISIBLE);
            webSet();
            roundBar.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean isOverride = false;
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app opens this scheme; the link is ignored.
                        }
                        isOverride = true;
                    }
                    return isOverride;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    roundBar.setVisibility(View.GONE);
                    // Images that webSet held back on older systems are turned on once the page
                    // has finished loading.
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    webView.setVisibility(View.GONE);
                    roundBar.setVisibility(View.GONE);
                    erroTx.setVisibility(View.VISIBLE);
                    erroTx.setText(description);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Only progress below 100 is drawn; the bar is hidden by onPageFinished or
                    // onReceivedError instead. Example: callbacks of 40 then 100 leave the bar
                    // showing 40 until the page finishes.
                    if (newProgress != 100) {
                        if (roundBar.getVisibility() != View.VISIBLE) {
                            roundBar.setVisibility(View.VISIBLE);
                        }
                        roundBar.setProgress(newProgress);
                    }
                }
            });
            webView.loadUrl("http://app.example:888/json_api/news.php");
            erroTx.setOnClickListener(_strategyOnClickListener);
        }
        if (Values.mLoginMesInfo == null) {
            noLoginDeal();
        }
    }

    /**
     * Enables JavaScript, DOM storage and script-opened windows, and below KitKat defers images
     * until onPageFinished so the text appears first. Ends with initWebSettings, which a subclass
     * can override to change zoom and viewport handling.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void webSet() {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        initWebSettings(settings);
    }

    /**
     * Turns on pinch and built-in zoom and lays the page out at its declared viewport width,
     * zoomed out to fit the screen.
     */
    protected void initWebSettings(WebSettings settings) {
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * On the first visit, finds the balance fields and wires pull-to-refresh and every menu entry.
     * On each call while logged in, it takes account data from memory, else from the JSON cached
     * in shared preferences; if that is still null it shows dashes, shows the spinner and calls
     * the stored refresh listener to fetch. Today's and yesterday's income are always dashes here.
     * GetDataTask calls back with isLoad true to redraw after a fetch.
     */
    public void initPersonContent(boolean isLoad) {
        if (!isLoad) {
            tvCashMoney = getViewById(R.id.tvCashMoney);
            tv_incomeToday = getViewById(R.id.tv_incomeToday);
            tv_incomeYesterday = getViewById(R.id.tv_incomeYesterday);
            tv_apprenticeNumber = getViewById(R.id.tv_apprenticeNumber);
            tv_apprenticeTribute = getViewById(R.id.tv_apprenticeTribute);
            mPullRefreshScrollView = getViewById(R.id.pull_refresh_scrollview);
            // 设置拉动监听器
            mPullRefreshScrollView.setOnRefreshListener(mRefreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                // A pull while a fetch is running is ignored, so at most one GetDataTask runs at a
                // time.
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // 下拉刷新
                    if (mGetDataTask == null || mGetDataTask.getStatus() != AsyncTask.Status.RUNNING) {
                        // With no network the refresh is completed at once so the spinner does not
                        // stay up.
                        if (NetUtil.getNetworkState(context) == NetUtil.NETWORN_NONE) {
                            T.showShort(context, R.string.net_error);
                            mPullRefreshScrollView.onRefreshComplete();
                        } else {
                            mGetDataTask = new GetDataTask();
                            mGetDataTask.execute();
                        }
                    }
                }
            });
            mPullRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
                @Override
                public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                    // Before each pull, sets the sub-label to the last refresh time of the shown
                    // data, or to the "none" text when there is no data or its time is 0.
                    if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                        long time = 0;
                        if (_personInfo != null) {
                            time = _personInfo.getRefreshTime();
                        }
                        String label = String.format(context.getResources().getString(R.string.pull_to_refresh_pull_sub_label), context.getResources().getString(R.string.pull_to_refresh_pull_sub_label_none));
                        if (time > 0) {
                            label = String.format(context.getResources().getString(R.string.pull_to_refresh_pull_sub_label), TimeFormate.getListTime(context.getResources(), time));
                        }
                        mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    }
                }
            });

            findViewById(R.id.apprenticeNumberView).setOnClickListener(_personOnClickListener);
            findViewById(R.id.apprenticeTributeView).setOnClickListener(_personOnClickListener);
            findViewById(R.id.incomeDetail).setOnClickListener(_personOnClickListener);
            findViewById(R.id.withdrawCash).setOnClickListener(_personOnClickListener);
            findViewById(R.id.withdrawCashRecord).setOnClickListener(_personOnClickListener);
            findViewById(R.id.shareRanking).setOnClickListener(_personOnClickListener);
            findViewById(R.id.personSetting).setOnClickListener(_personOnClickListener);
            findViewById(R.id.personInformation).setOnClickListener(_personOnClickListener);
            findViewById(R.id.about).setOnClickListener(_personOnClickListener);
        }
        if (Values.mLoginMesInfo != null) {
            if (_personInfo == null) {
                // Reads the cache written by the last successful fetch; if parsing gives null, the
                // branch below fetches instead.
                _personInfo = HttpJson.parseJson(personInfo.class, SharedPrefUtilis.getGetPersonMes());
            }
            if (_personInfo != null) {
                tvCashMoney.setText(_personInfo.getScanStr(_personInfo.getMoney()));
                tv_incomeToday.setText("-.--");
                tv_incomeYesterday.setText("-.--");
                tv_apprenticeNumber.setText(String.valueOf(_personInfo.getTdnum()));
                tv_apprenticeTribute.setText(_personInfo.getScanStr(_personInfo.getTdallmoney()));
            } else {
                tvCashMoney.setText("-.--");
                tv_incomeToday.setText("-.--");
                tv_incomeYesterday.setText("-.--");
                tv_apprenticeNumber.setText("-.--");
                tv_apprenticeTribute.setText("-.--");
                // Shows the spinner and starts the fetch through the same listener a pull uses,
                // keeping its one-task and no-network rules.
                mPullRefreshScrollView.setRefreshing(true);
                mRefreshListener.onRefresh(mPullRefreshScrollView);
            }
        } else {
            noLoginDeal();
        }
    }


    /**
     * Builds the web-page share popup once, then shows it from the bottom of the root view each
     * time.
     */
    private void showShareWindow() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(this, shareUtil.shareTypeWebPage,this);
        }
        mSharePopupWindow.showAtLocation((View) findViewById(R.id.relative_root), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Handles clicks routed to the activity itself; only the right header child reacts, through
     * rightShai.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewRightChild:
                rightShai();
                break;
        }
    }

    /**
     * Back first serves the web tab (see isWebGoBack); elsewhere it needs two presses within 2000
     * ms to finish. Example: with mExitTime 0, a press at 10000 ms shows the hint and stores
     * 10000, and a press at 11500 ms, 1500 apart, finishes. The menu key is consumed without
     * effect, and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isWebGoBack()) {
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    this.finish();
                }
            }
        } else if (keyCode != KeyEvent.KEYCODE_MENU) {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * On the web tab, Back steps back through page history, or returns to the news tab once there
     * is none, and the press counts as handled. On other tabs it returns false so the exit rule
     * applies.
     */
    public boolean isWebGoBack() {
        boolean isGoBack = false;
        if (curPos == 2) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                jumpContent(textView[0]);
            }
            isGoBack = true;
        }
        return isGoBack;
    }

    /**
     * Reached from onResume and from each tab that needs a login. Because jumpContent ignores the
     * current tab, calling this while on tab 0 does not re-enter tab setup.
     */
    public void noLoginDeal() {
        _personInfo = null;
        jumpContent(textView[0]);
        startActivity(EasilyLoginActivity.class, null, false);
        finish();
    }

    /**
     * Passes the balance, formatted by personInfo and prefixed with a currency sign, to the next
     * screen under EXTRA_CASH_MONEY_KEY; without loaded data the tap does nothing.
     */
    public void rightShai() {
        if (_personInfo != null) {
            Bundle mBundle = new Bundle();
            mBundle.putString(Values.EXTRA_CASH_MONEY_KEY, "¥ " + _personInfo.getScanStr(_personInfo.getMoney()));
            startActivity(EasilyShaiActivity.class, mBundle, false);
        }
    }

    class newOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.expandView:
                    iconArrowDownAnim();
                    break;
            }
        }
    }

    class apprenticeOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.shareRelative:
                    // The last argument is the QR code's own content, so the shared content
                    // matches the code on screen.
                    App.getInstance().setShareResource("注册分享即可赚钱", "", "", imgScanCode.getQRcontentString());
                    showShareWindow();
                    break;
            }
        }
    }


    /**
     * The left header arrow leaves the web tab for news; the error text restores the page view and
     * reloads the failed page.
     */
    class StrategyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.viewLeft:
                    jumpContent(textView[0]);
                    break;
                case R.id.erro_tx:
                    erroTx.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.reload();
                    break;
            }
        }
    }

    class personOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.viewRight:
                    rightShai();
                    break;
                case R.id.incomeDetail:
                    startActivity(EasilyIncomeDetailActivity.class, null, false);
                    break;
                case R.id.apprenticeNumberView:
                case R.id.apprenticeTributeView:
                    startActivity(EasilyMyApprenticeActivity.class, null, false);
                    break;
                case R.id.withdrawCash:
                    startActivity(EasilyCashApplyActivity.class, null, false);
                    break;
                case R.id.withdrawCashRecord:
                    startActivity(EasilyCashRecordActivity.class, null, false);
                    break;
                case R.id.shareRanking:
                    startActivity(EasilyShareRankingActivity.class, null, false);
                    break;
                case R.id.personSetting:
                    startActivity(EasilyPersonSettingActivity.class, null, false);
                    break;
                case R.id.personInformation:
                    // Dropping the data makes onResume redraw the person tab from the cache or the
                    // server when this screen returns.
                    _personInfo = null;
                    startActivity(EasilyPersonMesActivity.class, null, false);
                    break;
                case R.id.about:
                    startActivity(EasilyAboutActivity.class, null, false);
                    break;
            }
        }
    }

    /**
     * Fetches account data off the main thread and redraws the person tab afterwards.
     * BaseInfo.error equal to 1 is taken as success: only then does the result replace _personInfo
     * and get written to shared preferences as JSON, the cache initPersonContent reads on later
     * starts.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            personInfo newPersonInfo = HttpUtil.get_personInfo(NetUtil.getNetworkState(context));
            if (BaseInfo.error == 1) {
                _personInfo = newPersonInfo;
                SharedPrefUtilis.saveGetPersonMes(HttpJson.serializeToJson(_personInfo));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Stops the spinner whether or not the fetch succeeded.
            mPullRefreshScrollView.onRefreshComplete();
            // A failed fetch leaves the dashes; pulling again retries.
            if (_personInfo != null) {
                // true skips view lookup and only redraws the values.
                initPersonContent(true);
            }

        }
    }

}
