package com.jyg.shop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every layout the screens inflate: the views their code looks up are there, of the classes it casts them to.
 * Entry: layout, then "-" (inflated on its own) or the parent a &lt;merge&gt; layout goes into (F/R/L), then id:Class
 * (^ = the layout's root). Layouts naming a view class that isn't in the build are checked on their XML tags instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LayoutsTest {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String[] LAYOUTS = {
            "activity_about - ^container:View",
            "activity_bottom_layout L bottomBar:QU.BottomBar textView:TextView",
            "activity_category - category_layout_main:View category_layout_head:View category_title:TextView "
                    + "category_page_indicator:QU.LabelContainer category_product_count:TextView "
                    + "category_product_count1:TextView category_page_container:QU.PagesContainer "
                    + "category_left_prompt:View category_left_arrow:View category_left_text:QU.TextViewVertical "
                    + "category_right_prompt:View category_right_text:QU.TextViewVertical category_right_arrow:View",
            "activity_category_v2 - leftNav:QU.LeftNavView category_product_count:TextView "
                    + "pager:QU.VerticalViewPager",
            "activity_contentlist -",
            "activity_history_and_favorite_shop - history_favorite_layout_title:TW.FocusRelativeLayout "
                    + "history_favorite_title_favorite:TextView history_favorite_title_history:TextView "
                    + "history_favorite_delete:TextView history_favorite_content:TW.FocusGridView "
                    + "history_content:TW.FocusGridView history_favorite_no:TW.FocusRelativeLayout "
                    + "no_favorite_icon:ImageView no_history_icon:ImageView history_favorite_none_hint:TextView "
                    + "btn_hf_clear:Button history_favorite_clear_content:TW.FocusLinearLayout hf_clear_history:Button "
                    + "hf_clear_favorite:Button",
            "activity_info - title:TextView webview:WebView",
            "activity_limited_shopping - limited_shopping_frame:LinearLayout "
                    + "limited_shopping_label:QU.LimitedShoppingLabelsView "
                    + "limited_shopping_content:QU.LimitedShoppingContainerView "
                    + "limited_shopping_full_layout:RelativeLayout limited_shopping_countdown_title:TextView "
                    + "limited_shopping_progress:QU.RoundProgressBar limited_shopping_countdown_button:Button",
            "activity_link - activity_link_title_tv:TextView "
                    + "activity_link_myBrowser:com.zalveno.qdguanghan.browser.MyBrowser "
                    + "activity_link_progress_LinLay:View",
            "activity_loading - rl_start:RelativeLayout ig_circle:ImageView fl_defaultLogo:FrameLayout "
                    + "ll_defaultLogo:View mvideoview:com.zalveno.qdguanghan.ui.kankan.wheel.widget.CustomVideoView "
                    + "iv_ad:ImageView",
            "activity_location - wheel_province:com.zalveno.qdguanghan.ui.kankan.wheel.widget.WheelView "
                    + "wheel_city:com.zalveno.qdguanghan.ui.kankan.wheel.widget.WheelView "
                    + "wheel_district:com.zalveno.qdguanghan.ui.kankan.wheel.widget.WheelView location_finish:Button "
                    + "location_cancel:Button",
            "activity_login - login_number_keyboard:QU.NumberKeyboard",
            "activity_main2 - ^root:FrameLayout bg_view:ImageView top_layout:QU.MainTopLayout "
                    + "top_bar:QU.MainTopBar time:TextView page_indicator:com.zalveno.qdguanghan.page.PageIndicator "
                    + "view_pager:com.zalveno.widget.Win8ViewPager main_progress_LinLay:LinearLayout "
                    + "left_tips_layout:View left_arrow_image:ImageView left_tips_text:TextView right_tips_layout:View "
                    + "right_tips_text:TextView right_arrow_image:ImageView",
            "activity_main_bottom_bar - topImageLayout:LinearLayout bottomImageView:ImageView",
            "activity_main_top_bar2 R logo_img:View net_status_img:ImageView button_group:LinearLayout "
                    + "search_layout:View favorite_layout:View personal_layout:View main_top_bar_login_text_tv:TextView",
            "activity_personal - personal_focus_list_view:TW.FocusListView logout_view:View",
            "activity_player - ^root:FrameLayout surfaceView:SurfaceView",
            "activity_player_v2 - ^root:FrameLayout surfaceView:TextureView",
            "activity_recommend - scrollView:HorizontalScrollView recommendList:TW.FocusLinearLayout",
            "activity_search - search_input_layout:QU.SearchInputLayout "
                    + "dvd_search_activity_frag_continer:View search_activity_progressBar:LinearLayout",
            "activity_search1 - search_input_layout:QU.SearchInputLayout "
                    + "dvd_search_activity_frag_continer:View search_activity_progressBar:LinearLayout",
            "activity_shop_detail - shop_detail_page:TW.FocusRelativeLayout "
                    + "shop_detail_media_window:FrameLayout play_view:com.zalveno.qdguanghan.player.PlayView "
                    + "shop_detail_media_hint:View shop_detail_name:TextView shop_detail_number:TextView "
                    + "shop_detail_price:TextView shop_detail_describe:TextView shop_detail_button_box:LinearLayout "
                    + "shop_detail_button_back:Button shop_detail_recommend:View "
                    + "shop_detail_right_ad:com.zalveno.tvui.volley.RecyclingImageView shop_detail_content_mask:View "
                    + "shop_detail_progress:LinearLayout",
            "activity_shop_detail_v2 - ^root:FrameLayout shop_detail_content:RelativeLayout "
                    + "left_layout:TW.FocusRelativeLayout title:QU.AutoSplitTextView price_type:TextView "
                    + "price_no:TextView reference_layout:View reference_price:TextView "
                    + "change_price:TW.RecyclingNetworkImageView provider_icon:TW.RecyclingNetworkImageView "
                    + "provider_name:TextView provider_no:TextView provider_to:TextView provider_fare:TextView "
                    + "other_layout:TextView button_pay_qrcode:QU.DetailButtonView button_pay_phone:QU.DetailButtonView "
                    + "button_favorite:QU.DetailButtonView preview_layout:QU.PreView shop_detail_progress:LinearLayout",
            "activity_start -",
            "activity_subject - bg_view:ImageView subject_layout:com.zalveno.qdguanghan.page.SubjectLayout",
            "buffer_center F background_small:FrameLayout loading:ImageView text:TextView",
            "buffer_center_full F background:ImageView loading_layout:View loading:ImageView "
                    + "loading_blink:com.zalveno.qdguanghan.player.ui.widget.LoadingBlinkWidget title:TextView "
                    + "text:TextView",
            "detailplay - tvPic:ImageView title_dec:TextView detailplay_series_hint_tv:TextView "
                    + "detail_play_actor_tv:TextView detail_play_director_tv:TextView decs:TextView "
                    + "detail_play_btn_linLay:TW.FocusLinearLayout detail_play_fd_linLay:LinearLayout "
                    + "detail_play_fd_price_tv:TextView detail_play_fd_price_unit_tv:TextView "
                    + "detail_play_sd_linLay:LinearLayout detail_play_sd_price_tv:TextView "
                    + "detail_play_sd_price_unit_tv:TextView detail_play_hd_linLay:LinearLayout "
                    + "detail_play_hd_price_tv:TextView detail_play_hd_price_unit_tv:TextView "
                    + "detail_play_cd_linLay:LinearLayout detail_play_cd_price_tv:TextView "
                    + "detail_play_cd_price_unit_tv:TextView detail_play_collection_linLay:LinearLayout "
                    + "recommed:net.wellenia.ui.app.PagedViewCellLayout rightImageLayout:TW.FocusFrameLayout "
                    + "rightImage:ImageView detail_play_progress_LinLay:LinearLayout",
            "detailrecommenditem - ^recomm:View reimage:ImageView retitle:TextView",
            "dialog_link_more - ^link_more_root_linLay:TW.FocusLinearLayout link_more_back_btn:Button "
                    + "link_more_refresh_btn:Button link_more_close_btn:Button",
            "dialog_network - dialog_focus_layout:TW.FocusLinearLayout button_ok:Button button_cancel:Button",
            "dialog_with_ad - webview_dialog_ad:WebView view_stub:ViewStub "
                    + "dialog_focus_layout:TW.FocusLinearLayout button_cancel:Button button_ok:Button "
                    + "button_favorite:Button",
            "fragment_about - id_layout_ad:TW.FocusRelativeLayout title:TextView infoList:ViewGroup "
                    + "id_bt_about_clear_cache:Button id_bt_about_update:Button webview:WebView",
            "fragment_about_text_item - ^about_text_item:TextView",
            "hd_gallery_layout R bgImageView:ImageView shop_detail_progress:LinearLayout leftBigArrow:View "
                    + "rightBigArrow:View listLayout:RelativeLayout listView:com.zalveno.widget.NewFocusListView "
                    + "leftArrow:View rightArrow:View left_text:TextView right_text:TextView",
            "hf_record_favorite - ^rl_favo:RelativeLayout item_favorite_img:ImageView playlogo:ImageView "
                    + "item_favorite_content:TextView item_favorite_price:TextView",
            "holder_metro_layout - titleView:TextView "
                    + "metroLayout:com.zalveno.qdguanghan.page.item.MetroPageLayout",
            "holder_subject_layout - imageView:ImageView "
                    + "metroLayout:com.zalveno.qdguanghan.page.item.MetroPageLayout",
            "item_label R item_label_text:TextView item_label_notifyIcon:ImageView",
            "item_left_nav R textView:TextView",
            "item_personal_add_address L",
            "item_personal_address R address_name_tv:TextView address_phone_number_tv:TextView "
                    + "address_tv:TextView address_default_imgv:ImageView",
            "item_recommend_view L imageView:ImageView titleText:TextView priceText:TextView",
            "item_search_hot - ^:TextView",
            "item_search_result - ^item_search_result:LinearLayout item_search_result_poster:ImageView "
                    + "item_search_result_name_tv:TextView item_search_result_price_tv:TextView",
            "layout_category_grid F category_recycler_view:QU.CategoryRecyclerView category_progressbar:View",
            "layout_category_grid_v2 F category_recycler_view:QU.CategoryRecyclerView "
                    + "category_progressbar:View",
            "layout_controller_volume F volume_seekbar:com.zalveno.qdguanghan.player.ui.widget.CustomSeekBar "
                    + "volume_value:TextView",
            "layout_custom_text_view - ^custom_text_view:QU.CustomTextView",
            "layout_fragment_search_recommend - frag_search_recommend_focusRel:TW.FocusRelativeLayout "
                    + "search_recommend_frag_content_linLay:LinearLayout "
                    + "search_recommend_frag_hotword_wrap:com.zalveno.qdguanghan.page.HotWordView",
            "layout_fragment_search_recommend1 - frag_search_recommend_focusRel:TW.FocusRelativeLayout "
                    + "search_recommend_frag_hotword_wrap:com.zalveno.qdguanghan.page.HotWordView "
                    + "search_recommend_frag_content_linLay:LinearLayout",
            "layout_fragment_search_result - search_result_frag_nodata_hint_tv:TextView "
                    + "search_result_frag_fgv:TW.FocusGridView",
            "layout_hf_record_item - ^hf_record_item_layout:LinearLayout hf_record_item_content:TextView "
                    + "hf_record_item_type:TextView hf_record_item_time:TextView",
            "layout_limited_shopping_label R limited_shopping_neck_shadow:View",
            "layout_limited_shopping_listview F shopping_recycler_view:QU.LimitedShoppingRecyclerView "
                    + "shopping_progressbar:View",
            "layout_number_keyboard F number_keyboard_header:QU.NumberKeyboardHeader "
                    + "number_keyboard_wrapper:QU.NumberKeyboardWrapper "
                    + "number_keyboard_confirm_view:QU.NumberKeyboardInfoConfirmView "
                    + "number_keyboard_info_view:QU.NumberKeyboardInfoView",
            "layout_number_keyboard_header F number_keyboard_header_info_tv:TextView "
                    + "number_keyboard_header_phone_number_bg_img:ImageView "
                    + "number_keyboard_header_input_hint_tv:TextView number_keyboard_header_phone_number_tv:TextView "
                    + "number_keyboard_header_phone_number_text_tv:TextView "
                    + "number_keyboard_header_phone_number_fixed_tv:TextView "
                    + "number_keyboard_header_change_phone_number_btn:Button "
                    + "number_keyboard_header_verification_text_tv:TextView "
                    + "number_keyboard_header_verification_code_tv:TextView "
                    + "number_keyboard_header_count_down_tv:TextView",
            "layout_number_keyboard_info_confirm_view R number_keyboard_confirm_text_tv:TextView "
                    + "number_keyboard_confirm_text_progressBar:ProgressBar number_keyboard_confirm_btn:Button",
            "layout_number_keyboard_info_view L number_keyboard_info_view_tv:TextView "
                    + "number_keyboard_info_view_know_btn:Button",
            "layout_number_keyboard_wrapper F number_keyboard_wrapper_btn1:Button "
                    + "number_keyboard_wrapper_btn2:Button number_keyboard_wrapper_btn3:Button "
                    + "number_keyboard_wrapper_btn4:Button number_keyboard_wrapper_btn5:Button "
                    + "number_keyboard_wrapper_btn6:Button number_keyboard_wrapper_btn7:Button "
                    + "number_keyboard_wrapper_btn8:Button number_keyboard_wrapper_btn9:Button "
                    + "number_keyboard_wrapper_asterisk_imgv:ImageView number_keyboard_wrapper_btn0:Button "
                    + "number_keyboard_wrapper_delete_btn:Button",
            "layout_play_live_ad_view F play_live_ad_image_view:ImageView",
            "layout_player_menu F menu_list:TW.FocusLinearLayout menu_content:FrameLayout",
            "layout_player_menu_item L textView:TextView imageView:ImageView",
            "layout_popup_number_keyboard - shop_detail_number_keyboard:QU.NumberKeyboard",
            "layout_popup_qrcode - shop_detail_qrCode_img:ImageView shop_detail_qrCode_progress:ProgressBar "
                    + "shop_detail_qrCode_hint_tv:TextView",
            "layout_recommend_list F scroll_view:HorizontalScrollView recommend_list:TW.FocusLinearLayout",
            "layout_shop_detail_play - shop_detail_play:FrameLayout shop_detail_play_img:ImageView "
                    + "shop_detail_play_progress:ProgressBar shop_detail_play_mask:View",
            "layout_shop_detail_recommend - ^:TW.FocusRelativeLayout "
                    + "shop_detail_recommend_horizontal:QU.LayoutHorizontalScrollView",
            "layout_text_view - ^text_view:TextView",
            "layout_update_dialog - imageTitle:ImageView title:TextView content:LinearLayout message:TextView "
                    + "buttons:TW.FocusLinearLayout positiveButton:Button negativeButton:Button",
            "loading_blink F blink:ImageView",
            "more_poster_view F background:TW.RecyclingNetworkImageView "
                    + "foreground:TW.RecyclingNetworkImageView title:TextView subTitle:TextView",
            "player_page_item_layout - ^:com.zalveno.widget.PlayFrame play_frame:FrameLayout "
                    + "imageContainer:View imageView:ImageView",
            "toast - message_tv:TextView",
            "tvui_view_poster_ex F background:TW.RecyclingNetworkImageView "
                    + "foreground:TW.RecyclingNetworkImageView title:TextView viewStub:ViewStub new_tag:ImageView "
                    + "update_tag:ImageView superscript:ImageView",
            "view_arrows_indicator F upArrow:ImageView",
            "view_cached_mask_title F textView:TextView",
            "view_cached_videoview F videoView:VideoView mask:QU.MaskView",
            "view_controller_footer F view_stub:ViewStub",
            "view_detail_button F detail_button_layout:LinearLayout detail_button_icon:ImageView "
                    + "detail_button_name:TextView detail_button_mask:RelativeLayout detail_button_time:TextView",
            "view_detail_product R webview_placeholder:FrameLayout loading:ImageView "
                    + "detail_shop_tip_layout:TW.FocusFrameLayout",
            "view_detail_video R play_window_layout:TW.FocusFrameLayout play_window:RelativeLayout "
                    + "play_frame:FrameLayout message_tv:TextView "
                    + "textFlipView:com.zalveno.qdguanghan.player.ui.widget.TextFlipView "
                    + "preview_seg_scroll:HorizontalScrollView preview_seg_list:TW.FocusLinearLayout "
                    + "preview_detail_image:LinearLayout preview_detail_title:View "
                    + "preview_seg_image_container:LinearLayout",
            "view_dialog -",
            "view_image_gallery R image_index_scroll:ScrollView image_index_content:TW.FocusLinearLayout "
                    + "image_display_view:ImageView image_display_view2:ImageView "
                    + "textFlipView:com.zalveno.qdguanghan.player.ui.widget.TextFlipView",
            "view_indicator_item F text:TextView notifyIcon:ImageView",
            "view_limited_shopping_label_item R limited_shopping_label_item:LinearLayout "
                    + "limited_shopping_label_title:TextView limited_shopping_status:TextView "
                    + "limited_shopping_lable_time:TextView",
            "view_preview R preview_viewpager:QU.ExViewPager",
            "view_prompt_header F promptTitle1:TextView promptTitle2:TextView",
            "view_tv_shopping_floatlayer F webview:WebView",
            "view_tv_shopping_qr F shop_detail_play:FrameLayout shop_detail_play_img:ImageView "
                    + "shop_detail_play_progress:ProgressBar description:TextView",
            "view_video_banner F bannerLayout:View textView:TextView",
            "view_video_seg L mark:ImageView text:TextView",
            "viewstub_controller_seekbar - current_time:TextView "
                    + "progress_seekbar:com.zalveno.qdguanghan.player.ui.widget.CustomSeekBar duration_time:TextView",
            "viewstub_dialog_error - textView:TextView",
            "viewstub_dialog_exit -",
            "viewstub_dialog_network_error -",
            "viewstub_dialog_pause -",
            "viewstub_flashsale_item_w R flash_sale_back:ImageView flash_sale_image:ImageView "
                    + "flash_sale_prompt_buy:TextView flash_sale_view_stub:ViewStub flash_sale_price:TextView "
                    + "flash_sale_mask:View",
            "viewstub_flashsale_title R flash_sale_back:ImageView flash_sale_image:ImageView "
                    + "flash_sale_play:ImageView sale_new_tag:ImageView sale_superscript:ImageView "
                    + "flash_sale_prompt_buy:TextView flash_sale_view_stub:ViewStub flash_sale_price:TextView "
                    + "flash_sale_mask:View",
            "viewstub_listitem - titlelines:LinearLayout upperTextView:TextView lowerLayout:RelativeLayout "
                    + "lowerLeftTextView:TextView moneyTextView:TextView app_tag:TextView superscript:ImageView "
                    + "new_tag:ImageView notifyIcon:ImageView playContIcon:ImageView mask:ImageView",
    };

    @Test
    public void everyLayoutHoldsTheViewsItsCodeLooksUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> failures = new ArrayList<>(), byTag = new ArrayList<>();
        for (String entry : LAYOUTS) {
            String[] parts = entry.trim().split(" +");
            int layout = R.layout.class.getField(parts[0]).getInt(null);
            Map<Integer, String> tags = new HashMap<>();
            int[] rootId = {0};
            boolean built = readTags(activity.getResources(), layout, tags, rootId);
            View root = null;
            if (built) {
                try {
                    root = inflate(activity, layout, parts[1]);
                } catch (NoClassDefFoundError e) {
                    built = false;
                } catch (Throwable e) {
                    failures.add(parts[0] + ": inflating: " + e);
                    continue;
                }
            }
            if (!built) byTag.add(parts[0]);
            for (int i = 2; i < parts.length; i++) {
                String name = parts[i].substring(0, parts[i].indexOf(':')), cast = className(parts[i].substring(name.length() + 1));
                boolean isRoot = name.startsWith("^");
                int id = name.length() > 1 || !isRoot ? R.id.class.getField(name.replace("^", "")).getInt(null) : 0;
                String problem = built ? checkView(root, id, isRoot, cast) : checkTag(tags, id, isRoot && id != rootId[0], cast);
                if (problem != null) failures.add(parts[0] + "/" + name + ": " + problem);
            }
        }
        System.out.println("layouts checked by tag only (view classes not in the build): " + byTag);
        assertEquals("", String.join("\n", failures));
    }

    private static View inflate(Activity activity, int layout, String parentKind) {
        ViewGroup parent = parentKind.equals("R") ? new RelativeLayout(activity)
                : parentKind.equals("L") ? new LinearLayout(activity) : new FrameLayout(activity);
        View view = LayoutInflater.from(activity).inflate(layout, parent, !parentKind.equals("-"));
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 720);
        return parentKind.equals("-") ? view : parent;
    }

    private static String checkView(View root, int id, boolean isRoot, String cast) throws Exception {
        View view = id == 0 ? root : root.findViewById(id);
        if (view == null) return "missing";
        if (isRoot && view != root) return "not the root";
        return Class.forName(cast).isInstance(view) ? null : view.getClass().getName() + " is no " + cast;
    }

    /** Records each view's tag by id (the root's also under 0); false when a tag's class isn't in the build. */
    private static boolean readTags(Resources res, int layout, Map<Integer, String> tags, int[] rootId) throws Exception {
        boolean built = true;
        try (XmlResourceParser parser = res.getLayout(layout)) {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                String tag = className(parser.getName());
                int id = parser.getAttributeResourceValue(ANDROID, "id", 0);
                if (tags.isEmpty()) {
                    tags.put(0, tag);
                    rootId[0] = id;
                }
                if (id != 0) tags.put(id, tag);
                if (tag.contains(".") && load(tag) == null) built = false;
            }
        }
        return built;
    }

    private static String checkTag(Map<Integer, String> tags, int id, boolean notRoot, String cast) {
        String tag = tags.get(id);
        if (tag == null) return "missing";
        if (notRoot && id != 0) return "not the root";
        Class<?> tagClass = load(tag), castClass = load(cast);
        if (tag.equals(cast) || cast.equals("android.view.View")) return null;
        return tagClass != null && castClass != null && castClass.isAssignableFrom(tagClass) ? null : tag + " is no " + cast;
    }

    private static String className(String name) {
        if (name.startsWith("TW.")) return "com.zalveno.tvui.widget." + name.substring(3);
        if (name.startsWith("QU.")) return "com.zalveno.qdguanghan.ui." + name.substring(3);
        if (name.contains(".") || name.equals("merge")) return name;
        for (String prefix : new String[] {"android.widget.", "android.webkit.", "android.view."}) {
            if (load(prefix + name) != null) return prefix + name;
        }
        return name;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, LayoutsTest.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
