/*
 * Builds a six-cell password entry out of a row of cells, a row of lines under them and a hidden
 * EditText that takes the keystrokes. Each change to the hidden input redraws the cells through
 * refreshCells, then, unless the silent flag set by chearEditTextMesg is on, reports onChanged
 * and, at six characters, onMaxLength. Tapping the view focuses the hidden input and raises the
 * soft keyboard. passwordVisible is shared by refreshCells, setPasswordVisibility and
 * setPasswordType, so a later setPasswordType call overrides an earlier visibility choice.
 */
package com.garrenia.chemei.gridpasswordview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 格子密码输入框：一排格子各显示一位密码，下面一排横线各对应一个格子。
 * 输入由一个看不见的输入框接收，每次变化回调onChanged，输满时回调onMaxLength。
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    /**
     * 密码位数
     */
    private static final int PASSWORD_LENGTH = 6;
    private static final String PASSWORD_DOT = "●";
    private static final int COLOR_TEXT = 0xff333333;
    private static final int COLOR_BORDER = 0xffcccccc;

    /**
     * Cell i shows character i of the input; the array length equals the input's length cap, so
     * refreshCells never indexes past it.
     */
    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private final EditText inputView;
    /**
     * Not final because setLinLayout_line swaps it out; hidePassLine always works on the current
     * one.
     */
    private LinearLayout lineLayout;
    private OnPasswordChangedListener listener;
    private boolean passwordVisible;
    /**
     * True while chearEditTextMesg empties the input, so that clearing is not reported.
     */
    private boolean silent;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Used to turn dp into pixels: at density 2 a cell is 48 * 2 = 96 px tall and the border
        // stroke is 2 px.
        float density = getResources().getDisplayMetrics().density;

        LinearLayout cellRow = new LinearLayout(context);
        cellRow.setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(0xffffffff);
        // The cast truncates, so density 1.5 gives a 1 px stroke.
        border.setStroke((int) density, COLOR_BORDER);
        cellRow.setBackgroundDrawable(border);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(COLOR_TEXT);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cells[i] = cell;
            // Width 0 with weight 1 splits the row evenly among the six cells; the line row below
            // uses the same split so each line sits under its cell.
            cellRow.addView(cell, new LayoutParams(0, (int) (48 * density), 1));
        }
        addView(cellRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        lineLayout = new LinearLayout(context);
        lineLayout.setOrientation(HORIZONTAL);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            View line = new View(context);
            line.setBackgroundColor(COLOR_BORDER);
            // Math.max keeps a line at least 1 px tall; density 0.75 would otherwise cast to 0.
            LayoutParams lp = new LayoutParams(0, (int) Math.max(1, density), 1);
            lp.leftMargin = (int) (4 * density);
            lp.rightMargin = (int) (4 * density);
            lineLayout.addView(line, lp);
        }
        addView(lineLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The input takes the keys but stays out of sight; the cells show what it holds.
        inputView = new EditText(context);
        // Caps the text at six characters, so typed or set text never outgrows the cells.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        inputView.setCursorVisible(false);
        inputView.setBackgroundDrawable(null);
        inputView.setTextColor(0x00000000);
        inputView.setAlpha(0f);
        // A 1 x 1 size with zero alpha keeps the input in the layout, able to take focus and keys,
        // while nothing of it shows.
        addView(inputView, new LayoutParams(1, 1));
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                // The cells are redrawn before the silent check, so a silent clear still empties
                // them.
                refreshCells(password);
                if (silent || listener == null) {
                    return;
                }
                listener.onChanged(password);
                // An equality test: onMaxLength fires on every change that leaves exactly six
                // characters, e.g. setPassword("123456") gives onChanged and then onMaxLength.
                if (password.length() == PASSWORD_LENGTH) {
                    listener.onMaxLength(password);
                }
            }
        });
        // Sets the default digit keyboard and, through setPasswordVisibility, starts with dots
        // shown.
        setPasswordType(PasswordType.NUMBER);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus goes to the hidden input first so the keyboard that opens types into it.
                inputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void refreshCells(String password) {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i < password.length()) {
                // Hidden mode shows PASSWORD_DOT per character: "12" fills two cells with dots and
                // leaves four empty.
                cells[i].setText(passwordVisible ? String.valueOf(password.charAt(i)) : PASSWORD_DOT);
            } else {
                cells[i].setText("");
            }
        }
    }

    /**
     * Empties the password; the listener hears onChanged with "".
     */
    @Override
    public void clearPassword() {
        // An empty text never reaches six characters, so onMaxLength is not called here.
        inputView.setText("");
    }

    @Override
    public String getPassWord() {
        return inputView.getText().toString();
    }

    /**
     * Fills the cells as if typed: the listener hears the change, and onMaxLength when it fills
     * every cell. Characters past the length are dropped.
     */
    @Override
    public void setPassword(String password) {
        inputView.setText(password);
        // Moves the cursor to the end so further keys append after the set characters.
        inputView.setSelection(inputView.getText().length());
    }

    /**
     * True shows the characters in the cells, false shows a dot for each.
     */
    @Override
    public void setPasswordVisibility(boolean passwordVisible) {
        this.passwordVisible = passwordVisible;
        // Redraws from the current text; the listener is not told, since the text itself is
        // unchanged.
        refreshCells(getPassWord());
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!passwordVisible);
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        this.listener = onPasswordChangedListener;
    }

    /**
     * NUMBER takes digits only, the others any text; TEXTVISIBLE also shows the characters.
     */
    @Override
    public void setPasswordType(PasswordType passwordType) {
        int inputType;
        switch (passwordType) {
            case TEXT:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case TEXTVISIBLE:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case TEXTWEB:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                break;
            default:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
        }
        inputView.setInputType(inputType);
        // Every type but TEXTVISIBLE turns visibility off, undoing an earlier
        // setPasswordVisibility(true).
        setPasswordVisibility(passwordType == PasswordType.TEXTVISIBLE);
    }

    /**
     * Empties what was typed without telling the listener.
     */
    @Override
    public void chearEditTextMesg() {
        // The TextWatcher runs inside setText, so the flag is already back to false once setText
        // returns and later typing is reported again.
        silent = true;
        inputView.setText("");
        silent = false;
    }

    /**
     * Uses the given layout's children as the lines under the cells, in place of the built-in
     * row; hidePassLine then works on them.
     */
    @Override
    public void setLinLayout_line(LinearLayout line) {
        // The built-in row is removed only while it is still this view's child; the given layout
        // is not added here, so the caller places it.
        if (lineLayout != null && lineLayout.getParent() == this) {
            removeView(lineLayout);
        }
        lineLayout = line;
    }

    /**
     * Hides the first passwo_lengths lines; a count past the number of lines hides them all.
     */
    @Override
    public void hidePassLine(int passwo_lengths) {
        // The count is bounded by the children present: 8 with six lines hides all six, and zero
        // or a negative count hides none.
        int count = Math.min(passwo_lengths, lineLayout.getChildCount());
        for (int i = 0; i < count; i++) {
            lineLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * 密码变化的监听
     */
    public interface OnPasswordChangedListener {
        /**
         * 每次输入或删除后回调，参数为当前密码
         */
        void onChanged(String psw);

        /**
         * 输满全部格子时回调，参数为完整密码
         */
        void onMaxLength(String psw);
    }
}
