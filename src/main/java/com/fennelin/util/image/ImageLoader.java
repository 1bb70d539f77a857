/*
 * Loads bitmaps into views from a memory map of weak references, then a disk cache keyed by the
 * URL's MD5Encode, and then either an HTTP download or a local file decode. load tags each view
 * with its URL, and every delivery checks that tag again, so a view rebound to another URL never
 * gets a stale image. Downloads run as Task objects in a shared synchronized queue. At most
 * MAX_TASK of them run at once, and each finished task removes itself and calls startNextTask. The
 * Callback decides how a downloaded bitmap is reshaped before caching and how it is attached to
 * the view.
 */
package com.fennelin.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fennelin.util.IThread;
import com.fennelin.util.cache.LocalCache;
import com.fennelin.util.encode.MD5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageLoader {
	/**
	 * startNextTask counts started tasks ahead of the first unstarted one, so with six still
	 * running a seventh waits until one finishes.
	 */
	private static final int MAX_TASK = 6;

	private static final int BUFFER_SIZE = 32768;
	private final int connectTimeOut = 5000;
	private final int readTimeOut = 10000;

	private static ImageLoader mInstance = null;

	private int defaultId = -1;

	private Handler handler = new Handler(Looper.getMainLooper());

	private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

	private ImageLoader() {
	}

	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from each building an instance.
	 */
	public static ImageLoader getInstance() {
		if (mInstance == null) {

			synchronized (ImageLoader.class) {
				if (mInstance == null) {
					mInstance = new ImageLoader();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Entries can be cleared by the garbage collector once nothing else holds the bitmap; load
	 * treats a cleared or recycled entry as a miss.
	 */
	private Map<String, WeakReference<Bitmap>> mImageCache = Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());
	/**
	 * Holds both waiting and running tasks; compound steps lock on the list itself so enqueueing,
	 * removal and starting stay consistent.
	 */
	private List<Task> mTaskQueue = Collections.synchronizedList(new LinkedList<Task>());


	class Task implements Runnable {
		/**
		 * Set by checkViewRef when the weakly held view has been collected, which stops formatting
		 * and saving after a download.
		 */
		private boolean viewCollected;

		Reference<View> viewReference;
		String url = null;
		Bitmap image = null;
		Callback callback = null;
		HttpURLConnection conn = null;
		boolean isStart = false;
		int defaultId = -1;

		@Override
		public void run() {
			// Work happens on the worker thread: disk cache first, then network, decode and
			// formatBitmap, and only the final hand-off to the view is posted to the main thread.
			if (!isAbandoned()) {
				final Context appContext = checkViewRef().getContext().getApplicationContext();

				image = loadLoaclCache(appContext, url);
				if (image == null) {
					try {
						final InputStream imageStream = getStreamFromNetwork(url);
						Bitmap source = decodeStream(imageStream, null);
						checkViewRef();

						if (!viewCollected) {
							if (source != null) {
								// When formatBitmap returns a new bitmap, the unformatted source
								// is passed to a RecycleRunnable on the main thread.
								image = callback.formatBitmap(source);
								if (source != image) {
									handler.post(new RecycleRunnable(source));
								}
								// The disk copy is the formatted bitmap, so a later cache hit
								// needs no reformatting.
								saveLoaclCache(appContext, url, image);
							}
						}
					} catch (Exception e) {
						// On any failure the default resource is shown only if the view still
						// carries this URL, and the task is then abandoned so the block below
						// caches nothing.
						if (defaultId != -1) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (!isAbandoned() && url.equals(checkViewRef().getTag())) {
										callback.setImage(checkViewRef(), BitmapFactory.decodeResource(appContext.getResources(), defaultId));
									}
									abandoned();
								}
							});
						} else {
							abandoned();
						}
					}
				}
			}

			// Runs for every task, even abandoned ones, so each task leaves the queue and frees a
			// slot for the next.
			synchronized (mTaskQueue) {
				mTaskQueue.remove(this);
				if (!isAbandoned() && image != null && !image.isRecycled()) {
					mImageCache.put(url, new WeakReference<Bitmap>(image));

					handler.post(new Runnable() {
						@Override
						public void run() {
							// Checked again on the main thread because the view may have been
							// given another URL while the download ran.
							if (!isAbandoned() && image != null && !image.isRecycled() && url.equals(checkViewRef().getTag())) {
								callback.setImage(checkViewRef(), image);
							}
						}
					});
				}
				startNextTask();
			}
		}

		public boolean isAbandoned() {
			// Becomes true once abandoned() nulls the fields or the view has been collected.
			return viewReference == null || checkViewRef() == null || callback == null;
		}

		private View checkViewRef() {
			final View imageView = viewReference.get();
			if (null == imageView) {
				viewCollected = true;
			}
			return imageView;
		}

		/**
		 * Clears the view, callback and URL so every later isAbandoned check is true and the
		 * result is neither cached nor shown.
		 */
		public void abandoned() {
			try {
				if (!isAbandoned()) {
					viewReference = null;
					callback = null;
					url = null;
					handler.post(new RecycleRunnable(image));
					image = null;
					if (conn != null) {
						conn.disconnect();
						conn = null;
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Tasks count as equal when they point at the same view, whatever their URLs, which lets
		 * load find and replace an older task for that view through indexOf.
		 */
		@Override
		public boolean equals(Object o) {
			Task t = (Task) o;
			if (t.viewReference == null && viewReference == null) {
				return true;
			}
			if (t.viewReference == null && viewReference != null || t.viewReference != null && viewReference == null) {
				return false;
			}
			return t.viewReference.get() == viewReference.get();

		}
	}

	private InputStream getStreamFromNetwork(String imageUri) throws IOException {
		HttpURLConnection conn = createConnection(imageUri);

		int redirectCount = 0;
		// Follows up to MAX_REDIRECT_COUNT 3xx responses through the Location header; after the
		// fifth, the last connection's stream is read as it is.
		while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
			conn = createConnection(conn.getHeaderField("Location"));
			redirectCount++;
		}

		InputStream imageStream = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);

		return imageStream;
	}

	private HttpURLConnection createConnection(String url) throws IOException {
		// Characters in ALLOWED_URI_CHARS stay as they are, so separators such as "/" and "?"
		// survive while spaces and other characters are percent-encoded.
		String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
		HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
		conn.setConnectTimeout(connectTimeOut);
		conn.setReadTimeout(readTimeOut);
		return conn;
	}

	private Bitmap decodeStream(InputStream imageStream, BitmapFactory.Options decodingOptions) throws IOException {
		// The stream is closed in finally even when decoding throws; null options means a plain
		// decode.
		try {
			if (decodingOptions == null) {
				return BitmapFactory.decodeStream(imageStream);
			} else {
				return BitmapFactory.decodeStream(imageStream, null, decodingOptions);
			}
		} finally {
			if (imageStream != null) {
				imageStream.close();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void startNextTask() {
		synchronized (mTaskQueue) {
			int runTaskCount = 0;
			Task nextTask = null;

			// Abandoned tasks are gathered first and removed afterwards, so the list is not
			// changed while it is being iterated.
			List<Task> removeTask = new ArrayList<ImageLoader.Task>();
			for (Task task : mTaskQueue) {
				if (task.isAbandoned()) {
					removeTask.add(task);
				}
			}
			for (Task task : removeTask) {
				mTaskQueue.remove(task);
			}
			removeTask.clear();
			// Finished tasks remove themselves, so started entries are running ones. For example,
			// [started, started, unstarted] gives a count of 2 and starts the third.
			for (Task task : mTaskQueue) {
				if (!task.isStart) {
					nextTask = task;
					break;
				}
				{
					runTaskCount++;
				}
			}

			// At most one task starts per call; each task that ends calls this again, so the queue
			// drains one task at a time.
			if (null != nextTask && runTaskCount < MAX_TASK) {
				nextTask.isStart = true;
				new IThread(nextTask).start();
			}
		}
	}

	public void load(View view, String url, Callback callback) {
		load(view, url, callback, -1);
	}

	public void load(View view, String url, Callback callback, int defaultId) {
		// The instance field is overwritten on every call; the Task keeps its own copy.
		this.defaultId = defaultId;
		if (view == null || TextUtils.isEmpty(url) || callback == null) {
			return;
		}

		// Every later delivery compares against this tag.
		view.setTag(url);

		WeakReference<Bitmap> softReference = mImageCache.get(url);
		Bitmap img = null;
		if (softReference != null) {
			img = softReference.get();
		}
		if (img != null && !img.isRecycled() && url.equals(view.getTag())) {
			callback.setImage(view, img);
		} else {

			mImageCache.remove(url);
			try {
				Context context = view.getContext();
				// Only files longer than zero bytes are decoded here; the result is cached weakly
				// and shown at once.
				Bitmap localCache = getCatchFile(context, url);
				if (localCache != null) {
					mImageCache.put(url, new WeakReference<Bitmap>(localCache));
					if (localCache != null && !localCache.isRecycled() && url.equals(view.getTag())) {
						callback.setImage(view, localCache);
						return;
					}
				}
			} catch (Exception e) {
				if (defaultId != -1 && url.equals(view.getTag())) {
					callback.setImage(view, BitmapFactory.decodeResource(view.getContext().getResources(), defaultId));
				}
			}
			// This prefix also matches https URLs.
			if (url.startsWith("http")) {
				Task task = new Task();
				task.callback = callback;
				task.viewReference = new WeakReference<View>(view);
				task.url = url;
				task.defaultId = defaultId;

				synchronized (mTaskQueue) {
					// An older task for the same view is abandoned so its late result can never
					// overwrite this one.
					int oldIndex = mTaskQueue.indexOf(task);
					if (oldIndex >= 0) {
						Task oldTask = mTaskQueue.remove(oldIndex);
						if (null != oldTask) {
							oldTask.abandoned();
						}
					}
					mTaskQueue.add(task);
					startNextTask();
				}
			}
			else {
				try {
					// Any other string is decoded as a file path on the calling thread. A null
					// result stores an empty reference, which the next load treats as a miss.
					Bitmap bitmap = BitmapFactory.decodeFile(url);
					mImageCache.put(url, new WeakReference<Bitmap>(bitmap));
					if (bitmap != null && !bitmap.isRecycled() && url.equals(view.getTag())) {
						callback.setImage(view, bitmap);
					}
				} catch (Exception e) {
					if (defaultId != -1 && url.equals(view.getTag())) {
						callback.setImage(view, BitmapFactory.decodeResource(view.getContext().getResources(), defaultId));
					}
				}
			}
		}
	}

	/**
	 * Abandons every queued task and recycles each cached bitmap that is still reachable, then
	 * empties both collections even if a step throws.
	 */
	public synchronized void release() {
		if (mTaskQueue != null) {
			try {
				for (Task task : mTaskQueue) {
					task.abandoned();
				}
			} catch (Exception e) {
			} finally {
				mTaskQueue.clear();
			}
		}
		if (mImageCache != null) {
			try {
				Iterator<Map.Entry<String, WeakReference<Bitmap>>> it = mImageCache.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, WeakReference<Bitmap>> entry = it.next();
					WeakReference<Bitmap> value = entry.getValue();
					if (value != null) {
						recycleBitmap(value.get());
					}
				}
			} catch (Exception e) {
			} finally {
				mImageCache.clear();
			}
		}
	}

	class RecycleRunnable implements Runnable {
		Bitmap image = null;

		RecycleRunnable(Bitmap image) {
			this.image = image;
		}

		@Override
		public void run() {
			try {
				// Only drops the reference; the bitmap itself is not recycled here.
				if (image != null) {
					image.isRecycled();
				}
			} catch (Exception e) {
			} finally {
				image = null;
			}
		}
	}

	/**
	 * Synchronized with loadLoaclCache on the instance, so a read and a write of the same file
	 * never interleave.
	 */
	private synchronized void saveLoaclCache(Context context, String url, Bitmap bitmap) {
		if (context == null || TextUtils.isEmpty(url) || bitmap == null) {
			return;
		}
		File dir = LocalCache.IMAGE.getPath(context);
		if (dir == null) {
			return;
		}
		LocalCache.checkSize(context);
		File file = new File(dir, MD5.MD5Encode(url));
		// The old file is removed before rewriting, and a failed write deletes the partial file as
		// well.
		file.delete();
		FileOutputStream out = null;
		try {
			file.createNewFile();
			out = new FileOutputStream(file);
			BufferedOutputStream bufferOut = new BufferedOutputStream(out);

			// PNG is lossless, so the quality value of 100 has no effect and transparency is kept.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			bufferOut.flush();
		} catch (Exception e) {
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns null when the arguments are empty, no cache directory exists, the file is missing or
	 * unreadable, or decoding throws.
	 */
	private synchronized Bitmap loadLoaclCache(Context context, String url) {
		if (context == null || url == null || TextUtils.isEmpty(url)) {
			return null;
		}

		File dir = LocalCache.IMAGE.getPath(context);

		if (dir == null) {
			return null;
		}
		File file = new File(dir, MD5.MD5Encode(url));
		if (file.exists() && file.canRead()) {
			try {
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Uses the same file naming as saveLoaclCache; a missing directory or an empty file counts as
	 * a miss, and any exception yields null.
	 */
	private Bitmap getCatchFile(Context context, String url) {
		try {
			File dir = LocalCache.IMAGE.getPath(context);
			if (dir == null || !dir.exists()) {
				return null;
			}
			File file = new File(dir, MD5.MD5Encode(url));
			if (file != null && file.exists() && file.length() > 0) {
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		} catch (Exception e) {
		}
		return null;
	}

	public interface Callback {
		void setImage(View image, Bitmap bitmap);

		Bitmap formatBitmap(Bitmap bitmap);
	}

	/**
	 * Sets an ImageView's bitmap, or the bitmap as the background of any other view, and returns
	 * bitmaps unchanged.
	 */
	public static final Callback Defult_Callback = new Callback() {

		@Override
		public void setImage(View v, Bitmap img) {
			if (v instanceof ImageView) {
				final ImageView view = (ImageView) v;
				view.setImageBitmap(img);
			} else {
				v.setBackgroundDrawable(new BitmapDrawable(v.getResources(), img));
			}
		}

		@Override
		public Bitmap formatBitmap(Bitmap bitmap) {
			return bitmap;
		}
	};

	public static final Callback Corner_Callback = new Callback() {

		@Override
		public void setImage(View v, Bitmap img) {
			if (v instanceof ImageView) {
				final ImageView view = (ImageView) v;
				view.setImageBitmap(img);
			} else {
				v.setBackgroundDrawable(new BitmapDrawable(v.getResources(), img));
			}
		}

		@Override
		public Bitmap formatBitmap(Bitmap bitmap) {
			// Applies ImageUtil.getCornerBitmap with a radius argument of 10.
			return ImageUtil.getCornerBitmap(bitmap, 10.0F);
		}
	};

	/**
	 * Caps the redirect loop in getStreamFromNetwork.
	 */
	protected static final int MAX_REDIRECT_COUNT = 5;

	private void recycleBitmap(Bitmap bitmap) {
		try {
			// Skips null and already recycled bitmaps, and swallows any exception, so release can
			// keep going through the whole map.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
		}
	}
}
