/*
 * Base screen for the app's activities: it builds a shared frame holding a configurable title bar,
 * a content area and an error panel, and adds helpers for dialogs, toasts, navigation, sharing and
 * date and time pickers. onCreate installs the base layout before any view lookup, registers the
 * activity with AppManager and initialises sharing and the controller's city and sport lists.
 * Subclasses pick title styles with addLeftBtn, addCenter and addRightBtn. The left and right
 * styles are kept in curLeftStyle and curRightStyle, and one click listener hands them back to
 * onLeftBtnClick and onRightBtnClick. Each onResume refreshes analytics and pushes a language
 * cookie to both the WebView cookie store and HttpTools.
 */
package com.selvirix.ledong.system;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.AppManager;
import com.selvirix.ledong.ui.h5.SchemaHandler;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.views.CustomerDatePickerDialog;
import com.meldalix.trainee.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Locale;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class BaseActivity extends FragmentActivity{
	
    // Title Left Style
	public static final int TITLE_TYPE_LEFT_CLOSE  		= 0x00B;
    public static final int TITLE_TYPE_LEFT_BACK  		= 0x00C;
    public static final int TITLE_TYPE_LEFT_TEXT  		= 0x00D;
    
	// Title Center Style
    public static final int TITLE_TYPE_CENTER_TXT 		= 0x01F;
    public static final int TITLE_TYPE_CENTER_LOGO 		= 0x020;
    public static final int TITLE_TYPE_CENTER_NULL 		= 0x021;
    
	// Title Right Style
    public static final int TITLE_TYPE_RIGHT_IV_SHARE 	= 0x016;
    public static final int TITLE_TYPE_RIGHT_IV_SERVICE = 0x017;
    public static final int TITLE_TYPE_RIGHT_IV_ADD 	= 0x018;
    public static final int TITLE_TYPE_RIGHT_BTN_VCODE	= 0x01A;
    public static final int TITLE_TYPE_RIGHT_TXT		= 0x019; 
    
    
    /**
     * Last style passed to addRightBtn and addLeftBtn, or -1 after removeRightBtn and
     * removeLeftBtn. The title click listener hands these to the click callbacks, so the style set
     * here decides what a tap does.
     */
    public int curRightStyle;
    public int curLeftStyle;
    
    private Toast 				toast;
    private View  				layout_bg;
    protected ImageView  		iv_right;
    private LinearLayout 		layout_right_location, layout_left;
    public View 				layout_title;
    private FrameLayout  		layout_content;
    private TextView     		tv_center, tv_left, tv_right, tv_right_city, tv_left_desc;
    private ImageView    		iv_center, iv_left;
    private TextView     		btn_right;
    public TextView     		btn_right_checknum;
    
    /**
     * Set once by finish(). While it is true, showProgDialog and dismissProgDialog do nothing, and
     * finish() does not run its body again.
     */
    protected boolean isFinishCalled = false;
    
    protected  Controller mController;
    private AppManager mAppManager;
    
    protected AppContext mappcontext; 

	/**
	 * Order matters: setContentView must install activity_base before initContentView and
	 * initErrorView call findViewById. Otherwise those lookups return null and the
	 * setOnClickListener calls throw. Calling setContentView again from a subclass would replace
	 * this whole frame; setContentLayout adds into it instead.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppManager = AppManager.getInstance();
        mAppManager.addActivity(this);
        setContentView(R.layout.activity_base);
        initContentView();
        initErrorView();
        ShareSDK.initSDK(getApplication());
        mappcontext = AppContext.getInstance(); 
        mController = Controller.getInstance();
        Controller.initCities();
        Controller.initSportsTypes();
    }
	
    /**
     * 安全关闭
     */
    @Override
    public synchronized void finish() {
        // The flag makes finish idempotent: a second call skips both the AppManager call and
        // super.finish(). synchronized keeps two threads from both passing the check.
        if (!isFinishCalled) {
            isFinishCalled = true;
            mAppManager.finishActivity(this);
            super.finish();
        }
    }
	
    /**
     * 初始化控件
     */
    private void initContentView() {
    	// base_layout
    	layout_content = (FrameLayout) findViewById(R.id.base_layout_content);
    	layout_title = findViewById(R.id.base_layout_title);
    	layout_bg = findViewById(R.id.base_title_bg_layout);
    	layout_left = (LinearLayout) findViewById(R.id.base_layout_left);
    	
    	// base_iv
    	iv_left  = (ImageView)   findViewById(R.id.base_iv_left  );
    	tv_left_desc  = (TextView)   findViewById(R.id.base_tv_left_desc  );
    	tv_left  = (TextView)   findViewById(R.id.base_tv_left  );
    	btn_right= (TextView)            findViewById(R.id.base_btn_right);
    	btn_right_checknum= (TextView)   findViewById(R.id.base_btn_right_checknum);
    	iv_right = (ImageView)           findViewById(R.id.base_iv_right );
    	tv_right = (TextView)            findViewById(R.id.base_tv_right );
    	tv_right_city = (TextView)       findViewById(R.id.base_tv_city );
    	layout_right_location = (LinearLayout)    findViewById(R.id.base_layout_location );
    	iv_center= (ImageView)           findViewById(R.id.base_iv_center);
    	tv_center= (TextView)            findViewById(R.id.base_tv_center);

    	
    	// All title views share one listener, which routes by view id to the left or the right
    	// click callback. The click targets include both the views and their containing layouts.
    	iv_right .setOnClickListener(onTitleBtnClickListener);
    	btn_right.setOnClickListener(onTitleBtnClickListener);
    	tv_right .setOnClickListener(onTitleBtnClickListener);
    	layout_right_location.setOnClickListener(onTitleBtnClickListener);
    	iv_left  .setOnClickListener(onTitleBtnClickListener);
    	tv_left  .setOnClickListener(onTitleBtnClickListener);
    	layout_left.setOnClickListener(onTitleBtnClickListener);
    	
        // 验证码btn_right
    	btn_right_checknum.setOnClickListener(onTitleBtnClickListener);
    }
    
    /**
     * 初始化错误布局
     */
	private View layout_error;
	private ImageView iv_error;
	private TextView tv_error;
	/**
	 * Public, but it must run after activity_base is set, as onCreate does. It finds the error
	 * panel and sends its taps to onErrorClick through onErrorClickListener.
	 */
	public void initErrorView() {
    	layout_error = findViewById(R.id.layout_error);
    	iv_error = (ImageView) findViewById(R.id.error_iv);
    	tv_error = (TextView) findViewById(R.id.error_tv);
    	//注册点击事件
    	layout_error.setOnClickListener(onErrorClickListener);
    }
    
    /**
     * 显示错误页面
     */
    public void showErrorLayout(){
    	// Swaps the content area out and the error panel in; hideErrorLayout does the reverse.
    	// Both leave the title bar as it is.
    	layout_content.setVisibility(View.GONE);
    	layout_error.setVisibility(View.VISIBLE);
    }
    
    /**
     * 显示错误页面
     * @param errorTip  错误提示语
     */
    public void showErrorLayoutTip(String errorTip){
    	showErrorLayout();
    	tv_error.setText(errorTip);
    }
    /**
     * 显示错误页面
     * @param resId  图片资源
     */
    public void showErrorLayoutSrc(int resId){
    	showErrorLayout();
    	iv_error.setImageResource(resId);
    }
    
    /**
     * 显示错误页面
     * @param errorTip  错误提示语
     */
    public void showErrorLayoutTipSrc(String errorTip, int resId){
    	// Sets both the tip text and the image. Each helper also re-shows the error panel, so the
    	// panel is visible whichever one is applied first.
    	showErrorLayout();
    	showErrorLayoutTip(errorTip);
    	showErrorLayoutSrc(resId);
    }
    
    /**
     * 隐藏错误页面
     */
    public void hideErrorLayout(){
    	layout_content.setVisibility(View.VISIBLE);
    	layout_error.setVisibility(View.GONE);
    }
    
    /**
     * 显示成功页面
     */
    public void showSuccessLayout(){
    	// Same as hideErrorLayout: the content is visible and the error panel is gone.
    	hideErrorLayout();
    }
    
    /**
     * 错误页面点击事件
     */
    private OnAntiViolenceClickListener onErrorClickListener = new OnAntiViolenceClickListener(){
		@Override
		public void onAVClick(View v) {
			BaseActivity.this.onErrorClick(v);
		}
	};
	
    /**
     * Empty hook; a subclass overrides it to handle taps on the error panel.
     */
    public void onErrorClick(View v) {

    }
    
    
    
    
    public void showTitle() {
        layout_title.setVisibility(View.VISIBLE);
    }

    /**
     * 标题布局设为不可见
     */
    public void hideTitle() {
        layout_title.setVisibility(View.GONE);
    }
    
    /**
     * 标题栏左按钮 
     * @param style
     */
	public void addLeftBtn(int style) {
		// The style is recorded before the switch, so the click listener sees it even for styles
		// with no case here, such as TITLE_TYPE_LEFT_TEXT, which the two-argument overload
		// handles. CLOSE shows the back-arrow image and makes the description invisible, so it
		// keeps its space. BACK shows the icon without setting an image, so iv_left keeps whatever
		// image it already has.
		curLeftStyle = style;
		showTitle();
		switch (style) {
		case TITLE_TYPE_LEFT_CLOSE	:
    		tv_left.setVisibility(View.GONE);
    		layout_left.setVisibility(View.VISIBLE);
    		tv_left_desc.setVisibility(View.INVISIBLE);
    		iv_left.setVisibility(View.VISIBLE);
    		iv_left.setImageResource(R.drawable.back_arrows);
    		break;
		case TITLE_TYPE_LEFT_BACK	:
	    	tv_left.setVisibility(View.GONE);
	    	iv_left.setVisibility(View.VISIBLE);
	    	layout_left.setVisibility(View.VISIBLE);
    		break;
		default:
			break;
		}
	}
	//文案
	public void addLeftBtn(int style, String msg) {
		// Runs the one-argument version first to record the style and show the title. Only
		// TITLE_TYPE_LEFT_TEXT then uses msg, hiding the icon layout and showing the text; for any
		// other style msg is ignored.
		addLeftBtn(style);
		switch (style) {
		case TITLE_TYPE_LEFT_TEXT	:
        	layout_left.setVisibility(View.GONE);
        	tv_left.setVisibility(View.VISIBLE);
        	tv_left.setText(msg);
    		break;
		default:
			break;
		}
	}
	
	/*
	 * 不显示RightBtn
	 */
	public void removeRightBtn(){
		// -1 matches no style constant, so later taps reach onRightBtnClick with a value that no
		// case handles. Some views are set GONE and others INVISIBLE; the INVISIBLE ones still
		// hold their space in the title bar.
		curRightStyle = -1;
		btn_right.setVisibility(View.GONE);
		btn_right_checknum.setVisibility(View.GONE);
		iv_right.setVisibility(View.INVISIBLE);
		tv_right.setVisibility(View.INVISIBLE);
		tv_right_city.setVisibility(View.INVISIBLE);
		layout_right_location.setVisibility(View.INVISIBLE);
	}

	/*
	 * 不显示LeftBtn
	 */
	public void removeLeftBtn(){
		// Only the icon and the text are hidden. layout_left keeps its visibility, and a tap on it
		// reaches onLeftBtnClick with -1, which finishes nothing.
		curLeftStyle = -1;
        iv_left.setVisibility(View.INVISIBLE);
        tv_left.setVisibility(View.INVISIBLE);
	}
	
    /**
     * 标题栏右按钮 
     * @param style
     */
	public void addRightBtn(int style, String msg) {
		// Each case hides every other right-side view so that only one shows, and msg is read only
		// by TITLE_TYPE_RIGHT_TXT. An unknown style still records the style and shows the title
		// but changes no view. tv_right_city is not touched here; setCityName only changes its
		// text.
		curRightStyle = style;
		showTitle();
		switch (style) {
        case TITLE_TYPE_RIGHT_IV_SHARE: // 分享
        	tv_right.setVisibility(View.GONE);
        	btn_right.setVisibility(View.GONE);
        	btn_right_checknum.setVisibility(View.GONE);
        	iv_right.setVisibility(View.VISIBLE);
        	layout_right_location.setVisibility(View.GONE);
        	iv_right.setImageResource(R.drawable.share_on_top);	
			break;
        case TITLE_TYPE_RIGHT_IV_SERVICE: //客服
        	tv_right.setVisibility(View.GONE);
        	btn_right.setVisibility(View.GONE);
        	btn_right_checknum.setVisibility(View.GONE);
        	iv_right.setVisibility(View.VISIBLE);
        	layout_right_location.setVisibility(View.GONE);
        	iv_right.setImageResource(R.drawable.contact_us2);		
			break;
        case TITLE_TYPE_RIGHT_IV_ADD:
        	btn_right.setVisibility(View.GONE);
        	btn_right_checknum.setVisibility(View.GONE);
        	tv_right.setVisibility(View.GONE);
        	iv_right.setVisibility(View.VISIBLE);
        	layout_right_location.setVisibility(View.GONE);
        	iv_right.setImageResource(R.drawable.title_del);	
			break;
        case TITLE_TYPE_RIGHT_TXT:// 文字
        	btn_right.setVisibility(View.GONE);
        	btn_right_checknum.setVisibility(View.GONE);
        	iv_right.setVisibility(View.GONE);
        	layout_right_location.setVisibility(View.GONE);
        	tv_right.setVisibility(View.VISIBLE);
        	tv_right.setText(msg);
			break;
        case TITLE_TYPE_RIGHT_BTN_VCODE:// 获取短信验证码
        	tv_right.setVisibility(View.GONE);
        	btn_right.setVisibility(View.GONE);
        	iv_right.setVisibility(View.GONE);
        	layout_right_location.setVisibility(View.GONE);
        	btn_right_checknum.setVisibility(View.VISIBLE);
			break;
        case TITLE_TYPE_CENTER_NULL: // 全部隐藏
        	tv_right.setVisibility(View.GONE);
        	btn_right.setVisibility(View.GONE);
        	btn_right_checknum.setVisibility(View.GONE);
        	iv_right.setVisibility(View.GONE);
        	layout_right_location.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

    /**
     * 标题栏中间元素
     * @param style
     * @param msg
     */
    public void addCenter(int style, String msg) {
    	// Unlike the side buttons, the centre style is not stored. TITLE_TYPE_CENTER_NULL also
    	// paints the title background white, and no other case resets that colour.
    	showTitle();
    	switch (style) {
    	case TITLE_TYPE_CENTER_TXT   :
    		iv_center.setVisibility(View.GONE);
    		tv_center.setVisibility(View.VISIBLE);
    		tv_center.setText(msg);
    		// The selected state is what lets a TextView with marquee ellipsizing scroll, so a
    		// long title can move if the layout sets that mode.
    		tv_center.setSelected(true);
    		break;
    	case TITLE_TYPE_CENTER_LOGO  :
    		iv_center.setVisibility(View.VISIBLE);
    		tv_center.setVisibility(View.GONE);
    		break;
    	case TITLE_TYPE_CENTER_NULL:
    		iv_center.setVisibility(View.GONE);
    		tv_center.setVisibility(View.GONE);
    		layout_bg.setBackgroundColor(Color.parseColor("#ffffff"));
    		break;
		default:
			break;
    	}
    }

    /**
     * 设置中间布局
     * @param rsId
     */
	public void setContentLayout(int rsId) {
		// Inflating with a null parent drops the root's layout params, so MATCH_PARENT is set
		// explicitly. addView appends, so a second call stacks another view in the FrameLayout,
		// drawn above the first.
		View contentView = getLayoutInflater().inflate(rsId, null);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout_content.addView(contentView);
	}
	
	/**
     * 设置中间布局
     * @param contentView
     */
	public void setContentLayout(View contentView) {
		// Works like the resource overload. The view must not already have a parent, or addView
		// throws.
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout_content.addView(contentView);
	}
	
	/**
	 * 右按钮点击事件 
	 * @param curRightStyle
	 */
	public void onRightBtnClick(int curRightStyle) {
		
	}
	
	/**
	 * 左按钮点击事件 
	 * @param curLeftStyle
	 */
	public void onLeftBtnClick(int curLeftStyle) {
		// Only TITLE_TYPE_LEFT_BACK acts, by finishing. For example, after
		// addLeftBtn(TITLE_TYPE_LEFT_BACK), a tap on iv_left goes from the listener to here and
		// then to finish(). CLOSE, TEXT and -1 do nothing unless a subclass overrides this.
		switch (curLeftStyle) {
	    case TITLE_TYPE_LEFT_BACK: // 返回
	        finish();
			break;
		}
	}
	public void onLeftBtnClick(int curLeftStyle, String msg) {
		// Sets the description text only for BACK, then takes the same path as the one-argument
		// form. The text is therefore set just before the activity finishes.
		if (curLeftStyle == TITLE_TYPE_LEFT_BACK)
			tv_left_desc.setText(msg);	
		onLeftBtnClick(curLeftStyle);
	}
	

	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener onTitleBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.base_iv_left:
				case R.id.base_tv_left:
				case R.id.base_layout_left:
					onLeftBtnClick(curLeftStyle);
					break;
				case R.id.base_tv_right:
				case R.id.base_btn_right:
				case R.id.base_btn_right_checknum:
				case R.id.base_iv_right:
				case R.id.base_layout_location:
					onRightBtnClick(curRightStyle);
					break;
				default:
					break;
			}
		}
	};
	
	//地址处右按钮 显示城市名
	public void setCityName(String cityName){
		tv_right_city.setText(cityName);
	}
	
	private  Dialog progDialog;
	/**
	 * 显示进度框
	 */
	public void showProgDialog(int style) {
		// Skips the dialog once the activity is finishing or destroyed, because a dialog can't be
		// shown on such an activity's window. isDestroyed exists only from API 17, and the &&
		// short-circuit keeps it from being called on older versions.
		if (!isFinishCalled 
			&& !isFinishing()
			&& !(Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
			DialogUtil.newProgInstance(this, style, true, null);
			DialogUtil.showProgDialog();
		}
	}
	
	public void showTipDialog(String title, String msg, OnDialogClickListener onClickListener) {
		DialogUtil.newInstance(this, 1,
												   true,
												   title,
												   msg,
												   UIUtils.getString(com.easemob.easeui.R.string.ok),
												   UIUtils.getString(com.selvirix.ledong.lib.R.string.cancel),
												   onClickListener,
												   null);
		DialogUtil.showNorDialog();
	}
	
	/**
	 * 隐藏进度框
	 */
    public void dismissProgDialog() {
    	// Uses the same guard as showProgDialog, so a dismissal after finish() is dropped.
    	if (!isFinishCalled
    		&& !isFinishing()
			&& !(Build.VERSION.SDK_INT >= 17 && isDestroyed()))
			DialogUtil.cancelProgDialog();
    }
    
    private Dialog errDialog;
	/**
	 * Shared listener for showErrorDialog; it just closes the dialog it is given.
	 */
	private OnDialogClickListener erroDialogListener = new OnDialogClickListener(){
		@Override
		public void onDialogClick(View v, Dialog dialog) {
			dialog.dismiss();
		}
	};
	
	/**
	 * 提示错误信息
	 * @param msg
	 */
	public void showErrorDialog(String title, String msg){
		// The progress dialog is closed first so that it doesn't stay up alongside the error
		// dialog.
		dismissProgDialog();
		DialogUtil.newInstance(this, 2, true, title, msg, erroDialogListener);
		DialogUtil.showNorDialog();
	}
	
	/**
	 * 提示信息
	 * @param msg
	 */
	public void showToast(String msg){
		// One Toast is reused, so a new message replaces the current text instead of queueing a
		// second toast. It is created with the application context, so it does not hold this
		// activity.
		if (toast == null) {
			toast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
	public void showToast(int rsId){
		showToast(getString(rsId));
	}
	
	public void cancelToast(){
		if (toast != null){
			toast.cancel();
		}
	}
	
	/**
	 * 通过id找到View
	 * @param id
	 * @return
	 * @throws ClassCastException
	 */
	public final <E extends View> E getView(int id) {
		// The generic return lets a caller write TextView tv = getView(id) without a cast.
		try {
			return (E) findViewById(id);
		} catch (ClassCastException ex) {
			Log.e("View", "Could not cast View to concrete class.", ex);
			throw ex;
		}
	}
	
	public Dialog getProgDialog(){
		return progDialog;
	}

	@Override  
    protected void onResume() {
        super.onResume();
        // This analytics call pairs with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);  //umeng统计
		/**cookie**/
		CookieSyncManager.createInstance(getApplicationContext()); 
		// CookieSyncManager.createInstance must have run before CookieManager is used on older
		// Android versions. Cookies are set on every resume, so a changed device language takes
		// effect when the user returns.
		CookieManager.getInstance().setAcceptCookie(true);   
		CookieManager.getInstance().setCookie("api.trainapp.example","market=Xiaomi");
		HttpTools hTools = HttpTools.getInstance();
		Cookie cookie = null;
        Locale locale = getResources().getConfiguration().locale;
        //定位语言
        String loc = Locale.getDefault().toString();
        //中文
		if (loc.contains("zh")) { 
			CookieManager.getInstance().setCookie("api.trainapp.example", "lang="
					+ (loc.toLowerCase().contains("cn") ? "zh_s" : "zh_t"));
			cookie = getCookie("lang", loc.toLowerCase().contains("cn") ? "zh_s" : "zh_t");
		//英文
		} else {
			CookieManager.getInstance().setCookie("api.trainapp.example", "lang=en");
			cookie = getCookie("lang", "en");
		} 
		// The same lang value goes to HttpTools as an Apache cookie, so HttpTools gets the same
		// language as the WebView cookie store.
		hTools.addCookies(cookie);
		SchemaHandler.initCookie(this, null);
    }  
	/**
	 * Cookie
	 * @param key
	 * @param val
	 * @return
	 */
	protected BasicClientCookie getCookie(String key, String val){
        // Builds a version-0 cookie scoped to the same host as the WebView cookies. Path "/"
        // matches every path, and the cookie is not marked secure, so it is not limited to HTTPS.
        BasicClientCookie cookie = new BasicClientCookie(key, val);
        cookie.setDomain("api.trainapp.example");
        cookie.setPath("/");
        cookie.setVersion(0);
        cookie.setSecure(false);
        return cookie;
	}
  
    @Override  
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); 
    }  
    
    @Override  
    protected void onStop() {
    	super.onStop();
    }  
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    
    @Override  
    protected void onDestroy() {
        // finishActivity runs here as well as in finish(). mAppManager is only set in onCreate,
        // hence the null check.
        super.onDestroy();
        if (mAppManager != null)
        	mAppManager.finishActivity(this); 
    }  
    
    /**
     * 跳转到指定界面
     * @param toClsActivity
     */
    public void toActivity(Class<?> toClsActivity) {
		toActivity(toClsActivity, null);
	}
    
    /**
     * 跳转到指定界面
     * @param toClsActivity
     * @param bundle
     */
    public void toActivity(Class<?> toClsActivity, Bundle bundle) {
		// A null bundle starts the target with no extras.
		Intent intent = new Intent(this, toClsActivity);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
    
 	/**
 	 * 分享
 	 */
 	public void share() {
		 // Sets a fixed sample title, text, image and link, then shows the share UI using the
		 // application context.
		 OnekeyShare oks = new OnekeyShare();

		 //分享时Notification的图标和文字
		 oks.setNotification(R.drawable.icon, UIUtils.getString(R.string.ledong));
		 oks.setTitle("ShareSDK title");
		 oks.setText("ShareSDK text");
		 oks.setImagePath("");
		 oks.setImageUrl("http://img.appgo.cn/imgs/sharesdk/content/2013/07/25/1374723172663.jpg");
		 oks.setUrl("http://sharesdk.cn");
		 oks.setLatitude(23.122620f);
		 oks.setLongitude(113.372340f);
		 oks.setSilent(false);  
		 // 启动分享GUI
		 oks.show(getApplication());
	}
    
    /**
	 * 得到一个日期选择框
	 * @param context
	 * @param tv 要显示的对象
	 */
	public void showDateDialog(Context context,final TextView tv){                                      
		// Opens at today's date. monthOfYear is zero-based, so +1 makes month 0 print as 1. The
		// parts aren't zero-padded and are joined with dots.
		Calendar c=Calendar.getInstance(); 
		
		CustomerDatePickerDialog p =new CustomerDatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {  
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				tv.setText(year+"."+(monthOfYear+1)+"."+dayOfMonth);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		p.setCancelable(true);
	    p.show();
	}
	
	/**
	 * 得到一个日期选择框
	 * @param context
	 * @param tv 要显示的对象
	 */
	public void showDateTimeDialog(Context context,final TextView tv){                                      
		Calendar c=Calendar.getInstance(); 
		// Same as showDateDialog, but it uses the platform DatePickerDialog and puts dashes
		// between year, month and day.
		DatePickerDialog p =new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {  
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				tv.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		p.setCancelable(true);
	    p.show();
	}
	
	/**
	 * 得到一个时间选择框
	 * @param context
	 * @param tv 要显示的对象
	 */
	@SuppressWarnings("deprecation")
	public void showTimeDialog(Context context,final TextView tv){                                      
		Calendar c=Calendar.getInstance();
		// Opens at the current hour and minute in 24-hour mode (the true argument). For example,
		// 9:05 is written to tv as "9-5", without padding.
		c.setTimeInMillis(System.currentTimeMillis());  
        int hour=c.get(Calendar.HOUR_OF_DAY);  
        int minute=c.get(Calendar.MINUTE);
        TimePickerDialog p =new TimePickerDialog(context,new TimePickerDialog.OnTimeSetListener(){
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				tv.setText(hourOfDay+"-"+minute);
			} 
		},hour, minute, true);	
		p.setCancelable(true);
	    p.show();
	}
}
