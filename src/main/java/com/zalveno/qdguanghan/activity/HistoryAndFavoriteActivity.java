/*
 * Shows the user's saved favorites and viewing history as two focus-driven tabs over grids, with
 * records loaded from RecordRepository and grouped into maps keyed by type string, where key "222"
 * holds every record of that kind. Focus landing on a tab sets currentTab, swaps which grid is
 * visible and shows either the grid or an empty-state hint. The delete button and the clear
 * buttons ask for confirmation, then empty the in-memory map and delete the stored records of that
 * kind. Clicking a record opens a screen chosen by its item type. onResume reloads the records and
 * refreshes the favorite grid.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.appbase.protocol.api.model.PlayInfo;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.request.PlayInfoRequest;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.qdguanghan.adapter.GenericGridAdapter;
import com.zalveno.qdguanghan.adapter.GenericGridAdapter.ItemViewFactory;
import com.zalveno.qdguanghan.manager.HistoryRecord;
import com.zalveno.qdguanghan.manager.ObjectStore;
import com.zalveno.qdguanghan.manager.RecordRepository;
import com.zalveno.qdguanghan.DeviceInfo;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.tools.launcher.IntentLauncher;
import android.app.AlertDialog;
import com.zalveno.tvui.widget.FocusGridView;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.zalveno.tvui.widget.FocusRelativeLayout;
import com.zalveno.utils.TongJi;
import com.zalveno.utils.Constants;
import com.jyg.shop.R;

import net.wellenia.util.ContentLauncher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAndFavoriteActivity extends BaseActivity implements
		ProtocolCallback {
	private FocusRelativeLayout titleLayout = null;
	private TextView noneHint = null;
	private FocusGridView favoriteGrid = null;
	private FocusLinearLayout clearLayout = null;
	/**
	 * Visibility applied to the type label of every history row; INVISIBLE hides the label but
	 * keeps its space in the row.
	 */
	private int typeVisibility = View.INVISIBLE;

	private GenericGridAdapter<HistoryRecord> favoriteAdapter = null;

	/**
	 * Ids taken from the cached RecommendList; an app record whose id is listed here is grouped
	 * under "333" instead of the APP key.
	 */
	private List<String> excludedIds = new ArrayList<String>();
	private List<HistoryRecord> allContents = null;

	/**
	 * Both maps stay null until a load finds at least one record, which is why every user checks
	 * for null as well as for an empty map.
	 */
	private Map<String, List<HistoryRecord>> historyMap = null;
	private Map<String, List<HistoryRecord>> favoriteMap = null;
	private TextView favoriteTab;
	private TextView historyTab;
	private TextView deleteButton;
	public FocusGridView historyGrid = null;
	public GenericGridAdapter<HistoryRecord> historyAdapter = null;
	private boolean isNearTop;
	/**
	 * 1 while the favorite tab holds focus, 2 while the history tab does; the delete button uses
	 * it to decide which kind of record to clear.
	 */
	private int currentTab = 1;
	public FocusRelativeLayout noContentLayout;
	public ImageView noHistoryIcon;
	private Button clearButton;
	public ImageView noFavoriteIcon;
	/**
	 * Held so the anonymous listeners can pass the activity to TongJi.onEvent.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		loadRecords();

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TextView tableft_tv = (TextView) findViewById(R.id.history_favorite_title_favorite);
		TextView tabright_tv = (TextView) findViewById(R.id.history_favorite_title_history);
		Logger.log("HF", "keyDown favorite tab is focus : "
				+ tableft_tv.isFocused());

		Logger.log("HF", "keyDown history tab is focus : "
				+ tabright_tv.isFocused());

		Logger.log("HF", "keyDown favorite content view is focus : "
				+ favoriteGrid.isFocused());

		Logger.log("HF", "keyDown history content view is focus : "
				+ historyGrid.isFocused());

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs when the history tab gains focus: marks it selected, points the delete button's down
	 * move at the history grid, hides the favorite grid and the clear buttons, then shows either
	 * the empty hint or the full history list under key "222".
	 */
	private OnFocusChangeListener historyTabFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus && v instanceof TextView) {
				TextView t = (TextView) v;
				selectTab(t);
				titleLayout.setSelectedView(v);
				currentTab = 2;

				// deleteButton is still null the first time a tab takes focus, because initViews
				// requests focus on a tab before setupTitleTabs assigns the button.
				if (null != deleteButton) {
					deleteButton.setNextFocusDownId(R.id.history_content);
				}

				favoriteGrid.setVisibility(View.GONE);
				clearLayout.setVisibility(View.GONE);

				if (null == historyMap || historyMap.isEmpty()) {
					showEmptyHint(getResources()
							.getString(R.string.history_des), 2);
				} else {
					TongJi.onEvent(context, "openHistory");

					historyGrid.setVisibility(View.VISIBLE);
					historyGrid.resetFocus();

					if (null != historyAdapter) {
						historyAdapter.setItems(historyMap.get("222"));
						historyAdapter.notifyDataSetInvalidated();
					}

					hideAllContent();
				}
			}
		}
	};

	/**
	 * Mirror of the history tab listener for favorites: sets currentTab to 1, routes the delete
	 * button down to the favorite grid and fills the grid from favoriteMap key "222", or shows the
	 * favorite empty hint.
	 */
	private OnFocusChangeListener favoriteTabFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus && v instanceof TextView) {
				TextView t = (TextView) v;
				selectTab(t);
				titleLayout.setSelectedView(v);
				currentTab = 1;

				if (null != deleteButton) {
					deleteButton.setNextFocusDownId(R.id.history_favorite_content);
				}

				historyGrid.setVisibility(View.GONE);
				favoriteGrid.setVisibility(View.VISIBLE);
				clearLayout.setVisibility(View.GONE);

				if (null == favoriteMap || favoriteMap.isEmpty()) {
					showEmptyHint(getResources().getString(
							R.string.collection_des), 1);
				} else {
					TongJi.onEvent(context, "openFavorite");

					favoriteGrid.resetFocus();

					if (null != favoriteAdapter) {
						favoriteAdapter.setItems(favoriteMap.get("222"));
						favoriteAdapter.notifyDataSetInvalidated();
					}
					hideAllContent();
				}
			}
		}
	};

	/**
	 * The delete button joins the tab row's selection highlight but changes no content or
	 * currentTab.
	 */
	private OnFocusChangeListener deleteFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus && v instanceof TextView) {
				TextView t = (TextView) v;
				selectTab(t);
				titleLayout.setSelectedView(v);
			}
		}
	};

	/**
	 * When the empty-state hint text itself gains focus it becomes the selected entry in its
	 * parent and the favorite grid is made visible again.
	 */
	private OnFocusChangeListener noneHintFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus && v instanceof TextView) {
				TextView t = (TextView) v;
				selectTab(t);
				titleLayout.setSelectedView(v);
				favoriteGrid.setVisibility(View.VISIBLE);
				clearLayout.setVisibility(View.GONE);

				TongJi.onEvent(context, "openHistory");
			}
		}
	};

	/**
	 * When focus enters the title row as a whole it is passed on to whichever tab is marked
	 * selected, so returning to the row restores the last tab; with none selected it falls back to
	 * the third child, which must be a TextView or the cast fails.
	 */
	private OnFocusChangeListener titleGroupFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus && view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				int size = group.getChildCount();
				if (size > 0) {
					TextView selected = findSelectedTab(group);
					if (null == selected) {
						selected = (TextView) group.getChildAt(2);
					}
					selected.requestFocus();
				}
			}
		}
	};

	/**
	 * Returns the first TextView child whose selected flag is set, or null; selectTab keeps at
	 * most one set.
	 */
	private TextView findSelectedTab(ViewGroup group) {
		int size = group.getChildCount();
		for (int i = 0; i < size; i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView) {
				TextView t = (TextView) v;
				if (t.isSelected()) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Builds the timestamp shown on a history row: the pattern gives text such as
	 * yyyy年MM月dd日HH:mm, and the weekday name is inserted right after the 日 character, giving
	 * yyyy年MM月dd日星期一HH:mm for a Monday.
	 */
	private String formatTime(long time) {
		String weekDay = weekdayOf(new Date(time));
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		SimpleDateFormat format;
		format = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
		Date d = new Date(time);
		StringBuilder fomatStringBuilder = new StringBuilder(format.format(d));
		fomatStringBuilder.insert(fomatStringBuilder.indexOf("日") + 1, weekDay);
		return fomatStringBuilder.toString();
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
	 * array from Sunday; a Monday gives 2 - 1 = 1, the second name.
	 */
	public String weekdayOf(Date date) {
		String[] weekdays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekdays[w];
	}

	/**
	 * Maps a grouping key to the label shown on a row: each item type name compares against the
	 * String.valueOf of the enum constant, several video-like types share one label, the two
	 * numeric keys are the all-records and local-app groups, and any other key yields null.
	 */
	private String typeLabel(String type) {
		if (String.valueOf(ItemType.MOVIE).equals(type)) {
			return "电影";
		} else if (String.valueOf(ItemType.TV).equals(type)) {
			return "电视剧";
		} else if (String.valueOf(ItemType.VIDEO).equals(type)
				|| String.valueOf(ItemType.NEWS).equals(type)
				|| String.valueOf(ItemType.LIVECHANNEL).equals(type)
				|| String.valueOf(ItemType.LIVE).equals(type)
				|| String.valueOf(ItemType.SHOW).equals(type)) {
			return "视频";
		} else if (String.valueOf(ItemType.SHOP).equals(type)) {
			return "购物";
		} else if (String.valueOf(ItemType.APP).equals(type)) {
			return "在线应用";
		} else if (String.valueOf(ItemType.URL).equals(type)) {
			return "链接";
		} else if ("222".equals(type)) {
			return "全部";
		} else if ("333".equals(type)) {
			return "本地应用";
		}
		return null;
	}

	/**
	 * Adds the record to the list under its type key, creating the list on first use, and stores
	 * that key's label as the record's tag; the type parameter is not read.
	 */
	private void addRecord(Map<String, List<HistoryRecord>> map,
			HistoryRecord record, String type) {
		String t = String.valueOf(record.getType());
		// An app record stays under the APP key only when its id is not "-1", is not in
		// excludedIds and the app is not installed; any other app record, for example an installed
		// one, goes under "333" with the local-app label.
		if (String.valueOf(ItemType.APP).equals(t)) {
			if (!"-1".equals(record.getId())
					&& !excludedIds.contains(record.getId())
					&& !record.isInstalled()) {
				t = String.valueOf(ItemType.APP);
			} else {
				t = "333";
			}
		}
		record.setTag(typeLabel(t));
		List<HistoryRecord> l = map.get(t);
		if (null == l) {
			l = new ArrayList();
			map.put(t, l);
		}
		l.add(record);
	}

	/**
	 * Rebuilds favoriteMap alone from a fresh repository read, using the same grouping as
	 * loadRecords; with no stored records it returns early and both maps keep their earlier
	 * contents.
	 */
	public void loadFavorites() {
		allContents = RecordRepository.loadRecords(getBaseContext());
		if (null == allContents || allContents.isEmpty())
			return;

		RecommendList model = (RecommendList) ObjectStore
				.getInstance().get(RecommendList.class.getName());
		if (null != model) {
			List<RecommendItem> items = model.getItems();
			for (RecommendItem item : items) {
				excludedIds.add(item.getId());
			}
		}
		
		favoriteMap = new HashMap<String, List<HistoryRecord>>();

		List<HistoryRecord> favorites = null;
		for (HistoryRecord r : allContents) {
			if (r.isRecordType("favorite")) {
				if (null == favorites) {
					favorites = new ArrayList<HistoryRecord>();
					favoriteMap.put("222", favorites);
				}
				favorites.add(r);
				addRecord(favoriteMap, r, "favorite");
			}
		}
		
	}
	
	/**
	 * Reads every stored record and splits it in one pass: each history or favorite record goes
	 * into that map's "222" list and again into the list for its own type key via addRecord, while
	 * records of any other kind are skipped.
	 */
	private void loadRecords() {
		allContents = RecordRepository.loadRecords(getBaseContext());
		if (null == allContents || allContents.isEmpty())
			return;

		RecommendList model = (RecommendList) ObjectStore
				.getInstance().get(RecommendList.class.getName());
		if (null != model) {
			List<RecommendItem> items = model.getItems();
			for (RecommendItem item : items) {
				excludedIds.add(item.getId());
			}
		}

		// A map only gets its "222" entry once a record of that kind is seen, so a map with no
		// records stays empty and the tab shows its empty hint.
		historyMap = new HashMap<String, List<HistoryRecord>>();//所有历史记录
		favoriteMap = new HashMap<String, List<HistoryRecord>>();

		List<HistoryRecord> histories = null;
		List<HistoryRecord> favorites = null;
		for (HistoryRecord r : allContents) {
			if (r.isRecordType("history")) {
				if (null == histories) {
					histories = new ArrayList<HistoryRecord>();
					historyMap.put("222", histories);//所有历史记录
				}
				histories.add(r);
				addRecord(historyMap, r, "history");
			} else if (r.isRecordType("favorite")) {
				if (null == favorites) {
					favorites = new ArrayList<HistoryRecord>();
					favoriteMap.put("222", favorites);
				}
				favorites.add(r);
				addRecord(favoriteMap, r, "favorite");
			}
		}
	}

	/**
	 * Clears the selected flag on every TextView sibling before selecting this tab, which keeps
	 * one selected tab for findSelectedTab to find.
	 */
	private void selectTab(TextView tab) {
		ViewGroup group = (ViewGroup) tab.getParent();
		if (null != group) {
			int size = group.getChildCount();
			for (int i = 0; i < size; i++) {
				View v = group.getChildAt(i);
				if (v instanceof TextView) {
					((TextView) v).setSelected(false);
				}
			}
		}
		tab.setSelected(true);
	}

	/**
	 * Hides both grids and shows the hint text; type 1 shows the favorite icon and type 2 the
	 * history icon, each with clearButton, while any other value only shows the text.
	 */
	private void showEmptyHint(String hint, int type) {
		favoriteGrid.setVisibility(View.GONE);
		historyGrid.setVisibility(View.GONE);
		noneHint.setVisibility(View.VISIBLE);
		noneHint.setText(hint);
		if (type == 1) {
			noFavoriteIcon.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.VISIBLE);
			noHistoryIcon.setVisibility(View.INVISIBLE);
		} else if (type == 2) {
			noFavoriteIcon.setVisibility(View.INVISIBLE);
			noHistoryIcon.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * message is a string resource id. The positive button dismisses the dialog and then calls ok
	 * with a null view, so ok must not read its argument; the isFinishing check keeps a dialog
	 * from being shown over an activity that is closing.
	 */
	private void showClearDialog(int message, final View.OnClickListener ok) {
		if (isFinishing())
			return;
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		View root = View.inflate(this, R.layout.view_dialog, null);
		dialog.setView(root);
		dialog
				.setMessage(getResources().getString(message))
				.setNegativeButton(
						R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (null != ok) {
									ok.onClick(null);
								}
							}
						}).create().show();
	}

	/**
	 * Order matters: the layout must be set before any lookup, and both grids and their adapters
	 * must exist before setupTitleTabs requests focus on the favorite tab, since that focus change
	 * runs favoriteTabFocusListener, which reads them.
	 */
	private void initViews() {
		setContentView(R.layout.activity_history_and_favorite_shop);
		titleLayout = (FocusRelativeLayout) findViewById(R.id.history_favorite_layout_title);
		titleLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		titleLayout
				.setFocusHighlightDrawable(R.drawable.topbar_text_selected_hightlight);
		titleLayout.setDrawFocusOnTop(false);
		titleLayout.setClipToPadding(false);
		titleLayout.setFocusMovingDuration(0);
		titleLayout.setKeepFocus(true);
		noContentLayout = (FocusRelativeLayout) findViewById(R.id.history_favorite_no);
		noContentLayout.setFocusHighlightDrawable(R.drawable.new_focus_highlight);		
		favoriteGrid = (FocusGridView) findViewById(R.id.history_favorite_content);
		noneHint = (TextView) findViewById(R.id.history_favorite_none_hint);
		noneHint.setOnFocusChangeListener(noneHintFocusListener);
		clearLayout = (FocusLinearLayout) findViewById(R.id.history_favorite_clear_content);
		historyGrid = (FocusGridView) findViewById(R.id.history_content);
		noFavoriteIcon = (ImageView)findViewById(R.id.no_favorite_icon);
		noHistoryIcon = (ImageView)findViewById(R.id.no_history_icon);
		clearButton = (Button)findViewById(R.id.btn_hf_clear);
		// The empty-state button does not clear anything; it opens MainActivity2 with an extra
		// marking that the request came from this screen.
		clearButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(Constants.KEY_TO_MAIN_ACTIVITY, Constants.VALUE_ACTIVITY_FROM_HISTORY);
				intent.setClass(HistoryAndFavoriteActivity.this, MainActivity2.class);
				startActivity(intent);
			}
			
		});

		setupHistoryList();
		setupContentGrid();
		setupTitleTabs();
		setupClearButtons();
	}

	private void setupTitleTabs() {
		titleLayout.setOnFocusChangeListener(titleGroupFocusListener);
		favoriteTab = (TextView) findViewById(R.id.history_favorite_title_favorite);
		favoriteTab.setOnFocusChangeListener(favoriteTabFocusListener);
		favoriteTab.requestFocus();
		favoriteTab.setNextFocusRightId(R.id.history_favorite_title_history);
		favoriteTab.setNextFocusDownId(R.id.history_favorite_content);
		historyTab = (TextView) findViewById(R.id.history_favorite_title_history);
		historyTab.setOnFocusChangeListener(historyTabFocusListener);
		historyTab.setNextFocusDownId(R.id.history_content);
		deleteButton = (TextView) findViewById(R.id.history_favorite_delete);
		deleteButton.setFocusable(true);
		deleteButton.setOnFocusChangeListener(deleteFocusListener);
		// The click clears whichever kind currentTab names, after confirmation: the map is
		// emptied, the stored records of that type are deleted, and the grid is given its adapter
		// again so it redraws with the now missing "222" list.
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentTab == 1) {
					showClearDialog(R.string.hf_clear_hint_favorite,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (null != favoriteMap) {
										favoriteMap.clear();
										RecordRepository.deleteByType(
												getBaseContext(), "favorite");
										favoriteAdapter
												.setItems(favoriteMap
														.get("222"));
										favoriteGrid.setAdapter(favoriteAdapter);
									}
								}
							});
				} else if (currentTab == 2) {
					showClearDialog(R.string.hf_clear_hint_history,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (null != historyMap) {
										historyMap.clear();
										RecordRepository.deleteByType(
												getBaseContext(), "history");
										historyAdapter
												.setItems(historyMap
														.get("222"));
										historyGrid.setAdapter(historyAdapter);
									}
								}
							});
				}

			}
		});
	}

	/**
	 * History rows are inflated once per recycled view with a fixed height from a dimension
	 * resource; each row's inner layout carries its record as a tag, which itemClickListener reads
	 * back.
	 */
	private void setupHistoryList() {
		final int itemHeight = getResources().getDimensionPixelSize(
				R.dimen.d_55dp);
		historyAdapter = new GenericGridAdapter<HistoryRecord>();
		historyAdapter
				.setViewFactory(new ItemViewFactory<HistoryRecord>() {

					@Override
					public View getView(int position,
							HistoryRecord item, View view,
							ViewGroup parent) {
						if (null == view) {
							view = getLayoutInflater().inflate(
									R.layout.layout_hf_record_item, null);
							view.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT, itemHeight));
						}

						TextView text = (TextView) view
								.findViewById(R.id.hf_record_item_content);
						text.setText(item.getName());

						TextView type = (TextView) view
								.findViewById(R.id.hf_record_item_type);
						type.setVisibility(typeVisibility);
						type.setText(item.getTag());

						text = (TextView) view
								.findViewById(R.id.hf_record_item_time);
						text.setText(formatTime(item.getTime()));

						LinearLayout layout = (LinearLayout) view
								.findViewById(R.id.hf_record_item_layout);
						layout.setTag(item);
						layout.setOnClickListener(itemClickListener);
						return view;
					}
				});
		historyGrid.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
		historyGrid.setFocusMovingDuration(200);
		historyGrid.setAdapter(historyAdapter);
		historyGrid.setNextFocusUpId(R.id.history_favorite_title_history);
		historyGrid.setNextFocusRightId(R.id.history_favorite_delete);
	}

	/**
	 * Favorite cells put the record on both the name and the button area so either click reaches
	 * itemClickListener.
	 */
	private void setupFavoriteList() {
		favoriteAdapter = new GenericGridAdapter<HistoryRecord>();
		favoriteAdapter
				.setViewFactory(new ItemViewFactory<HistoryRecord>() {

					@Override
					public View getView(int position,
							HistoryRecord item, View view,
							ViewGroup parent) {
						if (null == view) {
							view = getLayoutInflater().inflate(
									R.layout.hf_record_favorite, null);
						}

						TextView name = (TextView) view
								.findViewById(R.id.item_favorite_content);
						name.setTag(item);
						name.setOnClickListener(itemClickListener);
						name.setText(item.getName());

						RelativeLayout buttonLayout = (RelativeLayout) view
								.findViewById(R.id.rl_favo);
						buttonLayout.setTag(item);
						buttonLayout.setOnClickListener(itemClickListener);

						TextView price = (TextView) view
								.findViewById(R.id.item_favorite_price);
						// item types, by ordinal, that show no price
						switch (item.getType().ordinal()) {
						case 2:
						case 13:
						case 18:
							price.setVisibility(View.GONE);
							break;
						default:
							price.setVisibility(View.VISIBLE);
							break;
						}

						// A non-empty price text is shown as is after the yen sign; otherwise the
						// numeric price is formatted to two decimals, so 12.5 shows as ¥12.50.
						String priceValue = item.getPriceText();
						if (!TextUtils.isEmpty(priceValue)) {
							price.setText("\u00A5" + priceValue);
						} else {
							price.setText(String
									.format("\u00A5%.2f",
											item.getPrice()));
						}
						ImageView img = (ImageView) view
								.findViewById(R.id.item_favorite_img);
						ImageView playnum = (ImageView) view.findViewById(R.id.playlogo);
						if (!TextUtils.isEmpty(item.getPlayId())) {
							playnum.setVisibility(View.VISIBLE);
						}
						// The image comes from the first non-empty URL in the order poster,
						// thumbnail, icon; with none, the image view is left unchanged.
						if (!TextUtils.isEmpty(item.getPosterUrl())) {
							Glide.with(getBaseContext())
									.load(item.getPosterUrl())
									.into(img);
						} else if (!TextUtils.isEmpty(item.getThumbnailUrl())) {
							Glide.with(getBaseContext())
									.load(item.getThumbnailUrl())
									.into(img);
						} else if (!TextUtils.isEmpty(item.getIconUrl())) {
							Glide.with(getBaseContext())
									.load(item.getIconUrl())
									.into(img);
						}
						return view;
					}
				});
	}

	/**
	 * Builds the favorite adapter and then binds it to the grid, with up leading to the favorite
	 * tab and right to the delete button.
	 */
	private void setupContentGrid() {
		setupFavoriteList();
		favoriteGrid.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
		favoriteGrid.setFocusMovingDuration(200);
		favoriteGrid.setAdapter(favoriteAdapter);
		favoriteGrid.setNextFocusUpId(R.id.history_favorite_title_favorite);
		favoriteGrid.setNextFocusRightId(R.id.history_favorite_delete);
		favoriteGrid.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Up on a cell in the top positions moves focus to the favorite tab; returning
				// false still lets the grid handle the key itself.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						if (isNearTop) {
							favoriteTab.requestFocus();
						}
					}
				}
				return false;
			}
		});
		favoriteGrid
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Positions 0 to 4 count as near the top, which the up-key handler above
						// relies on.
						isNearTop = position <= 4;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Despite the name, only the empty-state hint, its icons and clearButton are hidden; callers
	 * use it once a grid has content to show.
	 */
	private void hideAllContent() {
		noneHint.setVisibility(View.GONE);
		noHistoryIcon.setVisibility(View.GONE);
		noFavoriteIcon.setVisibility(View.GONE);
		clearButton.setVisibility(View.GONE);
	}

	/**
	 * Wires the two buttons inside clearLayout, each clearing one kind of record after
	 * confirmation; the history one also hides the history grid, while the favorite one leaves the
	 * grid and adapter as they are.
	 */
	private void setupClearButtons() {
		clearLayout.setFocusHighlightDrawable(R.drawable.newui_fucus_highlight);
		clearLayout.setFocusMovingDuration(200);
		clearLayout.setExcludePadding(false);
		Button button = (Button) findViewById(R.id.hf_clear_history);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showClearDialog(R.string.hf_clear_hint_history,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (null != historyMap) {
									historyMap.clear();
									RecordRepository.deleteByType(
											getBaseContext(), "history");
									historyGrid.setAdapter(historyAdapter);
									historyGrid.setVisibility(View.INVISIBLE);
								}
							}
						});
			}
		});

		Button button2 = (Button) findViewById(R.id.hf_clear_favorite);
		button2.getBackground().setBounds(0, 0, 0, 0);
		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showClearDialog(R.string.hf_clear_hint_favorite,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (null != favoriteMap) {
									favoriteMap.clear();
									RecordRepository.deleteByType(
											getBaseContext(), "favorite");
								}
							}
						});
			}
		});
	}

	/**
	 * Opens the screen for the clicked record, read from the view tag: TV and movie go to
	 * ContentActivity, a submenu to StartActivity with a JSON "data" extra holding contentid,
	 * video-like types start playback directly, links go to LinkActivity, and other types show an
	 * error toast.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			final HistoryRecord h = (HistoryRecord) v.getTag();
			ItemType type = h.getType();
			switch (type) {
			case TV:
			case MOVIE:
				ContentActivity.start(HistoryAndFavoriteActivity.this,
						h.getId());
				return;
			case SUBMENU:
				intent = new Intent(HistoryAndFavoriteActivity.this, StartActivity.class);
				JSONObject jsonObject2 = new JSONObject();
				try {
					jsonObject2.put("contentid", h.getId());
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				intent.putExtra("data", jsonObject2.toString());
				break;
			case VIDEO:
			case SHOW:
			case NEWS:
			case LIVE:
			case LIVECHANNEL:
				intent = PlayInfoFactory.getInstance().createPlayIntent(HistoryAndFavoriteActivity.this, h.getId(),
						h.getName(), type, 0, new DeviceInfo(
								HistoryAndFavoriteActivity.this.getBaseContext()).getDeviceType(), 0, "", "", "");
				startActivity(intent);
				return;
			case URL:
				intent = new Intent(HistoryAndFavoriteActivity.this,
						LinkActivity.class);
				intent.putExtra("linkUrl", h.getLinkUrl());
				intent.putExtra("contentID", h.getId());
				intent.putExtra("contentName", h.getName());
				break;
			// A shop record with display mode 1 goes to the shop detail screen; otherwise a play
			// id that is non-empty and not "0" starts playback in a new task with extra flags and
			// extras, and any other play id falls through to the detail screen with the content
			// id.
			case SHOP:
				if (h.getDisplayMode() == 1) {
					intent = new Intent();

				} else {
					if (h.getPlayId().length() > 0 && !h.getPlayId().equals("0")) {
						intent = PlayInfoFactory.getInstance().createPlayIntent(HistoryAndFavoriteActivity.this, h.getId(),
								h.getName(), ItemType.SHOP, 0, new DeviceInfo(
										HistoryAndFavoriteActivity.this).getDeviceType(), 0, "", "", "");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
						intent.addFlags(0x00010000);
						intent.putExtra("smallToLarge", true);
						intent.putExtra("showToastOnExit", true);
						startActivity(intent);
						return;

					} else {
						intent = new Intent();
					}
				}
				((Intent) intent).setClass(HistoryAndFavoriteActivity.this, ShopDetailActivityV2.class);
				((Intent) intent).putExtra("contentid", h
						.getId());
				break;
			default:
				Toast.makeText(HistoryAndFavoriteActivity.this, "出错了 >_< , 试试别的吧 .", Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(intent);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		loadRecords();
		loadFavorites();
		
		if (null != favoriteAdapter && null != favoriteMap) {
			favoriteAdapter.updateItems(favoriteMap
					.get("222"));

		}

	}

	@Override
	public void onProtocolSucceed(ProtocolResult result) {
		if (result instanceof PlayInfoRequest) {
			PlayInfo playInfo = (PlayInfo) result.getData();
			if (playInfo == null) {
				Toast.makeText(getBaseContext(),
						R.string.history_play_tips, Toast.LENGTH_LONG)
						.show();
			} else {
				final HistoryRecord h = (HistoryRecord) ((PlayInfoRequest) result)
						.getTag();
				if (!IntentLauncher.launchFromJson(getBaseContext(), playInfo
						.getPlayData().getValue().toString())) {
					ContentLauncher.launch(getBaseContext(), h.getId(),
							String.valueOf(h.getType()),
							h.getName(), playInfo.getPlayData().getValue().toString());
				}
			}
		}
	}

	@Override
	public void onProtocolFailed(ProtocolResult result) {
		Toast.makeText(getBaseContext(), R.string.history_play_tips,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onHttpFailed(ProtocolResult result) {
		Toast.makeText(getBaseContext(), R.string.history_play_tips,
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected String getPageName() {
		return "HistoryAndFavoriteActivity";
	}
}
