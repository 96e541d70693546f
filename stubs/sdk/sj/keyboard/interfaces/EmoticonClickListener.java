/*
 * Stand-in for the emoticon keyboard library's EmoticonClickListener: told which emoticon of a
 * keyboard page was tapped, or that the page's delete button was.
 */
package sj.keyboard.interfaces;

public interface EmoticonClickListener {

    /**
     * @param o the tapped emoticon (an EmoticonEntity), or null for the delete button
     * @param actionType the action type of the emoticon's page set
     * @param isDelBtn true if the delete button was tapped
     */
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
