/*
 * Lists wallpaper images found in two local directories and rebuilds the list on every onResume.
 * The files from both directories are merged into one list, ordered by DescOneImgComparator, and
 * headed by a single entry of type 1005. The adapter calls back startIntentResult through
 * StartActResultListener, which opens a system chooser for images with request code
 * WALLPAPER_IMG_PHONE.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.ui.wallpaper.adapter.WallPaperLocalAdapter;
import com.fennelin.ps.lockscreen.ui.wallpaper.comparator.DescOneImgComparator;
import com.fennelin.ps.lockscreen.ui.wallpaper.listener.StartActResultListener;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.ps.util.FennelinClickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WallpaperLocalFrag extends BaseFragment implements StartActResultListener {
    private ListView mListView;
    private WallPaperLocalAdapter adapter;
    private ImageView nothingImageView;
    private ImageView nothingTipImageView;

    /**
     * Orders the collected files before the type-1005 entry is inserted at index 0.
     */
    private DescOneImgComparator descFileComparator = new DescOneImgComparator();

    private static final int CUT_IMG = 102;

    /**
     * Request code sent with the image chooser, public so code receiving the result can match it.
     */
    public static final int WALLPAPER_IMG_PHONE = 101;
    public static final String WALLPAPER_LOCAL_ACTION = "com.fennelin.ps.action.wallpaper.local";

    @Override
    protected int getLayoutId() {
        return R.layout.ls_wall_paper_local;
    }

    @Override
    protected void init() {
        mListView = (ListView)findViewById(R.id.ls_wall_paper_local);
        nothingImageView = (ImageView)findViewById(R.id.wall_paper_local_nothing);
        nothingTipImageView = (ImageView)findViewById(R.id.wall_paper_local_ntip);

        // Starts empty and is filled by refreshData from onResume.
        adapter = new WallPaperLocalAdapter(getActivity(), new ArrayList<WallpaperOneImage>());
        // Lets the adapter call startIntentResult on this fragment.
        adapter.setStartListener(this);
        mListView.setAdapter(adapter);
        //统计
        FennelinClickAgent.onEvent(getActivity(), "paper_ben");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up files added while another screen was showing.
        doGetLocalWallPaperOneImgs();
    }

    /**
     * 获取本地壁纸列表
     */
    private void doGetLocalWallPaperOneImgs() {
        File wallPaperDir = FileUtils.getwallPaperDirFile();
        File wallPaprtInDir = FileUtils.getwallPaperDirInFile();

        // If neither directory exists, nothing changes: the adapter keeps its previous list and
        // the placeholder images keep their current visibility.
        if ((null != wallPaperDir && wallPaperDir.exists()) || (null != wallPaprtInDir && wallPaprtInDir.exists())) {
            // listFiles returns null when the path is not a readable directory; a null array is
            // skipped below.
            File[] wallPaperImgFiles = null != wallPaperDir ? wallPaperDir.listFiles() : null;
            File[] wallPaperImgFilesIn = null != wallPaprtInDir ? wallPaprtInDir.listFiles() : null;
            // The placeholders are hidden whenever either directory exists, even an empty one, in
            // which case the list holds only the leading entry.
            nothingImageView.setVisibility(View.GONE);
            nothingTipImageView.setVisibility(View.GONE);
            List<WallpaperOneImage> oneImages = new ArrayList<WallpaperOneImage>();

            if (null != wallPaperImgFiles) {
                for (File file : wallPaperImgFiles) {
                    WallpaperOneImage oneImage = new WallpaperOneImage();
                    // Every entry is given type 1003, with no filtering by extension, so
                    // subdirectories are listed as well.
                    oneImage.type = 1003;
                    oneImage.localPath = file.getAbsolutePath();
                    // File.lastModified returns 0 when the time cannot be read.
                    oneImage.createTime = file.lastModified();
                    oneImages.add(oneImage);
                }
            }

            if (null != wallPaperImgFilesIn) {
                for (File file : wallPaperImgFilesIn) {
                    WallpaperOneImage oneImage = new WallpaperOneImage();
                    oneImage.type = 1003;
                    oneImage.localPath = file.getAbsolutePath();
                    oneImage.createTime = file.lastModified();
                    oneImages.add(oneImage);
                }
            }

            // Sorting comes before the insert at index 0, so the type-1005 entry always stays
            // first.
            Collections.sort(oneImages, descFileComparator);

            // 列表首项为从相册添加的入口
            WallpaperOneImage oneImageSystem = new WallpaperOneImage();
            oneImageSystem.type = 1005;
            oneImages.add(0, oneImageSystem);
            adapter.refreshData(oneImages);
        }
    }

    @Override
    public void startIntentResult() {
        phoneAlbumAction();
    }

    private void phoneAlbumAction() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_pic)), WALLPAPER_IMG_PHONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
