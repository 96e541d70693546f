/*
 * Holds the database version, 2, and the name parts that are joined into the file name.
 */
package com.garrenia.db;

public class DBConfig {
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "chemeiren";
    public static String DB_TYPE = "";
}
