package com.garrenia.helper;

import java.util.Map;

public interface LoadUserInfo {
    public void returnMyInfo(Map<String, String> map);
}
