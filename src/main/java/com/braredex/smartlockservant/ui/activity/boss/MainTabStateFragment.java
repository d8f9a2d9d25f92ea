/*
 * Shows a server-rendered web page inside a pull-to-refresh WebView and logs into it on open.
 * onCreateView sets up the view, picks a default zoom from the screen density and sends downloads
 * to other apps. It then loads a login_request URL built from the host part of HttpClient.BASEPATH
 * and the stored account and password. The inner client keeps navigation inside the view, sends
 * tel: and sms: links to the system, and replaces any login_app link with the same login request.
 * It also clears the refresh indicator and the shared progress dialog when a page finishes or
 * fails.
 */
package com.braredex.smartlockservant.ui.activity.boss;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

/**
 * 类描述  客房网页
 */
public class MainTabStateFragment extends Fragment {

    private View root;
    private PullToRefreshWebView ptrState;
    WebView wvHotelState;
    private AlertDialog.Builder alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_main_tab_state, container, false);
        ptrState = (PullToRefreshWebView) root.findViewById(R.id.wvState);
        ptrState.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                wvHotelState.reload();
            }
        });
        wvHotelState = ptrState.getRefreshableView();
        wvHotelState.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = wvHotelState.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);//扩大比例的缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        webSettings.setAllowFileAccess(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        Log.d("maomao", "densityDpi = " + densityDpi);
        // High, xhigh and TV densities get FAR, medium gets MEDIUM and low gets CLOSE. Any other
        // value, for example 480 for xxhigh, falls through to MEDIUM.
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if(densityDpi == DisplayMetrics.DENSITY_XHIGH){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if(densityDpi == DisplayMetrics.DENSITY_TV){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else{
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        }
        // This replaces the SINGLE_COLUMN algorithm set above, so NARROW_COLUMNS is the layout
        // that takes effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wvHotelState.setWebViewClient(new MyWebViewClient());
        // The WebView does not fetch downloads itself. Each download URL is passed to whatever app
        // handles ACTION_VIEW.
        wvHotelState.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Uri.encode percent-encodes the account and password, so characters such as & or = in
        // them cannot split the query string.
        String loginPath = getBasePath(HttpClient.BASEPATH)
                + "/boss/index.php/home/index/login_request";
        String param = "?user_name=" + Uri.encode(AppContext.getProperty("SHARE_ACCOUNT")) +
                "&password=" + Uri.encode(AppContext.getProperty(Config.SHARE_USERPWD));
        param = loginPath + param;
        System.out.println("paramss: " + loginPath);
        wvHotelState.loadUrl(param);
        return root;
    }

    public String getBasePath(String url) {
        String baseUrl = url;
        int pathStart = baseUrl.indexOf("/",7);
        if (pathStart != -1) {
            int endIndex = baseUrl.length();
            String path = baseUrl.substring(pathStart, endIndex);
            baseUrl = baseUrl.replace(path, "");
        }
        return baseUrl;
    }

    class MyWebViewClient extends WebViewClient {//打开网页时允许再当前的WebView里跳转
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: and sms: links go to the system through ACTION_VIEW instead of loading in the
            // page. Returning true below means the view itself never handles any URL directly.
            if (url.startsWith("tel:") || url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                // The match ignores case. A page that leads to login_app is sent to login_request
                // with the stored account instead, so the view logs in again.
                if(url.toLowerCase().contains("boss/index.php/home/index/login_app")){
                    String requestURL = getBasePath(HttpClient.BASEPATH)
                            + "/boss/index.php/home/index/login_request";
                    String param = "?user_name=" + Uri.encode(AppContext.getProperty("SHARE_ACCOUNT")) +
                            "&password=" + Uri.encode(AppContext.getProperty(Config.SHARE_USERPWD));
                    url = requestURL + param;
                    System.out.println("paramss: redirect-" + requestURL);
                }
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Finishing any page, including the first load, stops the pull-to-refresh indicator
            // and closes the shared progress dialog.
            ProgressDialog.disMiss();
            ptrState.onRefreshComplete();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            ptrState.onRefreshComplete();
            ProgressDialog.disMiss();
            // The error can arrive after the fragment is detached, when getActivity() is null. The
            // indicators are still cleared first, but no dialog is built, because the builder
            // needs an activity context.
            if (getActivity() == null) return;
            alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(description);
            alertDialog.show();
        }
    }
}
