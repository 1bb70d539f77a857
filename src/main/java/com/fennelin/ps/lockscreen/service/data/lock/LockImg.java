/*
 * Keeps the ordered list of lock-screen images and hands it, with the position to show, to a
 * single listener. The list is first filled asynchronously through ImgManager, rotated so the
 * image at the response's current position comes first, and that image is marked read. Afterwards
 * it reacts to EventManager actions: 1 inserts a new image at the front, 2 removes an image, 20
 * queries everything again. register and unregister toggle isRecycled, so query results arriving
 * after unregister are dropped.
 */
package com.fennelin.ps.lockscreen.service.data.lock;

import com.fennelin.ls.common.module.AbsCallback;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.common.module.common.image.ImgClient;
import com.fennelin.ps.lockscreen.service.data.img.ImgManager;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.event.OnEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 锁屏图片数据处理类. 获取图片列表，收藏/取消收藏一张图片, 图片顺序
 */
public class LockImg {

	public interface LockImgListener {
		/**
		 * Receives the live backing list, not a copy, and the index that should be displayed.
		 */
		public void onRefreshImgs(List<OneImg> imgs, int currentPos);
	}

	/**
	 * Set by unregister and cleared by register; the query callback ignores results while it is
	 * set.
	 */
	private boolean isRecycled;
	private List<OneImg> lockImgList = new ArrayList<OneImg>();
	private LockImgListener imgListener;

	private OnEventListener onEventListener = new OnEventListener() {
		@Override
		public void onEvent(Event event) {
			switch (event.getAction()) {
			case 1:
				// 下载图片后，添加到最前面
				OneImg img = (OneImg) event.getData();
				// 重新排序
				Collections.sort(lockImgList, new ImgComparator());
				// A new image without a save time gets the newest existing time plus 10, e.g.
				// newest 1000 gives 1010, so it stays first when ImgComparator sorts the list
				// again.
				if (img.saveTime == 0 && !lockImgList.isEmpty()) {
				    img.saveTime = lockImgList.get(0).saveTime + 10;
				}
				lockImgList.add(0, img);
				if (imgListener != null) {
					imgListener.onRefreshImgs(lockImgList, 0);
				}
				break;
			case 2:
				// 删除一张图片
				Object obj = event.getData();
				if (obj != null && obj instanceof OneImg) {
					OneImg oneImg = (OneImg) obj;
					int curImgId = ImgClient.getInstance().getImgPreference()
							.getCurImgId();
					// If the current image id is not found, currentPos stays 0 and the list keeps
					// its order.
					int currentPos = 0;
					int i = 0;
					int delPos = 0;
					for (; i < lockImgList.size(); i++) {
						if (lockImgList.get(i).getId() == curImgId) {
							currentPos = i;
							break;
						}
					}
					// Rebuilds the list rotated to start at the current image and without the
					// deleted one; delPos is the index of the image that followed it. Example:
					// A,B,C,D with current C and A deleted gives C,D,B with delPos 2, pointing at
					// B.
					List<OneImg> newImgs = new ArrayList<OneImg>();
					List<OneImg> imgs = lockImgList;
					for (i = currentPos; i < imgs.size(); i++) {
						OneImg img2 = imgs.get(i);
						if (oneImg.getId() != img2.id) {
							newImgs.add(img2);
						} else {
							delPos = newImgs.size();
						}
					}
					for (i = 0; i < currentPos; i++) {
						OneImg img2 = imgs.get(i);
						if (oneImg.getId() != img2.id) {
							newImgs.add(img2);
						} else {
							delPos = newImgs.size();
						}
					}
					lockImgList.clear();
					lockImgList.addAll(newImgs);
					// If the deleted image was last in rotated order, delPos equals the new size
					// and wraps to 0; if it was not found delPos is already 0.
					if (delPos >= lockImgList.size()) {
						delPos = 0;
					}
					if (imgListener != null) {
						imgListener.onRefreshImgs(lockImgList, delPos);
					}
				}
				break;
			case 20:
				// 重新查询全部图片
				imgManager.queryAllLockImgs(imgCallback);
				break;
			default:
				break;
			}
		}
	};

    private AbsCallback imgCallback = new AbsCallback() {
		@Override
		public void success(Object data) {
			if (isRecycled == true) {
				return;
			}
			
			ImgResponse response = (ImgResponse) data;
			// The response is rotated around currentPos, e.g. five images with currentPos 3 become
			// 3,4,0,1,2, so the shown image is at index 0.
			int currentPos = response.currentPos;

			final List<OneImg> imgs = response.imgs;
			// An empty response leaves the list and the listener untouched.
			if (!imgs.isEmpty()) {
				List<ImgResponse.OneImg> newImgs = new ArrayList<ImgResponse.OneImg>();
				for (int i = currentPos; i < imgs.size(); i++) {
					newImgs.add((ImgResponse.OneImg) imgs.get(i));
				}
				for (int i = 0; i < currentPos; i++) {
					newImgs.add((ImgResponse.OneImg) imgs.get(i));
				}
				// 设置第一张图片为已读
				ImgResponse.OneImg firstImg = (ImgResponse.OneImg) newImgs.get(0);
				setReadImg(firstImg);
				lockImgList.clear();
				lockImgList.addAll(newImgs);
				if (imgListener != null) {
					imgListener.onRefreshImgs(lockImgList, 0);
				}
			}
		}
	};

	private ImgManager imgManager;

	/**
	 * Events are registered before the first query is started.
	 */
	public LockImg() {
		register();
		imgManager = new ImgManager();
		imgManager.queryAllLockImgs(imgCallback);
	}

	public void register() {
        // Removing this listener first means repeated register calls start from no registration of
        // these actions.
        unregister();
        EventManager.getInstance().registEvent(1, onEventListener);
        EventManager.getInstance().registEvent(2, onEventListener);
        EventManager.getInstance().registEvent(20,
                onEventListener);
        isRecycled = false;
    }

	public void unregister() {
		isRecycled = true;
		EventManager.getInstance().unregistEvent(1, onEventListener);
		EventManager.getInstance().unregistEvent(2, onEventListener);
		EventManager.getInstance().unregistEvent(20,
				onEventListener);
	}

	public void setReadImg(OneImg img) {
		ImgClient.getInstance().getImgDB().setReaded(img);
	}

	/**
	 * Positions outside the list are ignored.
	 */
	public void setReadImgPos(int pos) {
		if (pos >= 0 && pos < lockImgList.size()) {
			setReadImg((OneImg) lockImgList.get(pos));
		}
	}

	/**
	 * Returns the live list, so later event handling changes what the caller holds.
	 */
	public List<OneImg> getLockImgs() {
		return lockImgList;
	}

	/**
	 * Only one listener is kept and a new one replaces the old; a non-empty list is delivered at
	 * once at position 0, otherwise a query is started and its result reaches the listener.
	 */
	public void addLockImgListener(LockImgListener listener) {
		imgListener = listener;
		if (imgListener != null) {
			if (lockImgList != null && !lockImgList.isEmpty()) {
				listener.onRefreshImgs(lockImgList, 0);
			} else {
				imgManager.queryAllLockImgs(imgCallback);
			}
		}
	}

	public LockImgListener getLockImgListener() {
		return imgListener;
	}

	public void removeLockImgListener() {
		imgListener = null;
	}

	public void release() {
		removeLockImgListener();
		unregister();
	}

	private class ImgComparator implements Comparator<OneImg> {
        /**
         * Sorts by descending save time and returns a sign instead of casting the long difference
         * to int, which could overflow.
         */
        public int compare(OneImg img1, OneImg img2) {
            // 保存时间降序
            long diff = img1.saveTime - img2.saveTime;
            if (diff > 0) {
                return -1;
            } else if (diff < 0) {
                return 1;
            }
            return 0;
        }
    }
}
