/*
 * Shows one page as a focus-scrolling list, filling a SectionAdapter with SearchEntry rows. The
 * rows come either from children already held in the bound ItemRepository or from network requests
 * made the first time the page becomes visible. On the network path, the page's own content list
 * becomes a top row. A menu request then fetches sub menus, and each sub menu's content is
 * requested in turn and appended as a metro row, with hasData and EVENT_LOAD_END marking the end.
 * bindData must run before the page is shown, since visibility handling, naming and loading read
 * pageData. Page events are passed to registered listeners as numeric codes.
 */
package com.zalveno.qdguanghan.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalveno.appbase.ListItem;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.lifecycle.ActivityLifecycleListener;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.model.CategoryData;
import com.zalveno.appbase.net.api.protocol.GetContentListProtocol;
import com.zalveno.appbase.net.api.protocol.GetMenuProtocol;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.adapter.SectionAdapter;
import com.zalveno.qdguanghan.manager.SearchEntry;
import com.zalveno.qdguanghan.page.item.CategoryItem;
import com.zalveno.qdguanghan.page.item.MetroPageLayout;
import com.zalveno.qdguanghan.page.item.ItemProvider;
import com.zalveno.tools.glide.GlideHelper;
import com.zalveno.utils.EventEnum;
import com.zalveno.widget.CarouselView;
import com.zalveno.widget.FocusScrollView;
import com.jyg.shop.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.utils.Constants;

public class MainPageView extends FocusScrollView implements ActivityLifecycleListener, ProtocolCallback, Page {
	private GetMenuProtocol menuLoader;
	private SectionAdapter sectionAdapter;
	Context pageContext;
	private ArrayList<ListItem> items = new ArrayList<ListItem>();
	private ArrayList<ItemRepository> subMenuItems = new ArrayList<ItemRepository>();
	/**
	 * Index of the next sub menu whose content will be requested; while a request is pending it is
	 * one past that request's sub menu.
	 */
	private int subIndex = 0;
	/**
	 * True until the response or HTTP failure of the page's own content request has been handled;
	 * that first response becomes the top row and triggers the sub menu fetch.
	 */
	private boolean firstLoad = true;
	private ProtocolRequester callback;
	private ItemRepository pageData;
	/**
	 * Set once loading finishes, so later visibility changes skip reloading.
	 */
	private boolean hasData = false;
	/**
	 * Chooses between building rows from pageData's children (true) and network loading (false) in
	 * onVisibilityChanged.
	 */
	private boolean pendingInit = true;
	private boolean selected = false;

	private List<PageSelectListener> pageList = new ArrayList<PageSelectListener>();

	public MainPageView(Context context) {
		super(context);
		setup(context);
	}

	private void setup(Context context) {
		this.pageContext = context;
		// Wraps this view so protocol results come back to onProtocolSucceed, onProtocolFailed and
		// onHttpFailed.
		callback = new ProtocolRequester(this);
		sectionAdapter = new SectionAdapter();
		setAdapter(sectionAdapter);
		int padding = getResources().getDimensionPixelSize(R.dimen.d_30dp);
		setPadding(padding, getResources().getDimensionPixelSize(R.dimen.d_30dp), padding, getResources().getDimensionPixelSize(R.dimen.d_30dp));
		setFocusHighlightDrawable(R.drawable.new_focus_highlight);
		setFocusMovingDuration(100L);
	}

	@Override
	public void onActivityCreated(Activity activity) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		pageList.clear();
		cancelMenuLoader();
	}

	@Override
	public void bindData(ItemRepository data, JSONObject styles) {
		pageData = data;
	}

	private void requestContent(String url) {
		GetContentListProtocol loader = new GetContentListProtocol(getContext(), AppConfig.getInstance());
		// Asks for up to 100 items of the given menu id, allowing a cached answer; the result
		// arrives through callback.
		loader.withMenuId(url).withCache(true).withPageSize(100).execute(callback);
	}

	private void cancelMenuLoader() {
		if (menuLoader != null) {
			menuLoader.cancel();
			menuLoader = null;
		}
	}

	private void loadData() {
		Logger.debug("NewMainPage", "loadData...");
		// Only children whose content list has an extra object and at least one item become rows;
		// extra type "roling" makes a top row, any other type a metro row.
		for (ItemRepository item : pageData.getChildren()) {
			if (item.getContentList() != null) {
				if (item.getContentList().getExtra() != null && !item.getContentList().getItems().isEmpty()) {
					SearchEntry entry = new SearchEntry(item.getContentList());
					entry.setExtraInfo(pageData.getTitle());
					if("roling".equals(item.getContentList().getExtra().optString("type")))
						entry.setSourceType(Constants.TYPE_TOP);
					else
						entry.setSourceType(Constants.TYPE_METRO);
					entry.setDetail(item);
					items.add(entry);
					hasData = true;
				}
			}
		}
		refreshAdapter();
	}

	private void refreshAdapter() {
		sectionAdapter.setItems(items);
		sectionAdapter.notifyDataSetChanged();
	}

	private boolean getSubContentList() {
		// Requests the next sub menu's content and advances subIndex; false means every sub menu
		// has already been requested.
		if (subIndex < subMenuItems.size()) {
			requestContent(subMenuItems.get(subIndex).getId());
			subIndex++;
			return true;
		}
		return false;
	}

	private void getSubMenuList() {
		// Drops any earlier menu request so only one menu result is pending.
		cancelMenuLoader();
		menuLoader = new GetMenuProtocol(getContext(), AppConfig.getInstance());
		menuLoader.withMenuId(pageData.getId()).execute(callback);
	}

	@Override
	public void onProtocolSucceed(ProtocolResult result) {
		// An empty menu list ends loading with whatever rows exist, such as the top row.
		if (result instanceof GetMenuProtocol) {
			CategoryData itemRepo = (CategoryData) result.getData();
			if (!itemRepo.getMenus().isEmpty()) {
				subMenuItems.clear();
				subMenuItems.addAll(itemRepo.getMenus());
				getSubContentList();
			} else {
				refreshAdapter();
				hasData = true;
				EventBus.getDefault().post(EventEnum.EVENT_LOAD_END.getValue());
			}
		} else if (result instanceof GetContentListProtocol) {
			// The first content response is for the page's own id: it resets rows, adds a top row
			// if it has items, then fetches sub menus either way.
			if (firstLoad) {
				firstLoad = false;
				items.clear();
				RecommendList recommendList = (RecommendList) result.getData();
				if (recommendList != null && !recommendList.getItems().isEmpty()) {
					SearchEntry entry = new SearchEntry(recommendList);
					entry.setSourceType(Constants.TYPE_TOP);
					items.add(entry);
					refreshAdapter();
				}
				getSubMenuList();
			} else {
				// subIndex was advanced when this request was sent, so subIndex - 1 is the sub
				// menu this response belongs to; with three sub menus the responses arrive at
				// subIndex 1, 2 and 3 and use entries 0, 1 and 2.
				if (subMenuItems.size() >= subIndex) {
					RecommendList recommendList = (RecommendList) result.getData();
					if (recommendList != null && !recommendList.getItems().isEmpty()) {
						SearchEntry entry = new SearchEntry(recommendList);
						entry.setSourceType(Constants.TYPE_METRO);
						entry.setDetail(subMenuItems.get(subIndex - 1));
						items.add(entry);
					}
					// the next sub menu request is still running, so loading has not ended yet
					if (getSubContentList()) {
						return;
					}
					// Metro rows reach the adapter only once the last sub menu has answered.
					refreshAdapter();
					hasData = true;
				}
				EventBus.getDefault().post(EventEnum.EVENT_LOAD_END.getValue());
			}
		}
	}

	@Override
	public void onProtocolFailed(ProtocolResult result) {
		if (result instanceof GetContentListProtocol) {
			// A failed first content request still moves on to sub menus; a failed sub menu
			// request is skipped and the next one is sent, finishing when none remain.
			if (firstLoad) {
				firstLoad = false;
				getSubMenuList();
			} else {
				if (!getSubContentList()) {
					refreshAdapter();
					hasData = true;
					EventBus.getDefault().post(EventEnum.EVENT_LOAD_END.getValue());
				}
			}
		}
	}

	@Override
	public void onHttpFailed(ProtocolResult result) {
		// Posts EVENT_LOAD_END for any request type; clearing firstLoad makes later
		// onVisibilityChanged calls return before requesting again.
		if (result instanceof GetContentListProtocol) {
			firstLoad = false;
		}
		EventBus.getDefault().post(EventEnum.EVENT_LOAD_END.getValue());
		Toast.makeText(getContext(), "发生网络错误！", Toast.LENGTH_SHORT).show();
	}

	private boolean firstSelectDone = false;

	@Override
	public boolean arrowScroll(int direction) {
		// Remembered so computeScrollDeltaToGetChildRectOnScreen can tell an upward key move from
		// other focus changes.
		arrowDirection = direction;
		return super.arrowScroll(direction);
	}

	@Override
	public void onPageShow() {
		// Listeners receive 1 on show, 2 on hide, 3 and 4 when the page appears or disappears, and
		// 5 and 6 for scroll states 0 and 1.
		notifyPageEvent(1);
	}

	@Override
	public void onPageHide() {
		notifyPageEvent(2);
	}

	@Override
	public void onVisibilityChanged(boolean pageAppear) {
		this.selected = pageAppear;
		Logger.debug("NewMainPage", "onPageSelected..."+pageAppear + " " + pageData.getTitle());
		if (pageAppear)
			notifyPageEvent(3);
		else {
			notifyPageEvent(4);
			// A failure to pause image requests is only printed, so the rest of the visibility
			// handling still runs.
			try {
				GlideHelper.withRequests(getContext()).pauseRequests();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Network loading starts at most once: a page with data, or whose first content response
		// was already handled, returns here.
		if (!pendingInit) {
			if (hasData)
				return;
			if (!firstLoad)
				return;
			items.clear();
			// Each branch posts EVENT_LOAD_START, which the protocol callbacks later match with
			// EVENT_LOAD_END.
			switch (pageData.getContentType()) {
			case SUBMENUCONTENTMIX:
				if (pageData.getMenuType() == ItemRepository.MenuType.GETMENU) {
					getSubMenuList();
					EventBus.getDefault().post(EventEnum.EVENT_LOAD_START.getValue());
					break;
				}
				// otherwise load the content directly
			case SUBCONTENT:
				requestContent(pageData.getId());
				EventBus.getDefault().post(EventEnum.EVENT_LOAD_START.getValue());
				break;
			case SUBMENU:
				getSubMenuList();
				EventBus.getDefault().post(EventEnum.EVENT_LOAD_START.getValue());
				break;
			default:
				break;
			}
		} else {
			if (!hasData) {
				loadData();
			}
		}
		if (!firstSelectDone) {
			firstSelectDone = true;
		}
	}

	public void addPageListener(PageSelectListener pageItem) {
		pageList.add(pageItem);
	}

	public void notifyPageEvent(int optcode) {
		for (PageSelectListener pageItem : pageList) {
			pageItem.onPageSelected(optcode);
		}
	}

	@Override
	public void onScrollStateChanged(int optcode) {
		switch (optcode) {
		case 0:
			notifyPageEvent(5);
			break;
		case 1:
			notifyPageEvent(6);
			break;
		}
	}

	public ItemRepository getData() {
		return pageData;
	}

	@Override
	public View getPageView() {
		return this;
	}

	public ItemProvider getPageIndicatorItem() {
		return new CategoryItem(pageData, pageContext);
	}

	public String getPageName() {
		return pageData.getTitle();
	}

	@Override
	public void onViewAttached(View rootView) {
		// Layouts attached while the page is already selected have missed event 3, so they are
		// marked selected and start loading images at once.
		if (rootView instanceof LinearLayout) {
			LinearLayout container = (LinearLayout) rootView;
			for (int i = 0; i < container.getChildCount(); ++i) {
				View child = container.getChildAt(i);
				if (child instanceof MetroPageLayout) {
					MetroPageLayout layout = (MetroPageLayout) child;
					addPageListener(layout);
					if (selected) {
						layout.setPageSelected(true);
						layout.scheduleImageLoad();
					}
				}
			}
		} else if (rootView instanceof CarouselView) {
			addPageListener((CarouselView) rootView);
		}
	}

	int arrowDirection = -1;

	// when moving up to a child at the top edge, also scroll past the top padding
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		int dx = super.computeScrollDeltaToGetChildRectOnScreen(rect);
		if (dx == 0)
			return dx;
		// With a top padding of 45 px and an upward move to a child whose rect.top is 0, a delta
		// of -100 becomes -145.
		int top = getPaddingTop();
		if (arrowDirection == FOCUS_UP && rect.top <= top)
			dx -= top;
		return dx;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// pageData stays null until bindData runs.
		if (pageData != null)
			Logger.verbose("NewMainPage", "dispatchDraw..."+pageData.getTitle());
	}

}
