/*
 * A vertical ScrollView for D-pad navigation that holds one vertical ContentLayout, fills it
 * eagerly from a RecyclerView-style adapter, and hands focus tracking and highlight drawing to a
 * FocusHighlight. A global focus listener tracks whether focus is inside, saves the last focused
 * descendant when focus leaves, and restores it when focus comes back; requestFocus redirects to
 * that saved view as well. D-pad keys and focus changes post edge events over EventBus. Scroll
 * start and stop are found by polling scrollY through a Handler every 300 ms, which fires listener
 * callbacks and onScrollStateChanged and pauses or resumes Glide requests. Construction swaps the
 * ScrollView's internal scroller, via reflection, for one that lengthens each vertical scroll by
 * edgeOffset.
 */
package com.zalveno.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.page.item.MenuItemView;
import com.zalveno.qdguanghan.page.item.MetroPageLayout;
import com.zalveno.tools.glide.GlideHelper;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.utils.FocusUtils;
import com.zalveno.utils.EventEnum;
import com.zalveno.appbase.utils.Logger;
import com.jyg.shop.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.LinkedList;

/**
 * 
 * 通过FocusHighlight进行焦点的控制, 提供焦点选中的监听接口
 * 
 */
public abstract class FocusScrollView extends ScrollView
		implements
			ViewTreeObserver.OnGlobalFocusChangeListener,
			ChildSelectListener {
	/**
	 * The single child of this scroll view, with custom drawing order turned on so that the outer
	 * focusHelper picks the drawing sequence; init assigns focusHelper right after creating this
	 * layout, before any drawing can ask for the order.
	 */
	public class ContentLayout extends LinearLayout {

		public ContentLayout(Context context) {
			super(context);
			initLayout();
		}

		private void initLayout() {
			this.setClipToPadding(false);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setChildrenDrawingOrderEnabled(true);
		}

		@Override
		protected int getChildDrawingOrder(int childCount, int drawingPosition) {
			return focusHelper.getChildDrawingOrder(childCount, drawingPosition);
		}

	}

	/**
	 * Creates and holds the replacement scroller that onPageShow writes into ScrollView's private
	 * field.
	 */
	private interface ScrollerProvider {
		Object getScroller();

		void createScroller(Context context, final Interpolator interpolatorX);
	}

	/**
	 * onScrollStarted and onScrollStopped come from the polling handler, once per detected scroll;
	 * onScrolled comes from every onScrollChanged.
	 */
	public interface ScrollListener {
		void onScrollStarted();

		void onScrollStopped();

		void onScrolled(int l, int t, int oldl, int oldt);
	}

	class OffsetScroller extends OverScroller {

		public OffsetScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// Pushes the distance further in the direction of travel: dy 100 with edgeOffset 30
			// becomes 130, and dy -100 becomes -130; dy 0 takes the else branch and becomes -30.
			if (dy > 0) {
				dy = dy + edgeOffset;
			} else {
				dy = dy - edgeOffset;
			}
			super.startScroll(startX, startY, dx, dy, duration);
		}
	}

	/**
	 * Set by the focus listener and refreshed from hasFocus() on every dispatchDraw.
	 */
	private boolean hasFocusInside = false;
	protected LinkedList<Integer> focusHistory = new LinkedList<Integer>();
	/**
	 * Saved in onGlobalFocusChanged when focus leaves; restored when focus re-enters or
	 * requestFocus is called.
	 */
	private View currentFocusView = null;
	/**
	 * Holds the last CarouselView item added during an adapter rebuild; FOCUS_FORWARD requests go
	 * to it.
	 */
	private CarouselView pageView;
	private ContentLayout contentLayout;
	private FocusHighlight focusHelper;
	/**
	 * Set when a delayed requestFocus on currentFocusView is posted, so that the internal focus
	 * change it causes is consumed instead of moving the highlight again.
	 */
	private boolean pendingFocus = false;
	private FocusRecycleView.ItemAdapter adapter;
	/**
	 * Reset on each D-pad key, cleared after one edge check, so each key press posts at most one
	 * edge event from focus changes.
	 */
	private boolean needsEdgeCheck = true;
	/**
	 * init replaces this with the d_70dp dimension.
	 */
	private int edgeOffset = 30; // 垂直滚动时额外增加的滚动距离

	/**
	 * True from the first poll that sees movement until message 11 arrives 300 ms after the stop.
	 */
	private boolean scrolling = false;

	/**
	 * Message 10 polls the scroll position and message 11 ends the scrolling state; all other
	 * codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1 :
				case 2 :
				default :
					break;

				case 10 :
					int currentY = FocusScrollView.this.getScrollY();
					// Equal positions across two polls mean movement stopped since the last check.
					if (lastScrollY == currentY) { // 滚动停止
						if (scrolling) { // 在滚动中
							Logger.debug("Win8FocusScrollView", "scroll stop...");
							EventBus.getDefault().post(
									EventEnum.EVENT_SCROLL_IDLE.getValue());
							if (scrollListener != null) {
								scrollListener.onScrollStopped();
							}

							// scrolling stays true for 300 ms more, until message 11; in that time
							// onScrollChanged does not start a new poll chain.
							FocusScrollView.this.onScrollStateChanged(0);
							scrollHandler.sendEmptyMessageDelayed(11, 300);

							GlideHelper.withRequests(getContext()).resumeRequests();
						}
					} else {
						// The first changed poll announces the start; every changed poll schedules
						// another one 300 ms later, so polling continues until two polls match.
						if (!scrolling) {
							Logger.debug("Win8FocusScrollView", "scroll start...");
							EventBus.getDefault()
									.post(
											EventEnum.EVENT_SCROLL_START
													.getValue());
							if (scrollListener != null) {
								scrollListener.onScrollStarted();
							}

							scrolling = true;
							FocusScrollView.this.onScrollStateChanged(1);

							// 创维渠道滚动时不暂停图片加载
							switch (AppConfig.getInstance().getChannel()) {
								// For this one distribution channel image loading continues; every
								// other channel pauses Glide while scrolling.
								case CHANNEL_SKYWORTH :
									break;
								default :
									GlideHelper.withRequests(getContext()).pauseRequests();
									break;
							}
						}

						scrollHandler.sendEmptyMessageDelayed(10, 300);
					}
					Logger
							.debug("Win8FocusScrollView", "scroll stop..."
									+ lastScrollY + " " + currentY);
					// Stored for comparison at the next poll.
					lastScrollY = FocusScrollView.this.getScrollY();
					break;

				case 11 :
					scrolling = false;
					break;
			}
		}
	};
	private ScrollerProvider scrollerProvider;
	private ScrollListener scrollListener;
	private int lastScrollY;

	public FocusScrollView(Context context) {
		super(context);
		init();
	}

	public FocusScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FocusScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Measures the view relative to this scroll view; if FocusUtils gives no rect, it falls back
	 * to a rect relative to the view's direct parent, and with neither no event is posted.
	 */
	private void checkViewEdge(View view) {
		Rect rect = FocusUtils.getRelativeRect(this, view, 0);
		if (rect == null) {
			rect = FocusUtils.getRelativeRect((View) view.getParent(), view, 0);
			if (rect != null) {
				postEdgeEvent(rect, view);
			}
		} else {
			postEdgeEvent(rect, view);
		}
	}

	public FocusRecycleView.ItemAdapter getAdapter() {
		return adapter;
	}

	public FocusHighlight getFocusHelper() {
		return focusHelper;
	}

	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		Logger.debug("Win8FocusScrollView", "onGlobalFocusChanged..");

		// The old focus is judged afterwards, because the saved highlight state can replace it.
		boolean isWithinView = FocusUtils.isDescendant(this, newFocus);

		// 焦点原本就在内部时，以焦点框当前选中的视图作为旧焦点
		boolean oldFocusWithinView;
		if (hasFocusInside) {
			oldFocus = focusHelper.getSelectedView();
			oldFocusWithinView = true;
		} else {
			oldFocusWithinView = FocusUtils.isDescendant(this, oldFocus);
		}

		if (isWithinView) {

			Logger.debug("Win8FocusScrollView",
					"onGlobalFocusChanged..new focus in...");

			// Focus moved between two descendants: the highlight follows, except when this change
			// comes from the posted restore request.
			if (oldFocusWithinView) {
				Logger.debug("Win8FocusScrollView",
						"onGlobalFocusChanged..old focus in...");

				if (!(newFocus instanceof MenuItemView)) {
					focusHelper.setEnabled(true);
				}

				if (pendingFocus) {
					pendingFocus = false;
				} else {
					focusHelper.setSelectedView(newFocus);
				}

			} else {
				// Focus came in from outside: the saved view is restored, onPageHide may first
				// swap it for its carousel's last focused view, the highlight jumps there right
				// away, and the real focus follows 10 ms later.
				focusHelper.setEnabled(true);
				if (currentFocusView != null) {
					onPageHide();
					focusHelper.setFocusView(true, currentFocusView);
					invalidate();

					if (!currentFocusView.isFocused()) {
						pendingFocus = true;
						postDelayed(new Runnable() {

							@Override
							public void run() {
								currentFocusView.requestFocus();
							}
						}, 10);
					}
				} else if (hasFocusInside) {
					if (!(newFocus instanceof MenuItemView)) {
						focusHelper.setSelectedView(newFocus);
					}

				} else {
					// Entering a row whose ItemPositionProvider reports position 0 moves the
					// target to that row's first child with focusable content; for example, a
					// landing on its third child becomes its first.
					View targetView = newFocus;
					ViewGroup parent = (ViewGroup) targetView.getParent();
					if (parent instanceof ItemPositionProvider
							&& ((ItemPositionProvider) parent).getItemPosition() == 0) {
						for (int i = 0; i < parent.getChildCount(); i++) {
							View child = parent.getChildAt(i);
							if (child.hasFocusable()) {
								targetView = child;
								break;
							}
						}
					}

					focusHelper.setSelectedView(targetView);

					final View target = targetView;
					// After 10 ms, a MenuItemView target is replaced by its carousel's current
					// item view, skipped if already detached, before focus is requested.
					postDelayed(new Runnable() {

						@Override
						public void run() {
							View originView = target;
							if (originView instanceof MenuItemView) {
								CarouselView parent = (CarouselView) originView
										.getParent();
								if (parent == null) {
									return;
								}

								originView = parent.getCurrentItemView();
								focusHelper.setSelectedView(originView);
							}
							originView.requestFocus();
						}
					}, 10);
				}
			}
			hasFocusInside = true;
		} else if (hasFocusInside) {
			Logger.debug("Win8FocusScrollView",
					"onGlobalFocusChanged..new focus out of this view");
			if (oldFocusWithinView) {
				Logger
						.debug("Win8FocusScrollView",
								"onGlobalFocusChanged..new focus out of this view, old focus in");
				currentFocusView = oldFocus;
			}

			hasFocusInside = false;
		}

		if (needsEdgeCheck && newFocus != null) { // 焦点落在MetroPageLayout的子项上时,发送边缘事件
			// Exact class comparison: children of a MetroPageLayout subclass get no edge check.
			Class<?> c = newFocus.getParent().getClass();
			if (c == MetroPageLayout.class) {
				checkViewEdge(newFocus);
				needsEdgeCheck = false;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Without a highlighted view, D-pad keys are not handled, not even by super.
			View currentFocus = focusHelper.getSelectedView();
			needsEdgeCheck = true;
			if (currentFocus == null) {
				return false;
			}
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT :
					break;
				case KeyEvent.KEYCODE_DPAD_UP :
					Logger.debug("Win8FocusScrollView",
							"checkFocusView...onkey up 1111");
					// Looks two steps up: if the next candidate is the last one inside this view
					// and visible here, focus moves there directly and the key is consumed; a
					// candidate outside the view posts a top-edge event.
					View focusSearchView = currentFocus
							.focusSearch(FOCUS_UP);
					if (focusSearchView != null) {
						View tempView = focusSearchView.focusSearch(FOCUS_UP);
						if ((tempView == null || !FocusUtils.isDescendant(this,
								tempView))
								&& FocusUtils.isVisibleIn(this, focusSearchView)) {
							focusHelper.setSelectedView(focusSearchView);
							focusSearchView.requestFocus();
							return true;
						}
						if(!FocusUtils.isDescendant(this, focusSearchView)){
							// 滚动到尽头
							EventBus.getDefault()
								.post(
										EventEnum.EVENT_TOP_EDGE
												.getValue());
						}
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN :
					// No down candidate, or one outside this view, posts a bottom-edge event; the
					// key still goes on to super.
					View downView = currentFocus.focusSearch(FOCUS_DOWN);
					if (downView == null
							|| !FocusUtils.isDescendant(this, downView)) {
						EventBus.getDefault()
								.post(
										EventEnum.EVENT_BOTTOM_EDGE
												.getValue());
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT :
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends each ACTION_DOWN through onKeyDown first, so the D-pad rules run even while a
	 * descendant has focus; a true result skips normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (onKeyDown(event.getKeyCode(), event)) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onChildSelected(View child, boolean selected) {
		if (child == null) {
			return;
		}
		Logger.debug("", "selected:" + selected + " top:" + child.getTop()
				+ " scrolly:" + FocusScrollView.this.getScrollY());
		Logger.debug("", "selected:" + selected + " bottom:" + child.getBottom());
	}

	/**
	 * Called with 1 when polling sees movement start and with 0 when it stops.
	 */
	public abstract void onScrollStateChanged(int newState);

	/**
	 * Called for each item view right after it is added during an adapter rebuild.
	 */
	public abstract void onViewAttached(View child);

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The highlight is drawn after the children so it sits on top of them.
		super.dispatchDraw(canvas);

		hasFocusInside = hasFocus();
		if (hasFocus()) {
			focusHelper.drawFocus(canvas);
		}
	}

	/**
	 * The scroller is replaced first; the content layout exists before focusHelper is created.
	 * This view is not focusable itself, and FOCUS_AFTER_DESCENDANTS offers focus to its children
	 * first.
	 */
	private void init() {
		edgeOffset = this.getResources().getDimensionPixelSize(
				R.dimen.d_70dp);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalFadingEdgeEnabled(false);
		this.setSmoothScrollingEnabled(true);
		onPageShow();
		ensureContentLayout();

		focusHelper = new FocusHighlight(this);
		focusHelper.setOnChildViewSelectedListener((ChildSelectListener) this);

		setClipToPadding(false);
		setOverScrollMode(OVER_SCROLL_NEVER);

		setFocusable(false);
		setFocusableInTouchMode(false);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		this.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
	}

	/**
	 * Only a saved MenuItemView is swapped, for its carousel's last focused view, taken from the
	 * parent or from getParentView once detached; other saved views stay as they are.
	 */
	private void onPageHide() {
		if (currentFocusView instanceof MenuItemView) {
			MenuItemView menuItem = (MenuItemView) currentFocusView;
			View parent = (View) currentFocusView.getParent();
			CarouselView carouselView;
			if (parent == null) {
				carouselView = menuItem.getParentView();
			} else {
				carouselView = (CarouselView) parent;
			}
			if (carouselView != null
					&& carouselView.getLastFocusView() != null) {
				currentFocusView = carouselView.getLastFocusView();
			}
		}
	}

	protected void ensureContentLayout() {
		if (contentLayout == null) {
			contentLayout = new ContentLayout(getContext());
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(contentLayout, layoutParams);
		}
	}

	/**
	 * If the field lookup or assignment throws, the stack trace is printed and the default
	 * scroller stays, without the offset.
	 */
	private void onPageShow() {
		try {
			// 通过反射替换ScrollView内部的滚动器
			Field field = ScrollView.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scrollerProvider = new ScrollerProvider() {

				private OverScroller scroller = null;

				@Override
				public Object getScroller() {
					return scroller;
				}

				@Override
				public void createScroller(final Context context,
						final Interpolator interpolator) {
					scroller = new OffsetScroller(context, interpolator);
				}

			};
			LinearInterpolator interpolator = new LinearInterpolator();
			scrollerProvider.createScroller(getContext(), interpolator);
			field.set(this, scrollerProvider.getScroller());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left is checked first. For example, with a view 200 wide, rect.left up to 140 is the left
	 * edge; in a scroll view 1920 wide, rect.right of 1820 or more is the right edge; anything
	 * else is away from the edges.
	 */
	private void postEdgeEvent(Rect rect, View view) {
		if (rect.left <= view.getWidth() / 2 + 40) {
			EventBus.getDefault().post(
					EventEnum.EVENT_LEFT_EDGE.getValue());
		} else if (rect.right >= this.getWidth() - view.getWidth() / 2) {
			EventBus.getDefault().post(
					EventEnum.EVENT_RIGHT_EDGE.getValue());
		} else {
			EventBus.getDefault().post(
					EventEnum.EVENT_AWAY_EDGE.getValue());
		}
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// While focus is inside, the request reports success without moving focus.
		if (hasFocusInside) {
			return true;
		}

		// A saved view is restored and true is returned whether or not the requested focus lands.
		if (currentFocusView != null) {
			if (!currentFocusView.isFocused()) {
				onPageHide();
				currentFocusView.requestFocus();
			}
			return true;
		}

		if (direction == FOCUS_FORWARD && pageView != null) {
			return pageView.requestFocus(direction, previouslyFocusedRect);
		}

		return super.requestFocus(direction, previouslyFocusedRect);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollListener != null) {
			scrollListener.onScrolled(l, t, oldl, oldt);
		}

		// Clearing pending polls before sending one keeps a single poll chain running.
		if (!scrolling) {
			scrollHandler.removeMessages(10);
			scrollHandler.sendEmptyMessage(10);
		}
	}

	/**
	 * The adapter must not be null. Views are built only when the adapter reports onChanged: every
	 * item is created and bound at once, with no recycling, and each holder must be an
	 * ItemViewHolder.
	 */
	public void setAdapter(FocusRecycleView.ItemAdapter adapter) {
		this.adapter = adapter;
		this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

			@Override
			public void onChanged() {
				contentLayout.removeAllViews();
				for (int i = 0; i < FocusScrollView.this.adapter
						.getItemCount(); i++) {
					int itemViewType = FocusScrollView.this.adapter
							.getItemViewType(i);
					ItemViewHolder holder = (ItemViewHolder) FocusScrollView.this.adapter
							.onCreateViewHolder(contentLayout, itemViewType);
					FocusScrollView.this.adapter.onBindViewHolder(holder, i);
					int fix = getResources().getDimensionPixelSize(R.dimen.d_20dp);

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					layoutParams.bottomMargin = fix;

					// Carousel items get default params without the bottom margin, and pageView
					// ends up as the last one added.
					if (holder.itemView instanceof CarouselView) {
						contentLayout.addView(holder.itemView);
						pageView = (CarouselView) holder.itemView;
					} else {
						contentLayout.addView(holder.itemView, layoutParams);
					}

					onViewAttached(holder.itemView);
				}
			}
		});
	}

	public void setExcludePadding(boolean excludePadding) {
		focusHelper.setExcludePadding(excludePadding);
	}

	public void setFocusHighlightDrawable(int focusShadowId) {
		focusHelper.setFocusHighlightDrawable(focusShadowId);
	}

	public void setFocusMovingDuration(long duration) {
		focusHelper.setFocusMovingDuration(duration);
	}

	public void setFocusShadowDrawable(int focusMarkId) {
		focusHelper.setFocusShadowDrawable(focusMarkId);
	}

	@Override
	public void setNextFocusUpId(int nextFocusUpId) {
		if (contentLayout != null) {
			contentLayout.setNextFocusUpId(nextFocusUpId);
		}
	}

	public void setOnChildViewSelectedListener(
			ChildSelectListener onChildViewSelectedListener) {
		focusHelper.setOnChildViewSelectedListener(onChildViewSelectedListener);
	}

	public void setOnScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setSelectedViewIndex(int index) {
		focusHelper.setSelectedViewIndex(index);
	}

}
