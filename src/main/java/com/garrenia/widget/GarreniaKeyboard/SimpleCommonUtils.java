package com.garrenia.widget.GarreniaKeyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenia.chemei.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * Emoticons of the comment and chat screens: the tags of DefXhsEmoticons (e.g. "[cm_1]") stay in
 * the text and are shown as their images, read from the app's assets (e.g. assets/ee_1.png). A tag
 * whose image cannot be read is shown as plain text.
 */
public class SimpleCommonUtils {

  /**
   * Rows and columns of one keyboard page; the last cell of a page is the delete button.
   */
  private static final int PAGE_ROWS = 3;
  private static final int PAGE_COLUMNS = 7;
  /**
   * An emoticon is drawn this many times the text size.
   */
  private static final float EMOTICON_SCALE = 1.3f;

  private static final Pattern XHS_TAG = Pattern.compile("\\[cm_\\d+\\]");

  /**
   * Makes the field show every emoticon tag typed or inserted into it as its image.
   */
  public static void initEmoticonsEditText(final EditText et) {
    et.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        addEmoticonSpans(et.getContext(), s, et.getTextSize());
      }
    });
  }

  /**
   * Adds the keyboard's page set of the DefXhsEmoticons emoticons, in their listed order. A tap
   * reaches the listener with the EmoticonEntity, whose content is the tag, and with
   * Constant.EMOTICON_CLICK_TEXT.
   */
  public static void addXhsPageSetEntity(PageSetAdapter pageSetAdapter, Context context,
      EmoticonClickListener emoticonClickListener) {
    List<EmoticonEntity> emoticons = new ArrayList<EmoticonEntity>();
    for (String entry : DefXhsEmoticons.xhsEmoticonArray) {
      String[] parts = entry.split(",");
      emoticons.add(new EmoticonEntity("assets://" + parts[0], parts[1]));
    }
    pageSetAdapter.add(new EmoticonPageSetEntity(emoticons, PAGE_ROWS, PAGE_COLUMNS,
        Constant.EMOTICON_CLICK_TEXT, emoticonClickListener));
  }

  /**
   * Deletes what is before the cursor, as the delete key does: the selection if there is one,
   * else a whole emoticon tag, else one character.
   */
  public static void delClick(EditText et) {
    Editable editable = et.getText();
    int start = et.getSelectionStart();
    int end = et.getSelectionEnd();
    if (start < 0) {
      return;
    }
    if (start != end) {
      editable.delete(Math.min(start, end), Math.max(start, end));
      return;
    }
    if (start == 0) {
      return;
    }
    for (EmojiSpan span : editable.getSpans(start, start, EmojiSpan.class)) {
      if (editable.getSpanEnd(span) == start) {
        int spanStart = editable.getSpanStart(span);
        editable.removeSpan(span);
        editable.delete(spanStart, start);
        return;
      }
    }
    int deleteFrom = start - 1;
    if (deleteFrom > 0 && Character.isLowSurrogate(editable.charAt(deleteFrom))
        && Character.isHighSurrogate(editable.charAt(deleteFrom - 1))) {
      deleteFrom--;
    }
    editable.delete(deleteFrom, start);
  }

  /**
   * Sets the text of the view with its emoticon tags shown as images sized to the view's text.
   */
  public static void spannableEmoticonFilter(TextView tv, String content) {
    if (content == null) {
      tv.setText(null);
      return;
    }
    SpannableStringBuilder builder = new SpannableStringBuilder(content);
    addEmoticonSpans(tv.getContext(), builder, tv.getTextSize());
    tv.setText(builder);
  }

  /**
   * Puts an EmojiSpan on each known tag that has none yet.
   */
  private static void addEmoticonSpans(Context context, Spannable spannable, float textSize) {
    Matcher matcher = XHS_TAG.matcher(spannable);
    int size = (int) (textSize * EMOTICON_SCALE);
    while (matcher.find()) {
      int start = matcher.start();
      int end = matcher.end();
      if (spannable.getSpans(start, end, EmojiSpan.class).length > 0) {
        continue;
      }
      String file = DefXhsEmoticons.sXhsEmoticonHashMap.get(matcher.group());
      if (file == null) {
        continue;
      }
      Drawable drawable = readAsset(context, file);
      if (drawable == null) {
        continue;
      }
      drawable.setBounds(0, 0, size, size);
      spannable.setSpan(new EmojiSpan(drawable, end - start), start, end,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  /**
   * @return the image, or null when the asset is missing or not an image
   */
  private static Drawable readAsset(Context context, String file) {
    InputStream in = null;
    try {
      in = context.getAssets().open(file);
      return Drawable.createFromStream(in, file);
    } catch (IOException e) {
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
    }
  }
}
