/*
 * Callback contract with one method that receives an integer response code.
 */
package com.garrenia.helper;

public interface IApply_Caht_Listenner {
    public void reponseApply_code(int response);
}
