/*
 * Holds one file to upload; toString prints only the name and path.
 */
package com.garrenia.entity;

public class HttpUploadFileInfo {

	public String fileName;
	public String filePath;
	public String fileType;

	@Override
	public String toString() {
		return "fileName=" + fileName + "---filePath" + filePath;
	}

}
