/*
 * Wires the CommentEmoticonsKeyBoard in an Activity into a comment input. It fills the emoji pages
 * and caps the text at 200 counted characters, with each emoji span counting as one. On send it
 * passes the trimmed text to an IResponseDataListener and then clears the field. init must run
 * first, because the listeners and attach methods read ek_bar and only init sets it.
 * attachListView and attachView reset the keyboard when the user scrolls the list or taps a view.
 */
package com.garrenia.entity;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.IResponseDataListener;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.R;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.widget.GarreniaKeyboard.EmojiBean;
import com.garrenia.widget.GarreniaKeyboard.EmojiSpan;
import com.garrenia.widget.GarreniaKeyboard.SimpleCommonUtils;

import sj.keyboard.CommentEmoticonsKeyBoard;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.FuncLayout;

public class CommentEmojiKeyboardBar implements FuncLayout.OnFuncKeyBoardListener {

	private ListView listView;
	private Activity mcontext;
	private CommentEmoticonsKeyBoard ek_bar;
	
	private String oldContent;
	/**
	 * Set while afterTextChanged deletes overflow text. The watcher calls fired by those deletions
	 * then return at once instead of trimming again.
	 */
	private boolean trimming;
	/**
	 * Looks up the keyboard by R.id.ek_bar, so the Activity's layout must contain that view.
	 * responseDataListener is used only by the send button handler.
	 */
	public void init(Activity context, final IResponseDataListener responseDataListener) {
		mcontext = context;
		ek_bar = (CommentEmoticonsKeyBoard) context.findViewById(R.id.ek_bar);
		initEmoticonsKeyBoardBar(context,responseDataListener);
	}
	
	/**
	 * 初始化表情键盘控件
	 */
	private void initEmoticonsKeyBoardBar(Context context,final IResponseDataListener responseDataListener) {
		SimpleCommonUtils.initEmoticonsEditText(ek_bar.getEtChat());

		PageSetAdapter pageSetAdapter = new PageSetAdapter();
		//添加标配表情
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, context,emoticonClickListener);
		
		
		ek_bar.setAdapter(pageSetAdapter);
		ek_bar.addOnFuncKeyBoardListener(this);

		ek_bar.getEtChat().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true, consuming the event, only when actionId is IME_NULL. Every other
				// action returns false and keeps its default handling.
				return actionId == EditorInfo.IME_NULL;
			}
		});
		ek_bar.getEtChat().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				oldContent=s.toString();
	        }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(trimming){
					return;
				}
				EmojiSpan[] oldSpans= s.getSpans(0, s.toString().length(), EmojiSpan.class);
				int oldSpansTotalSize = 0;
				for (int i = 0; i < oldSpans.length; i++) {
					oldSpansTotalSize += oldSpans[i].getOccupySize();
				}
				// 每个表情只算一个字
				int residueSize = 200 - (s.toString().length()-oldSpansTotalSize+oldSpans.length);
				// Worked example: "ab" plus one emoji span covering 4 characters gives a length of
				// 6 and a count of 6 - 4 + 1 = 3, so the residue is 197. Pasting 201 plain
				// characters gives a residue of -1 and enters the trim.
				if(residueSize<0){
					ToastUnityHelper.toastShortShow(mcontext, "超出最大字数限制");
					// Trimming happens at the end of the text, not at the cursor. A trailing emoji
					// span is removed whole so no partial emoji text is left. Trimming repeats
					// in a loop until the count fits; nested watcher calls are skipped meanwhile.
					trimming = true;
					try {
						while(residueSize<0){
							if(oldSpans.length>0&&s.toString().length()==s.getSpanEnd(oldSpans[oldSpans.length-1])){
								EmojiSpan lastSpan = oldSpans[oldSpans.length - 1];
								s.removeSpan(lastSpan);
								s.delete(s.toString().length() - lastSpan.getOccupySize(), s.toString().length());
							}else{
								s.delete(s.toString().length() - 1, s.toString().length());
							}
							// Spans are read again after each deletion, because removing text or a
							// span changes both the array and the count.
							oldSpans = s.getSpans(0, s.toString().length(), EmojiSpan.class);
							residueSize = 200 - countOf(s, oldSpans);
						}
					} finally {
						// The finally block clears the flag even if a delete throws, so later
						// edits are still checked.
						trimming = false;
					}
				}
			}
		});

		ek_bar.getBtnSend().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming leading and trailing whitespace makes input of only spaces count as
				// empty.
				String content=ek_bar.getEtChat().getText().toString().trim();
				if(content.isEmpty()){
					ToastUnityHelper.toastShortShow(mcontext, "亲！你什么都没填");
				}else{
					// The callback gets the text before the field is cleared. setText("") then
					// runs the watcher again with a count of 0.
					responseDataListener.responseData(content);
					ek_bar.getEtChat().setText("");
					ek_bar.reset();
				}
			}
		});
	}

	public void attachListView(ListView listview) {
		this.listView = listview;
		// Replaces any scroll listener the list already had. Only SCROLL_STATE_TOUCH_SCROLL resets
		// the keyboard; fling and idle states do nothing.
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						ek_bar.reset();
						break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	public void attachView(View view) {
		// Replaces the view's touch listener. An ACTION_DOWN while the panel is shown returns true
		// and consumes that touch. Every other case returns false, so the view handles it as
		// usual.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {//点击屏幕
					if(ek_bar.getmLyKvml().isShown()){//且表情盘正弹出的情况下
						ek_bar.reset();//重置键盘工具栏.隐藏表情盘
						result = true;
					}
				}
				return result;
			}
		});
	}


	/**
	 * Same count as the inline calculation in afterTextChanged: text length, minus the characters
	 * covered by spans, plus one per span.
	 */
	private int countOf(Editable s, EmojiSpan[] spans) {
		int spansTotalSize = 0;
		for (int i = 0; i < spans.length; i++) {
			spansTotalSize += spans[i].getOccupySize();
		}
		return s.toString().length() - spansTotalSize + spans.length;
	}

	private void scrollToBottom() {
		if (listView != null) {
			listView.requestLayout();
			// The selection is posted so it runs after the requested layout pass. Nothing happens
			// before attachListView has set the list.
			listView.post(new Runnable() {

				@Override
				public void run() {
					listView.setSelection(listView.getBottom());
				}
			});
		}
	}

	@Override
	public void OnFuncPop(int height) {
	}

	@Override
	public void OnFuncClose() {

	}

	public void reset() {
		// Does nothing if init has not set ek_bar yet.
		if(ek_bar!=null){
			ek_bar.reset();
		}
	}
	/**
	 * Clicks are ignored when the item is null, is of type EMOTICON_CLICK_BIGIMAGE, or gives empty
	 * text. Any other text is inserted at the selection start, which fires the TextWatcher, so the
	 * 200 limit also applies to inserted emoji.
	 */
	EmoticonClickListener emoticonClickListener=new EmoticonClickListener() {
		@Override
		public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
			if (isDelBtn) {
				SimpleCommonUtils.delClick(ek_bar.getEtChat());
			} else {
				if (o == null) {
					return;
				}
				if (actionType == Constant.EMOTICON_CLICK_BIGIMAGE) {
					return;
				}
				String content = null;

				if (o instanceof EmojiBean) {
					content = ((EmojiBean) o).emoji;
				} else if(o instanceof EmoticonEntity){
					content = ((EmoticonEntity) o).getContent();
				}
				if (TextUtils.isEmpty(content)) {
					return;
				}
				int index = ek_bar.getEtChat().getSelectionStart();
				Editable editable = ek_bar.getEtChat().getText();
				editable.insert(index, content);
			}
		}
	};

	public CommentEmoticonsKeyBoard getEk_bar() {
		return ek_bar;
	}
}
