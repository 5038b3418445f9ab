/*
 * Queries the MediaStore for image file paths during initData, then builds a grid in initView
 * whose adapter reads the shared paths and selected lists. Tapping a cell toggles its path in
 * selected, redraws the grid and updates the confirm and preview buttons. Confirm returns the
 * selection; preview opens it in a PhotoWallPopWindow. loadImages has to run before the adapter is
 * attached, because paths is filled only there and never reloaded.
 */
package com.norreza.epwk_lib;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.popup.PhotoWallPopWindow;
import com.norreza.epwk_lib.util.GlideImageLoad;

import java.util.ArrayList;

/**
 * 相册选图：列出设备上的全部图片（新的在前），最多选 size 张。
 * 确定后以结果码 1 返回，"photo" 里是选中图片的 "file://" 路径列表（按选择顺序）。
 * imgMaxSize（MB）大于 0 时只列出小于该大小的图片。
 */
public class AlbumGridActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Cap on the selection, from the "size" extra, default 1.
	 */
	private int size;
	/**
	 * Size cap in MB from the "imgMaxSize" extra; 0 or less means no filter.
	 */
	private int imgMaxSize;
	/**
	 * Image file paths in query order; a grid position is an index into this list.
	 */
	private ArrayList<String> paths = new ArrayList<>();
	/**
	 * Chosen paths in tap order; a second tap removes a path, and tapping it again puts it back at
	 * the end.
	 */
	private ArrayList<String> selected = new ArrayList<>();
	private AlbumAdapter adapter;
	private TextView confirmText;
	private View previewView;

	@Override
	protected int setContentView() {
		return R.layout.layout_album_all;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		size = getIntent().getIntExtra("size", 1);
		imgMaxSize = getIntent().getIntExtra("imgMaxSize", 0);
		loadImages();
	}

	@Override
	protected void initView() {
		// The title shows the cap only when filtering, formatted with the MB value, for example 2.
		if (imgMaxSize > 0) {
			setTitleText(getString(R.string.all_less_2mb, imgMaxSize));
		} else {
			setTitleText(getString(R.string.all_photo));
		}
		GridView grid = (GridView) findViewById(R.id.album_grid);
		adapter = new AlbumAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		previewView = findViewById(R.id.album_preview);
		previewView.setOnClickListener(this);
		confirmText = (TextView) findViewById(R.id.album_confirm);
		confirmText.setOnClickListener(this);
		refreshButtons();
	}

	/**
	 * 从 MediaStore 查出全部图片的本地路径，按修改时间倒序
	 */
	private void loadImages() {
		String selection = null;
		String[] args = null;
		if (imgMaxSize > 0) {
			selection = MediaStore.Images.Media.SIZE + "<?";
			// MB to bytes in long arithmetic, so 2 becomes 2097152; the query keeps only images
			// strictly smaller than that.
			args = new String[]{String.valueOf(imgMaxSize * 1024L * 1024L)};
		}
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, selection, args,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// query can return null when the provider can't be reached; the grid then stays empty.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a file path are skipped so the adapter never loads a null path.
				if (path != null) {
					paths.add(path);
				}
			}
		} finally {
			cursor.close();
		}
	}

	private void refreshButtons() {
		// 例如最多 5 张已选 2 张显示 "确定(2/5)"
		confirmText.setText(getString(R.string.btn_text_confirm) + "(" + selected.size() + "/" + size + ")");
		// Both buttons stay disabled until at least one image is chosen, so confirm never returns
		// an empty list.
		confirmText.setEnabled(!selected.isEmpty());
		previewView.setEnabled(!selected.isEmpty());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < size) {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		refreshButtons();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.album_confirm) {
			ArrayList<String> photos = new ArrayList<>();
			for (String path : selected) {
				photos.add("file://" + path);
			}
			Intent data = new Intent();
			data.putExtra("photo", photos);
			setResult(1, data);
			finish();
		} else if (v.getId() == R.id.album_preview) {
			ArrayList<PhotoWallModel> models = new ArrayList<>();
			for (String path : selected) {
				PhotoWallModel model = new PhotoWallModel();
				model.setPhotoUrl("file://" + path);
				model.setType(1);
				models.add(model);
			}
			new PhotoWallPopWindow(this).setDatas(models, 0);
		}
	}

	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumGridActivity.this).inflate(R.layout.layout_album_all_item, parent, false);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			// A recycled cell is reset from selected every time, so its mask and tick never carry
			// over from another position.
			boolean checked = selected.contains(paths.get(position));
			convertView.findViewById(R.id.zhezhao).setVisibility(checked ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.selected_img).setVisibility(checked ? View.VISIBLE : View.GONE);
			GlideImageLoad.loadThumbnailImage(AlbumGridActivity.this, paths.get(position), img);
			return convertView;
		}
	}
}
