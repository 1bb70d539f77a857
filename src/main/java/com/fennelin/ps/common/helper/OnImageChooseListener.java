/*
 * Callbacks from ImageChooseBuilder for the chosen image source; the footprint option passes null.
 */
package com.fennelin.ps.common.helper;

import android.content.Intent;
import android.net.Uri;

public interface OnImageChooseListener {
    void onSelectedTakePhoto(Intent intent, Uri picUri);
    void onSelectedPhotoAlbum(Intent intent);

    void onSelectedFootPrintAlbum(Intent intent);
}
