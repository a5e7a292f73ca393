package com.zalveno.tvui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.List;

public class MaskLayout extends FrameLayout {
	private static final long ANIM_DURATION = 300L;

	public enum AnimDirection {
		NONE, CENTER, LEFT, UP, DOWN
	}

	public interface OnMaskListener {
		void onMaskShow(MaskLayout layout);

		void onMaskHide(MaskLayout layout);
	}

	private static class MaskParams extends FrameLayout.LayoutParams {
		final AnimDirection direction;

		MaskParams(ViewGroup.LayoutParams source, int gravity, AnimDirection direction) {
			super(source == null ? new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT) : source);
			if (source instanceof MarginLayoutParams) {
				MarginLayoutParams m = (MarginLayoutParams) source;
				setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
			}
			this.gravity = gravity;
			this.direction = direction;
		}
	}

	public MaskLayout(Context context) {
		super(context);
	}

	public MaskLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addMask(View child, int gravity, AnimDirection direction) {
		addMask(child, gravity, direction, -1);
	}

	public void addMask(View child, int gravity, AnimDirection direction, int index) {
		child.setVisibility(View.GONE);
		addView(child, index, new MaskParams(child.getLayoutParams(), gravity, direction));
	}

	public void addMask(int... ids) {
		for (int id : ids)
			showMask(findMask(id));
	}

	public void removeMask(int... ids) {
		for (int id : ids)
			hideMask(findMask(id));
	}

	public void showMasks(List<Integer> ids) {
		for (Integer id : ids)
			showMask(findMask(id));
	}

	public void hideMasks(List<Integer> ids) {
		for (Integer id : ids)
			hideMask(findMask(id));
	}

	private View findMask(int id) {
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			if (child.getId() == id)
				return child;
		}
		return null;
	}

	private void showMask(View child) {
		if (child == null)
			return;
		if (child.getVisibility() != View.VISIBLE) {
			child.setVisibility(View.VISIBLE);
			Animation anim = createAnimation(child, true);
			if (anim != null)
				child.startAnimation(anim);
		}
		if (child instanceof OnMaskListener)
			((OnMaskListener) child).onMaskShow(this);
	}

	private void hideMask(View child) {
		if (child == null || child.getVisibility() != View.VISIBLE)
			return;
		Animation anim = createAnimation(child, false);
		if (anim != null)
			child.startAnimation(anim);
		child.setVisibility(View.GONE);
		if (child instanceof OnMaskListener)
			((OnMaskListener) child).onMaskHide(this);
	}

	private Animation createAnimation(View child, boolean show) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		AnimDirection direction = lp instanceof MaskParams ? ((MaskParams) lp).direction : AnimDirection.NONE;
		float from = show ? 1f : 0f, to = show ? 0f : 1f;
		Animation anim;
		switch (direction) {
		case UP:
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
			break;
		case DOWN:
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -from, Animation.RELATIVE_TO_SELF, -to);
			break;
		case LEFT:
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			break;
		case CENTER:
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new ScaleAnimation(1f - from, 1f - to, 1f - from, 1f - to,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
			set.addAnimation(new AlphaAnimation(1f - from, 1f - to));
			anim = set;
			break;
		default:
			return null;
		}
		anim.setDuration(ANIM_DURATION);
		return anim;
	}
}
