/*
 * Builds the sheet from the settings the Builder packs into the fragment arguments. The Builder
 * also hands its listener straight to the new instance rather than putting it in the arguments.
 * onCreateDialog reads those arguments and creates one button per option title, then the cancel
 * button. Each button's click sets isCancel before calling dismiss, and onDismiss passes that flag
 * on, so the flag must be set before dismissal runs.
 */
package com.garrenia.chemei.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Sheet of buttons shown at the bottom of the screen: one per option, then a cancel button.
 * Made with createBuilder(...).setCancelButtonTitle(...).setOtherButtonTitles(...).show().
 * Tapping an option reports its index and closes the sheet; every close reports whether it was a
 * cancel (the cancel button, Back, or a touch outside when allowed).
 */
public class ActionSheet extends DialogFragment {

    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";

    private ActionSheetListener listener;
    /**
     * Starts true, so a close that doesn't come from an option button reports a cancel: Back, a
     * touch outside, or the cancel button.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = getActivity();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);

        // This is null when setOtherButtonTitles was never called, and then the panel holds only
        // the cancel button.
        String[] otherTitles = args.getStringArray(ARG_OTHER_BUTTON_TITLES);
        if (otherTitles != null) {
            for (int i = 0; i < otherTitles.length; i++) {
                // The loop counter is copied into a final local so each click listener keeps its
                // own position; for titles {"A", "B"}, tapping "B" reports index 1.
                final int index = i;
                Button button = new Button(context);
                button.setText(otherTitles[i]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This must come before dismiss(), because dismissing leads to onDismiss,
                        // which reads isCancel.
                        isCancel = false;
                        if (listener != null) {
                            listener.onOtherButtonClick(ActionSheet.this, index);
                        }
                        dismiss();
                    }
                });
                panel.addView(button, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        Button cancelButton = new Button(context);
        cancelButton.setText(args.getString(ARG_CANCEL_BUTTON_TITLE));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets true explicitly so the report reads as a cancel whatever the flag held
                // before.
                isCancel = true;
                dismiss();
            }
        });
        panel.addView(cancelButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        // The Builder always stores this flag, and its default is false, so without
        // setCancelableOnTouchOutside(true) a touch outside does not close the sheet.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
        Window window = dialog.getWindow();
        // Bottom gravity plus a match_parent width makes the window a full-width panel resting on
        // the bottom edge, sized to its buttons.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close path, reporting the last value of isCancel.
        if (listener != null) {
            listener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private String cancelButtonTitle;
        private String[] otherButtonTitles;
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        private Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            this.cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            // Titles that were never set go into the bundle as null.
            args.putString(ARG_CANCEL_BUTTON_TITLE, cancelButtonTitle);
            args.putStringArray(ARG_OTHER_BUTTON_TITLES, otherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
            ActionSheet actionSheet = new ActionSheet();
            actionSheet.setArguments(args);
            // The listener is held only on this instance and not in the arguments bundle.
            actionSheet.listener = listener;
            actionSheet.show(fragmentManager, "actionSheet");
            return actionSheet;
        }
    }

    public interface ActionSheetListener {
        /**
         * isCancel is false only when the sheet closed after an option was tapped.
         */
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        /**
         * index is the position, counted from 0, of the tapped title in the array given to
         * setOtherButtonTitles.
         */
        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
