/*
 * Shows a three-page first-run guide in a ViewPager, with a row of dots that marks the current
 * page; the button on the last page opens MainAct and closes the guide. init builds the three page
 * views once into views, with bottom margins given in dp and smaller values on screens of density
 * 1 or less. It then hands that array to GuidePageAdapter, which adds and removes these same view
 * instances as the pager asks for them. onPageSelected keeps the dots in step with the pages
 * through switchDot.
 */
package com.fennelin.ps.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.ui.main.activity.MainAct;
import com.fennelin.ps.lockscreen200.R;
import com.fennelin.util.log.LogUtil;

public final class AppGuideAct extends BaseActivity implements
    View.OnClickListener, ViewPager.OnPageChangeListener {
  /**
   * Its length sets both the page count and the number of dots, so adding a page means growing the
   * array and filling the new slot in init.
   */
  private View[] views = new View[3];

  private GuidePageAdapter pageAdapter;
  private ViewGroup viewGroup;
  private ViewPager viewPager;

  @Override
  public int getLayoutId() {
    return R.layout.app_guide_layout;
  }

  @Override
  public void init(Bundle bundle) {
    DisplayMetrics dm = getResources().getDisplayMetrics();

    int bottomMargin = 141;
    int imgMarginBottom = 192;
    int btnMarginBottom = 48;
    // Example: at density 1.0 the image margin is 145 dp, which is 145 px; at density 2.0 it is
    // 192 dp, which is 384 px.
    if (dm.density <= 1) {
      bottomMargin = 100;
      imgMarginBottom = 145;
      btnMarginBottom = 20;
    }

    float bottomMarginDP = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, bottomMargin, dm);
    float imgMarginBottomDP = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, imgMarginBottom, dm);
    float btnMarginBottomDP = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, btnMarginBottom, dm);

    LayoutInflater inflater = LayoutInflater.from(this);
    // Each page is inflated separately because one view can be attached to only one parent at a
    // time.
    View view = inflater.inflate(R.layout.guide_item_layout, null);
    ImageView img = (ImageView) view.findViewById(R.id.guide_img);
    setMargin(img, imgMarginBottomDP);
    img.setImageResource(R.drawable.guide_img_01);
    views[0] = view;

    view = inflater.inflate(R.layout.guide_item_layout, null);
    img = (ImageView) view.findViewById(R.id.guide_img);
    setMargin(img, imgMarginBottomDP);
    img.setImageResource(R.drawable.guide_img_02);
    views[1] = view;

    view = inflater.inflate(R.layout.guide_item_layout, null);
    img = (ImageView) view.findViewById(R.id.guide_img);
    setMargin(img, imgMarginBottomDP);
    img.setImageResource(R.drawable.guide_img_03);
    // Only the third page shows the button, and it is the only view that gets this activity as its
    // click listener.
    View guideBtn = view.findViewById(R.id.guide_btn);
    setMargin(guideBtn, btnMarginBottomDP);
    guideBtn.setVisibility(View.VISIBLE);
    guideBtn.setOnClickListener(this);
    views[2] = view;

    viewPager = (ViewPager) findViewById(R.id.viewPager);
    pageAdapter = new GuidePageAdapter();
    viewPager.setOnPageChangeListener(this);
    viewPager.setAdapter(pageAdapter);

    // Adds a 10 dp gap between dots; the last dot gets none, so the row has no gap at its end.
    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        10, getResources().getDisplayMetrics());
    viewGroup = (ViewGroup) findViewById(R.id.dot_group);
    setMargin(viewGroup, bottomMarginDP);
    for (int i = 0; i < views.length; i++) {
      ImageView dotImg = new ImageView(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
      if (i != views.length - 1) {
        params.rightMargin = margin;
      }
      dotImg.setLayoutParams(params);
      viewGroup.addView(dotImg);
    }
    // Highlights the first dot because the pager opens on page 0.
    switchDot(0);
  }

  /**
   * Changes the view's existing params object in place; the cast needs the parent to supply margin
   * params. The float is truncated, e.g. 141 dp at density 1.5 is 211.5 px and becomes 211.
   */
  private void setMargin(View view, float bottomMargin) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    params.bottomMargin = (int) bottomMargin;
  }

  /**
   * An index with no matching dot leaves every dot unselected.
   */
  private void switchDot(int index) {
    int childCount = viewGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      ImageView dotImg = (ImageView) viewGroup.getChildAt(i);
      dotImg.setImageResource(i == index ? R.drawable.icon_dot_selected
          : R.drawable.icon_dot_unselected);
    }
  }

  @Override
  public void close() {
    finish();
  }

  /**
   * The guide button is the only view that has this listener, so any click ends the guide.
   */
  @Override
  public void onClick(View v) {
    startActivity(new Intent(this, MainAct.class));
    close();
  }

  /**
   * Serves the views built in init instead of inflating new ones; because instantiateItem returns
   * the view itself, isViewFromObject can compare by identity.
   */
  final class GuidePageAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      return views.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
      ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The same instance comes back each time; destroyItem has already removed it from the pager,
      // so it can be added again.
      View v = views[position];
      ((ViewPager) container).addView(v);
      return v;
    }

  }

  @Override
  public void onPageScrollStateChanged(int arg0) {
  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
  }

  @Override
  public void onPageSelected(int index) {
    LogUtil.e("JRSEN", "onPageSelected = " + index);
    switchDot(index);
  }

}
