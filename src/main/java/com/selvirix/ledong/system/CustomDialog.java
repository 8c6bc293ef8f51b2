/*
 * Progress dialog with a frame-animation image and an optional message line, built in the
 * constructor from the progressdialog_custom layout. show() posts the animation start to the
 * dialog's handler so that it runs after the window is shown. dismiss() removes that pending start
 * and stops the animation before closing.
 */
package com.selvirix.ledong.system;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.ledong.lib.R;

public class CustomDialog extends Dialog {
	private int style;
	private String msg;
	private ImageView iv_progress;
	private TextView tv_msg;
	private AnimationDrawable progressAnim;
	private Context context;
	
	public CustomDialog(Context context, int style, String msg) {
		super(context, R.style.dialog);
		this.style = style;
		this.msg = msg;
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A null message becomes the default wait text, so the text view is hidden only for an
		// empty string.
		initCustomDialog(style, msg == null ? "请稍候..." : msg);
	}

	@Override
	public void show() {
		super.show();
		handler.post(animRunnable);
	}
	
	private Runnable animRunnable = new Runnable(){
		@Override
		public void run() {
			progressAnim.start();
		}
	};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
		}
	}; 
	

	
	public void initCustomDialog(int style, String message){
		setContentView(R.layout.progressdialog_custom);
		
		iv_progress = (ImageView)findViewById(R.id.pregdialog_iv_prog);
		tv_msg = (TextView)findViewById(R.id.pregdialog_txt_msg);
		
		if (message == null || "".equals(message))
			tv_msg.setVisibility(View.GONE);
		else {
			tv_msg.setText(message);
			// Style 4 gets black text; any other style gets white.
			tv_msg.setTextColor(style == 4 ? Color.BLACK : Color.WHITE);
		}
		iv_progress.setImageResource(style == 4 ? 
				R.anim.loading_white : R.anim.loading_white);
		progressAnim = (AnimationDrawable) iv_progress.getDrawable();
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(animRunnable);
		progressAnim.stop();
		super.dismiss();
	}
}
