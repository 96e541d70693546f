/*
 * Shows every image the media store lists in a grid and lets the user check up to maxImageAmount
 * of them. onCreate loads the images, copies the preselected paths and marks the matching items,
 * then initView wires up the title and the grid. Selection is kept in two places that toggle keeps
 * in step: each ImageItem's isSelected flag, which the adapter reads, and selectedImagePathList,
 * which keeps picking order and is handed to onSelectFinished. Subclasses change the starting
 * selection and the result through getPreselectedPaths and onSelectFinished.
 */
package com.garrenia.baseUtils.multiple.albums;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**   
 * @ClassName: MultipleSelectAlbumsActivity   
 * @Description: 多图片选择界面：列出手机里的图片（新的在前），最多选"maxImageAmount"张（默认9张），
 * 点"完成"后以"selectedImagePathList"返回选中图片的路径，结果码SELECT_IMAGE_RESULTCODE。
 */

public class MultipleSelectAlbumsActivity extends Activity {
    //请求码
    public static final int SELECT_IMAGE_REQUESTCODE = 101;
    //选好图片后返回的结果码
    public static final int SELECT_IMAGE_RESULTCODE = 102;
    //没有给出"maxImageAmount"时最多可选的图片数目
    protected static final int DEFAULT_MAX_IMAGE_AMOUNT = 9;

    //最多可选图片数目
    protected int maxImageAmount;
    //手机里的图片
    protected List<ImageItem> imageList;
    //选中图片的路径，按选择顺序
    protected ArrayList<String> selectedImagePathList;

    private InitUserTitle userTitle;
    private GridView gridView_albums;
    private AlbumsAdapter adapter;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_select_albums);
        // A caller passing 0 gets a picker where toggle always refuses. Preselected paths beyond
        // the limit stay selected and can only be unchecked.
        maxImageAmount = getIntent().getIntExtra("maxImageAmount", DEFAULT_MAX_IMAGE_AMOUNT);
        // Copied, so unchecking never edits the list the subclass returned. A preselected path the
        // media store no longer lists gets no grid item, so it can't be unchecked and is still
        // handed back on finish.
        selectedImagePathList = new ArrayList<String>(getPreselectedPaths());
        imageList = loadImages();
        for (ImageItem item : imageList) {
            // contains compares whole path strings. The flag must match list membership, since
            // toggle chooses between add and remove from the flag alone.
            item.isSelected = selectedImagePathList.contains(item.imagePath);
        }
        // Decoded thumbnails are kept in the image loader's memory cache and reused when their
        // rows are shown again.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        initView();
    }

    private void initView() {
        userTitle = InitUserTitle.getInstance();
        userTitle.initTitle(this, getString(R.string.media_albums_title));
        userTitle.setTitleLeftClickForFinish(this);
        userTitle.title_right.setOnClickListener(new View.OnClickListener() {        //完成
            @Override
            public void onClick(View v) {
                // Hands over the live list, not a copy, so any change a subclass makes to it also
                // changes the picker's own selection.
                onSelectFinished(selectedImagePathList);
            }
        });
        // Needs userTitle to be set above, since it writes into title_right.
        showSelectedAmount();

        gridView_albums = (GridView) findViewById(R.id.gridView_albums);
        // The adapter is still attached, with zero items, so the code below runs unchanged.
        if (imageList.isEmpty()) {
            gridView_albums.setVisibility(View.GONE);
            findViewById(R.id.textView_albums_empty).setVisibility(View.VISIBLE);
        }
        adapter = new AlbumsAdapter();
        gridView_albums.setAdapter(adapter);
        gridView_albums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index imageList directly: the adapter has no headers, and
                // getItemId is the position.
                toggle(imageList.get(position));
            }
        });
    }

    /**
     * 查询手机里的图片，按修改时间新的在前。
     */
    private List<ImageItem> loadImages() {
        List<ImageItem> items = new ArrayList<ImageItem>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // A null cursor gives an empty list, which initView turns into the empty-state view.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return items;
        }
        try {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // Rows without a file path are skipped, since both the thumbnail and the result
                // need the path.
                if (path == null) {
                    continue;
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(idColumn);
                item.imagePath = path;
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * 选中或取消一张图片；已选满时不再选中，提示上限。
     */
    private void toggle(ImageItem item) {
        // Unchecking is always allowed; checking needs a free slot. remove drops the path and
        // keeps the others in order, so with a maximum of 9, picking A, B, C, unchecking B and
        // checking it again gives [A, C, B].
        if (item.isSelected) {
            item.isSelected = false;
            selectedImagePathList.remove(item.imagePath);
        } else if (selectedImagePathList.size() < maxImageAmount) {
            item.isSelected = true;
            selectedImagePathList.add(item.imagePath);
        } else {
            // At the limit nothing changes, so the count and the grid are not refreshed.
            Toast.makeText(this, getString(R.string.media_albums_max, maxImageAmount), Toast.LENGTH_SHORT).show();
            return;
        }
        // Refresh the count first, then redraw the grid so every checkbox reads the new flag.
        showSelectedAmount();
        adapter.notifyDataSetChanged();
    }

    private void showSelectedAmount() {
        userTitle.title_right.setText(getString(R.string.media_albums_finish, selectedImagePathList.size(), maxImageAmount));
    }

    /**
     * 打开时已选中的图片路径；这里没有。
     */
    protected List<String> getPreselectedPaths() {
        return new ArrayList<String>();
    }

    /**
     * 点"完成"：返回选中图片的路径。
     */
    protected void onSelectFinished(ArrayList<String> selectedPaths) {
        // The result code is SELECT_IMAGE_RESULTCODE (102), not RESULT_OK, so callers must match
        // it.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selectedImagePathList", selectedPaths);
        setResult(SELECT_IMAGE_RESULTCODE, intent);
        finish();
    }

    class AlbumsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their inflated layout, but their children are looked up again on
            // every bind.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_multiple_select_albums, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView_album_item);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_album_item);
            ImageItem item = imageList.get(position);
            ImageLoader.getInstance().displayImage("file://" + item.imagePath, imageView, options);
            // Set on every bind so a recycled row doesn't keep the previous item's check.
            checkBox.setChecked(item.isSelected);
            return convertView;
        }
    }
}
