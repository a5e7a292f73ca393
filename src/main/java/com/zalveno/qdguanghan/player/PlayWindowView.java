/*
 * Small-window player view with key handling and a pause dialog. The SmallPlayMaskView from
 * createPlayMask is registered as a player listener on attach and gets the first chance at each
 * key. onKeyDown drops keys that arrive within 500 ms of the last accepted one. It leaves full
 * screen on Back, blocks left and right for live content, and toggles play and pause on the OK,
 * Back and play-pause keys. The static captureVideoSize check turns off texture view and screen
 * control on listed devices and channels.
 */
package com.zalveno.qdguanghan.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalveno.appbase.app.AppManager;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.player.MediaSource;
import com.zalveno.player.PlayMaskLayout;
import com.zalveno.player.PlayView2;
import com.zalveno.player.PlayerError;
import com.zalveno.player.Logger.PlayerLog;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.Channel;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

import net.wellenia.ui.AdDialog;

public class PlayWindowView extends PlayView2 {
	private ItemType contentType;
	private int duration = 0;
	private int position = 0;
	
	public PlayWindowView(Context context) {
		super(context);
	}
	
	public PlayWindowView(Context context, boolean enable) {
		super(context, enable);
	}
	
	@Override
	public boolean handlePlayError(PlayerError error, int whatError, String extra) {
		return false;
	}

	/**
	 * Counts each window play attempt in analytics before handing over to the parent.
	 */
	@Override
	public boolean tryPlay(MediaSource mediaSource) {
		TongJi.onEvent(getContext(), "playAtWindow");
		return super.tryPlay(mediaSource);
	}
	
	private com.zalveno.qdguanghan.ui.kankan.wheel.widget.SmallPlayMaskView playMask = null;
	/**
	 * The mask is created once and given this view as its root.
	 */
	@Override
	public PlayMaskLayout createPlayMask() {
		if (playMask == null) {
			playMask = new com.zalveno.qdguanghan.ui.kankan.wheel.widget.SmallPlayMaskView(getContext());
			playMask.setRootView(this);
		}
		return playMask;
	}

	@Override
	public boolean canTurnScreenOff() {
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns false for the Sharp channel or when a system property names a listed product, chip,
	 * device or board. An empty "ro.build.product" returns true before the product-name checks
	 * run. Example: a product of "Hi3798xx" gives false, and an unlisted product gives true.
	 */
	public static boolean captureVideoSize() {
       if (AppConfig.getInstance().getChannel() == Channel.CHANNEL_SHARP)
           return false;
       
       String letv =  AppManager.getSystemProperty("ro.letv.product.name");
	   if(!TextUtils.isEmpty(letv) && letv.contains("C1S") ) {
		      return false;   
	   }
	   
	   String chip = AppManager.getSystemProperty("ro.yunos.product.chip");
	   if(!TextUtils.isEmpty(chip) && chip.contains("amlogic") ) {
		      return false;   
	   }
 
       String device = AppManager.getSystemProperty("ro.build.devicemode");
	   if(!TextUtils.isEmpty(device) && device.contains("S-BoxR140A") ) {
		      return false;   
	   }
	   
	   String board = AppManager.getSystemProperty("ro.product.board");
       String devicemode = AppManager.getSystemProperty("ro.build.product");
       if (TextUtils.isEmpty(devicemode)) {
    	    return true;
       }
       
       if (devicemode.contains("tclm6")) {
    	   return false;
       }
       
       if (devicemode.contains("mt5882")) {
    	   return false;
       }
	   
	   if (devicemode.contains("tcla3")) {
		   return false;
	   }
	   
	   if (devicemode.contains("tcl_901")) {
		   return false;
	   }
	   
	   if (devicemode.contains("rtd299x_tv030")) {
		   return false;
	   }
	   
	   if (devicemode.contains("ChangHong") && board.contains("mt5399")) {
		   return false;
	   }
	   
	   if (devicemode.contains("Hi3798")) {
		   return false;
	   }
	   
	   if (devicemode.contains("wmid")) {
		   return false;
	   } 
	   
	   if (devicemode.contains("mstarkaisers_stb")) {
		   return false;
	   }
	   
       return true;
	   
	}
	
	@Override
	public boolean useTextureView() {
		return captureVideoSize() && super.useTextureView();
	}
	
	@Override
	public boolean isScreenControlSupported() {
		return captureVideoSize() && super.isScreenControlSupported();
	}
	
	public ItemType getContentType() {
		return contentType;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public int getPosition() {
		return position;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		PlayerLog.log("TAG:PlayViewV2", "QMSG:onAttachedToWindow: ");
		getPlayController().addListener(playMask);
	}
	
    /**
     * True when the last accepted key was at most 500 ms ago. lastKeyTime is static, so one
     * timestamp is shared by all instances.
     */
    private synchronized boolean isKeyDebounced() {
    	return Math.abs(System.currentTimeMillis() - lastKeyTime) > 500 ? false : true;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A debounced key is reported as handled, so neither the mask nor the parent sees it.
		if (isKeyDebounced()) {
			return true;
		}
		lastKeyTime = System.currentTimeMillis();
		
		// Back in full screen leaves full screen through resumeRunnable 300 ms later and consumes
		// the key.
		if (isFullScreen()) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
	            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK 
	            		&& isFullScreen()) {
					handler.postDelayed(resumeRunnable, 300);
	                return true;
	            }				
			}
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// live channels swallow left and right keys
			if (ItemType.LIVE == contentType
					|| ItemType.LIVECHANNEL == contentType) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					return true;
				}
			}
			if (playMask != null && playMask.handleKeyEvent(event)) {
				return true;
			} else {
				// Not playing means resume after the mask prepares. Playing non-live content means
				// pause and show the dialog. Live content is never paused here. After this the key
				// still goes on to the parent.
				if (keyCode == KeyEvent.KEYCODE_BACK
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER
						|| keyCode ==  KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
					if (!getPlayController().isPlaying()) {
						playMask.prepareResume();
						getPlayController().resume();
					} else {
						if (!ItemType.LIVE.equals(contentType) && !ItemType.LIVECHANNEL.equals(contentType)) {
							getPlayController().pause();
							showPauseDialog();
						} else {
							// 不提示播放暂停
						}
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private static long lastKeyTime = System.currentTimeMillis();
	
	
    /**
     * Windowed playback is refused only on the Sharp channel when "ro.hardware" contains "hi3751".
     */
    public boolean isWindowSupported() {
        boolean result = true;
        switch (AppConfig.getInstance().getChannel()) {
            case CHANNEL_SHARP:
                String hardware = AppManager.getSystemProperty("ro.hardware");
                if (!TextUtils.isEmpty(hardware)) {
                    if (hardware.contains("hi3751")) {
                        result = false;
                    }
                }
                break;
            default:
                break;
        }
        return result;
    }
	
	public void setContentType(ItemType contentType) {
		this.contentType = contentType;
	}
	
	public void setImageStill(String imgUrl) {
		if (TextUtils.isEmpty(imgUrl)) {
		}
	}
	
	
	private FrameLayout rootFrame;
	private View rootChild;
	
	/**
	 * Leaves full screen, then moves focus to the root frame and then to the root child if each
	 * has been set, so the child gets focus last.
	 */
	private Runnable resumeRunnable = new Runnable() {

		@Override
		public void run() {
			toggleFullScreen();
			if (rootFrame != null) {
				rootFrame.requestFocus();
			}
			if (rootChild != null) {
				rootChild.requestFocus();
			}
		}
	};

	
	private AdDialog pauseDialog = null;

	private Handler handler = new Handler();
	
	/**
	 * The dialog is built once and reused. "继续" resumes playback. "退出" dismisses it and, in full
	 * screen only, resumes and leaves full screen after 300 ms. Focus is reset before each show.
	 */
	private void showPauseDialog() {
		if (pauseDialog == null) {
			pauseDialog = new AdDialog(getContext());
			pauseDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					pauseDialog.dismiss();
					getPlayController().resume();
				}
			});
			pauseDialog.getOkButton().setText("继续");
			pauseDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					pauseDialog.dismiss();
					if (isFullScreen()) {
						getPlayController().resume();
						handler.postDelayed(resumeRunnable, 300);
					}
				}
			});
			pauseDialog.getCancelButton().setText("退出");
			pauseDialog.inflateAdStub(R.layout.viewstub_dialog_pause);
			pauseDialog.setCancelView(pauseDialog.getOkButton());
		}
		
		pauseDialog.resetFocus();
		pauseDialog.show();
	}

	/**
	 * Set by the host so resumeRunnable can give focus back after leaving full screen.
	 */
	public void setRootView(FrameLayout rootFrame) {
		this.rootFrame = rootFrame;
	}

	public void setRootChild(View rootChild) {
		this.rootChild = rootChild;
	}
}
