/*
 * Album list page. It shows just the shared top bar, with the album title and a back button that
 * closes it.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.album;

import android.os.Bundle;

import com.valsadex.baixiaoer.BaseActivity;
import com.valsadex.cchic.R;

/**
 * Function:相册列表
 */
public class AlbumListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTopBarPage(R.string.Album_List_Title);
    }
}
