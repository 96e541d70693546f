package com.garrenia.helper;

import java.util.List;

public interface MyDialogDataLinstenner {

    public void getMydialogData(String data);

    public void getMydialogData(List<String> data);
}
