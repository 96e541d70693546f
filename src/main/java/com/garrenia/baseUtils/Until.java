package com.garrenia.baseUtils;

/**
 * The dp and pixel conversions under the name some screens use; they are those of DpToPxUtils.
 */
public class Until extends DpToPxUtils {
}
