/*
 * Full-screen activity that hosts the H5 game. onCreate applies the background-delay setting,
 * shows a background layer and hides the system bars. It then starts the SDK and requests the
 * storage and phone-state permissions if any is missing; once they are granted, or already held,
 * startSplash may show a logo and init starts SDK initialization with a result callback. That
 * callback drives the flow by code: 1 attaches the web view and starts login, 3 loads the game URL
 * with the user id and token, and 12 exits. Each code that reaches a view is then also passed to
 * the page's clientresultcallback function. Lifecycle events go to KlwSDK, and resume and destroy
 * also go to KlwGameWebViewManager.
 */
package cc.klw.h5.web;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.callback.KlwResultCallback;
import cc.klw.framework.util.FileUtil;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.PlatformConfig;
import cc.klw.framework.util.ResourcesUtil;
import cc.klw.framework.util.StringUtil;
import cc.klw.framework.utilsweb.AndroidWorkaround;
import cc.klw.framework.utilsweb.UnzipFromAssets;
import cc.klw.framework.utilsweb.UrlCache;
import cc.klw.openapi.KlwSDK;

import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class KlwWebviewActivity extends Activity {
	/**
	 * Set to the newest activity in onCreate; getInstance returns it.
	 */
	private static KlwWebviewActivity instance;
	private Toast toast;
	/**
	 * Written inside the posted callback task together with mData, so both hold the last code and
	 * data delivered after the web view existed.
	 */
	private int mCode = 0;
	private ViewGroup webView;
	private ViewGroup mViewParent;
	/**
	 * Background layer drawn over the page until hideBg sets it to GONE.
	 */
	private ViewGroup mTips;
	private JSONObject mData = null;
	/**
	 * Replaced on each onCreate; the system UI listener reposts mHideRunnable through it.
	 */
	private static Handler sHandler;

    private static int REQUEST_PERMISSION_CODE = 1;
    /**
     * Order matters: onRequestPermissionsResult checks only results 0 and 1, which are the two
     * storage entries.
     */
    private static String[] permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
    /**
     * Collects the permissions not yet granted. Only its size is used, because the request asks
     * for the full array.
     */
    List<String> mPermissionList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
        // An empty value leaves the delay unchanged. A value that does not parse as an integer,
        // such as "abc", prints a stack trace and keeps the previous value, 1 by default.
        String delaytime = PlatformConfig.getInstance().getData("KLW_WEB_HIDE_BG_DELAY", "");
        if(!StringUtil.isEmpty(delaytime)){
            try{
                KlwGameWebViewManager.DKM_WEB_HIDE_BG_DELAY_TIME = Integer.parseInt(delaytime);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
		setContentView(ResourcesUtil.getLayoutId(this, "klw_web_fullscreen"));
		
        mTips = (ViewGroup) findViewById(ResourcesUtil.getViewID(this, "webTips"));
        
        Drawable drawable = FileUtil.getDrawableFromAsset(KlwWebviewActivity.this, "klw_webview_h5_bg.png");
        mTips.setBackground(drawable);
		
        //全屏显示
        sHandler = new Handler();
        // Applies the full-screen flags once now; the listener below reposts them whenever system
        // UI visibility changes, so bars that reappear are hidden again.
        sHandler.post(mHideRunnable);
        final View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // 隐藏 navigation bar
                            sHandler.post(mHideRunnable);
                        }
                    });
        }

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //软键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The SDK receives this activity before its own onCreate and before any permission request
        // or init call.
        KlwSDK.getInstance().setActivity(this);
        KlwSDK.getInstance().onCreate(this);

        for(int i=0;i<permissions.length;i++) {
            if(ContextCompat.checkSelfPermission(this, permissions[i])!= PackageManager.PERMISSION_GRANTED){
            	mPermissionList.add(permissions[i]);
            }
        }
        // With any permission missing, start-up waits for onRequestPermissionsResult, which calls
        // startSplash or exits. Otherwise it continues at once.
        if(mPermissionList.size()>0){
            ActivityCompat.requestPermissions(this,permissions,REQUEST_PERMISSION_CODE);
        }else {        	
        	startSplash();
        }
	}
	
       /**
         * 解压本地资源包到缓存目录
         */
	public  void unZipGameCache() {
		 // Returns quietly when there is no cache directory. It creates the loading and resource
		 // folders, then unzips loadingPack.zip from assets into the cache directory itself. Every
		 // exception is printed and swallowed, so a failed unzip still leaves the folders in
		 // place.
		 try {
             File dir = UrlCache.getCacheDir();
             
             if(dir==null) return;
             
             File loadingPackFile = new File(dir.getAbsolutePath() + File.separator + "loading");
             File resourcePackFile = new File(dir.getAbsolutePath() + File.separator + "resource");
	
	          if (!loadingPackFile.exists()) {
	    			loadingPackFile.mkdir();
	    		}
	          if (!resourcePackFile.exists()) {
	  			resourcePackFile.mkdir();
	  	      }

             // 拷贝原始包到cache
             UnzipFromAssets.unZip(KlwWebviewActivity.this, "loadingPack.zip",
                     dir.getAbsolutePath(), false);

         } catch (ZipException e) {
             e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
         } catch (Exception e) {
             e.printStackTrace();
         }

	}
	
	
	/**
	 * Runs from the result callback on code 1. It builds the web view only once, using X5 when
	 * QbSdk reports its core initialized and the system view otherwise, and adds it to
	 * full_web_webview so it fills the container.
	 */
	public void initWebView() {	
		mViewParent = (ViewGroup) findViewById(ResourcesUtil.getViewID(this,"full_web_webview"));
 		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		long ms = System.currentTimeMillis(); //初始化开始时间
		if (webView == null) {
			webView = KlwGameWebViewManager.getInstance().getWebView(KlwWebviewActivity.this, QbSdk.isTbsCoreInited());
		}
		KlwLogUtil.d("初始化webview时间："
				+ String.valueOf(System.currentTimeMillis() - ms) + " ms");

		// Adding a view that already has a parent throws, so a view attached by an earlier call is
		// detached first. removeAllViewsInLayout clears every child of that parent, not just the
		// web view.
		ViewGroup parent = (ViewGroup) webView.getParent(); 
		if (parent != null) {  
			parent.removeAllViewsInLayout(); 
		}  

		mViewParent.addView(webView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

		KlwLogUtil.i("mWebView added");
		
		try {
			// Any failure here is printed and ignored, so the view stays attached.
			AndroidWorkaround.assistActivity(KlwWebviewActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init(){
		// Code 1 runs initWebView before the null check, so a code-1 result always reaches the
		// posted task below.
		KlwSDK.getInstance().setResultCallback(new KlwResultCallback(){
			@Override
			public void onResult(final int code, final JSONObject data) {
				
				//加载窗口
				if(1 == code){
				     initWebView();
				}
				
				// Until a view exists, only code 2 is acted on by calling init again; every other
				// code is dropped and never reaches the page.
				if(webView == null){
				    if(2 == code){
				        init();
				    }
				    return;
				}
				
				// Posted to the view's queue so the switch and the JavaScript call run on the UI
				// thread after the current work.
				webView.post(new Runnable() {

					@Override
					public void run() {

						try {							
							mCode = code;
							mData = data;

							switch (code) {
							case 1:
								//初始化成功，开始登录
								KlwSDK.getInstance().login();
								break;
							case 2:
								//重新初始化
								init();
								break;
							case 3:
								//登录成功
								String userID = data.optString("userid");
								String authorize = data.optString("token");
								//加载游戏网址
								String url = KlwSDKConfig.KLW_INITDATA.optString("url");
								if (StringUtil.isEmpty(url)) {
									KlwLogUtil.e("url = " + url);
								} else {
									String gameurl;
									// The user id and token are appended as they are. For example,
									// base "a?x=1" with id 7 and token t becomes
									// "a?x=1&userid=7&token=t", and base "a" becomes
									// "a?userid=7&token=t".
									if(url.contains("?")){
										gameurl = url + "&userid=" + userID + "&token="
												+ authorize;										
									}else{
										gameurl = url + "?userid=" + userID + "&token="
												+ authorize;
									}
									// Logs the base URL, so the id and token are not written to
									// the log.
									KlwLogUtil.d("gameurl = " + url);
									KlwGameWebViewManager.getInstance().loadUrl(gameurl);
								}
								break;
							case 4: 
								//重新登录
								KlwSDK.getInstance().login();
								break;
		                    // Codes 7 and 8 fall through to the same login call as code 4.
		                    case 7:
		                    case 8:
		                        //重新登录
		                        KlwSDK.getInstance().login();
		                break;
							case 12:  
								//退出游戏
								exitGame();
								break;
							default:
								break;
							}

							//代理执行js 
							if(data != null){
								// data.toString() gives JSON text, so the page runs, for example,
								// clientresultcallback(3,{"userid":"7"}) as a call with an object
								// literal.
								KlwGameWebViewManager.getInstance().loadUrl("javascript:clientresultcallback(" + code+","+data.toString() + ")");
							}else{
								KlwGameWebViewManager.getInstance().loadUrl("javascript:clientresultcallback(" + code+","+")");
							}
						} catch (Exception e) {
							// An exception in the switch skips the JavaScript call for that code.
							e.printStackTrace();
						}
					}
				});
			}
		});
		KlwSDK.getInstance().init(this);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		KlwSDK.getInstance().onActivityResult(requestCode,resultCode,data);
		// A result with request code 1 is passed to the X5 view as a file-chooser answer, but only
		// when the held view is the X5 kind.
		if (requestCode == 1 && webView instanceof KlwGameX5WebView) {
			((KlwGameX5WebView) webView).onFileChosen(resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		KlwSDK.getInstance().onStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		KlwSDK.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		KlwSDK.getInstance().onResume(this);
		if (webView != null) {
			KlwGameWebViewManager.getInstance().onResume();
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		KlwSDK.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		KlwSDK.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Blanks the page, destroys the view and drops the reference, in that order, before
			// super.onDestroy. Later checks of webView then see null.
			KlwGameWebViewManager.getInstance().loadDataWithBaseURL(null, "", "text/html", "utf-8", null); 
			KlwGameWebViewManager.getInstance().destroy();
			webView = null;
		}
		super.onDestroy();
		KlwSDK.getInstance().onDestroy(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		KlwSDK.getInstance().onRestart(this);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		KlwSDK.getInstance().onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		KlwSDK.getInstance().onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		KlwSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// The flag is reset before the SDK decides. A true result means the SDK handled the back
		// press, and nothing else happens.
		KlwSDK.getInstance().setIsCpExitGame(false);
		boolean result = KlwSDK.getInstance().onBackPressed();
		if (!result) {
			// A dialog on an activity that is finishing could fail to attach its window, so none
			// is shown.
			if (isFinishing()) {
				return;
			}
			new AlertDialog.Builder(this).setTitle("退出游戏")
					.setMessage("您确定要退出游戏么?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitGame();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	private void showToast(String msg) {
		// One Toast is reused, so a new message replaces the text instead of queuing behind the
		// last one.
		if (toast == null) {
			toast = Toast.makeText(KlwWebviewActivity.this, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setText(msg);
		}
		toast.show();
	}

	private void exitGame() {
		// killProcess ends this process right after finish, so the System.exit call normally never
		// runs.
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

    /**
     * 去除网页背景图
     */
    public void hideBg() {
        if (mTips != null) {
            mTips.setVisibility(ViewGroup.GONE);
        }
    }

	 /**
     * 实例
     * @return  当前Activity实例
     */
    public static KlwWebviewActivity getInstance() {
        return instance;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        KlwSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Only the first two grant results are checked, the storage permissions, so a denied
        // phone-state permission does not stop start-up. Any denial of those two, or a request
        // cancelled with no results, ends the process.
        if(requestCode==REQUEST_PERMISSION_CODE){
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            	
            	startSplash();
            } else {
                exitGame();
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        KlwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

  
	
	/**
	 * On API 19 and up, sticky immersive mode hides both the status and navigation bars and lays
	 * the content out behind them. Older versions only hide the navigation bar, which the system
	 * shows again on the next touch.
	 */
	Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // 隐藏虚拟按键
            int flags;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            } else {
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    };



	/**
	 * Only the exact text "true" for KLW_SPLASH shows the logo, and the default "false" skips it.
	 * init is called after showLogo returns either way.
	 */
	private void startSplash() {

		String splash = PlatformConfig.getInstance().getData("KLW_SPLASH", "false");
		String orientation = PlatformConfig.getInstance().getData("orientation", "1");

		if("true".equals(splash)) {

			if ("1".equals(orientation)) {
				KlwSDK.getInstance().showLogo(this, "klw_splash.png", 2000, null);
			} else {
				KlwSDK.getInstance().showLogo(this, "klw_splash.png", 2000, null);
			}
		}

		init();
	}
}
