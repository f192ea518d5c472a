/*
 * Builds and shows a titled dialog with a body and up to two text buttons, all driven by a
 * DialogOptions set before showing. show stores the context and calls buildDialog, which inflates
 * the layout and runs bindTitle, bindContent and bindButtons in turn. Subclasses replace
 * bindContent to put their own views in the body. A button click dismisses the dialog and reports
 * which side was clicked, together with the options' resultValue, to the ButtonListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mw.tiger.happy.R;

public class CommonDialog implements View.OnClickListener {

    public interface ButtonListener {
        void onButtonClick(CommonDialog dialog, int which, String result);
    }

    public static class DialogOptions {
        public String title;
        public String content;
        public String leftText;
        public String rightText;
        public String resultValue;
        /**
         * Both flags default to true, so a dialog closes on back and on outside taps unless they
         * are turned off.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        /**
         * The default 0 means left-aligned body text; any other value is passed to setGravity.
         */
        public int gravity;
    }

    /**
     * Must be assigned before show, since every bind step reads it; the subclasses set it in their
     * constructors.
     */
    protected DialogOptions options;

    protected Dialog dialog;
    protected Context context;

    protected ButtonListener listener;

    protected TextView leftButton;
    protected TextView rightButton;

    private Dialog buildDialog() {
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        FrameLayout contentLayout = (FrameLayout) rootView.findViewById(R.id.fl_dialog_content);
        bindTitle(rootView);
        bindContent(contentLayout);
        bindButtons(rootView);

        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(rootView);
        dialog.setCancelable(options.cancelable);
        dialog.setCanceledOnTouchOutside(options.canceledOnTouchOutside);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        // Width is 80% of the screen width, truncated, so 1080 px gives 864; the height wraps the
        // content.
        int dialogWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = dialogWidth;
        params.height = dialogHeight;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    public void show(Context context) {
        // The context is stored before building because the bind steps inflate views through it.
        this.context = context;
        dialog = buildDialog();
        dialog.show();
    }

    public void showWithDismissListener(Context context, DialogInterface.OnDismissListener listener) {
        this.context = context;
        dialog = buildDialog();
        // This listener also fires after a button click, since onClick dismisses the dialog.
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    protected void bindTitle(ViewGroup rootView) {
        TextView titleView = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        if (!TextUtils.isEmpty(options.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(options.title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    protected void bindContent(FrameLayout contentLayout) {
        // Only null is rejected; an empty string still builds a blank body.
        if (options.content == null) throw new IllegalArgumentException("The content of the common dialog is empty!");
        else {
            LayoutInflater inflater = LayoutInflater.from(context);
            TextView contentView = (TextView) inflater.inflate(R.layout.dialog_common_content, contentLayout, false);
            contentView.setText(options.content);
            if (options.gravity == 0) {
                contentView.setGravity(Gravity.LEFT);
            } else {
                contentView.setGravity(options.gravity);
            }
            contentLayout.addView(contentView);
        }
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    protected void bindButtons(ViewGroup rootView) {
        leftButton = (TextView) rootView.findViewById(R.id.tv_dialog_left_btn);
        rightButton = (TextView) rootView.findViewById(R.id.tv_dialog_right_btn);

        boolean hasLeftButton = !TextUtils.isEmpty(options.leftText);
        boolean hasRightButton = !TextUtils.isEmpty(options.rightText);

        // When neither text is given, neither button gets text or a click listener.
        if (hasLeftButton && hasRightButton) {
            leftButton.setText(options.leftText);
            leftButton.setOnClickListener(this);
            rightButton.setText(options.rightText);
            rightButton.setOnClickListener(this);
        } else if (hasLeftButton || hasRightButton) {
            // Only one text given: the right button alone is shown and carries it
            leftButton.setVisibility(View.GONE);

            rightButton.setOnClickListener(this);

            if (hasLeftButton) {
                // Example: with only leftText "Cancel", the right button reads Cancel and its
                // click is reported as BUTTON_POSITIVE.
                rightButton.setText(options.leftText);
            } else {
                rightButton.setText(options.rightText);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every button click, even when no listener is set.
        dialog.dismiss();

        if (listener != null) {
            // Any view other than the right button, the left button included, is reported as
            // negative.
            int which = DialogInterface.BUTTON_NEGATIVE;
            switch (v.getId()) {
                case R.id.tv_dialog_right_btn:
                    which = DialogInterface.BUTTON_POSITIVE;
                    break;
            }
            listener.onButtonClick(this, which, options.resultValue);
        }
    }
}
