/*
 * Stand-in for the emoticon keyboard library's EmoticonPageSetEntity: a set of emoticons laid out
 * on pages of rows x columns cells, the last cell of each page being a delete button, with the
 * listener that taps on them are reported to.
 */
package sj.keyboard.data;

import java.util.List;

import sj.keyboard.interfaces.EmoticonClickListener;

public class EmoticonPageSetEntity {
    private final List<EmoticonEntity> emoticonList;
    private final int rows;
    private final int columns;
    private final int actionType;
    private final EmoticonClickListener emoticonClickListener;

    /**
     * @param rows rows of cells on a page
     * @param columns cells in a row
     * @param actionType handed to the listener with each tap, telling which set was tapped
     */
    public EmoticonPageSetEntity(List<EmoticonEntity> emoticonList, int rows, int columns, int actionType,
            EmoticonClickListener emoticonClickListener) {
        this.emoticonList = emoticonList;
        this.rows = rows;
        this.columns = columns;
        this.actionType = actionType;
        this.emoticonClickListener = emoticonClickListener;
    }

    public List<EmoticonEntity> getEmoticonList() {
        return emoticonList;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getActionType() {
        return actionType;
    }

    public EmoticonClickListener getEmoticonClickListener() {
        return emoticonClickListener;
    }

    /**
     * How many emoticons a page holds: every cell but the delete button.
     */
    public int getEmoticonsPerPage() {
        return Math.max(1, rows * columns - 1);
    }

    public int getPageCount() {
        int perPage = getEmoticonsPerPage();
        return (emoticonList.size() + perPage - 1) / perPage;
    }
}
