/*
 * Stand-in for the emoticon keyboard library's PageSetAdapter: the pages of all its page sets, one
 * after another, for the keyboard's ViewPager. Each page is a grid of the set's emoticons (the
 * image, or the text when the image cannot be read) ending with a delete button; a tap on a cell
 * is reported to the set's EmoticonClickListener.
 */
package sj.keyboard.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageSetEntity;

/**
 * Pages are numbered across all added sets in order: instantiateItem walks the sets, subtracting
 * each set's page count from the position until it falls inside one. With sets of 3 and 2 pages,
 * position 4 is page 1 of the second set, and a position past the total throws
 * IndexOutOfBoundsException. Each page is built fresh as nested LinearLayouts and removed on
 * destroy, with no caching or reuse. Emoticon images are read and decoded on the calling thread
 * while the page is built.
 */
public class PageSetAdapter extends PagerAdapter {
    private static final int CELL_HEIGHT_DP = 48;
    private static final int CELL_PADDING_DP = 8;
    /** The delete button's label, "erase to the left". */
    private static final String DELETE_LABEL = "\u232B";

    private final List<EmoticonPageSetEntity> pageSetList = new ArrayList<EmoticonPageSetEntity>();

    public void add(EmoticonPageSetEntity pageSet) {
        pageSetList.add(pageSet);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (EmoticonPageSetEntity pageSet : pageSetList) {
            count += pageSet.getPageCount();
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int page = position;
        for (EmoticonPageSetEntity pageSet : pageSetList) {
            if (page < pageSet.getPageCount()) {
                View pageView = makePage(container.getContext(), pageSet, page);
                container.addView(pageView);
                return pageView;
            }
            page -= pageSet.getPageCount();
        }
        throw new IndexOutOfBoundsException("No page " + position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Lays out one page of a set: its emoticons row by row, empty cells after the last one, and
     * the delete button in the last cell.
     */
    private View makePage(Context context, final EmoticonPageSetEntity pageSet, int page) {
        int cellHeight = dp(context, CELL_HEIGHT_DP);
        LinearLayout pageView = new LinearLayout(context);
        pageView.setOrientation(LinearLayout.VERTICAL);
        List<EmoticonEntity> emoticons = pageSet.getEmoticonList();
        int first = page * pageSet.getEmoticonsPerPage();
        int cells = pageSet.getRows() * pageSet.getColumns();
        for (int row = 0; row < pageSet.getRows(); row++) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < pageSet.getColumns(); column++) {
                int cell = row * pageSet.getColumns() + column;
                View cellView;
                if (cell == cells - 1) {
                    cellView = makeDeleteCell(context, pageSet);
                } else if (first + cell < emoticons.size()) {
                    cellView = makeEmoticonCell(context, pageSet, emoticons.get(first + cell));
                } else {
                    cellView = new View(context);
                }
                rowView.addView(cellView, new LinearLayout.LayoutParams(0, cellHeight, 1));
            }
            pageView.addView(rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    cellHeight));
        }
        return pageView;
    }

    private View makeEmoticonCell(Context context, final EmoticonPageSetEntity pageSet, final EmoticonEntity emoticon) {
        View cellView;
        Bitmap icon = readIcon(context, emoticon.getIconUri());
        if (icon != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(icon);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int padding = dp(context, CELL_PADDING_DP);
            imageView.setPadding(padding, padding, padding, padding);
            cellView = imageView;
        } else {
            cellView = makeTextCell(context, emoticon.getContent());
        }
        cellView.setContentDescription(emoticon.getContent());
        cellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageSet.getEmoticonClickListener() != null) {
                    pageSet.getEmoticonClickListener().onEmoticonClick(emoticon, pageSet.getActionType(), false);
                }
            }
        });
        return cellView;
    }

    private View makeDeleteCell(Context context, final EmoticonPageSetEntity pageSet) {
        View cellView = makeTextCell(context, DELETE_LABEL);
        cellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageSet.getEmoticonClickListener() != null) {
                    pageSet.getEmoticonClickListener().onEmoticonClick(null, pageSet.getActionType(), true);
                }
            }
        });
        return cellView;
    }

    private static TextView makeTextCell(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        return textView;
    }

    /**
     * Reads an emoticon's image through universal-image-loader's downloader, which knows the
     * assets://, drawable://, file:// and content:// schemes.
     * @return the image, or null if it cannot be read
     */
    private static Bitmap readIcon(Context context, String iconUri) {
        if (iconUri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new BaseImageDownloader(context).getStream(iconUri, null);
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
