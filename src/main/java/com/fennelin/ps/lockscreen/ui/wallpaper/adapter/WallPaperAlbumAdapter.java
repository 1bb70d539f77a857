/*
 * Feeds a ViewPager carousel of wallpaper albums. Each page inflates an image item, loads the
 * album's imageUrl through the universal image loader with a placeholder, and tags the image with
 * its page index. A tap reads that tag back in onClick, opens the album's detail screen by id,
 * plays a slide transition and logs a click event. Pages are built fresh on every instantiateItem
 * and removed on destroyItem, and this adapter keeps none of them.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ls.common.img.ImageLoaderImpl;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;
import com.fennelin.ps.lockscreen.ui.base.adapter.BasePagerAdapter;
import com.fennelin.ps.lockscreen.ui.wallpaper.activity.DetailWallPaperRecommendAct;
import com.fennelin.ps.util.FennelinClickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;
import java.util.List;

/**
 *
 * 壁纸专辑轮播图-ViewPager适配器
 *
 */
public class WallPaperAlbumAdapter extends BasePagerAdapter<WallpaperOneClass> implements View.OnClickListener {
    /**
     * Must be an Activity, since onClick casts it to start the detail screen and override the
     * transition.
     */
    private Context context;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;

    public WallPaperAlbumAdapter(Context context, List<WallpaperOneClass> list) {
        super(list);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The same placeholder shows while loading, on a failed load and for an empty URL. RGB_565
        // uses two bytes per pixel, half of ARGB_8888. Disk caching lets pages the pager destroyed
        // reload without fetching again.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.wall_paper_album_img_def)
                .showImageOnFail(R.drawable.wall_paper_album_img_def)
                .showImageOnLoading(R.drawable.wall_paper_album_img_def).cacheOnDisk(true)
                .decodingOptions(ImageLoaderImpl.getBitmapOptions())
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer page index set in createPage, so it indexes the same list that
        // getCount sizes.
        int position = (Integer) v.getTag();
        WallpaperOneClass oneClass = oldlist.get(position);
        Activity activity = (Activity) context;
        DetailWallPaperRecommendAct.startAct(activity, oneClass.id);
        activity.overridePendingTransition(R.anim.plugin_anim_right_in, R.anim.plugin_anim_left_out);
        FennelinClickAgent.onEvent(activity, "tui_banner");
    }

    @Override
    public int getCount() {
        return oldlist.size();
    }

    // 判断页面视图是否与对象对应,这里返回view==object即可
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(position);
        ((ViewPager) container).addView(view);
        return view;
    }

    // 返回POSITION_NONE，使notifyDataSetChanged()能重新创建页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * 创建页面
     */
    private View createPage(int position) {
        WallpaperOneClass oneClass = oldlist.get(position);
        View view = mInflater.inflate(R.layout.wall_paper_album_img_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_wall_paper_album_img);
        imageView.setOnClickListener(this);
        imageView.setTag(position);
        // Both limits are read from ImageView's private drawable size fields right after
        // inflation, before the loader sets a bitmap. A field that is missing, inaccessible or not
        // positive yields 0.
        imageView.setMaxHeight(getImageViewFieldValue(imageView, "mDrawableHeight"));
        imageView.setMaxWidth(getImageViewFieldValue(imageView, "mDrawableWidth"));
        ImageFactory.getUniversalImpl().getImg(oneClass.imageUrl, imageView, null, options);
        return view;
    }

    /**
     * 通过反射获得控件属性值
     */
    private int getImageViewFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            // getDeclaredField looks only at ImageView itself and not at its superclasses, so the
            // field must be declared there.
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            // Excludes Integer.MAX_VALUE as well as zero and negatives. For example, 480 is
            // returned, while 0 or Integer.MAX_VALUE leaves the result at 0.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            // Any reflection failure is logged and swallowed, so callers get 0 instead of an
            // exception.
            L.e(e);
        }
        return value;
    }
}
