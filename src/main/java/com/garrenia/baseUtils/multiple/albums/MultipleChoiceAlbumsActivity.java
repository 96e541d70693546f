/*
 * Binds the picker to the shared Bimp.drr list: the parent copies it on start, and only finishing
 * writes it back.
 */
package com.garrenia.baseUtils.multiple.albums;

import java.util.ArrayList;
import java.util.List;

/**   
 * @ClassName: MultipleChoiceAlbumsActivity   
 * @Description: 发布界面的多图片选择：Bimp.drr里已有的图片打开时就是选中的，一共最多9张；
 * 点"完成"后选中图片的路径按选择顺序放进Bimp.drr，以RESULT_OK返回。返回键不改Bimp.drr。
 */

public class MultipleChoiceAlbumsActivity extends MultipleSelectAlbumsActivity {

    @Override
    protected List<String> getPreselectedPaths() {
        return Bimp.drr;
    }

    @Override
    protected void onSelectFinished(ArrayList<String> selectedPaths) {
        // selectedPaths is the parent's own copy, not Bimp.drr, so clearing drr first leaves it
        // intact.
        Bimp.drr.clear();
        Bimp.drr.addAll(selectedPaths);
        setResult(RESULT_OK);
        finish();
    }
}
