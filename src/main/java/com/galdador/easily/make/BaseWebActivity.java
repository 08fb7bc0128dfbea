/*
 * Shows the web page named by the newInfo in the intent extras, with a round progress bar while it
 * loads and an error text if it fails. Every tapped link goes through initShareEvent. A link with
 * share markers has them stripped, is recorded in urlCaches and is reloaded in the same WebView.
 * Every other link is handed to an outside app through an ACTION_VIEW intent. urlCaches works as a
 * stack: link handling pushes onto it, the back key pops from it, and shareweb reads the top
 * entry, falling back to the newInfo when the stack is empty.
 */
package com.galdador.easily.make;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetec.SharePopupWindow;
import com.brinetec.shareUtil;
import com.galdador.easily.make.application.App;
import com.galdador.easily.make.base.BaseShareActivity;
import com.galdador.easily.make.bean.Values;
import com.galdador.easily.make.bean.newInfo;
import com.galdador.easily.make.util.StringUtils;
import com.galdador.easily.make.view.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseWebActivity extends BaseShareActivity {
	/**
	 * Shown from the start of loading and hidden in onPageFinished or onReceivedError.
	 */
	private RoundProgressBar roundBar;
	private WebView webView;
	private TextView erroTx;
	private String title;
	/**
	 * Overwritten on every intercepted link; in the share case it is read right away to reload the
	 * page without its markers.
	 */
	private String curPageUrl=null;
	private newInfo _newInfo;
	/**
	 * Newest entry last; shareweb always shares the last element.
	 */
	List<urlCache> urlCaches=new ArrayList<>();
	/**
	 * A share link carries these markers in the order title, money, pic. For
	 * "a?id=5&title=t&money=2.5&pic=p.png" the result is url "a?id=5", title t (via getDecodeStr),
	 * money "2.5" and picUrl "p.png".
	 */
	private String titleParams="&title=";
	private String moneyParams="&money=";
	private String picParams="&pic=";
	private SharePopupWindow mSharePopupWindow;
	View shareRelative;
	
	/**
	 * The popup is built once, on first use, and reused after that; it is anchored to the bottom
	 * of the root layout.
	 */
	private void showShareWindow() {
		if (mSharePopupWindow == null) {
			mSharePopupWindow = new SharePopupWindow(this,shareUtil.shareTypeWebPage,this);
		}
		mSharePopupWindow.showAtLocation((View) findViewById(R.id.base_web_layout), Gravity.BOTTOM, 0,0);
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // The page is keyed by the runtime class name, so subclasses report under their own name.
	    MobclickAgent.onPageStart(getClass().getName());
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(getClass().getName());
	    MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_web_activity_lyout);
		initHead(-1, true, true, R.string.news_title);
		initView();
		// Must run after initView, because it uses the error text, progress bar and WebView fields
		// that initView fills.
		initWebiew();
	}

	private void initView() {
		((ImageView)viewRight).setImageResource(R.drawable.icon_top_share);
		webView = getViewById(R.id.webView);
		roundBar = getViewById(R.id.roundBar);
		this.erroTx = getViewById(R.id.erro_tx);
		shareRelative= getViewById(R.id.shareRelative);
		shareRelative.setOnClickListener(this);
}

	private void initWebiew() {
		
		// Without extras only the error text shows; the WebView is left unconfigured and nothing
		// loads.
		if (getIntent().getExtras() == null) {
			erroTx.setVisibility(View.VISIBLE);
			erroTx.setText("加载失败，请重试！");
		} else {
			title = getIntent().getExtras().getString(Values.EXTRA_TITLE_KEY);
			_newInfo=(newInfo)getIntent().getExtras().getSerializable(Values.EXTRA_NEWINFO_KEY);
			// isValid only rejects a null or empty url; any other string is loaded as given.
			if(_newInfo==null||!isValid(_newInfo.getUrl())){
				erroTx.setVisibility(View.VISIBLE);
				erroTx.setText("加载失败，请重试！");
			}else{
				// An empty title extra keeps the header text set by initHead.
				if (!TextUtils.isEmpty(title)) {
					headText.setText(title);					
				}
				// Starts the bar at 1 before the first progress callback arrives.
				roundBar.setProgress(1);
				roundBar.setVisibility(View.VISIBLE);
				// Settings are applied before loadUrl so they hold for the first page.
				webSet();
				roundBar.setVisibility(View.VISIBLE);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						//此处做对webView中js方法调用拦截处理
						boolean isChangeUrl=initShareEvent(url);
						// For a share link, curPageUrl now holds the url cut before "&title=", so
						// the page opens without the markers.
						if(isChangeUrl){
							view.loadUrl(curPageUrl);
						}else{
							// The component and selector are cleared so the intent is resolved
							// from the action, category and uri alone.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								// No app opens this scheme; the link is ignored.
							}
						}
						// Returning true means the WebView never follows a tapped link by itself;
						// the only navigation is the loadUrl in the share branch.
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url,Bitmap favicon) {
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						roundBar.setVisibility(View.GONE);
						// Before KitKat, webSet turns image loading off, so images appear only
						// after the text has loaded; on newer versions the flag is already true.
						if (!webView.getSettings().getLoadsImagesAutomatically()){
							webView.getSettings().setLoadsImagesAutomatically(true);
						}
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description,failingUrl);	
						// The WebView is hidden and the description reported by the WebView is
						// shown in its place.
						webView.setVisibility( View.GONE );
						roundBar.setVisibility(View.GONE);
						erroTx.setVisibility(View.VISIBLE);
						erroTx.setText(description);
					}
				});

				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
						// 100 is skipped because onPageFinished hides the bar at that point.
						if (newProgress != 100) {
							roundBar.setProgress(newProgress);
						}
					}
				});
				// The start url is loaded as given, without share-marker parsing.
				webView.loadUrl(_newInfo.getUrl());				
			}
		}
	}

	/**
	 * A hook that runs last in webSet, so a subclass override can replace these zoom and viewport
	 * choices.
	 */
	protected void initWebSettings(WebSettings settings) {
	        settings.setSupportZoom(true);
	        settings.setBuiltInZoomControls(true);
	        settings.setUseWideViewPort(true);
	        settings.setLoadWithOverviewMode(true);
	    }

	/**
	 * One parsed share link: url is the page part before "&title=", and the other fields are the
	 * raw marker values, with the title decoded.
	 */
	class urlCache{
		String url;
		String picUrl;
		String money;
		String title;
	}
	/**
	 * Always sets curPageUrl, either to the full url or to its part before "&title=". Returns true
	 * only if the url contains the anchor of the start URL and has "&title=", "&money=" and "&pic="
	 * in that order; any other url is an ordinary link.
	 */
	public boolean initShareEvent(String url){
		boolean isShareUrl=false;
		curPageUrl=url;
		// The start link must exist here: _newInfo is dereferenced without a null check. That
		// holds because the WebView clients are set only after _newInfo passed validation.
		boolean isExistDomainUrl=curPageUrl.contains(StringUtils.getAnchorUrl(_newInfo.getUrl()));
		if(isExistDomainUrl){
			int titlePos=url.indexOf(titleParams);
			int moneyPos=url.indexOf(moneyParams);
			int picPos=url.indexOf(picParams);
			// indexOf finds the first occurrence of each marker. titlePos >= 0 together with the
			// strict order also implies that money and pic are present. For
			// "x&title=a&pic=p&money=2", moneyPos is greater than picPos, so the link counts as
			// ordinary.
			if(titlePos!=-1&&titlePos<moneyPos&&moneyPos<picPos){
				curPageUrl=curPageUrl.substring(0, titlePos);
				urlCache _urlCache=new urlCache();
				_urlCache.url=curPageUrl;
				// The money value runs from the end of "&money=" to the start of "&pic="; picUrl
				// is everything after "&pic=".
				_urlCache.money=url.substring(moneyParams.length()+moneyPos, picPos);
				_urlCache.picUrl=url.substring(picParams.length()+picPos);
				_urlCache.title=StringUtils.getDecodeStr(url.substring(titleParams.length()+titlePos, moneyPos));
				urlCaches.add(_urlCache);
				isShareUrl=true;
			}
		}
		return isShareUrl;
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void webSet() {
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setDomStorageEnabled(true);
		// JavaScript is enabled on purpose; the annotation silences the lint warning for it.
		settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Pairs with onPageFinished, which turns image loading back on for older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    
            settings.setLoadsImagesAutomatically(true);    
        } else {    
            settings.setLoadsImagesAutomatically(false);  
        } 
		initWebSettings(settings);
	}

	/**
	 * 判断URL是否为空
	 */
	private boolean isValid(String urlPath) {
		return !TextUtils.isEmpty(urlPath);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Going back one page also drops the newest share entry. Without history, back closes the
		// screen; other keys are handled as usual.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			// The guard keeps an empty list from throwing when no share link was recorded.
			if(urlCaches.size()>0)
				urlCaches.remove(urlCaches.size()-1);
			
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void shareweb() {
		// The newest share link wins. With no entries and no newInfo, it returns without showing
		// the popup.
		if(urlCaches.size()>0 ){
			urlCache _urlCaches=urlCaches.get(urlCaches.size()-1);
			if(_urlCaches==null)
				return ;
			// The argument order is title, an empty string, pic, url and money.
			App.getInstance().setShareResource(_urlCaches.title, "", _urlCaches.picUrl, _urlCaches.url, _urlCaches.money);
		}else{
			if(_newInfo==null)
				return ;
			App.getInstance().setShareResource(_newInfo);
		}
		showShareWindow();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewLeft:
			finish();
			break;
		// The header share icon and the share area both lead to shareweb.
		case R.id.viewRight:
		case R.id.shareRelative:
			shareweb();
			break;
		}
	}
	@Override
	public void shareClick() {
	}
}
