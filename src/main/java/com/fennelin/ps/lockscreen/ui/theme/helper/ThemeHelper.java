/*
 * Static helpers for theme screens: item and page sizes derived from screen metrics, most of them
 * cached in static fields after the first call, plus launchers for the detail, banner and comment
 * screens.
 */
package com.fennelin.ps.lockscreen.ui.theme.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.Constant;
import com.fennelin.ps.common.ui.WebViewAct;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.TransientTaskService;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeCategoy;
import com.fennelin.ps.lockscreen.ui.theme.activity.ThemeCommentAct;
import com.fennelin.ps.lockscreen.ui.theme.activity.ThemeDetailWrapper;
import com.fennelin.ps.lockscreen.ui.theme.widget.DownloadLock;
import com.fennelin.ps.util.FennelinClickAgent;

import java.util.ArrayList;
import java.util.List;

public final class ThemeHelper
{
    private ThemeHelper()
    {
    }

    private static int itemW;
    private static int itemH = -1;
    private static int categoryH = -1;

    /**
     * Height keeps a 220:366 aspect to the width; for example, width 330 gives 330 * 366 / 220 =
     * 549. It is cached once positive.
     */
    public static int getListItemH(Context ctx)
    {
        if (itemH > 0)
        {
            return itemH;
        }

        if (itemW <= 0)
        {
            itemW = ThemeHelper.getListItemW(ctx);
        }
        itemH = itemW * 366 / 220;
        return itemH;
    }

    /**
     * Three items share the width left after two fine margins, two theme margins and two item
     * margins. For example, 1080 - 48 - 60 = 972, minus 24 = 948, divided by 3 gives 316.
     */
    public static int getListItemW(Context ctx)
    {
        if (itemW > 0)
        {
            return itemW;
        }

        Resources res = ctx.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int contentW =
                dm.widthPixels - res.getDimensionPixelSize(R.dimen.theme_fine_marginL) * 2
                        - res.getDimensionPixelSize(R.dimen.theme_marginL) * 2;
        int pageMargin = res.getDimensionPixelSize(R.dimen.theme_list_item_marginL) * 2;

        itemW = Math.round((contentW - pageMargin) / 3f);
        return itemW;
    }

    /**
     * Scales a 263px height designed for a 1280px-tall screen; for example, 1920px gives 394. It
     * is not cached.
     */
    public static int getCategoryItemH(Context ctx)
    {
        Resources res = ctx.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        float scale = dm.heightPixels / 1280f;
        int h = (int) (263F * scale);
        return h;
    }

    private static Rect detailPageSize = null;

    public static Rect getThemeDetaipPageSize()
    {
        if (detailPageSize != null)
        {
            return detailPageSize;
        }

        Resources res = LockScreenContext.getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        int detailPageW = res.getDimensionPixelSize(R.dimen.theme_detail_pageSize);
        int detailPageH = res.getDimensionPixelSize(R.dimen.theme_detail_pageH);

        // On density 1.5 or less, width shrinks to 85% and height follows a 540:924 ratio, so a
        // width of 600 becomes 510 and the height round(510 * 924 / 540) = 873. At exactly 1.0
        // both shrink again, truncated to int.
        if (dm.density <= 1.5f)
        {
            detailPageW = Math.round(detailPageW * 0.85f);
            detailPageH = Math.round(detailPageW * 924f / 540f);

            if (dm.density == 1.0f)
            {
                detailPageW *= 0.88f;
                detailPageH *= 0.76f;
            }

        }

        detailPageSize = new Rect(0, 0, detailPageW, detailPageH);
        return detailPageSize;
    }

    /************** 对应页面跳转方法 **********************/

    public static void startThemeDetailAct(Context ctx, int index, List<ThemeEntity> themeEntities)
    {
        Intent intent = new Intent(ctx, ThemeDetailWrapper.class);
        intent.putExtra("KEY_THEME_POSITON", index);
        intent.putExtra("KEY_THEMES", (ArrayList) themeEntities);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.large_img_zoom_out, R.anim.plugin_anim_none);
    }

    public static void startThemeBannerAct(Context ctx, ThemeCategoy themeCategoy)
    {
        // Type 1 opens the download dialog, and type 2 either starts an app download service or
        // opens a web page; other types do nothing.
        switch (themeCategoy.extension.type)
        {
        case 1:
            FennelinClickAgent.onEvent(ctx, "theme_banner");
            DownloadLock downloadLock = new DownloadLock(ctx);
            downloadLock.show();
            break;
        case 2:
            String url = themeCategoy.extension.directUrl;
            // 是应用 点击
            if (url.startsWith("http://dl.vendor.example/") && url.contains(".apk"))
            {
                FennelinClickAgent.onEvent(ctx, "theme_banner_dl_app");

                Intent intent = new Intent(ctx, TransientTaskService.class);
                intent.setAction("TASK_BANNER_APP_DOWNLOAD");
                intent.putExtra("app_info", themeCategoy.name);
                intent.putExtra("app_dl_url", themeCategoy.extension.directUrl);
                ctx.startService(intent);
            }
            else
            {
                FennelinClickAgent.onEvent(ctx, "theme_banner");

                Intent intent = new Intent(ctx, WebViewAct.class);
                intent.putExtra(Constant.SHARE, true);
                intent.putExtra("imageUrl", themeCategoy.coverUrl);
                intent.putExtra(Constant.URL, themeCategoy.extension.directUrl);
                ctx.startActivity(intent);
            }
            break;
        }
    }

    public static void startThemeCommentAct(Fragment ctx, ThemeEntity themeEntity)
    {
        Intent intent = new Intent(ctx.getActivity(), ThemeCommentAct.class);
        intent.putExtra("KEY_THEMES", themeEntity);
        // Request code 0 is the one ThemeDetailComment.onActivityResult checks.
        ctx.startActivityForResult(intent, 0);
    }

}
