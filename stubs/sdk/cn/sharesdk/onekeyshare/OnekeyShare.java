/*
 * Stand-in for ShareSDK's one-key share screen: no share platform (WeChat, QQ, Weibo) is reachable
 * here, so show() offers the title, text and link to Android's own share sheet instead.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;

    /**
     * Nothing to do: the system share sheet signs in to no platform.
     */
    public void disableSSOWhenAuthorize() {
    }

    /**
     * Not used: the system share sheet sends through no ShareSDK platform, so there is no
     * platform's share to customise.
     */
    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    /**
     * Not used: the system share sheet posts no notification.
     */
    public void setNotification(int icon, String title) {
    }

    /**
     * The link that goes after the text in the shared message.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The subject of the shared message and the title of the share sheet.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Not used: a plain-text share carries a single link, the one from setUrl.
     */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Not used: a plain-text share carries no image.
     */
    public void setImageUrl(String imageUrl) {
    }

    /**
     * Not used: a plain-text share carries no image.
     */
    public void setImagePath(String imagePath) {
    }

    /**
     * Not used: only some ShareSDK platforms take a comment.
     */
    public void setComment(String comment) {
    }

    /**
     * Not used: the site name is for QQ Zone only.
     */
    public void setSite(String site) {
    }

    /**
     * Not used: the site link is for QQ Zone only.
     */
    public void setSiteUrl(String siteUrl) {
    }

    /**
     * Opens the system share sheet with the title as subject and the text followed by the link.
     */
    public void show(Context context) {
        StringBuilder message = new StringBuilder();
        if (text != null) {
            message.append(text);
        }
        if (url != null) {
            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, message.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
