package com.dalsaria.euthenia.ad.display.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.euthenia.media.holder.ItemHolder;
import com.dalsaria.euthenia.core.data.db.entity.AdDisplayRecord;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.ui.style.image.AdImageStyle;
import com.dalsaria.euthenia.util.cache.disk.CacheManager;

/**
 * 图片广告展示：铺满的素材图（取自缓存）和“广告”角标；返回键同右键，可跳过时跳过
 */
public class ImageAdViewBinder extends AdViewBinder<AdImageStyle, ItemHolder<AdPackageRecord>> {

    @Override
    public AdImageStyle createView(Context context) {
        return new AdImageStyle(context);
    }

    @Override
    protected boolean onBind(AdImageStyle targetView, ItemHolder<AdPackageRecord> model) {
        AdDisplayRecord record = model.getItem().getDisplayRecord();
        Bitmap bitmap = CacheManager.getInstance().loadBitmap(record.getAdFiles().get(0).getAdMediaUrl(), targetView.getContext(), null);
        targetView.getAdImageView().setImageBitmap(bitmap);
        targetView.setAdTagHideEnable(record.getAdTagHide() == 1);
        return bitmap != null;
    }

    @Override
    public void onDetach(AdImageStyle view) {
        view.setOnKeyListener(null);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return super.onKey(v, keyCode == KeyEvent.KEYCODE_BACK ? KeyEvent.KEYCODE_DPAD_RIGHT : keyCode, event);
    }
}
