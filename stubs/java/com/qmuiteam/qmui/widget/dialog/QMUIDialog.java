// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.dialog.QMUIDialog and its message / menu / edit-text
// builders: a floating dialog with a title, scrolling content and a row of actions at the bottom right.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context, int styleRes) {
        super(context, styleRes);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + .5f);
    }

    /**
     * Sizes, colours and paddings are fixed numbers in this stub, while QMUI reads its dialog text
     * styles from theme attributes.
     */
    static TextView text(Context context, CharSequence text, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        int pad = dp(context, 24);
        view.setPadding(pad, 0, pad, dp(context, 12));
        return view;
    }

    @SuppressWarnings("unchecked")
    public static abstract class Builder<T extends Builder<T>> {
        protected final Context mContext;
        private String mTitle;
        private final List<QMUIDialogAction> mActions = new ArrayList<>();

        Builder(Context context) {
            mContext = context;
        }

        public T setTitle(String title) {
            mTitle = title;
            return (T) this;
        }

        public T addAction(String text, QMUIDialogAction.ActionListener listener) {
            return addAction(0, text, QMUIDialogAction.ACTION_PROP_POSITIVE, listener);
        }

        public T addAction(int iconRes, String text, int prop, QMUIDialogAction.ActionListener listener) {
            mActions.add(new QMUIDialogAction(iconRes, text, prop, listener));
            return (T) this;
        }

        public QMUIDialog create(int style) {
            QMUIDialog dialog = new QMUIDialog(mContext, style);
            Context context = dialog.getContext();
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(0, dp(context, 20), 0, dp(context, 4));
            if (mTitle != null && mTitle.length() > 0) {
                TextView title = text(context, mTitle, 18, 0xff333333);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                root.addView(title);
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(onCreateContent(dialog, context));
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            LinearLayout actions = new LinearLayout(context);
            actions.setGravity(Gravity.END);
            actions.setPadding(dp(context, 8), 0, dp(context, 8), 0);
            for (int i = 0; i < mActions.size(); i++) {
                actions.addView(mActions.get(i).buildView(dialog, i));
            }
            root.addView(actions);
            dialog.setContentView(root);
            return dialog;
        }

        protected abstract View onCreateContent(QMUIDialog dialog, Context context);
    }

    public static class MessageDialogBuilder extends Builder<MessageDialogBuilder> {
        private CharSequence mMessage;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog, Context context) {
            return text(context, mMessage, 16, 0xff666666);
        }
    }

    public static class MenuDialogBuilder extends Builder<MenuDialogBuilder> {
        private CharSequence[] mItems = new CharSequence[0];
        private DialogInterface.OnClickListener mListener;

        public MenuDialogBuilder(Context context) {
            super(context);
        }

        /** The listener gets the dialog and the tapped item's index; it dismisses the dialog itself if it wants to. */
        public MenuDialogBuilder addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            mItems = items;
            mListener = listener;
            return this;
        }

        @Override
        protected View onCreateContent(final QMUIDialog dialog, Context context) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            for (int i = 0; i < mItems.length; i++) {
                TextView item = text(context, mItems[i], 16, 0xff333333);
                int pad = dp(context, 24);
                item.setPadding(pad, dp(context, 14), pad, dp(context, 14));
                item.setBackgroundResource(outValue.resourceId);
                final int which = i;
                item.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClick(dialog, which);
                    }
                });
                list.addView(item);
            }
            return list;
        }
    }

    public static class EditTextDialogBuilder extends Builder<EditTextDialogBuilder> {
        private String mPlaceholder;
        private CharSequence mDefaultText;
        private int mInputType = InputType.TYPE_CLASS_TEXT;
        private EditText mEditText;

        public EditTextDialogBuilder(Context context) {
            super(context);
        }

        public EditTextDialogBuilder setPlaceholder(String placeholder) {
            mPlaceholder = placeholder;
            return this;
        }

        public EditTextDialogBuilder setDefaultText(CharSequence defaultText) {
            mDefaultText = defaultText;
            return this;
        }

        public EditTextDialogBuilder setInputType(int inputType) {
            mInputType = inputType;
            return this;
        }

        /** The field of the last created dialog (null before create). */
        public EditText getEditText() {
            return mEditText;
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog, Context context) {
            mEditText = new EditText(context);
            mEditText.setHint(mPlaceholder);
            mEditText.setInputType(mInputType);
            if (mDefaultText != null) {
                mEditText.setText(mDefaultText);
                mEditText.setSelection(mEditText.length());
            }
            LinearLayout box = new LinearLayout(context);
            int pad = dp(context, 20);
            box.setPadding(pad, 0, pad, 0);
            box.addView(mEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mEditText.requestFocus();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return box;
        }
    }
}
