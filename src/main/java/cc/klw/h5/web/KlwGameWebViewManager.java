/*
 * Holds one shared web view, either an X5 one or a system one, chosen by the flag passed to
 * getWebView. Cache, history, lifecycle and loading calls are forwarded to whichever of the two it
 * holds by checking its type. getWebView must run first: before it, every forwarding method does
 * nothing, and loadUrl logs an error. It also keeps one ProgressDialog that createDialog reuses
 * while it belongs to the same activity.
 */
package cc.klw.h5.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cc.klw.framework.util.KlwLogUtil;

public class KlwGameWebViewManager {

    /**
     * KlwWebviewActivity.onCreate writes this from the KLW_WEB_HIDE_BG_DELAY config value when
     * that value parses as an integer; otherwise it stays 1.
     */
    public static int DKM_WEB_HIDE_BG_DELAY_TIME = 1; // 隐藏webview背景延迟时间

	/**
	 * Created on the first getInstance call and handed to every later caller.
	 */
	private static KlwGameWebViewManager instance = null;
	
	/**
	 * Set by each getWebView call, so the forwarding methods act only on the most recently created
	 * view. It is null until the first call, which makes both type checks fail.
	 */
	private ViewGroup mWebView;	
	/**
	 * Kept after dismissDlg so that createDialog can show it again for the same activity.
	 */
	private ProgressDialog mLoadingDLg;
	private Activity mActivity;
	
	/**
	 * Holds the flag from the last getWebView call and is false until then.
	 */
	private boolean isX5Init = false;
	


	/**
	 * 获取实例
	 * @return对象
	 */
	public static KlwGameWebViewManager getInstance() {
	    if (instance == null) {
	        instance = new KlwGameWebViewManager();
	    }
	    return instance;
	}

	

	/**
	 * 清除缓存
	 * @param includeDiskFiles ,true会将缓存信息从硬盘移除
	 */
	public void clearCache(boolean includeDiskFiles) {
		if (mWebView instanceof KlwGameX5WebView) {
			((KlwGameX5WebView) mWebView).clearCache(includeDiskFiles);
		} else if (mWebView instanceof KlwGameSystemWebView) {
			((KlwGameSystemWebView) mWebView).clearCache(includeDiskFiles);
		}
	}
	

    /**
     * 清除历史记录
     *清除浏览历史
     */
    public void clearHistory() {
    	if (mWebView instanceof KlwGameX5WebView) {
			((KlwGameX5WebView) mWebView).clearHistory();
		} else if (mWebView instanceof KlwGameSystemWebView) {
			((KlwGameSystemWebView) mWebView).clearHistory();
		}
    }
    
    


	/**
	 * 创建加载对话框
	 */
	public void createDialog(final Activity activity) {
		// Dialogs must be built and shown on the UI thread, so the work is posted there and this
		// method returns before the dialog appears.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// a dialog of an earlier activity is not shown on this one
				if (mLoadingDLg == null || mLoadingDLg.getOwnerActivity() != activity) {
					mLoadingDLg = new ProgressDialog(activity,
							ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
					mLoadingDLg.setOwnerActivity(activity);
					mLoadingDLg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					Window window = mLoadingDLg.getWindow();
					// getWindow may return null, so the attributes are read and written back only
					// when a window exists; an alpha of 0.9 makes the dialog slightly see-through.
					WindowManager.LayoutParams lp = null;
					if (window != null) {
						lp = window.getAttributes();
					}
					if (lp != null) {
						lp.alpha = 0.9f;
					}
					if (window != null) {
						window.setAttributes(lp);
					}
					mLoadingDLg.setMessage("加载中，请等待...");
					// The back key can cancel the dialog, but a touch outside it cannot.
					mLoadingDLg.setCancelable(true);
					mLoadingDLg.setCanceledOnTouchOutside(false);
				}
				// Calling createDialog again while the dialog is up does not show it a second
				// time.
				if (!mLoadingDLg.isShowing()) {
					mLoadingDLg.show();
				}
			}
		});
	}

	public void destroy() {
		if (mWebView instanceof KlwGameX5WebView) {
			((KlwGameX5WebView) mWebView).destroy();
		} else if (mWebView instanceof KlwGameSystemWebView) {
			((KlwGameSystemWebView) mWebView).destroy();
		}
	}
	
	public void onPause() {
		if (mWebView instanceof KlwGameX5WebView) {
			((KlwGameX5WebView) mWebView).onPause();
		} else if (mWebView instanceof KlwGameSystemWebView) {
			((KlwGameSystemWebView) mWebView).onPause();
		}
	}
	
	public void onResume() {
		if (mWebView instanceof KlwGameX5WebView) {
			((KlwGameX5WebView) mWebView).onResume();
		} else if (mWebView instanceof KlwGameSystemWebView) {
			((KlwGameSystemWebView) mWebView).onResume();
		}
	}

	/**
	 * 对话框消失
	 */
	public void dismissDlg() {
		if (mLoadingDLg != null) {
			mLoadingDLg.dismiss();
		}
	}
	
	public ViewGroup getWebView(Activity activity , boolean _isX5Init) {
        
        // Every call builds a new view and replaces the held one. The previous view is no longer
        // reached by clearCache, loadUrl or the other forwarding methods.
        isX5Init = _isX5Init;	
	    mActivity = activity;
        
        KlwLogUtil.i("start getWebView, isX5Init:" + isX5Init);
        if (isX5Init) {
        	mWebView = new KlwGameX5WebView(mActivity, null);
            KlwLogUtil.i("getWebView => GameX5WebView");
        } else {
        	mWebView = new KlwGameSystemWebView(mActivity, null);
            KlwLogUtil.i("getWebView => GameSystemWebView");
        }
        return mWebView;
    }
	
	public boolean isX5Init() {
		return this.isX5Init;
	}
	
	
	/**
	 * Whatever arguments are passed, the held view gets an empty text/html page in utf-8 with null
	 * base and history URLs, which blanks its content. The activity calls this just before
	 * destroy.
	 */
	public void loadDataWithBaseURL(Object baseUrl, String data, String mimeType, String encoding, Object historyUrl) {
        if(mWebView instanceof KlwGameX5WebView){
        	((KlwGameX5WebView) mWebView).loadDataWithBaseURL(null, "", "text/html", "utf-8", null);  
        }else if(mWebView instanceof KlwGameSystemWebView){
        	((KlwGameSystemWebView) mWebView).loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }
	}

	public void loadUrl(String loadurl) {
	    // Unlike the other forwarding methods, a call made before getWebView is logged as an error
	    // instead of being silently skipped.
	    if(mWebView == null){
	        KlwLogUtil.e("mWebView is NULL , load url failed!");
	    }else{
            KlwLogUtil.i("gameView will load url: " + loadurl);
            if(mWebView instanceof KlwGameX5WebView){
                KlwLogUtil.i("getWebView => GameX5WebView,start loadUrl");
                ((KlwGameX5WebView) mWebView).loadUrl(loadurl);
            }else if(mWebView instanceof KlwGameSystemWebView){
                KlwLogUtil.i("getWebView => GameSystemWebView,start loadUrl");
                ((KlwGameSystemWebView) mWebView).loadUrl(loadurl);
            }
	    }
    }
	
	public void reload() {
		if (mWebView instanceof KlwGameX5WebView) {
			((KlwGameX5WebView) mWebView).reload();
		} else if (mWebView instanceof KlwGameSystemWebView) {
			((KlwGameSystemWebView) mWebView).reload();
		}
	}

	public void stopLoading() {
		if (mWebView instanceof KlwGameX5WebView) {
			((KlwGameX5WebView) mWebView).stopLoading();
		} else if (mWebView instanceof KlwGameSystemWebView) {
			((KlwGameSystemWebView) mWebView).stopLoading();
		}
	}
	
	/**
	 * Returns the held view without creating one, so it is null before the first getWebView call.
	 */
	public ViewGroup getWebview(){
		return mWebView;
	}


}
