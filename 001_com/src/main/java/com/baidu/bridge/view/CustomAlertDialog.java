package com.baidu.bridge.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.bridge.R;

/**
 * 商桥样式的提示对话框（布局 dialog：标题、内容、单按钮或左右两个按钮）
 */
public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context) {
        super(context, R.style.bridge_dialog_style);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        /**
         * setMessageCenter and setLeft both write this field, so the later call wins, and false
         * from either resets it.
         */
        private int messageGravity = Gravity.NO_GRAVITY;
        private boolean singleButton;
        /**
         * When true, every button tap dismisses the dialog after its listener runs. When false,
         * the listener must dismiss it.
         */
        private boolean autoDismiss = true;
        private boolean cancelable = true;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageCenter(boolean center) {
            messageGravity = center ? Gravity.CENTER : Gravity.NO_GRAVITY;
            return this;
        }

        public Builder setLeft(boolean left) {
            messageGravity = left ? Gravity.LEFT : Gravity.NO_GRAVITY;
            return this;
        }

        public Builder setSingleButton(boolean singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * In single-button mode, only this text and listener are used.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * All setters must be called before this. Only autoDismiss is read again later: the click
         * handler reads it from the builder at tap time.
         */
        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog(context);
            dialog.setContentView(R.layout.dialog);
            // The cancel listener fires on back or an outside touch only while the dialog is
            // cancelable.
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            TextView text = (TextView) dialog.findViewById(R.id.dialog_text);
            text.setText(message);
            text.setGravity(messageGravity);
            // The two-button row is hidden. The negative text and listener are ignored.
            if (singleButton) {
                dialog.findViewById(R.id.double_button).setVisibility(View.GONE);
                bind(dialog, (Button) dialog.findViewById(R.id.single_button), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            } else {
                // The left button is the positive one and the right button the negative one.
                bind(dialog, (Button) dialog.findViewById(R.id.dialog_left_button), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
                bind(dialog, (Button) dialog.findViewById(R.id.dialog_right_button), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
            return dialog;
        }

        private void bind(final CustomAlertDialog dialog, Button button, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
            // A null text hides the button, while "" still shows it. With no texts set, the dialog
            // has no buttons.
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, a tap only dismisses, and only if autoDismiss.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    if (autoDismiss) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
