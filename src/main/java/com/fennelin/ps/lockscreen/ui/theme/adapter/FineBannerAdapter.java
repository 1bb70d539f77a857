package com.fennelin.ps.lockscreen.ui.theme.adapter;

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
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeCategoy;
import com.fennelin.ps.lockscreen.ui.base.adapter.BasePagerAdapter;
import com.fennelin.ps.lockscreen.ui.theme.helper.ThemeHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 精品页顶部轮播图:每页显示一个分类的封面,点击按分类的跳转类型:1 弹出升级对话框,2 打开其网页(可分享)或下载其应用
 */
public class FineBannerAdapter extends BasePagerAdapter<ThemeCategoy> implements View.OnClickListener {
	private final Context context;
	private final LayoutInflater mInflater;
	private final DisplayImageOptions options;

	public FineBannerAdapter(List<ThemeCategoy> list, Context context) {
		super(list);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.wall_paper_album_img_def)
				.showImageOnFail(R.drawable.wall_paper_album_img_def).showImageOnLoading(R.drawable.wall_paper_album_img_def)
				.cacheOnDisk(true).decodingOptions(ImageLoaderImpl.getBitmapOptions()).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return oldlist.size();
	}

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
		ThemeCategoy categoy = oldlist.get(position);
		View view = mInflater.inflate(R.layout.ls_theme_fine_banner_item, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.cover);
		imageView.setTag(position);
		imageView.setOnClickListener(this);
		ImageFactory.getUniversalImpl().getImg(categoy.coverUrl, imageView, null, options);
		container.addView(view);
		return view;
	}

	// 返回POSITION_NONE，使notifyDataSetChanged()能重新创建页面
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		ThemeHelper.startThemeBannerAct(context, oldlist.get(position));
	}
}
