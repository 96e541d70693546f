package com.garrenia.baseUtils.multiple.albums;

import java.io.Serializable;

/**   
 * @ClassName: ImageItem   
 * @Description: 每张图片的属性 
 */

public class ImageItem implements Serializable {
    //图片的id
    public String imageId;
    //缩略图的路径
    public String thumbnailPath;
    //图片的路径
    public String imagePath;
    //是否被选择
    public boolean isSelected = false;

}
