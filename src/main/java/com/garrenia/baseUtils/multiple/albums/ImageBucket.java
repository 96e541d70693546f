package com.garrenia.baseUtils.multiple.albums;

import java.util.List;

/**   
 * @ClassName: ImageBucket   
 * @Description: 文件夹对象的性质   
 */

public class ImageBucket {
    //图片的张数
    public int count = 0;
    //文件夹的路径
    public String bucketName;
    //图片集合。ImageItem是item的封装对象。
    public List<ImageItem> imageList;

}
