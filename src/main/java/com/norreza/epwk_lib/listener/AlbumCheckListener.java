package com.norreza.epwk_lib.listener;

/**
 * A photo of an album grid was checked or unchecked.
 */
public interface AlbumCheckListener {
    void onPhotoSelected(String url, int index, boolean isPreview, int current);
}
