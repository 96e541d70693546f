/*
 * Declares one callback that hands a third-party login result back as a plain Object.
 */
package com.garrenia.baseUtils;

public class ParamInterfaceProxy {

    /**
     * 第三方登录，返回值
     */
    public interface ThridLoginProxy
    {
        public void transferValues(Object object);
    }
}
