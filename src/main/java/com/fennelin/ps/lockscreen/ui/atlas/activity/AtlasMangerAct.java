/*
 * Manages the lock-screen image gallery: it shows every image in two pager tabs, one with only
 * lock-screen images and one with all images, and lets the user add, remove, set or clear them.
 * Images load through ImgManager.queryAllImg, whose result reaches success() and fills mImages.
 * Additions go camera or album, then a crop activity, then ImgManager.addByLocal. ImgManager
 * outcomes come back as EventManager events whose action codes match the request constants;
 * onEvent closes the progress dialog and updates mImages and the tabs. An optional AltasPlugin,
 * loaded by class from LockScreenConfig, gets widget setup, every click and the footprint-album
 * choice.
 */
package com.fennelin.ps.lockscreen.ui.atlas.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.fennelin.LockScreenContext;
import com.fennelin.util.file.UriUtil;
import com.fennelin.ls.common.exception.LockScreenExpetion;
import com.fennelin.ls.common.module.ICallback;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.common.helper.AlertDialog;
import com.fennelin.ps.common.helper.OnImageChooseListener;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.img.ImgManager;
import com.fennelin.ps.lockscreen.ui.atlas.fragment.AltasImgGridViewFrag;
import com.fennelin.ps.lockscreen.ui.support.activity.LockImgManagerListener;
import com.fennelin.ps.lockscreen.ui.theme.widget.TabIndicator;
import com.fennelin.ps.lockscreen.ui.theme.widget.TransformerViewPager;
import com.fennelin.ps.lockscreen.ui.theme.widget.ZoomOutPageTransformer;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.event.OnEventListener;
import com.fennelin.util.log.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AtlasMangerAct extends StatusBarAct implements ICallback, OnClickListener, OnEventListener,
		LockImgManagerListener, OnImageChooseListener {
	/**
	 * Request codes for startActivityForResult. All but GET_IMG_FROM_CAMERA are also registered as
	 * EventManager actions, so onEvent switches on the same values.
	 */
	private static final int GET_IMG_FROM_CAMERA = 9;
	private static final int GET_IMG_FROM_PHOTO_ALBUM = 16;
	private static final int GET_IMG_FROM_FOOT_ALBUM = 17;
	private static final int EDIT_IMG = 18;
	private static final int CROP_IMG = 19;

	/**
	 * Page ID
	 */
	public static final int LOCK_IMG_POS = 0;
	/**
	 * Page positions index both the fragments array and the tab labels, in the order lock images
	 * then all images.
	 */
	public static final int ALL_IMG_POS = 1;
	private static final String M_CACHE_IMG_FILE_KEY = "mCacheImgFileKey";
	/**
	 * Both pages use the same fragment class; getItem passes the position as an argument so each
	 * instance knows which page it is.
	 */
	private static final Class<?>[] fragments = new Class<?>[] {
			AltasImgGridViewFrag.class, AltasImgGridViewFrag.class };
	/**
	 * Passed to OneImg.isLockImg to pick lock images, and chooses the progress dialog text; read
	 * once in initInstance.
	 */
	private boolean isMatch;
	/**
	 * Lock-image count, refreshed only as a side effect of getLockImgs; removeImg and
	 * cancleLockImg read it to keep at least one lock image.
	 */
	private int lockScreenImgSize;
	/**
	 * Camera output target or picked album Uri; kept across activity recreation through
	 * onSaveInstanceState.
	 */
	private Uri mCacheImgFile;
	/**
	 * 最多能同步的图片数量 默认：100张
	 */
	private int MAX_IMG_SIZE = 100;
	private ImgManager mImgManager;
	private ProgressDialog progressDialog;
	private TransformerViewPager mViewPager;
	private List<OneImg> mImages = new ArrayList<OneImg>();
	private MsgPagerAdapter mPagerAdapter;
	private EventManager mEventManager;
	/**
	 * Path of the last image sent to addByLocal, reused by the retry button in onEvent.
	 */
	private String lastAddFilePath;
	private AltasPlugin altasPlugin;
	
	/**
	 * 缓存图片文件
	 */
	private String CACHE_IMAGE_FILE = "CACHE_IMAGE_FILE";

	@Override
	public int getLayoutId() {
		return R.layout.ls_atlas;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// initWidget runs first so mPagerAdapter exists before any query result reaches success().
		initWidget();
		initInstance(savedInstanceState);
	}

	/**
	 * 初始化数据
	 */
	private void initInstance(Bundle savedInstanceState) {
		isMatch = ImgManager.hasMatch();
		mImgManager = new ImgManager();
		// The result arrives through success() (ICallback), which replaces mImages.
		mImgManager.queryAllImg(this);
		if (savedInstanceState != null) { // 屏幕方向等引起的Activity销毁现象的缓存图片文件
			mCacheImgFile = savedInstanceState.getParcelable(M_CACHE_IMG_FILE_KEY);
		}
		// ImgManager results for these four actions arrive in onEvent; onDestroy unregisters the
		// same four.
		mEventManager = EventManager.getInstance();
		mEventManager.registEvent(GET_IMG_FROM_PHOTO_ALBUM, this);
		mEventManager.registEvent(GET_IMG_FROM_FOOT_ALBUM, this);
		mEventManager.registEvent(CROP_IMG, this);
		mEventManager.registEvent(EDIT_IMG, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCacheImgFile != null) {
			outState.putParcelable(M_CACHE_IMG_FILE_KEY, mCacheImgFile);
		}
	}

	@Override
	public void removeImg(OneImg img) {
		// Blocks the delete only when the image is a lock image and is the last one; for example
		// with lockScreenImgSize 1, a non-lock image can still be deleted.
		if (!(lockScreenImgSize == 1 && img.isLockImg(isMatch))) {
			mImgManager.deleteByLocal(img);
			// The dialog is closed in onEvent when ImgManager reports back.
			showProgressDialog();
		} else {
			showToastLong("最少保留一张图片");
		}
	}

	/**
	 * 初始化界面
	 */
	private void initWidget() {
		TitleBarView titleBarView = ((TitleBarView) findViewById(R.id.titlebar));
		titleBarView.setTitleText("图集");
		titleBarView.setLeftBtnDrawable(R.drawable.btn_x_close);
		titleBarView.setRightBtnDrawable(R.drawable.btn_delect_selector);
		titleBarView.setOnRightBtnClickListener(this);
		titleBarView.setSubjoinBtnDrawable(R.drawable.btn_add_img_manager);
		titleBarView.setOnSubjoinBtnClickListener(this);
		titleBarView.findViewById(R.id.title_view).setBackgroundResource(0);
		titleBarView.setTitleTextColor(android.graphics.Color.WHITE);

		mViewPager = (TransformerViewPager) findViewById(R.id.viewpager);
		mPagerAdapter = new MsgPagerAdapter(this, getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		mViewPager.setScrollDurationFactor(1.5d);
		TabIndicator tabs = (com.fennelin.ps.lockscreen.ui.theme.widget.TabIndicator) findViewById(R.id.tab_indicator);
		tabs.setViewPager(mViewPager);
		tabs.setOnPageChangeListener(mOnPageChangeListener);
		List<String> titles = new ArrayList<String>();
		titles.add("锁屏图片");
		titles.add("全部图片");
		tabs.setTabLabel(titles);
		// The plugin is optional: any failure to instantiate is logged and swallowed, altasPlugin
		// stays null, and every plugin hook is skipped.
		try {
			if (LockScreenConfig.altasActPlugin!=null) {
				altasPlugin =(AltasPlugin) LockScreenConfig.altasActPlugin.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (altasPlugin != null) {
			altasPlugin.initWidget(this);
		}
	}
	
	/**
	 * Hooks for the optional plugin: extra widget setup, a copy of every click, and the
	 * footprint-album authority check.
	 */
	public interface AltasPlugin {
		public void initWidget(AtlasMangerAct mother);
		public void onClick(View v);
		public void checkUserAuthority(AtlasMangerAct mother);
	}

	OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// Re-splits the lists on every page change so the newly shown fragment gets current data.
		public void onPageSelected(int pos) {
			devideAndNotifyDataSetChanged();
		}
	};
	
	@Override
	public void close() {
		// Stops image loading and frees the loader's memory cache before finishing, then plays the
		// slide-out animation.
		ImageLoader loader = ImageLoader.getInstance();
		loader.stop();
		loader.clearMemoryCache();
		finish();
		overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_bottom_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEventManager.unregistEvent(GET_IMG_FROM_PHOTO_ALBUM, this);
		mEventManager.unregistEvent(GET_IMG_FROM_FOOT_ALBUM, this);
		mEventManager.unregistEvent(CROP_IMG, this);
		mEventManager.unregistEvent(EDIT_IMG, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("JRSEN", "Request Code"+requestCode);
		// Any non-OK result is ignored, leaving mCacheImgFile unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case GET_IMG_FROM_CAMERA:// 从照相机获取图片
				LogUtil.e("JRSEN","从照相机获取图片");
				// The camera wrote to mCacheImgFile, set in onSelectedTakePhoto or restored from
				// the saved state.
				cropImg(GET_IMG_FROM_CAMERA, mCacheImgFile);
				FennelinClickAgent.onEvent(AtlasMangerAct.this, "ls_camera");
				break;
			case GET_IMG_FROM_PHOTO_ALBUM: // 从相册获取图片
				LogUtil.e("JRSEN","从相册获取图片");
				// Stored so cropImg can name its output file after the picked image.
				mCacheImgFile = data.getData();
				cropImg(GET_IMG_FROM_PHOTO_ALBUM, mCacheImgFile);
				FennelinClickAgent.onEvent(AtlasMangerAct.this, "ls_picture");

				break;
			case GET_IMG_FROM_FOOT_ALBUM:
				cropImg(GET_IMG_FROM_FOOT_ALBUM, data.getData());
				break;
			case EDIT_IMG: // 编辑图片
				LogUtil.e("JRSEN","编辑图片");
				lastAddFilePath = UriUtil.getAbsolutePath(data.getData(), this);
				mImgManager.addByLocal(lastAddFilePath);
				showProgressDialog();
				break;
			case CROP_IMG:// 裁剪图片
				LogUtil.e("JRSEN","裁剪图片");
				// Failure to resolve the cropped file's path is caught and shown as a toast, with
				// no upload started.
				try {
					lastAddFilePath = UriUtil.getAbsolutePath(data.getData(), this);
					mImgManager.addByLocal(lastAddFilePath);
					showProgressDialog();
				} catch (Exception e) {
					showToastShort("图片获取失败");
				}
				break;
			default:
				break;
			}
		}
	}

	private void showProgressDialog() {
		if (progressDialog == null) {
			// Created once, not cancelable, and reused; the message depends on isMatch.
			progressDialog = ProgressDialog.show(this, "", isMatch ? "同步中..." : "设置中...", true, false);
		} else {
			progressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 裁剪图片
	 * 
	 * @param requestCode
	 * @param fileUri
	 */
	private void cropImg(int requestCode, Uri fileUri) {
		LogUtil.e("JRSEN"," Uri路径 " + (fileUri == null ? "Uri为空" : fileUri.getPath())+getClass().getSimpleName());
		if (fileUri == null) {
			showToastShort("图片获取失败");
			return;
		}
		File cropImgFile = null;
		// For album sources the crop writes to a new SD-card file named after mCacheImgFile's base
		// name ("/a/pic.jpg" gives "pic"); for the camera it overwrites fileUri.
		if (requestCode == GET_IMG_FROM_PHOTO_ALBUM || requestCode == GET_IMG_FROM_FOOT_ALBUM) {// 获取采用裁剪之后的图片的名称(从图库中开裁剪)
			cropImgFile = FileUtils.createSdImageFile(this, getFileName(mCacheImgFile.getPath()));
		}
		Intent intent = new Intent("com.fennelin.ps.action.image.crop");
		intent.setDataAndType(fileUri, "image/*");
		// The crop size comes from the screen size parameters, defaulting to 0 when missing.
		intent.putExtra("CROP_X", LockScreenContext.getIntParam("SCREEN_WIDTH", 0));
		intent.putExtra("CROP_Y", LockScreenContext.getIntParam("SCREEN_HEIGHT", 0));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImgFile != null ? Uri.fromFile(cropImgFile) : fileUri);
		// The cropped result returns as CROP_IMG, which adds the file through ImgManager.
		startActivityForResult(intent, CROP_IMG);
	}

	/**
	 * Opens the effect editor, which writes back over fileUri as JPEG; the result returns under
	 * the given requestCode.
	 */
	void editImg(int requestCode, Uri fileUri) {
		Intent intent = new Intent("com.fennelin.ps.action.image.effect");
		intent.setDataAndType(fileUri, "image/*");
		intent.putExtra("scale", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
				.toString());
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The add button is capped at MAX_IMG_SIZE (100) images in total, counted from mImages;
		// otherwise a chooser without the footprint option opens.
		if (id == TitleBarView.SUBJOIN_BUTTON) {
			if (mImages.size() >= MAX_IMG_SIZE) {
				showToastShort("图片已经很多了无法添加了~");
			} else {
				AlertDialog.ImageChooseBuilder builder = new AlertDialog.ImageChooseBuilder(this, this);
				builder.hasFootPrintBtn(false);
				builder.show();
				FennelinClickAgent.onEvent(this, "ls_addimg");
			}
		} else if (id == TitleBarView.RIGHT_BUTTON) {
			// The delete button toggles edit mode on the fragment of the page now shown.
			AltasImgGridViewFrag frag = mPagerAdapter.getFragment(mViewPager.getCurrentItem());
			if (frag.isEditMode()) {
				frag.disableEditMode();
			} else {
				frag.setEditMode();
			}
		} else if (id == R.id.back) {
			close();
		}
		// The plugin sees every click, after the built-in handling.
		if (altasPlugin != null) {
			altasPlugin.onClick(v);
		}
	}

	@Override
	public void start() {
	}

	@Override
	public void success(Object object) {
		// Replaces the whole list, then re-splits it into the two pages.
		mImages.clear();
		List<OneImg> imgs = ((ImgResponse) object).imgs;
		mImages.addAll(imgs);
		devideAndNotifyDataSetChanged();
	}

	/**
	 * 更新锁屏图片状态
	 */
	private void updateLockImgStatus() {
		// Only redraws both pages; it neither re-splits the lists nor recounts lock images.
		AltasImgGridViewFrag lockFrag = mPagerAdapter.getFragment(LOCK_IMG_POS);
		if (lockFrag != null) {
			lockFrag.notifyDataSetChanged();
		}
		AltasImgGridViewFrag allImgFrag = mPagerAdapter.getFragment(ALL_IMG_POS);
		if (allImgFrag != null) {
			allImgFrag.notifyDataSetChanged();
		}
	}

	/**
	 * The lock page gets a freshly filtered list and the all page gets mImages itself. A fragment
	 * that is not yet instantiated is skipped, and onFragmentCreate fills it later.
	 */
	private void devideAndNotifyDataSetChanged() {
		List<OneImg> lockImages = getLockImgs();
		AltasImgGridViewFrag lockFrag = mPagerAdapter.getFragment(LOCK_IMG_POS);
		if (lockFrag != null) {
			lockFrag.setImgs(lockImages);
		}
		AltasImgGridViewFrag allImgFrag = mPagerAdapter.getFragment(ALL_IMG_POS);
		if (allImgFrag != null) {
			allImgFrag.setImgs(mImages);
		}
	}

	/**
	 * Also updates lockScreenImgSize; for example, 5 images with 2 lock images give a count of 2.
	 */
	private List<OneImg> getLockImgs() {
		List<OneImg> lockImages = new ArrayList<OneImg>();
		for (OneImg img : mImages) {
			if (img.isLockImg(isMatch)) {
				lockImages.add(img);
			}
		}
		lockScreenImgSize = lockImages.size();
		return lockImages;
	}

	/**
	 * Recounts lock images and redraws without handing over new lists. This suits changes made to
	 * OneImg objects already in the lists, such as the imgType set in onEvent.
	 */
	public void notifyDataSetChanged() {
		getLockImgs();
		AltasImgGridViewFrag lockFrag = mPagerAdapter.getFragment(LOCK_IMG_POS);
		if (lockFrag != null) {
			lockFrag.notifyDataSetChanged();
		}
		AltasImgGridViewFrag allImgFrag = mPagerAdapter.getFragment(ALL_IMG_POS);
		if (allImgFrag != null) {
			allImgFrag.notifyDataSetChanged();
		}
	}

	@Override
	public void failure(LockScreenExpetion e) {
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode; only a press outside edit mode leaves the activity.
		AltasImgGridViewFrag frag = mPagerAdapter.getFragment(mViewPager.getCurrentItem());
		if (frag.isEditMode()) {
			frag.disableEditMode();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void end() {
	}

	@Override
	public void onEvent(Event event) {
		// Every event closes the progress dialog, whatever its action or outcome.
		ImgManager.ImgResult data = (ImgManager.ImgResult) event.getData();
		dismissProgressDialog();
		switch (event.getAction()) {
		// On success, marks the image imgType 1, forwards it as event action 2, then recounts and
		// redraws.
		case EDIT_IMG:
			if (data != null && data.isSuccess) {
				data.img.imgType = 1;
				Event lockPageEvent = new Event(2, data.img);
				EventManager.getInstance().sendEvent(lockPageEvent);
				showToastShort("设置成功");
				notifyDataSetChanged();
			} else {
				showToastShort("设置失败");
			}
			break;
		// On success, marks the image imgType 0 and forwards it as event action 1. On the lock
		// page it only redraws; on the other page it re-splits.
		case CROP_IMG:
			if (data != null && data.isSuccess) {
				data.img.imgType = 0;
				Event lockPageEvent = new Event(1, data.img);
				EventManager.getInstance().sendEvent(lockPageEvent);
				showToastShort("设置成功");
				if (mViewPager.getCurrentItem() == 0) {
					updateLockImgStatus();
				} else {
					devideAndNotifyDataSetChanged();
				}
			} else {
				showToastShort("设置失败");
			}
			break;
		// On success, prepends the image and re-splits. On failure a dialog offers to retry
		// addByLocal with lastAddFilePath.
		case GET_IMG_FROM_PHOTO_ALBUM:
			if (data != null && data.isSuccess) {
				Event lockPageEvent = new Event(1, data.img);
				EventManager.getInstance().sendEvent(lockPageEvent);
				showToastShort("添加成功");
				mImages.add(0, data.img);
				devideAndNotifyDataSetChanged();
			} else {
				final AlertDialog.CommonBuilder builder = new AlertDialog.CommonBuilder(this);
				builder.setMessage("添加失败,是否重试?");
				builder.setRightBtnListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismissDialog();
						mImgManager.addByLocal(lastAddFilePath);
						showProgressDialog();
					}
				});
				builder.show();
			}
			break;
		// On success, forwards the image as event action 2 and removes it from mImages before
		// re-splitting.
		case GET_IMG_FROM_FOOT_ALBUM:
			if (data != null && data.isSuccess) {
				Event lockPageEvent = new Event(2, data.img);
				EventManager.getInstance().sendEvent(lockPageEvent);
				showToastShort("删除成功");
				mImages.remove(data.img);
				devideAndNotifyDataSetChanged();
			} else {
				showToastShort("删除失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void cancleLockImg(OneImg img) {
		// Refuses when one lock image or none is left.
		if (lockScreenImgSize <= 1) {
			showToastShort("最后一张了");
		} else {
			mImgManager.cancleLockImgByLocal(img);
			showProgressDialog();
		}
	}
	
	@Override
	public void onSelectedTakePhoto(Intent cameraIntent, Uri fileSavePath) {
		// The path is kept both in the field and in process preferences before the camera starts.
		mCacheImgFile = fileSavePath;
		//保存图片路径
		ProcessSPUtil.setString(CACHE_IMAGE_FILE, fileSavePath.getPath());
		LogUtil.e("JRSEN"," Uri路径 " + (mCacheImgFile == null ? "Uri为空" : mCacheImgFile.getPath())+getClass().getSimpleName() + "赋值操作");
		startActivityForResult(cameraIntent, GET_IMG_FROM_CAMERA);
	}
	
	@Override
	public void setLockImg(OneImg img) {
		mImgManager.setLockImgByLocal(img);
		showProgressDialog();
	}

	@Override
	public void onSelectedPhotoAlbum(Intent albumIntent) {
		// Wraps the album intent in a system chooser; the pick returns as
		// GET_IMG_FROM_PHOTO_ALBUM.
		startActivityForResult(Intent.createChooser(albumIntent, getString(R.string.select_pic)),
				GET_IMG_FROM_PHOTO_ALBUM);
	}

	@Override
	public void onSelectedFootPrintAlbum(Intent footPrintIntent) {
		// The footprint intent is not started here; the choice goes to the plugin's authority
		// check, and with no plugin nothing happens.
		if(altasPlugin!=null){
			checkUserAuthority();
		}
	}
	private void checkUserAuthority() {
		if (altasPlugin != null) {
			altasPlugin.checkUserAuthority(this);
		}
	}
	private class MsgPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Live fragments by position, filled in instantiateItem and cleared in destroyItem, so
		 * getFragment returns null for pages not currently instantiated.
		 */
		private SparseArray<Fragment> mPageReferenceMap = new SparseArray<Fragment>();
		private Context mContext;

		public MsgPagerAdapter(Context context, FragmentManager fm) {
			super(fm);
			mContext = context;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super may return a fragment the FragmentManager already holds, such as one restored
			// after recreation, so recording here covers both new and existing pages.
			Object obj = super.instantiateItem(container, position);
			if (obj instanceof Fragment) {
				mPageReferenceMap.put(position, (Fragment) obj);
			}
			return obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			mPageReferenceMap.remove(position);
		}

		public AltasImgGridViewFrag getFragment(int key) {
			return (AltasImgGridViewFrag) mPageReferenceMap.get(key);
		}

		@Override
		public Fragment getItem(int position) {
			// The position argument is the only thing that tells the two instances of the same
			// fragment class apart.
			Bundle args = new Bundle();
			args.putInt("position", position);
			return Fragment
					.instantiate(mContext, fragments[position].getName(),
							args);
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

	}

	@Override
	public void onFragmentCreate() {
		// Called when a page fragment is created, so it receives the current lists at once.
		devideAndNotifyDataSetChanged();
	}
	
	/**
	 * Returns the part between the last slash and the last dot: "/a/b/c.jpg" gives "c", "/a/b/c"
	 * gives "c". A path with no slash gets the current time in milliseconds.
	 */
	private String getFileName(String apath) {
		String fileName = "";
		int start = apath.lastIndexOf("/");// 返回指定字符在此字符串中最后一次出现处的索引
		int end = apath.lastIndexOf(".");
		if (start != -1) {
			if (end == -1) {
				fileName = apath.substring(start + 1, apath.length());
			} else {
				fileName = apath.substring(start + 1, end);
			}
			return fileName;
		}
		return String.valueOf(System.currentTimeMillis());
	}
}
