/*
 * Dialog that lets the user tick any of three rows, for call, notification and alarm, and collects
 * them as flags that the caller reads from selectedFlags after the OK button. It keeps the base
 * dialog's title and two buttons and replaces the body with the three toggle rows. OK is held back
 * with a toast while nothing is ticked.
 */
package unnamed;

import android.content.Context;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mw.tiger.happy.R;

public class RingtoneSettingDialog extends CommonDialog {
    // Bit flags: 1 call, 2 notification, 4 alarm
    public int selectedFlags = 0;

    public RingtoneSettingDialog(Context context) {
        super();
        // Content is left null, which causes no error because bindContent is overridden and never
        // checks it.
        options = new DialogOptions();
        options.title = context.getString(R.string.ringtones_setting_title);
        options.leftText = context.getString(R.string.cancel);
        options.rightText = context.getString(R.string.ok);
    }

    View.OnClickListener itemClickListener;

    private void bindItem(LinearLayout rootView, int viewId, int textLabelId) {
        ViewGroup viewGroup = (ViewGroup) rootView.findViewById(viewId);
        ImageView selectImage = (ImageView) viewGroup.findViewById(R.id.iv_ringtone_setting_select);
        TextView selectText = (TextView) viewGroup.findViewById(R.id.tv_ringtone_setting_select);

        // Each row starts unticked, matching flags of 0 for a new dialog.
        selectImage.setImageResource(R.drawable.img_select_off);
        selectText.setText(context.getString(textLabelId));

        viewGroup.setOnClickListener(itemClickListener);
    }

    @Override
    protected void bindContent(FrameLayout contentLayout) {
        // The listener must exist before bindItem runs below, since each row is given it.
        itemClickListener = new View.OnClickListener() {

            private void toggleFlag(ImageView view, int flag) {
                // Example: ticking call then alarm gives 1 | 4 = 5, and ticking call again clears
                // it back to 4.
                if ((selectedFlags & flag) == flag) {
                    view.setImageResource(R.drawable.img_select_off);
                    selectedFlags &= ~flag;
                } else {
                    view.setImageResource(R.drawable.img_select_on);
                    selectedFlags |= flag;
                }
            }

            @Override
            public void onClick(View v) {
                ViewGroup parentView = (ViewGroup) v;
                ImageView selectImage = (ImageView) parentView.findViewById(R.id.iv_ringtone_setting_select);
                // A click on any other view changes no flag.
                switch (v.getId()) {
                    case R.id.rt_setting_item1:
                        toggleFlag(selectImage, RingtoneManager.TYPE_RINGTONE);
                        break;
                    case R.id.rt_setting_item2:
                        toggleFlag(selectImage, RingtoneManager.TYPE_NOTIFICATION);
                        break;
                    case R.id.rt_setting_item3:
                        toggleFlag(selectImage, RingtoneManager.TYPE_ALARM);
                        break;
                }
            }
        };
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.dialog_rt_setting, contentLayout, false);

        this.bindItem(itemLayout, R.id.rt_setting_item1, R.string.call);
        this.bindItem(itemLayout, R.id.rt_setting_item2, R.string.notification);
        this.bindItem(itemLayout, R.id.rt_setting_item3, R.string.alarm);

        contentLayout.addView(itemLayout);
    }

    @Override
    public void onClick(View v) {
        // With no choice made, OK shows a toast and the dialog stays open; cancel is always passed
        // on and dismisses.
        if (selectedFlags == 0 && v.getId() == R.id.tv_dialog_right_btn) {
            Toast.makeText(context, R.string.ringtones_setting_no_select, Toast.LENGTH_SHORT).show();
        } else {
            super.onClick(v);
        }
    }
}
