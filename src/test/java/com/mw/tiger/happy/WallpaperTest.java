/*
 * Checks the wallpaper side of the app: the first pager page's shipped images, CropScreen's crop
 * handle and the two dialog classes. The class-wide qualifiers give a 360 by 640 dp screen at
 * density 1, the 9:16 ratio from which the handle widths follow. drawnCrop builds a CropScreen on
 * a plain activity, gives it a bitmap, a mode and a 1080x1920 layout, and draws it once. That way
 * the destination and handle rectangles exist before the assertions read them.
 */
package com.mw.tiger.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mw.nice.ui.activity.MainActivity;
import com.mw.nice.ui.views.CropScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonDialog;
import unnamed.WallpaperChangeDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WallpaperTest {

    @Test
    public void firstPageShowsEachShippedWallpaper() throws Exception {
        Host.resetStatics();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = Host.list(Host.page(activity, 0));
        // Each row's view is the ImageView itself, and the adapter holds exactly these three in
        // this order.
        int[] expected = { R.drawable.wallpaper_sunset, R.drawable.wallpaper_sea, R.drawable.wallpaper_meadow };
        assertEquals(expected.length, list.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            ImageView image = (ImageView) list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    /** A 2000x1000 bitmap in a 1080x1920 view is drawn at (0, 690, 1080, 1230); 9:16 gives 304 wide. */
    private static CropScreen drawnCrop(int mode) {
        CropScreen crop = new CropScreen(Robolectric.setupActivity(Activity.class));
        crop.setCropBitmap(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888));
        crop.setCurrentMode(mode);
        crop.layout(0, 0, 1080, 1920);
        crop.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        return crop;
    }

    @Test
    public void cropHandleIsSizedByModeFromTheScreenRatio() {
        CropScreen crop = drawnCrop(1);
        // Scale 1080/2000 is 0.54, so the 1000-high bitmap is 540 high, centred at (1920 - 540) /
        // 2 = 690.
        assertEquals(new Rect(0, 690, 1080, 1230), crop.getCurrentShowDstRect());
        // Mode 1 is twice the 304 width, 608, centred: (1080 - 608) / 2 = 236 to 844.
        assertEquals(new Rect(236, 690, 844, 1230), crop.getHandleRect());
        crop.applyMode(2);
        // Mode 2 is the 304 width centred, 388 to 692; mode 3 takes the whole drawn width and mode
        // 0 none.
        assertEquals(new Rect(388, 690, 692, 1230), crop.getHandleRect());
        crop.applyMode(3);
        assertEquals(new Rect(0, 690, 1080, 1230), crop.getHandleRect());
        crop.applyMode(0);
        assertEquals(0, crop.getHandleRect().width());
    }

    @Test
    public void draggedHandleStaysInTheBitmap() {
        CropScreen crop = drawnCrop(2);
        // A down at x 500 lands inside the 388 to 692 handle, so the view takes the gesture.
        assertTrue(crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 900, 0)));
        // Moving right by 1000 would pass the bitmap, so the handle stops at the right edge, 1080
        // - 304 = 776; the vertical move is ignored and the top stays 690.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 1500, 400, 0));
        assertEquals(new Rect(776, 690, 1080, 1230), crop.getHandleRect());
        // A move to x 0 clamps the handle to the left edge.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 0, 2000, 0));
        assertEquals(new Rect(0, 690, 304, 1230), crop.getHandleRect());
    }

    @Test
    public void wallpaperDialogTellsWhichButton() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Integer> pressed = new ArrayList<Integer>();
        for (int button : new int[] { R.id.tv_dialog_left_btn, R.id.tv_dialog_right_btn }) {
            // A fresh dialog for each button, since a click dismisses it.
            WallpaperChangeDialog dialog = new WallpaperChangeDialog(activity, R.string.app_name, R.string.rate_content);
            dialog.setListener(new CommonDialog.ButtonListener() {
                @Override
                public void onButtonClick(CommonDialog dialog, int which, String result) {
                    pressed.add(which);
                }
            });
            dialog.show(activity);
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals("Happy Tiger", text(shown, R.id.tv_dialog_title));
            assertEquals(activity.getString(R.string.rate_content), text(shown, R.id.tv_wp_auto_change));
            assertEquals("Cancel", text(shown, R.id.tv_dialog_left_btn));
            assertEquals("Try", text(shown, R.id.tv_dialog_right_btn));
            shown.findViewById(button).performClick();
            assertFalse(shown.isShowing());
        }
        // Left reports BUTTON_NEGATIVE and right BUTTON_POSITIVE to the listener.
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) pressed.get(0));
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) pressed.get(1));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static CommonDialog textDialog(final String content, final String leftText) {
        // An anonymous CommonDialog whose instance initializer fills its options with the given
        // content, left text and centred gravity, with no title.
        return new CommonDialog() {
            {
                options = new DialogOptions();
                options.content = content;
                options.leftText = leftText;
                options.gravity = Gravity.CENTER;
            }
        };
    }

    @Test
    public void commonDialogShowsItsTextWithOneButtonForOneText() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        textDialog("Hello", "Close").show(activity);
        Dialog shown = ShadowDialog.getLatestDialog();
        TextView content = (TextView) ((FrameLayout) shown.findViewById(R.id.fl_dialog_content)).getChildAt(0);
        assertEquals("Hello", content.getText().toString());
        assertEquals(Gravity.CENTER, content.getGravity());
        // With a single button text and no title, the left button and the title are hidden and the
        // text moves to the right button.
        assertEquals(View.GONE, shown.findViewById(R.id.tv_dialog_left_btn).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.tv_dialog_title).getVisibility());
        assertEquals("Close", text(shown, R.id.tv_dialog_right_btn));

        // A null content must raise IllegalArgumentException at show; the empty catch is the
        // passing path.
        try {
            textDialog(null, "Close").show(activity);
            throw new AssertionError("a null content must throw");
        } catch (IllegalArgumentException expected) {
        }
    }
}
