/*
 * Shows an image overlay above the page, with a darkening mask and slide animations. onStart waits
 * 100 ms, shows the spinner and fades the mask to full opacity over 300 ms. When the fade ends,
 * the panel slides in from 720 px above, takes focus, and the image at imageUrl is loaded into it.
 * The panel consumes every key, and only BACK starts the reverse: slide up, fade the mask, detach
 * the root view, remove the fragment and mark it dismissed. setImageUrl must be called before
 * onStart.
 */
package com.zalveno.qdguanghan.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.zalveno.tvui.volley.ImageFetcher;
import com.zalveno.tvui.volley.image.ImageCallback;
import com.zalveno.tvui.volley.image.ImageResponse;
import com.jyg.shop.R;

/*
 * 播放图片浮层，带遮罩与滑入滑出动画
 */
public class ShopDetailPlayFragment extends BaseLayoutFragment {
	
	private String imageUrl = null;
	private FragmentTransaction transaction = null;
	private View rootView = null;
	private View maskView = null;
	private View playView = null;
	private ImageView imageView = null;

	private ProgressBar progressBar = null;
	private Bitmap bitmap = null;
	/**
	 * When true, initViews hides the mask from the start.
	 */
	private boolean maskHidden = false;
	/**
	 * Becomes true only at the end of the hide animation, after the fragment removal has been
	 * committed.
	 */
	private boolean dismissed = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_shop_detail_play;
	}
	
	public void setTransaction(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	@Override
	protected void initViews(View mView) {
		rootView = mView;
		maskView = rootView.findViewById(R.id.shop_detail_play_mask);
		playView = rootView.findViewById(R.id.shop_detail_play);
		imageView = (ImageView)rootView.findViewById(R.id.shop_detail_play_img);
		progressBar = (ProgressBar)rootView.findViewById(R.id.shop_detail_play_progress);
		playView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Returning true for every key keeps all key events inside the panel; only a BACK
				// key-down starts hiding, so the key release does not trigger it a second time.
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						hidePlayAnimation();
					}
				}
            	return true;
			}
		});

		if (maskHidden) {
			maskView.setVisibility(View.GONE);
		}
	}
	

		
	public void setImageUrl(String url) {
		imageUrl = url;
	}
	
	public boolean isDismissed() {
		return dismissed;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// bitmap is the last one delivered by the image fetch; it is recycled here and the image
		// view is cleared.
		if (bitmap != null)
			bitmap.recycle();
		imageView.setImageDrawable(null);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Delays the entrance by 100 ms; rootView is already set by initViews from onCreateView.
		rootView.postDelayed( new Runnable() {
			public void run() {
				progressBar.setVisibility(View.VISIBLE);
				showPlayAnimation();
			}}, 100);
	}
	
	private void showPlayAnimation() {
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(maskView, View.ALPHA, 1.0f);
		animator1.setDuration(300);
		animator1.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				TranslateAnimation animation = new TranslateAnimation(0, 0, -720, 0);
				animation.setInterpolator(new DecelerateInterpolator());
				animation.setDuration(300);
				playView.startAnimation(animation);
				playView.setVisibility(View.VISIBLE);
				playView.requestFocus();
				Activity activity = getActivity();
				// The image is fetched only while the fragment is attached, using the application
				// context.
				if(activity != null) {
					ImageFetcher.load(activity.getApplicationContext(), imageUrl, 
							new ImageCallback() {

						@Override
						public void onError(VolleyError arg0) {
						}
						@Override
						public void onResponse(ImageResponse response, boolean b) {
							BitmapDrawable drawable = response.getDrawable();
							// The spinner is hidden only once a drawable with a bitmap arrives; on
							// error it keeps spinning.
							if (drawable != null) {
								bitmap = drawable.getBitmap();
								if (bitmap != null) {
									imageView.setImageDrawable(drawable);
									progressBar.setVisibility(View.GONE);
								}
							}
						}});
				}
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {		
			}

			@Override
			public void onAnimationStart(Animator arg0) {
			}
			});
		animator1.start();
	}

	private void hidePlayAnimation() {
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -720);
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
				// After the slide-out the mask fade starts, the root view is taken out of its
				// parent, the panel background's bitmap is recycled if it is a BitmapDrawable, and
				// the fragment is removed with commitAllowingStateLoss, which does not throw if
				// state was already saved.
				ObjectAnimator.ofFloat(maskView, View.ALPHA, 0).setDuration(200).start();

				((ViewGroup) rootView.getParent()).removeView(rootView);
				Drawable backgroud = playView.getBackground();
				playView.setBackgroundDrawable(null);
				if(backgroud instanceof BitmapDrawable){
					((BitmapDrawable) backgroud).getBitmap().recycle();
				}
				getFragmentManager().beginTransaction().remove(ShopDetailPlayFragment.this).commitAllowingStateLoss();
				dismissed = true;
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
			}
		});
		playView.startAnimation(animation);
		playView.setVisibility(View.GONE);
	}
}
