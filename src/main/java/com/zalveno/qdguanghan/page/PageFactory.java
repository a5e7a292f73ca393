/*
 * Builds pages from menu repositories through one shared instance. Each createPage call picks a
 * page class by menu type and binds the repository, reading layout styles from an asset JSON for
 * the MainPageView types.
 */
package com.zalveno.qdguanghan.page;

import android.content.Context;

import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class PageFactory {
	private boolean initialized = false;
	private static PageFactory instance = new PageFactory();

	private PageFactory() {
	}

	public static PageFactory getInstance() {
		return instance;
	}

	public void reset() {
		initialized = false;
	}
	
	/**
	 * Reads the asset line by line, joins the lines without separators and parses the text as one
	 * JSON object; an unreadable file or invalid JSON yields null.
	 */
	public static JSONObject readAssetJson(Context context, String file) {
		StringBuilder stb = new StringBuilder();
		try {
			InputStream inputStream =  context.getAssets().open(file);
			 InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			 BufferedReader bf = new BufferedReader(inputStreamReader);
			 String line;
			 while((line=bf.readLine())!=null){
			 stb.append(line);
			 }
			 return new JSONObject(stb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	int counter = 0;
	public Page createPage(Context context, ItemRepository itemRepo) {
		Page page = null;
		JSONObject css = null;
		// The five listed menu types share MainPageView with layout_metro_1.json styles; CATEGORY
		// gets CategoryPageV2 with null styles; any other type returns null without binding.
		switch (itemRepo.getMenuType()) {
		case SHOWENTRIES:
		case GETCHANNEL:
		case GETMENU:
		case SEARCH:
		case SHOWAPPS:
			css = readAssetJson(context, "layout_metro_1.json");
			page = new MainPageView(context);
			break;
		case CATEGORY:
			page = new CategoryPageV2(context, itemRepo);
			break;
		default:
			break;
		}
		if (page != null)
			page.bindData(itemRepo, css);
		return page;
	}

}
