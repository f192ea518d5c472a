/*
 * Two-button dialog, with cancel and try buttons, whose title and body text come from string
 * resource ids given to the constructor.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.tiger.happy.R;

public class WallpaperChangeDialog extends CommonDialog {
    int textResId;

    public WallpaperChangeDialog(Context context, int dialogTitleId, int textId) {
        super();
        options = new DialogOptions();
        options.title = context.getString(dialogTitleId);
        options.leftText = context.getString(R.string.cancel);
        options.rightText = context.getString(R.string.try_text);

        // Kept as an id and resolved by setText(int) when the body is bound, so it must name a
        // string resource.
        textResId = textId;
    }

    @Override
    protected void bindContent(FrameLayout contentLayout) {
        // Replaces the base body, so options.content stays null without raising an error.
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.dialog_wallpaper_change, contentLayout,
                false);
        TextView view = (TextView) itemLayout.findViewById(R.id.tv_wp_auto_change);
        view.setText(textResId);
        contentLayout.addView(itemLayout);
    }
}
