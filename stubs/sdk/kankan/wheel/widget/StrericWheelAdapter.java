/*
 * Stand-in for the wheel library's StrericWheelAdapter: the texts a WheelView scrolls through.
 */
package kankan.wheel.widget;

public class StrericWheelAdapter {
    private final String[] strContents;

    public StrericWheelAdapter(String[] strContents) {
        this.strContents = strContents;
    }

    public int getItemsCount() {
        return strContents.length;
    }

    /**
     * @return the text at index, or null outside the items
     */
    public String getItem(int index) {
        if (index < 0 || index >= strContents.length) {
            return null;
        }
        return strContents[index];
    }
}
