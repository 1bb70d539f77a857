/*
 * Keeps the lock screen's local theme state in step with the theme server. One shared instance
 * holds the built-in theme, which initApkedTheme copies out of assets into app storage and
 * reconciles with the database rows flagged isApked. The other members are static helpers over the
 * theme DAOs, the theme directory and the process preferences. Using or deleting a theme moves the
 * isUsed flag and the CUR_THEME preference together, and deleting a used theme falls back to the
 * built-in one. Network helpers build a request, start it on the caller's Volley queue with the
 * callback and return it, while comments are cached locally with top comments first.
 */
package com.fennelin.ps.lockscreen.service.data.theme;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.enums.RequestMethod;
import com.fennelin.ls.common.invoker.RequestInvokerFactory;
import com.fennelin.ls.common.invoker.Task;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ICallback;
import com.fennelin.ps.lockscreen.service.TransientTaskService;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.news.request.ThemeNewsRequest;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.db.CommentDao;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeCategoryDao;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeDao;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeMappingDao;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeUpdateDao;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeUserDao;
import com.fennelin.ps.lockscreen.service.data.theme.db.column.CommentColumn;
import com.fennelin.ps.lockscreen.service.data.theme.db.column.ThemeUserColumn;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ApkedThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeCategoy;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeComment;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeDir;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeMappingEntity;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeType;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeUserEntity;
import com.fennelin.ps.lockscreen.service.data.theme.request.DownloadReportRequest;
import com.fennelin.ps.lockscreen.service.data.theme.request.GetCommentRequest;
import com.fennelin.ps.lockscreen.service.data.theme.request.SetCommentRequest;
import com.fennelin.ps.lockscreen.service.data.theme.request.ThemeCategoryRequest;
import com.fennelin.ps.lockscreen.service.data.theme.request.ThemeListRequest;
import com.fennelin.ps.lockscreen.service.data.theme.request.ThemeSupportRequest;
import com.fennelin.ps.lockscreen.service.data.theme.request.ThemeTypeRequest;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.ui.theme.floatimpl.helper.FloatServiceHelper;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.file.FileUtil;
import com.fennelin.util.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主题客户端
 * 
 */
public class ThemeClient
{
	/**
	 * Created eagerly when the class loads, so getInstance only returns it and its synchronized
	 * lock guards nothing else.
	 */
	private static ThemeClient mInstance = new ThemeClient();
	public static final String TAG = ThemeClient.class.getSimpleName();
	/**
	 * Caps the comments kept by delCacheCommenets and returned by getNew5Comment at 5.
	 */
	public static final int cacheMax = 5; //缓存

	public static final int fineID = 2; //精品的主题库ID
	/**
	 * Assets subfolder that holds the built-in theme package; apkName is appended after a path
	 * separator.
	 */
	private static final String DEF_THEME_DIR = "def_theme";

	/**
	 * Set by initApkedTheme; its apkPath is filled in only when the asset copy finishes, and
	 * getDefThemeSmallCover reads its smallCover.
	 */
	public ApkedThemeEntity apkedTheme; //默认的主题

	private ThemeClient()
	{
	}

	public static synchronized ThemeClient getInstance()
	{
		return mInstance;
	}

	/**
	 * 初始化默认主题
	 */
	public void initApkedTheme(ApkedThemeEntity defTheme)
	{
		Log.e("1", "initApkedTheme");
		// The field is set before the copy, so it stays set even if copying fails.
		this.apkedTheme = defTheme;
		//复制assets下的默认主题包,并且保存复制后的默认主题包地址
		//定义输出流  
		FileOutputStream fos = null;
		BufferedInputStream fis = null;
		try
		{
			Context ctx = LockScreenContext.getContext();
			// Any earlier copy is deleted first, so each call writes a fresh defTheme.apk under
			// the app's files directory.
			File apkFile = new File(ctx.getFilesDir(), "defTheme.apk");
			apkFile.delete();
			fos = new FileOutputStream(apkFile);
			//获取到assets资源下的资源文件  
			fis = new BufferedInputStream(ctx.getAssets().open(DEF_THEME_DIR + File.separator + apkedTheme.apkName));
			// Copies in 1 KB chunks, writing only the len bytes each read returned, until read
			// returns -1 at end of stream.
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = fis.read(buffer)) != -1)
			{
				fos.write(buffer, 0, len);
			}
			fos.flush();//刷新  
			// Reached only after the whole stream is written; on an IOException apkPath keeps its
			// previous value, and the database steps below still run.
			apkedTheme.apkPath = apkFile.getAbsolutePath();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			//关闭资源  
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		//数据库
		//清理数据库中与默认主题同名但不是内置的主题
		List<ThemeEntity> repeatedTheme = ThemeDao.getThemeByColumn("enName", apkedTheme.enName);
		// A row that shares the built-in enName but is not flagged isApked is removed through
		// delTheme with type FINE and themeId 0. That also clears its files, update cache and
		// comment count. Only the first matching row is checked.
		if (!repeatedTheme.isEmpty())
		{
			ThemeEntity theme = repeatedTheme.get(0);
			if (!theme.isApked)
			{
				delTheme(ThemeTypeEnum.FINE, 0, theme);
			}
		}

		// hasApked means the built-in row must be inserted anew: there is none, there are several,
		// or the single one has another enName. Example: two flagged rows are both deleted, then
		// one fresh row is saved.
		boolean hasApked = false;
		List<ThemeEntity> apkedThemes = ThemeDao.getThemeByColumn("isApked", "1");
		if (apkedThemes.isEmpty())
		{
			hasApked = true;
		}
		else if (apkedThemes.size() > 1)
		{
			ThemeDao.delTheme(apkedThemes); //删除错误的
			hasApked = true;
		}
		else if (!apkedThemes.get(0).enName.equals(apkedTheme.enName))
		{//默认主题有变
			ThemeDao.delTheme(apkedThemes); //删除错误的
			hasApked = true;
		}

		if (hasApked) //判断数据库主题是否存在内置主题
		{
			//不存在，插入数据库；没有已使用的主题时使用内置主题
			boolean hasUsed = true;
			// hasUsed starts true and turns false when any theme is already flagged used, so the
			// built-in theme becomes current only when nothing else is in use.
			List<ThemeEntity> usedThemes = ThemeDao.getThemeByColumn("isUsed", "1");
			if (!usedThemes.isEmpty())
			{
				hasUsed = false;
			}
			ThemeEntity theme = new ThemeEntity();
			theme.id = apkedTheme.id;
			theme.themeId = apkedTheme.themeId;
			theme.name = apkedTheme.name;
			theme.enName = apkedTheme.enName;
			theme.description = apkedTheme.description;
			theme.isApked = true;
			theme.isUsed = hasUsed;
			// The save result is only logged; CUR_THEME is still written when hasUsed is true,
			// even if the save failed.
			boolean successful = ThemeDao.saveTheme(theme);
			if (hasUsed)
			{
				//保存当前主题
				ProcessSPUtil.setString("CUR_THEME", theme.enName);
			}
			LogUtil.d("lockTheme", "默认主题初始化->" + (successful ? "成功" : "失败"));
		}

	}

	/**
	 *
	 * 获取本地主题列表
	 * 设置了删除默认主题时，排除内置的主题
	 */
	public static List<ThemeEntity> getLocalThemeList()
	{
		List<ThemeEntity> themes = ThemeDao.getTheme(ThemeDao.ThemeDaoSql.QUERY_LOCAL_THEME);
		boolean isDeleteDefTheme = ProcessSPUtil.getBoolean("isDeleteDefTheme", false);  //是否删除默认主题
		// With the preference set, only the first built-in row is dropped before the loop breaks,
		// so at most one entry is removed from the returned list.
		if (isDeleteDefTheme)
		{
			for (Iterator<ThemeEntity> iterator = themes.iterator(); iterator.hasNext(); )
			{
				ThemeEntity next = iterator.next();
				if (next.isApked)
				{
					iterator.remove();
					break;
				}
			}
		}
		return themes;
	}

	/**
	 * 根据指定列值获取主题
	 *
	 * @param colName 列名
	 * @param colVal  列值
	 */
	public static List<ThemeEntity> getTheme(String colName, String colVal)
	{
		return ThemeDao.getThemeByColumn(colName, colVal);
	}

	public static List<ThemeEntity> getThemeOnly(String colName, String colVal)
	{
		return ThemeDao.getThemeByColumnOnly(colName, colVal);
	}

	/**
	 * 更新主题
	 */
	public static void updateTheme(ThemeEntity entity)
	{
		ThemeDao.updateTheme(entity);
	}


	/**
	 * 删除指定类型的主题
	 */
	public static void delTheme(ThemeTypeEnum type, int themeId, ThemeEntity theme)
	{
		//删除数据库主题
		ThemeDao.delTheme(theme);
		//删除主题分类映射
		String colName[] = {"type", "themeId", "enName"};
		// The mapping lookup needs all three columns to match. A mapping filed under another
		// category id is left in place.
		String colVal[] = {String.valueOf(type.value), String.valueOf(themeId), theme.enName};
		List<ThemeMappingEntity> mappingEntities = ThemeMappingDao.getMappingByColumns(colName, colVal);
		if (!mappingEntities.isEmpty())
		{
			ThemeMappingDao.delete(mappingEntities);
		}
		//判断是否要删除缓存实体
		delUpdateEntity(theme);
		//主题主文件删除,图片删除
		ThemeDir.delThemeFile(theme.enName);
		//评论缓存删除
		saveCommentCount(theme.enName, 0);
		//如果是已使用的主题，那么就使用内置主题
		if (theme.isUsed)
		{
			// Reads isUsed from the entity passed in, not from a fresh database query.
			useDefTheme();
		}
	}


	/**
	 * 删除已下载的主题
	 *
	 * @param theme
	 */
	public static void delDownloadedTheme(ThemeEntity theme)
	{
		// Unlike delTheme, the row is kept and reset to a not-downloaded state. No fallback to the
		// built-in theme is made here.
		theme.isUsed = false;
		theme.totalSize = 0;
		theme.downloadedSize = 0;
		theme.downloadedTime = 0;
		theme.needUpdate = false;
		//更新实体
		updateTheme(theme);
		//检查删除缓存实体
		delUpdateEntity(theme);
		//删除下载文件
		String directorName = ThemeDir.delThemeFile(theme.enName);
		//删除 savedSP plugin sp

		Context ctx = LockScreenContext.getContext();
		// The theme's preferences are cleared in TransientTaskService, which gets the directory
		// name that delThemeFile returned.
		Intent intent = new Intent("TASK_CLEAR_THEME_SP");
		intent.setClass(ctx, TransientTaskService.class);
		intent.putExtra("clear_theme_sp_name", directorName);
		ctx.startService(intent);
		LogUtil.e(TAG, "删除的Director为 = " + directorName);

		//评论删除
		saveCommentCount(theme.enName, 0);
		//浮动界面关闭
		FloatServiceHelper.stopServices(LockScreenContext.getContext());
	}

	/**
	 * 按照内置主题更换主题
	 */
	public static ThemeEntity useDefTheme()
	{
		ThemeEntity theme = null;
		List<ThemeEntity> apkedThemes = ThemeDao.getThemeByColumn("isApked", "1");
		// With no built-in row, nothing changes and null is returned; otherwise the first built-in
		// row becomes current through useTheme.
		if (apkedThemes != null && !apkedThemes.isEmpty())
		{
			theme = apkedThemes.get(0);
			useTheme(theme);
		}

		return theme;
	}

	public static void chageToUseDefTheme(ThemeEntity curTheme)
	{
		if (curTheme != null)
		{
			curTheme.isUsed = false;
			// Clears the download progress by setting both downloadedSize and totalSize to 0
			// before the built-in theme is applied.
			curTheme.downloadedSize = curTheme.totalSize = 0; // 重置下载进度
			updateTheme(curTheme);
		}
		useDefTheme();
	}

	/**
	 * 使用主题
	 */
	public static void useTheme(ThemeEntity nowTheme)
	{
		//数据库中其他已使用的主题改为未使用
		ThemeDao.setUseThemeToNoUse();
		//把文件中的应用的主题删除
		File apkFile = ThemeDir.getApkFile();
		// The applied package and its parent directory are deleted before the new theme is marked.
		// setUseThemeToNoUse runs first, so only nowTheme ends up flagged used.
		if (apkFile != null && apkFile.exists())
		{
			FileUtil.delFile(apkFile.getParentFile());
			apkFile.delete();
		}
		nowTheme.isUsed = true;
		ThemeDao.updateTheme(nowTheme);
		//保存当前主题
		ProcessSPUtil.setString("CUR_THEME", nowTheme.enName);
	}


	/**
	 * 获取当前使用的主题
	 *
	 * @return
	 */
	public static ThemeEntity getCurTheme()
	{
		ThemeEntity entity = null;
		List<ThemeEntity> themeList = ThemeDao.getTheme(ThemeDao.ThemeDaoSql.QUERY_CUR_THEME);
		// Returns the first row of the current-theme query, or null when it is empty.
		if (!themeList.isEmpty())
		{
			entity = themeList.get(0);
		}
		return entity;
	}

	/**
	 * 获取主题新闻
	 */
	public static Task doGetThemeNews(final long uid, final String themeEnName, ICallback callback)
	{
		ThemeNewsRequest request = new ThemeNewsRequest(uid, themeEnName);
		// Unlike the Volley helpers, this goes through the shared request invoker as an
		// asynchronous GET and returns its Task.
		return execute(request, callback);
	}

	/**
	 * 异步获取主题分类
	 *
	 * @param themeType
	 * @param callBack
	 */
	public static ThemeCategoryRequest doThemeCategory(RequestQueue queue, ThemeTypeEnum themeType, VolleyCallBack callBack)
	{
		ThemeCategoryRequest request = new ThemeCategoryRequest(themeType);
		request.doTask(queue, callBack);
		return request;
	}

	/**
	 * 异步获取获取指定分类下的主题
	 *
	 * @param themeId
	 * @param themeType
	 * @param pageNo
	 * @param pageSize
	 * @param callBack
	 */
	public static ThemeListRequest doThemeList(RequestQueue queue, int themeId, ThemeTypeEnum themeType, int pageNo, int pageSize, VolleyCallBack callBack)
	{
		// A themeId of 0 or below throws before any request is built.
		if (themeId <= 0)
		{
			throw new IllegalArgumentException("id必须大于0");
		}
		ThemeListRequest request = new ThemeListRequest(themeId, themeType, pageNo, pageSize);
		request.doTask(queue, callBack);
		return request;
	}

	/**
	 * 异步获取指定类型下的主题分类
	 *
	 * @param themeType
	 * @param callBack
	 */
	public static ThemeTypeRequest doThemeType(RequestQueue queue, ThemeTypeEnum themeType, int ver, VolleyCallBack callBack)
	{
		ThemeTypeRequest request = new ThemeTypeRequest(themeType, ver);
		request.doTask(queue, callBack);
		return request;
	}

	/**
	 * 从数据库获取获取指定类型的主题类型
	 *
	 * @return
	 */
	public static ThemeType getThemeType(ThemeTypeEnum type)
	{
		ThemeType themeType = new ThemeType();
		themeType.type = type;
		themeType.themeCategoys = ThemeCategoryDao.getCategoryByColumn("type", String.valueOf(type.value));
		//获取指定类型的主题
		themeType.themeEntities = ThemeDao.getThemeByType(type);
		return themeType;
	}


	/**
	 * 根据指定分类名获取所属的主题列表
	 *
	 * @return
	 */
	public static List<ThemeEntity> getThemeByCategory(ThemeTypeEnum type, int sortID)
	{
		//分类映射
		String colName[] = {"type", "themeId"};
		String colVal[] = {String.valueOf(type.value), String.valueOf(sortID)};
		List<ThemeMappingEntity> mappingEntities = ThemeMappingDao.getMappingByColumns(colName, colVal);
		List<ThemeEntity> themeEntities = null;
		if (mappingEntities.isEmpty())
		{
			themeEntities = new ArrayList<>();
		}
		else
		{
			themeEntities = new ArrayList<ThemeEntity>();
			// Mappings carry only enName; each one is resolved through the map returned by
			// getThemeMap. Mappings with no matching theme are skipped, and the order follows the
			// mapping rows. Example: 3 mappings with 1 missing theme give 2 entries.
			Map<String, ThemeEntity> themMap = ThemeDao.getThemeMap();
			for (ThemeMappingEntity mappingEntity : mappingEntities)
			{
				ThemeEntity themeEntity = themMap.get(mappingEntity.enName);
				if (themeEntity != null)
				{
					themeEntities.add(themeEntity);
				}
			}
		}
		return themeEntities;
	}

	/**
	 * 保存主题类型分类
	 */
	public static void saveThemeTypeCategorys(ThemeTypeEnum type, List<ThemeCategoy> categoys)
	{
		//删除已存在的分类
		List<ThemeCategoy> dbCategorys = ThemeCategoryDao.getCategoryByColumn("type", String.valueOf(type.value));
		// Replaces every stored category of this type: all old rows are deleted before the new
		// list is saved.
		ThemeCategoryDao.delete(dbCategorys);
		//插入新的分类
		ThemeCategoryDao.saveCategory(categoys);
	}

	/**
	 * 保存主题映射
	 */
	public static void saveThemeMappings(List<ThemeMappingEntity> mappingEntities)
	{
		ThemeMappingDao.saveMapping(mappingEntities);
	}


	/**
	 * 获取指定主题的用户数据
	 *
	 * @param themeEnName
	 */
	public static ThemeUserEntity getThemeUserEntity(String themeEnName)
	{
		ThemeUserEntity userEntity = null;
		List<ThemeUserEntity> userEntities = ThemeUserDao.getByColumn("enName", themeEnName);
		// Returns the first row for this enName, or null when there is none.
		if (!userEntities.isEmpty())
		{
			userEntity = userEntities.get(0);
		}
		return userEntity;
	}

	/**
	 * 根据指定列值获取主题用户数据
	 *
	 * @param colName 列名
	 * @param colVal  列值
	 */
	public static List<ThemeUserEntity> getThemeUserByColumn(String colName, String colVal)
	{
		return ThemeUserDao.getByColumn(colName, colVal);
	}


	/**
	 * 根据主题英文名获取缓存实体
	 */
	public static List<ThemeEntity> getUpdateEntity(String themeEnName)
	{
		return ThemeUpdateDao.getThemeByColumn("enName", themeEnName);
	}

	/**
	 * 删除主题缓存实体
	 */
	public static void delUpdateEntity(List<ThemeEntity> updatedEntitys)
	{
		// Removes the cached update rows, then each theme's downloaded update zip.
		ThemeUpdateDao.delTheme(updatedEntitys);
		for (ThemeEntity theme : updatedEntitys)
		{
			ThemeDir.delUpdateThemeZipFile(theme.enName);
		}
	}

	/**
	 * 删除主题缓存实体
	 */
	public static void delUpdateEntity(ThemeEntity updatedEntity)
	{
		ThemeUpdateDao.delTheme(updatedEntity);
		ThemeDir.delUpdateThemeZipFile(updatedEntity.enName);
	}

	/**
	 * 添加主题缓存实体
	 */
	public static void addUpdateEntity(ThemeEntity updatedEntity)
	{
		ThemeUpdateDao.saveTheme(updatedEntity);
	}

	/**
	 * 更新主题缓存实体
	 */
	public static void refreshUpdateEntity(ThemeEntity updatedEntity)
	{
		ThemeUpdateDao.updateTheme(updatedEntity);
	}


	/**
	 * 升级到新版本
	 * 1、覆盖更新的主题包
	 * 2、更新实体
	 * 3、删除缓存
	 */
	public static boolean updateToNewVersion(ThemeEntity updatedEntity)
	{
		boolean logicSuccessful = false, updataFileSuccessful = false;
		String themeEnName = updatedEntity.enName;

		//1、覆盖更新的主题包
		updataFileSuccessful = ThemeDir.updateToNewVersion(themeEnName);

		if (updataFileSuccessful)
		{
			//2、更新实体
			//获取正常的实体
			List<ThemeEntity> oldTheme = getThemeOnly("enName", themeEnName);
			// Needs an existing row for this enName; an empty result makes get(0) throw
			// IndexOutOfBoundsException.
			ThemeEntity oldTh = oldTheme.get(0);
			oldTh.downloadedSize = updatedEntity.downloadedSize;
			oldTh.totalSize = updatedEntity.totalSize;
			//保存新的主题实例(新版本的下载时间为当下时间)
			oldTh.downloadedTime = System.currentTimeMillis();
			// Each successful upgrade counts as one more download, and the download time becomes
			// the current time.
			oldTh.downloadNum++; //改变下载次数
			oldTh.needUpdate = false; // 已是新版，不需再更新
			updateTheme(oldTh);
			//3、删除本地缓存
			delUpdateEntity(updatedEntity);
			logicSuccessful = true;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("下载完成后...[");

		sb.append("更新主题包" + (updataFileSuccessful ? "成功" : "失败"));
		sb.append(",更新数据" + (logicSuccessful ? "成功" : "失败"));
		sb.append("]");
		LogUtil.e("lockTheme", sb);
		// true only when both the package swap and the data update succeeded.
		return updataFileSuccessful && logicSuccessful;
	}


	/**
	 * 主题下载汇报
	 */
	public static DownloadReportRequest doDownloadedReport(RequestQueue queue, String themeEnName, int themeServerId, VolleyCallBack callBack)
	{
		DownloadReportRequest request = new DownloadReportRequest(themeEnName, themeServerId);
		request.doTask(queue, callBack);
		return request;
	}

	/**
	 * 主题点赞
	 */
	public static ThemeSupportRequest doThemeSupport(RequestQueue queue, ThemeEntity entity, VolleyCallBack callBack)
	{
		ThemeSupportRequest request = new ThemeSupportRequest(entity);
		request.doTask(queue, callBack);
		return request;
	}

	/**
	 * database Get  Comments
	 */
	public static List<ThemeComment> getComments(String themeEnName)
	{
		List<ThemeComment> commentList = CommentDao.getCommentByColumn(CommentColumn.enName, themeEnName);
		//获取置顶评论
		List<ThemeComment> topCommetns = getTopComments(themeEnName);
		//如果有新的置顶评论，则删除旧的置顶评论
		if (!topCommetns.isEmpty())
		{
			// When top comments exist, every isTop row is dropped from the enName list and the top
			// list is put at the front. Example: [a, T, b] with top [T] gives [T, a, b].
			int size = commentList.size();
			List<ThemeComment> delComments = new ArrayList<ThemeComment>();
			for (int i = 0; i < size; i++)
			{
				ThemeComment comment = commentList.get(i);
				if (comment.isTop)
				{
					delComments.add(comment);
				}
			}
			if (!delComments.isEmpty())
			{
				commentList.removeAll(delComments);
			}
		}
		commentList.addAll(0, topCommetns);
		return commentList;
	}


	/**
	 * 保存多条评论
	 */
	public static boolean saveComments(List<ThemeComment> commentList)
	{
		return CommentDao.saveComments(commentList);
	}

	/**
	 * 保存单条评论
	 */
	public static boolean saveComments(ThemeComment commentList)
	{
		return CommentDao.saveComments(commentList);
	}


	/**
	 * 删除评论
	 */
	public static boolean delComments(List<ThemeComment> commentList)
	{
		return CommentDao.delete(commentList);
	}

	/**
	 * 删除评论,只缓存 cacheMax 个评论
	 */
	public static void delCacheCommenets(String enname)
	{
		List<ThemeComment> list = getComments(enname);
		int size = list.size();
		if (size > cacheMax)
		{
			// Deletes everything from index cacheMax onward in the top-first order. Example: 8
			// comments lose indices 5 to 7 and keep the first five.
			List<ThemeComment> delList = list.subList(cacheMax, size);
			if (delList != null && !delList.isEmpty())
			{
				delComments(delList);
			}
		}
	}


	/**
	 * 根据 enName 和置顶字段,查询置顶评论
	 */
	public static List<ThemeComment> getTopComments(String enName)
	{
		String[] colName = {CommentColumn.enName, CommentColumn.isTop};
		String[] colVal = {enName, String.valueOf(1)};
		return CommentDao.getCommentByColumns(colName, colVal);
	}


	/**
	 * 获取最新五条评论
	 *
	 * @param themeEnName
	 */
	public static List<ThemeComment> getNew5Comment(String themeEnName)
	{
		List<ThemeComment> result = new ArrayList<ThemeComment>();
		List<ThemeComment> allList = getComments(themeEnName);
		int size = allList.size();
		//获取前 5条,总变量 cacheMax
		if (size > cacheMax)
		{
			// The result is a subList view of the freshly built list, not a separate copy.
			result = allList.subList(0, cacheMax);
		}
		else
		{
			result = allList;
		}
		return result;
	}


	/**
	 * 获取评论数
	 */
	public static long getCommentCount(String enName)
	{
		ThemeUserEntity userEntity = ThemeUserDao.getByEnName(enName);
		long count = 0;
		// Returns 0 when the theme has no user row.
		if (userEntity != null)
		{
			count = userEntity.commCount;
		}
		return count;
	}

	/**
	 * 保存评论数
	 */
	public static void saveCommentCount(String themeEnName, long count)
	{
		ContentValues values = new ContentValues();
		values.put(ThemeUserColumn.commentCount, count);
		// Only the comment-count column is written; updateOrSave receives the enName together with
		// that single value.
		ThemeUserDao.updateOrSave(themeEnName, values);
	}

	/**
	 * 评论数+1
	 */
	public static void addCommentCount(String themeEnName)
	{
		// Reads the stored count and writes it back plus one in two separate calls.
		long curCount = getCommentCount(themeEnName) + 1;
		saveCommentCount(themeEnName, curCount);
	}

	/**
	 * 获取评论列表请求
	 *
	 * @return
	 */
	public static GetCommentRequest doGetComment(RequestQueue queue, String enName, int pageNo, int pageSize, VolleyCallBack callBack)
	{
		// A pageSize of zero or below becomes 10; pageNo is passed through unchanged.
		int size = pageSize <= 0 ? 10 : pageSize;
		GetCommentRequest request = new GetCommentRequest(enName, pageNo, size);
		request.doTask(queue, callBack);
		return request;
	}

	/**
	 * 发布评论请求
	 */
	public static SetCommentRequest doSetComment(RequestQueue queue, UserInfo userInfo, String themeEnName, String content, VolleyCallBack callBack)
	{
		SetCommentRequest request = new SetCommentRequest(userInfo, themeEnName, content);
		request.doTask(queue, callBack);
		return request;
	}


	/**
	 * 异步执行任务
	 */
	private static Task execute(BaseRequest baseRequest, ICallback callback)
	{
		// All invoker calls from this class go out as GET.
		return RequestInvokerFactory.getInvoker().executeAsync(baseRequest, RequestMethod.GET, callback);
	}

	public int getDefThemeSmallCover()
	{
		// Reads the shared instance's field and returns 0 until initApkedTheme has set a built-in
		// theme.
		ThemeClient themeClient = getInstance();
		ApkedThemeEntity apkedTheme = themeClient.apkedTheme;
		if (apkedTheme != null)
		{
			return apkedTheme.smallCover;
		}
		return 0;
	}

}
