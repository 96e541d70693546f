/*
 * Stand-in for the emoticon keyboard library's EmoticonEntity: one emoticon, its image and the
 * text it stands for (e.g. "[cm_1]").
 */
package sj.keyboard.data;

public class EmoticonEntity {
    private final String iconUri;
    private final String content;

    /**
     * @param iconUri where the image is, e.g. "assets://ee_1.png", "drawable://" + a resource id,
     *                or "file://" + a path
     * @param content the text the emoticon puts in the message
     */
    public EmoticonEntity(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
